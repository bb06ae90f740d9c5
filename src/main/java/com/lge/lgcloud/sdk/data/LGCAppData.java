/*
 * Reads four attributes from one XML element into strings when built; only the key has a getter,
 * so the other three are kept but not exposed by this class.
 */
package com.lge.lgcloud.sdk.data;

import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCAppData {

	private String mApplicationSecret;
	private String mDeviceDescription;
	private String mDescription;
	private String mKey;

	public LGCAppData(XMLElement xml) {
		mApplicationSecret = xml.getAttribute("application secret");
		mDeviceDescription = xml.getAttribute("device_description");
		mDescription = xml.getAttribute("description");
		mKey = xml.getAttribute("key");
	}

	/**
	 * App的Key.
	 * 
	 * @return App的Key.
	 */
	public String getKey() {
		return mKey;
	}

}
