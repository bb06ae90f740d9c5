/*
 * Sorts a file reply's child elements, each a name/value pair, into four fixed properties and a
 * metadata map. Names are matched without regard to case: modtime and created become longs, type
 * and status stay strings, and every other pair goes into the map behind length, iterator,
 * getMetaKeySet and getMetaValue.
 */
package com.lge.lgcloud.sdk.response.storage;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LGCFileResponse extends LGCResponse
{
	private HashMap<String, String> mMetaDataMap = new HashMap<String, String>();

	/**
	 * Stays 0 when no modtime child exists.
	 */
	private long mModTime;
	private long mCreated;
	private String mType;
	private String mStatus;

	public LGCFileResponse(XMLElement rootElement)
	{
		super(rootElement);

		int size = rootElement.getChildSize();
		for (int i = 0; i < size; i++)
		{
			XMLElement childElement = rootElement.getChild(i);
			String name = childElement.getAttribute("name");
			String value = childElement.getAttribute("value");
			if ("modtime".equalsIgnoreCase(name))
			{
				mModTime = LGCConvertUtils.convertToLong(value, -1);
			}
			else if ("created".equalsIgnoreCase(name))
			{
				mCreated = LGCConvertUtils.convertToLong(value, -1);
			}
			else if ("type".equalsIgnoreCase(name))
			{
				mType = value;
			}
			else if ("status".equalsIgnoreCase(name))
			{
				mStatus = value;
			}
			else
			{
				// A repeated name keeps its last value.
				mMetaDataMap.put(name, value);
			}
		}
	}

	public int length()
	{
		return mMetaDataMap.size();
	}

	public Iterator<Map.Entry<String, String>> iterator()
	{
		return mMetaDataMap.entrySet().iterator();
	}

	public Set<String> getMetaKeySet()
	{
		return mMetaDataMap.keySet();
	}

	public String getMetaValue(String key)
	{
		return mMetaDataMap.get(key);
	}

	public long getModTime()
	{
		return mModTime;
	}

	public long getCreated()
	{
		return mCreated;
	}

	public String getType()
	{
		return mType;
	}

	/**
	 * Replaces the base status with the status child's value, or null if no such child exists.
	 */
	@Override
	public String getStatus()
	{
		return mStatus;
	}
}
