/*
 * Turns each child of the reply element into a country code data object and keeps them in order
 * for access by index or by iterator.
 */
package com.lge.lgcloud.sdk.response.common;

import com.lge.lgcloud.sdk.data.LGCCountryCodeData;
import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.util.ArrayList;
import java.util.Iterator;

public class LGCCounryCodesResponse extends LGCResponse {

	private ArrayList<LGCCountryCodeData> mLGCCountryCodeDataList= new ArrayList<LGCCountryCodeData>();

	public LGCCounryCodesResponse(XMLElement element) {
		super(element);

		int size = element.getChildSize();
		for (int i = 0; i < size; i++) {
			XMLElement child = element.getChild(i);
			LGCCountryCodeData countryCodeData = new LGCCountryCodeData(child);
			mLGCCountryCodeDataList.add(countryCodeData);
		}
	}

	/**
	 * Counts the parsed children, so it is 0 when the reply carried no child elements.
	 */
	public int length() {
		return mLGCCountryCodeDataList.size();

	}

	public LGCCountryCodeData getItem(int i) {
		return mLGCCountryCodeDataList.get(i);
	}

	/**
	 * The iterator walks the internal list itself, so removing through it changes what length()
	 * and getItem() return.
	 */
	public Iterator<LGCCountryCodeData> iterator() {
		return mLGCCountryCodeDataList.iterator();
	}

}
