/*
 * Builds one FAQ data object per child element of the reply, after the base class has read the
 * shared status attributes, and serves them by position or by iterator.
 */
package com.lge.lgcloud.sdk.response.common;

import com.lge.lgcloud.sdk.data.LGCFAQData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.util.ArrayList;
import java.util.Iterator;

public class LGCFAQResponse extends LGCResponse {

	private ArrayList<LGCFAQData> mLGCFAQDataList = new ArrayList<LGCFAQData>();

	public LGCFAQResponse(XMLElement element) {
		super(element);

		int size = element.getChildSize();
		// Children are read by position, so the list order matches the document order.
		for (int i = 0; i < size; i++) {
			XMLElement child = element.getChild(i);
			LGCFAQData ppData = new LGCFAQData(child);
			mLGCFAQDataList.add(ppData);
		}
	}

	public int length() {
		return mLGCFAQDataList.size();

	}

	public LGCFAQData getItem(int i) {
		return mLGCFAQDataList.get(i);
	}

	public Iterator<LGCFAQData> iterator() {
		return mLGCFAQDataList.iterator();
	}

}
