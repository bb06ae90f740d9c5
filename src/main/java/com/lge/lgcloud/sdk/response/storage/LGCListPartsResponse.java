package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCListPartsResponse extends LGCResponse
{
	private int mEtag;

	private int mSize;

	public LGCListPartsResponse(XMLElement rootElement)
	{
		super(rootElement);
		// Etag is parsed as an int like size, with -1 as the converter default for both.
		mEtag = LGCConvertUtils.convertToInt(rootElement.getAttribute("etag"), -1);
		mSize = LGCConvertUtils.convertToInt(rootElement.getAttribute("size"), -1);
	}

	public int getEtag()
	{
		return mEtag;
	}

	public int getSize()
	{
		return mSize;
	}

}
