/*
 * Parses a paged FAQ category reply: limit and offset are read as ints from the reply's
 * attributes, and each child element becomes one category data entry, kept in document order for
 * access by index or by iterator.
 */
package com.lge.lgcloud.sdk.response.common;

import com.lge.lgcloud.sdk.data.LGCFAQCategoryData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.util.ArrayList;
import java.util.Iterator;

public class LGCFAQCategoryResponse extends LGCResponse {

	private int mLimit;
	private int mOffset;
	private ArrayList<LGCFAQCategoryData> mLGCFAQCategoryDataList;

	public LGCFAQCategoryResponse(XMLElement element) {
		super(element);

		// -1 is passed as the converter fallback for both paging values, so callers should treat
		// -1 as a value the reply did not supply.
		mLimit = LGCConvertUtils.convertToInt(element.getAttribute("limit"), -1);
		mOffset = LGCConvertUtils.convertToInt(element.getAttribute("offset"), -1);

		mLGCFAQCategoryDataList = new ArrayList<LGCFAQCategoryData>();

		int cnt = element.getChildSize();
		for (int i = 0; i < cnt; i++) {
			XMLElement FAQCategoryDataElement = element.getChild(i);
			LGCFAQCategoryData FAQCategoryData = new LGCFAQCategoryData(FAQCategoryDataElement);
			mLGCFAQCategoryDataList.add(FAQCategoryData);
		}

	}

	public int getLimit() {
		return mLimit;
	}

	public int getOffset() {
		return mOffset;
	}

	public int length() {
		return mLGCFAQCategoryDataList.size();

	}

	/**
	 * Valid indexes run from 0 to length() minus 1; any other index throws
	 * IndexOutOfBoundsException from the list.
	 */
	public LGCFAQCategoryData getItem(int i) {
		return mLGCFAQCategoryDataList.get(i);
	}

	public Iterator<LGCFAQCategoryData> iterator() {
		return mLGCFAQCategoryDataList.iterator();
	}

}
