/*
 * Holds one notice read from the attributes of a single XML element: language, title, country and
 * content as strings, plus a date and an id converted to numbers with -1 as the fallback.
 */
package com.lge.lgcloud.sdk.data;

import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCNoticeData {

	private String mLanguage;
	private String mTitle;
	private String mCountry;
	private String mContent;
	private long mDate;
	private int mId;

	public LGCNoticeData(XMLElement xml) {
		mLanguage = xml.getAttribute("language");
		mTitle = xml.getAttribute("title");
		mCountry = xml.getAttribute("country");
		mContent = xml.getAttribute("content");
		// The date goes through the int conversion and is widened into the long field on
		// assignment.
		mDate = LGCConvertUtils.convertToInt(xml.getAttribute("date"), -1);
		mId = LGCConvertUtils.convertToInt(xml.getAttribute("id"), -1);
	}

	/**
	 * 语言标识
	 * 
	 * @return 语言标识
	 */
	public String getLanguage() {
		return mLanguage;
	}

	/**
	 * Title名称
	 * 
	 * @return Title名称
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * 国家标识
	 * 
	 * @return 国家标识
	 */
	public String getCountry() {
		return mCountry;
	}

	/**
	 * 正文内容
	 * 
	 * @return 正文内容
	 */
	public String getContent() {
		return mContent;
	}

	/**
	 * 日期
	 * 
	 * @return 日期
	 */
	public long getDate() {
		return mDate;
	}

	/**
	 * ID信息
	 * 
	 * @return ID信息
	 */
	public int getId() {
		return mId;
	}

}
