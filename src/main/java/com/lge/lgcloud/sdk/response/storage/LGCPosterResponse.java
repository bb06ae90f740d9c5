/*
 * Collects a poster reply: the root's url attribute, plus one LGCPosterData per child element kept
 * in document order. The list is filled once in the constructor, after the base response parses
 * the root, and length, getItem and iterator read it afterwards.
 */
package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.data.LGCPosterData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.util.ArrayList;
import java.util.Iterator;

public class LGCPosterResponse extends LGCResponse
{
	private String mUrl;

	private ArrayList<LGCPosterData> mPosterDataList;

	public LGCPosterResponse(XMLElement rootElement)
	{
		super(rootElement);
		mUrl = rootElement.getAttribute("url");

		mPosterDataList = new ArrayList<LGCPosterData>();
		int size = rootElement.getChildSize();
		for (int i = 0; i < size; i++)
		{
			LGCPosterData listData = new LGCPosterData(rootElement.getChild(i));
			mPosterDataList.add(listData);
		}
	}

	public String getUrl()
	{
		return mUrl;
	}

	public int length()
	{
		return mPosterDataList.size();
	}

	/**
	 * Index must lie within 0 to length() - 1.
	 */
	public LGCPosterData getItem(int index)
	{
		return mPosterDataList.get(index);
	}

	public Iterator<LGCPosterData> iterator()
	{
		return mPosterDataList.iterator();
	}
}
