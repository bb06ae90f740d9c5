package com.lge.lgcloud.sdk.data;

import com.lge.lgcloud.sdk.xml.XMLElement;

/**
 * One form field of an upload ticket, read from a child's name and value attributes.
 */
public class LGCPosterData {

	private String mName;
	private String mValue;

	public LGCPosterData(XMLElement xml) {
		mName = xml.getAttribute("name");
		mValue = xml.getAttribute("value");
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}
}
