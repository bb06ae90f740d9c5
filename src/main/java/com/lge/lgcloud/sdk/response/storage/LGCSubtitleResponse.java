/*
 * Reads two attributes from the root element after the base response has parsed it, subtitle and
 * url, and each getter returns its value unchanged.
 */
package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCSubtitleResponse extends LGCResponse
{
	private String mSubTitle;
	private String mUrl;

	public LGCSubtitleResponse(XMLElement rootElement)
	{
		super(rootElement);
		mSubTitle = rootElement.getAttribute("subtitle");
		mUrl = rootElement.getAttribute("url");
	}

	public String getSubTitle()
	{
		return mSubTitle;
	}

	public String getUrl()
	{
		return mUrl;
	}
}
