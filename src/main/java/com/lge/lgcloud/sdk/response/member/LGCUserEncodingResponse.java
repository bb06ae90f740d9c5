/*
 * Reads the default_encoding attribute from a parsed XML reply, after the LGCResponse base
 * constructor has handled the same element.
 */
package com.lge.lgcloud.sdk.response.member;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCUserEncodingResponse extends LGCResponse {

    private String mDefaultEncoding;    

    public LGCUserEncodingResponse(XMLElement xml) {
        super(xml);
        
        // Kept as the raw string, with no conversion or fallback value.
        this.mDefaultEncoding  = xml.getAttribute("default_encoding");
    }
    
    /** Gets default encoding format.
     * 
     * @return default encoding format
     */
    public String getDefaultEncoding() {
        return mDefaultEncoding;
    }
    

}
