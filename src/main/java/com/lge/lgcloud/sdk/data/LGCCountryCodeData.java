/*
 * Holds a country record read from an XML element: name, default language and code, each copied as
 * a string attribute. It is Serializable so the whole record can be written out and read back as
 * one object.
 */
package com.lge.lgcloud.sdk.data;

import com.lge.lgcloud.sdk.xml.XMLElement;

import java.io.Serializable;

public class LGCCountryCodeData implements Serializable {

	/**
	 * Serial number
	 */
	private static final long serialVersionUID = 5128881175951262947L;
	/**
	 * The fully qualified class name, a fixed string that callers can use as a key or action name
	 * for this type.
	 */
	public static final String INTENT_FILTER = LGCCountryCodeData.class.getName();

	private String mCountryName;
	private String mDefaultLanguage;
	private String mCountryCode;

	public LGCCountryCodeData(XMLElement xml) {
		mCountryName = xml.getAttribute("country_name");
		mDefaultLanguage = xml.getAttribute("default_language");
		mCountryCode = xml.getAttribute("country_code");
	}

	/**
	 * 获取默认的语言
	 * 
	 * @return 默认语言
	 */
	public String getDefaultLanguage() {
		return mDefaultLanguage;
	}

	/**
	 * 获取国家名
	 * 
	 * @return Country Name
	 */
	public String getName() {
		return mCountryName;
	}

	/**
	 * 获取国家代码
	 * 
	 * @return Country Code
	 */
	public String getCountryCode() {
		return mCountryCode;
	}
}
