/*
 * Wraps a reply in which each child element becomes one category data object, kept in document
 * order and read back by index or by iterator.
 */
package com.lge.lgcloud.sdk.response.common;

import com.lge.lgcloud.sdk.data.LGCAppCategoryData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.util.ArrayList;
import java.util.Iterator;

public class LGCAppCategoryResponse extends LGCResponse {

	private ArrayList<LGCAppCategoryData> mCategoryDataList = new ArrayList<LGCAppCategoryData>();

	public LGCAppCategoryResponse(XMLElement element) {
		super(element);

		int size = element.getChildSize();
		// Children are parsed without checking their tag name, so every child element becomes an
		// entry, and a reply with no children gives a length of 0.
		for (int i = 0; i < size; i++) {
			XMLElement child = element.getChild(i);
			LGCAppCategoryData categoryData = new LGCAppCategoryData(child);
			mCategoryDataList.add(categoryData);
		}
	}

	public int length() {
		return mCategoryDataList.size();

	}

	public LGCAppCategoryData getItem(int i) {
		return mCategoryDataList.get(i);
	}

	public Iterator<LGCAppCategoryData> iterator() {
		return mCategoryDataList.iterator();
	}

}
