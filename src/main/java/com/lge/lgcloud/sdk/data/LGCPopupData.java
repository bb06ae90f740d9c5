/*
 * Holds one popup message read from the attributes of a single XML element. Text fields are copied
 * as strings, and the id is converted to an int with -1 as the fallback. The start and end of its
 * validity period are parsed from year-month-day text into long values through
 * LGCConvertUtils.parseDate.
 */
package com.lge.lgcloud.sdk.data;

import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCPopupData {

	private String mLanguage;
	private String mTitle;
	private String mCountry;
	private String mContent;
	private String mHerf;
	private int mId;
	private long mStartTime;
	private long mEndTime;

	public LGCPopupData(XMLElement xml) {
		mLanguage = xml.getAttribute("language");
		mTitle = xml.getAttribute("title");
		mCountry = xml.getAttribute("country");
		mContent = xml.getAttribute("content");
		mHerf = xml.getAttribute("herf");
		mId = LGCConvertUtils.convertToInt(xml.getAttribute("id"), -1);
		// Both bounds are parsed with the same yyyy-MM-dd pattern, so both attributes must be
		// written as year-month-day text and the two results stay on the same scale for
		// comparison.
		mStartTime = LGCConvertUtils.parseDate(xml.getAttribute("start_time"), "yyyy-MM-dd");
		mEndTime = LGCConvertUtils.parseDate(xml.getAttribute("end_time"), "yyyy-MM-dd");
	}

	/**
	 * 语言设定
	 * 
	 * @return 语言设定
	 */
	public String getLanguage() {
		return mLanguage;
	}

	/**
	 * Title内容
	 * 
	 * @return Title内容
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * 国家设定
	 * 
	 * @return 国家设定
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
	 * 链接地址
	 * 
	 * @return 链接地址
	 */
	public String getHerf() {
		return mHerf;
	}

	/**
	 * 有效期开始时间
	 * 
	 * @return 有效期开始时间
	 */
	public long getStartTime() {
		return mStartTime;
	}

	/**
	 * 有效期结束时间
	 * 
	 * @return 有效期结束时间
	 */
	public long getEndTime() {
		return mEndTime;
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
