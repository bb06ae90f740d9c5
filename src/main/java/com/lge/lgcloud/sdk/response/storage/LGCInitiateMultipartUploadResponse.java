/*
 * Exposes the upload_id attribute from a reply's root element, read once in the constructor after
 * the base response parses the element.
 */
package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCInitiateMultipartUploadResponse extends LGCResponse
{
	private String mUploadId;

	public LGCInitiateMultipartUploadResponse(XMLElement rootElement)
	{
		super(rootElement);
		mUploadId = rootElement.getAttribute("upload_id");
	}

	public String getUploadId()
	{
		return mUploadId;
	}

}
