/*
 * Reads the disk_size attribute of a parsed XML reply as a long, once the LGCResponse base
 * constructor has handled the element.
 */
package com.lge.lgcloud.sdk.response.member;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCUserLimitsResponse extends LGCResponse {
    
    private long mDiskSize;

    public LGCUserLimitsResponse(XMLElement xml) {
        super(xml);
        // The -1 passed here is the default convertToLong is given for a value it cannot convert.
        this.mDiskSize = LGCConvertUtils.convertToLong(xml.getAttribute("disk_size"), -1);
    }

    /** Gets user's disk size.
     * 
     * @return user's disk size.
     */
    public long getDiskSize() {
        return mDiskSize;
    }

}
