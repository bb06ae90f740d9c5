/*
 * Keeps the root element's url attribute, read after the base response has parsed the element, for
 * getUrl.
 */
package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCPreviewResponse extends LGCResponse
{
	private String mUrl;

	public LGCPreviewResponse(XMLElement rootElement)
	{
		super(rootElement);
		mUrl = rootElement.getAttribute("url");
	}

	public String getUrl()
	{
		return mUrl;
	}
}
