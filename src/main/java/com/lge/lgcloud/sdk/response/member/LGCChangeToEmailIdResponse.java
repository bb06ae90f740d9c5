package com.lge.lgcloud.sdk.response.member;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCChangeToEmailIdResponse extends LGCResponse {

    private boolean mSendMailYn;

    public LGCChangeToEmailIdResponse(XMLElement xml) {
        super(xml);
        // Unlike the Yn flags in the other member responses, sendMailYn falls back to true, not
        // false.
        this.mSendMailYn = LGCConvertUtils.convertToBoolean(xml.getAttribute("sendMailYn"), true);
    }

    /**
     * Gets send mail status.
     * 
     * @return true if send a mail. otherwise false.
     */
    public boolean isSendMailYn() {
        return mSendMailYn;
    }

}
