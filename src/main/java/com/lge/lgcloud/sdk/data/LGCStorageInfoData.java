/*
 * Holds a named storage entry read from an XML element. Each child element's name and value
 * attributes are copied into a metadata map, which the iterator, key set and lookup methods read
 * from. Unlike the file list record, no names are treated specially.
 */
package com.lge.lgcloud.sdk.data;

import com.lge.lgcloud.sdk.xml.XMLElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LGCStorageInfoData {

	private String mName;
	private HashMap<String, String> mMetaDataMap;

	public LGCStorageInfoData(XMLElement xml) {
		mName = xml.getAttribute("name");

		mMetaDataMap = new HashMap<String, String>();
		// Every child goes into the map as it is; a repeated name keeps only the last value, and
		// getChild is called twice per child, once for each attribute.
		for (int i = 0; i < xml.getChildSize(); i++) {
			String name = xml.getChild(i).getAttribute("name");
			String value = xml.getChild(i).getAttribute("value");
			mMetaDataMap.put(name, value);
		}
	}

	/**
	 * 名称
	 * 
	 * @return 名称
	 */
	public String getName() {
		return mName;
	}

	public Iterator<Map.Entry<String, String>> iterator() {
		return mMetaDataMap.entrySet().iterator();
	}

	public Set<String> getMetaKeySet() {
		return mMetaDataMap.keySet();
	}

	/**
	 * 根据Key获取Meta Infomation
	 * 
	 * @param key 根据Key值
	 * @return Meta Info
	 */
	public String getMetaValue(String key) {
		return mMetaDataMap.get(key);
	}

	public int length() {
		return mMetaDataMap.size();
	}
}
