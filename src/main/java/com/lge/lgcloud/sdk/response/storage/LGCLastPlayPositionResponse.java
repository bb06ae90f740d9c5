/*
 * Converts the root element's position attribute to a long, with -1 passed as the converter's
 * fallback, after the base response has parsed the element.
 */
package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCLastPlayPositionResponse extends LGCResponse
{
	private long mPosition;

	public LGCLastPlayPositionResponse(XMLElement rootElement)
	{
		super(rootElement);
		mPosition = LGCConvertUtils.convertToLong(rootElement.getAttribute("position"), -1);
	}

	public long getPosition()
	{
		return mPosition;
	}
}
