package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCGetterResponse extends LGCResponse
{
	private String mUrl;

	public LGCGetterResponse(XMLElement rootElement)
	{
		super(rootElement);
		mUrl = rootElement.getAttribute("url");
		// Null is skipped because replace would throw; one pass turns "a&amp;amp;b" into
		// "a&amp;b".
		if (mUrl != null)
		{
			// [주의] 서버에서 파싱을 할 때 &와 같은 형태의 문자열을 &amp로 파싱하므로 replace가 필요함
			mUrl = mUrl.replace("&amp;", "&");
		}
	}

	public String getUrl()
	{
		return mUrl;
	}
}
