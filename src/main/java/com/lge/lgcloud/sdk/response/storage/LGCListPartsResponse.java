/*
 * Reads an etag string and an int size from a reply's root element once the base response has
 * parsed it.
 */
package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCListPartsResponse extends LGCResponse
{
	private String mEtag;

	private int mSize;

	public LGCListPartsResponse(XMLElement rootElement)
	{
		super(rootElement);
		// Etag is an opaque tag, kept as the server sends it.
		mEtag = rootElement.getAttribute("etag");
		// -1 goes to the converter as the fallback for size.
		mSize = LGCConvertUtils.convertToInt(rootElement.getAttribute("size"), -1);
	}

	public String getEtag()
	{
		return mEtag;
	}

	public int getSize()
	{
		return mSize;
	}

}
