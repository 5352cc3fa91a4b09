/*
 * A mutable pair of strings; without constructor arguments both fields start as empty strings.
 */
package com.garsavan.wt360weather.xmlobjects;

public class KeyValuePair {
	public String key = "", value = "";

	public KeyValuePair() {
	}

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
