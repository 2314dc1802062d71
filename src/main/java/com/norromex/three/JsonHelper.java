package com.norromex.three;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns JSON text into plain values: objects become HashMaps, arrays ArrayLists, whole numbers
 * Integer, decimals Double and JSON null becomes null.
 */
public class JsonHelper {

	/**
	 * Returns null when the text is not a JSON object.
	 */
	public static Map<String, Object> toMap(String text) {
		try {
			return toMap(new JSONObject(text));
		} catch (JSONException e) {
			return null;
		}
	}

	static HashMap<String, Object> toMap(JSONObject obj) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(obj.get(key)));
		}
		return map;
	}

	static ArrayList<Object> toList(JSONArray array) throws JSONException {
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			list.add(toValue(array.get(i)));
		}
		return list;
	}

	static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		} else if (value instanceof JSONArray) {
			return toList((JSONArray) value);
		} else if (value == JSONObject.NULL) {
			return null;
		}
		// org.json already reads whole numbers as Integer (Long past the int range) and decimals
		// as Double.
		return value;
	}
}
