/*
 * Keeps objects under string keys in one static map shared process-wide until removed; getData
 * returns null for missing keys and stored nulls alike, so use contains to tell them apart.
 */
package com.lge.lgcloud.manager;

import java.util.HashMap;

/**
 * Static key-to-object store.
 */
public class TransactionManager {
	private static HashMap<String, Object> Extras = new HashMap<String, Object>();

	public static void putData(String key, Object object) {
		Extras.put(key, object);
	}

	public static Object getData(String key) {
		return Extras.get(key);
	}

	public static void remove(String key) {
		Extras.remove(key);
	}

	public static boolean contains(String key) {
		return Extras.containsKey(key);
	}
}
