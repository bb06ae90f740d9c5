/*
 * Holds one app category read from an XML element: the category attribute as text and the id
 * attribute converted to an int, with -1 passed as the fallback.
 */
package com.lge.lgcloud.sdk.data;

import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCAppCategoryData {

	private String mCategory;
	private int mId;

	public LGCAppCategoryData(XMLElement xml) {
		mCategory = xml.getAttribute("category");
		mId = LGCConvertUtils.convertToInt(xml.getAttribute("id"), -1);
	}

	/**
	 * 在App里的Category信息
	 * 
	 * @return Category信息
	 */
	public String getCategory() {
		return mCategory;
	}

	/**
	 * Category的ID
	 * 
	 * @return Category的ID
	 */
	public int getId() {
		return mId;
	}

}
