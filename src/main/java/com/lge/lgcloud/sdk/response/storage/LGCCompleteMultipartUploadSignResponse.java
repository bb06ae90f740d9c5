/*
 * Reads five attributes from a reply's root element after the base class has handled it. The size
 * attribute becomes an int, and path, host, date and authorization stay strings. Each value is
 * returned unchanged by its getter.
 */
package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCCompleteMultipartUploadSignResponse extends LGCResponse
{
	private int mSize;

	private String mPath;

	private String mHost;

	private String mDate;

	private String mAuthorization;

	public LGCCompleteMultipartUploadSignResponse(XMLElement rootElement)
	{
		super(rootElement);
		// Size is the only numeric attribute here, and -1 is handed to the converter as its
		// fallback value.
		mSize = LGCConvertUtils.convertToInt(rootElement.getAttribute("size"), -1);
		mPath = rootElement.getAttribute("path");
		mHost = rootElement.getAttribute("host");
		mDate = rootElement.getAttribute("date");
		mAuthorization = rootElement.getAttribute("authorization");
	}

	public int getSize()
	{
		return mSize;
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
