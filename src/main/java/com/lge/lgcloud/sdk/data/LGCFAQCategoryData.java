/*
 * Holds one FAQ category read from an XML element, with the category name as text and the id
 * attribute converted to an int using -1 as the fallback.
 */
package com.lge.lgcloud.sdk.data;

import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCFAQCategoryData {

	private String mCategory;
	private int mId;

	public LGCFAQCategoryData(XMLElement xml) {
		mCategory = xml.getAttribute("category");
		mId = LGCConvertUtils.convertToInt(xml.getAttribute("id"), -1);
	}

	/**
	 * 获取Category名称
	 * 
	 * @return Category名称
	 */
	public String getCategory() {
		return mCategory;
	}

	/**
	 * 获取Category Id
	 * 
	 * @return Category Id
	 */
	public int getId() {
		return mId;
	}

}
