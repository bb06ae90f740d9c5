/*
 * Reads four upgrade attributes straight off the reply element: the url and upgrade version as
 * text, and application support and latest version as ints.
 */
package com.lge.lgcloud.sdk.response.common;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCUpgradeResponse extends LGCResponse {


	private String mUrl;
	private int mApplicationSupport;
	private String mUpgradeVersion;
	private int mLatestVersion;

	public LGCUpgradeResponse(XMLElement element) {
		super(element);

		mUrl = element.getAttribute("url");
		// Both int attributes use -1 as the converter fallback, so callers should treat -1 as a
		// value the reply did not supply.
		mApplicationSupport = LGCConvertUtils.convertToInt(element.getAttribute("application_support"), -1);
		mUpgradeVersion = element.getAttribute("upgrade_version");
		mLatestVersion = LGCConvertUtils.convertToInt(element.getAttribute("latest_version"), -1);

	}


	public String getUrl() {
		return mUrl;
	}


	public int getApplicationSupport() {
		return mApplicationSupport;
	}


	public String getUpgradeVersion() {
		return mUpgradeVersion;
	}


	public int getLatestVersion() {
		return mLatestVersion;
	}


}
