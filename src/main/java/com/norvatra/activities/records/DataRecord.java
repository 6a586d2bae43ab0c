/*
 * A serializable map from string keys to any values, with lenient typed getters. It also holds a
 * package-visible date that the DATE_DESC comparator uses to order records newest first.
 */
package com.norvatra.activities.records;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public final class DataRecord implements Serializable{
	
	private HashMap<String, Object> values = null;
	private Marker tag = null;
	
	public static Comparator<DataRecord> DATE_DESC = new DateDescComparator();
	Date date = null;
	
	public DataRecord() { 
		values = new HashMap<String, Object>();
	}
	
	public final Object get(String key) {
		return values.get(key);
	}
	
	/**
	 * The default is returned both for absent keys and for keys stored with a null value.
	 */
	public final Object getOrDefault(String key, Object defaultValue){
		if (values.get(key) == null) return defaultValue;
		else return values.get(key);
	}
	
	public final String getString(String key) {
		// Returns an empty string, never null, when the key is absent or holds a non-string value
		// such as an Integer.
		if (!values.containsKey(key) || !(values.get(key) instanceof String)) return "";
		else return (String) values.get(key);
	}
	
	public final void put(String key, Object obj) {
		values.put(key, obj);
	}
	
}
