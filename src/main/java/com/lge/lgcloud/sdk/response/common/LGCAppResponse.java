/*
 * Parses a paged list reply: the limit and offset attributes become ints, and each child element
 * becomes one app data entry in document order, reachable by index or by iterator.
 */
package com.lge.lgcloud.sdk.response.common;

import com.lge.lgcloud.sdk.data.LGCAppData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.util.ArrayList;
import java.util.Iterator;

public class LGCAppResponse extends LGCResponse {

	private int mLimit;
	private int mOffset;
	private ArrayList<LGCAppData> mLGCAppDataList;

	public LGCAppResponse(XMLElement element) {
		super(element);

		// -1 is the fallback handed to the converter for both paging values, so callers should
		// treat -1 as a value the reply did not supply.
		mLimit = LGCConvertUtils.convertToInt(element.getAttribute("limit"), -1);
		mOffset = LGCConvertUtils.convertToInt(element.getAttribute("offset"), -1);

		mLGCAppDataList = new ArrayList<LGCAppData>();

		int cnt = element.getChildSize();
		for (int i = 0; i < cnt; i++) {
			XMLElement appDataElement = element.getChild(i);
			LGCAppData appData = new LGCAppData(appDataElement);
			mLGCAppDataList.add(appData);
		}

	}

	public int getLimit() {
		return mLimit;
	}

	public int getOffset() {
		return mOffset;
	}

	public int length() {
		return mLGCAppDataList.size();

	}

	/**
	 * Valid indexes run from 0 to length() minus 1; any other index throws
	 * IndexOutOfBoundsException from the list.
	 */
	public LGCAppData getItem(int i) {
		return mLGCAppDataList.get(i);
	}

	public Iterator<LGCAppData> iterator() {
		return mLGCAppDataList.iterator();
	}

}
