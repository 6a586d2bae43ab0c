/*
 * Converts JSON text into a tree of DataRecords, recursing through the string form of nested
 * objects and arrays. Scalars are stored as the org.json types found, arrays become ArrayLists,
 * and a top-level array is stored under the JSONARRAY key. Returns null for null or empty input,
 * and for text that parses as neither an object nor a wrapped array.
 */
package com.norvatra.activities.records;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonRecordParser {
	
	public static DataRecord parse(String json) {
		DataRecord record = null;
		if(json != null && json.length() > 0) {
			record = new DataRecord();
			JSONObject jObject;
			try {
				jObject = new JSONObject(json);
			}
			catch (JSONException e1) {	// Not a JSON object, e.g. a top-level array
				try {
					// Example: [1,2] becomes a record whose JSONARRAY entry is a list holding 1
					// and 2.
					String input = "{\"JSONARRAY\":" + json + "}";
					jObject = new JSONObject(input);	// Wrap within a key
				} catch (Exception e2) {
					return null;
				}
			}
			Iterator<?> keys = jObject.keys();

			while (keys.hasNext()) {
				Object val = null;
				try{	
					String key = (String) keys.next();
					if (jObject.get(key) instanceof String) {
						val = jObject.getString(key);
					}
					else if (jObject.get(key) instanceof Integer) {
						val = jObject.getInt(key);
					}
					else if (jObject.get(key) instanceof Boolean) {
						val = jObject.getBoolean(key);
					}
					else if (jObject.get(key) instanceof Double) {
						val = jObject.getDouble(key);
					}
					else if (jObject.get(key) instanceof Long) {
						val = jObject.getLong(key);
					}
					else if (jObject.get(key) instanceof JSONObject) {
						val = parse(jObject.getJSONObject(key).toString());
					}
					else if (jObject.get(key) instanceof JSONArray) {	// Array elements become DataRecords or plain values
						JSONArray array = jObject.getJSONArray(key);
						ArrayList<Object> list = new ArrayList<Object>();
						for(int i=0;i<array.length();i++){
							// An inner array also goes through parse, so it comes back as a
							// DataRecord that wraps the list under JSONARRAY, not as a plain list.
							if (array.get(i) instanceof JSONObject || array.get(i) instanceof JSONArray) {
								list.add(parse(array.get(i).toString()));	// Nested DataRecord
							}
							else {	// String & Other Objects
								list.add(array.get(i));
							}
						}
						val = list;
					}
					else {
						// Values of other types, such as JSON null, are left out, so their keys
						// are absent from the record.
						continue;
					}
					record.put(key, val);
				} catch (Exception e){
					// A key that fails is logged and skipped, and the remaining keys are still
					// read.
					e.printStackTrace();
					continue;
				}
			}
		}
		return record;
	}

}
