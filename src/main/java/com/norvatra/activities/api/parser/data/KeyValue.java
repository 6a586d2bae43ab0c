/*
 * A mutable pair of public string fields, key and value.
 */
package com.norvatra.activities.api.parser.data;

public class KeyValue {
	public String key;
	public String value;
}
