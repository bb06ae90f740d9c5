/*
 * Keeps the url attribute of the root element after the base response has processed it, and
 * returns it from getUrl.
 */
package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCCoverResponse extends LGCResponse
{
	private String mUrl;

	public LGCCoverResponse(XMLElement rootElement)
	{
		super(rootElement);
		mUrl = rootElement.getAttribute("url");
	}

	public String getUrl()
	{
		return mUrl;
	}
}
