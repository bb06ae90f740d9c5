/*
 * Turns a search reply into three counters and a list of matched entries. Limit, offset and count
 * come from root attributes, and every child element becomes an LGCListData in document order.
 * length, getItem and iterator read that list, which is filled once in the constructor.
 */
package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.data.LGCListData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.util.ArrayList;
import java.util.Iterator;

public class LGCSearchResponse extends LGCResponse
{
	private int mLimit;
	private int mOffset;
	private int mTotalCount;
	private ArrayList<LGCListData> mListDataList;

	public LGCSearchResponse(XMLElement rootElement)
	{
		super(rootElement);
		mLimit = LGCConvertUtils.convertToInt(rootElement.getAttribute("limit"), -1);
		mOffset = LGCConvertUtils.convertToInt(rootElement.getAttribute("offset"), -1);
		// Count is given 0 as its fallback, unlike the -1 used for limit and offset.
		mTotalCount = LGCConvertUtils.convertToInt(rootElement.getAttribute("count"), 0);

		mListDataList = new ArrayList<LGCListData>();
		int size = rootElement.getChildSize();
		for (int i = 0; i < size; i++)
		{
			LGCListData data = new LGCListData(rootElement.getChild(i));
			mListDataList.add(data);
		}
	}

	/**
	 * May differ from getTotalCount, which comes from the count attribute rather than from the
	 * parsed children.
	 */
	public int length()
	{
		return mListDataList.size();
	}

	public LGCListData getItem(int index)
	{
		return mListDataList.get(index);
	}

	public Iterator<LGCListData> iterator()
	{
		return mListDataList.iterator();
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
