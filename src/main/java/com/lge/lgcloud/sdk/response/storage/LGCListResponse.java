/*
 * Turns a listing reply into header numbers and a list of entries. The constructor reads available
 * size, modtime, limit, offset and count from the root's attributes. It then wraps each child
 * element, in document order, as an LGCListData. length, getItem and iterator read that list.
 */
package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.data.LGCListData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.util.ArrayList;
import java.util.Iterator;

public class LGCListResponse extends LGCResponse
{
	private long mAvailableSize;
	private long mModtime;
	private int mLimit;
	private int mOffset;
	private int mTotalCount;

	private ArrayList<LGCListData> mListDataList;

	public LGCListResponse(XMLElement rootElement)
	{
		super(rootElement);

		mAvailableSize = LGCConvertUtils.convertToLong(rootElement.getAttribute("available_size"), -1);
		mModtime = LGCConvertUtils.convertToLong(rootElement.getAttribute("modtime"), -1);
		mLimit = LGCConvertUtils.convertToInt(rootElement.getAttribute("limit"), -1);
		mOffset = LGCConvertUtils.convertToInt(rootElement.getAttribute("offset"), -1);
		// Count is given 0 as its fallback rather than the -1 used for limit and offset.
		mTotalCount = LGCConvertUtils.convertToInt(rootElement.getAttribute("count"), 0);

		mListDataList = new ArrayList<LGCListData>();
		int size = rootElement.getChildSize();
		for (int i = 0; i < size; i++)
		{
			LGCListData listData = new LGCListData(rootElement.getChild(i));
			mListDataList.add(listData);
		}
	}

	/**
	 * Counts the parsed children, which can differ from getTotalCount, since that value comes from
	 * the count attribute.
	 */
	public int length()
	{
		return mListDataList.size();
	}

	/**
	 * Throws IndexOutOfBoundsException unless index lies in 0 to length() - 1.
	 */
	public LGCListData getItem(int index)
	{
		return mListDataList.get(index);
	}

	public Iterator<LGCListData> iterator()
	{
		return mListDataList.iterator();
	}

	public long getAvailableSize()
	{
		return mAvailableSize;
	}

	public long getModtime()
	{
		return mModtime;
	}

	public int getLimit()
	{
		return mLimit;
	}

	public int getOffset()
	{
		return mOffset;
	}

	public int getTotalCount()
	{
		return mTotalCount;
	}
}
