/*
 * Holds one language record read from an XML element: code and name as strings, and the id
 * attribute converted to an int with -1 as the fallback.
 */
package com.lge.lgcloud.sdk.data;

import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCLanguageData {

	private String mCode;
	private String mName;
	private int mId;

	public LGCLanguageData(XMLElement xml) {
		mCode = xml.getAttribute("code");
		mName = xml.getAttribute("name");
		mId = LGCConvertUtils.convertToInt(xml.getAttribute("id"), -1);
	}

	/**
	 * 语言代码
	 * 
	 * @return 语言代码
	 */
	public String getCode() {
		return mCode;
	}

	/**
	 * 语言名称
	 * 
	 * @return 语言名称
	 */
	public String getName() {
		return mName;
	}

	/**
	 * 语言ID
	 * 
	 * @return 语言ID
	 */
	public int getId() {
		return mId;
	}
}
