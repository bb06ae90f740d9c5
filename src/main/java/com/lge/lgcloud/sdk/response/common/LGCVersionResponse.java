/*
 * Adds to the shared status fields a single int version read from the reply's version attribute,
 * with -1 passed as the converter fallback.
 */
package com.lge.lgcloud.sdk.response.common;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCVersionResponse extends LGCResponse {

	private int mVersion;

	public LGCVersionResponse(XMLElement element) {
		super(element);
		mVersion = LGCConvertUtils.convertToInt(element.getAttribute("version"), -1);
	}

	public int getVersion() {
		return mVersion;
	}

}
