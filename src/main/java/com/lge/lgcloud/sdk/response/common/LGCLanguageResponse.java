/*
 * Converts each child of the reply into a language data object and keeps them in document order
 * for indexed or iterator access.
 */
package com.lge.lgcloud.sdk.response.common;

import com.lge.lgcloud.sdk.data.LGCLanguageData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.util.ArrayList;
import java.util.Iterator;

public class LGCLanguageResponse extends LGCResponse {

	private ArrayList<LGCLanguageData> mLanguageDataList = new ArrayList<LGCLanguageData>();

	public LGCLanguageResponse(XMLElement element) {
		super(element);

		int size = element.getChildSize();
		for (int i = 0; i < size; i++) {
			XMLElement child = element.getChild(i);
			LGCLanguageData languageData = new LGCLanguageData(child);
			mLanguageDataList.add(languageData);
		}
	}

	/**
	 * This is the number of child elements parsed; it is 0 for a reply with no children.
	 */
	public int length() {
		return mLanguageDataList.size();

	}

	public LGCLanguageData getItem(int i) {
		return mLanguageDataList.get(i);
	}

	/**
	 * The iterator is over the internal list, so removing through it shrinks the stored results.
	 */
	public Iterator<LGCLanguageData> iterator() {
		return mLanguageDataList.iterator();
	}

}
