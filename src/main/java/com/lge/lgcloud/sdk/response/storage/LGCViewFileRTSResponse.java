/*
 * Stores the root element's url attribute, read after the base response has parsed the element,
 * and exposes it through getRTSUrl.
 */
package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCViewFileRTSResponse extends LGCResponse
{
	private String mRTSUrl;

	public LGCViewFileRTSResponse(XMLElement rootElement)
	{
		super(rootElement);
		mRTSUrl = rootElement.getAttribute("url");
	}

	public String getRTSUrl()
	{
		return mRTSUrl;
	}
}
