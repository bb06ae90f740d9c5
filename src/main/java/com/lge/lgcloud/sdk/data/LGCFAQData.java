/*
 * Holds one FAQ entry read from the attributes of a single XML element. Category, app and id are
 * converted to ints with -1 as the fallback, and the important flag to a boolean with false as the
 * fallback; language, title and content stay as strings.
 */
package com.lge.lgcloud.sdk.data;

import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCFAQData {

	private int mCategory;
	private String mLanguage;
	private String mTitle;
	private int mApp;
	private String mContent;
	private boolean mImportant;
	private int mId;

	public LGCFAQData(XMLElement xml) {
		mCategory = LGCConvertUtils.convertToInt(xml.getAttribute("category"), -1);
		mLanguage = xml.getAttribute("language");
		mTitle = xml.getAttribute("title");
		mApp = LGCConvertUtils.convertToInt(xml.getAttribute("app"), -1);
		mContent = xml.getAttribute("content");
		// Because false is the fallback passed here, an entry whose important attribute cannot be
		// read as a boolean is treated as not important.
		mImportant = LGCConvertUtils.convertToBoolean(xml.getAttribute("important"), false);
		mId = LGCConvertUtils.convertToInt(xml.getAttribute("id"), -1);
	}

	/**
	 * Category的ID信息
	 * 
	 * @return Category的ID信息
	 */
	public int getCategory() {
		return mCategory;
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
	 * Title名称
	 * 
	 * @return Title名称
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * App的ID信息
	 * 
	 * @return App的ID信息
	 */
	public int getApp() {
		return mApp;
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
	 * 是否重要指示符
	 * 
	 * @return true 重要, false 不重要
	 */
	public boolean isImportant() {
		return mImportant;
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
