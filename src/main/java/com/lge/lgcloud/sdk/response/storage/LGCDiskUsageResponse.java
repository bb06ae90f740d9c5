package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCDiskUsageResponse extends LGCResponse
{
	private long mSize;

	/**
	 * Only the first child is read, and any later children are ignored.
	 */
	public LGCDiskUsageResponse(XMLElement rootElement)
	{
		super(rootElement);

		// The size is the "value" attribute of the first child element
		mSize = LGCConvertUtils.convertToLong(rootElement.getChild(0).getAttribute("value"), -1);
	}

	public long getSize()
	{
		return mSize;
	}
}
