/*
 * Parses a storage info reply into two sizes and a list of entries. available_size and used_size
 * are read as longs from the root's attributes, with -1 handed to the converter as the fallback.
 * Each child element then becomes an LGCStorageInfoData, kept in document order for length,
 * getItem and iterator.
 */
package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.data.LGCStorageInfoData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.util.ArrayList;
import java.util.Iterator;

public class LGCStorageInfoResponse extends LGCResponse
{
	private long mAvailableSize;
	private long mUsedSize;

	private ArrayList<LGCStorageInfoData> mLGCStorageInfoDataList;

	public LGCStorageInfoResponse(XMLElement rootElement)
	{
		super(rootElement);
		mAvailableSize = LGCConvertUtils.convertToLong(rootElement.getAttribute("available_size"), -1);
		mUsedSize = LGCConvertUtils.convertToLong(rootElement.getAttribute("used_size"), -1);

		mLGCStorageInfoDataList = new ArrayList<LGCStorageInfoData>();
		int size = rootElement.getChildSize();
		for (int i = 0; i < size; i++)
		{
			LGCStorageInfoData data = new LGCStorageInfoData(rootElement.getChild(i));
			mLGCStorageInfoDataList.add(data);
		}
	}

	public long getAvailableSize()
	{
		return mAvailableSize;
	}

	public long getUsedSize()
	{
		return mUsedSize;
	}

	public int length()
	{
		return mLGCStorageInfoDataList.size();
	}

	/**
	 * Throws IndexOutOfBoundsException when index is outside 0 to length() - 1.
	 */
	public LGCStorageInfoData getItem(int index)
	{
		return mLGCStorageInfoDataList.get(index);
	}

	public Iterator<LGCStorageInfoData> iterator()
	{
		return mLGCStorageInfoDataList.iterator();
	}
}
