/*
 * Copies four string attributes (path, host, date and authorization) from a reply's root element
 * after the base response has parsed it. Unlike LGCCompleteMultipartUploadSignResponse, it reads
 * no size, and each getter returns its field unchanged.
 */
package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCUploadPartSignResponse extends LGCResponse
{
	private String mPath;

	private String mHost;

	private String mDate;

	private String mAuthorization;

	public LGCUploadPartSignResponse(XMLElement rootElement)
	{
		super(rootElement);
		mPath = rootElement.getAttribute("path");
		mHost = rootElement.getAttribute("host");
		mDate = rootElement.getAttribute("date");
		mAuthorization = rootElement.getAttribute("authorization");
	}

	public String getPath()
	{
		return mPath;
	}

	public String getHost()
	{
		return mHost;
	}

	public String getDate()
	{
		return mDate;
	}

	public String getAuthorization()
	{
		return mAuthorization;
	}

}
