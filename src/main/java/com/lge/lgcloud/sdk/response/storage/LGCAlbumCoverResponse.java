/*
 * Wraps an album cover reply: the base response parses the root element first, then the
 * constructor keeps the element's url attribute for getUrl.
 */
package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCAlbumCoverResponse extends LGCResponse
{
	private String mUrl;

	public LGCAlbumCoverResponse(XMLElement rootElement)
	{
		super(rootElement);
		mUrl = rootElement.getAttribute("url");
	}

	public String getUrl()
	{
		return mUrl;
	}
}
