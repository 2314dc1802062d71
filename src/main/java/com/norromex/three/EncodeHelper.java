/*
 * Reads and writes typed values in a loosely typed Map, such as one parsed from or bound for JSON.
 * decode returns a value only if it is an instance of the requested class, turning mismatches into
 * null, and the typed wrappers add defaults. encode stores only a fixed set of types and turns
 * Dates into seconds.
 */
package com.norromex.three;

import android.util.Log;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class EncodeHelper {
	public static Object decode(Map map, String strKey, Class className) {
		Object obj = map.get(strKey);
		if (className == Date.class && obj != null) {
			String str = obj.toString();
			Date date = new Date();
			// Dates are held as seconds since the epoch, possibly fractional; 1.5 becomes 1500 ms.
			date.setTime((long) (1000 * Double.parseDouble(str)));
			obj = date;
		} else if (obj != null && !className.isInstance(obj)) {
			obj = null;
		}
		return obj;
	}
	
	public static int decodeInt(Map map, String strKey,int defaultValue) {
		// Only an Integer qualifies; a Double or Long under the key yields defaultValue.
		Integer value = (Integer) decode(map, strKey, Integer.class);
		return value != null ? value : defaultValue;
	}
	
	public static double decodeDouble(Map map, String strKey,double defaultValue) {
		Double value = (Double) decode(map, strKey, Double.class);
		if ( value != null )
			return value;
		
		// Whole numbers may be stored as Integer, and encode stores Float too, so any Number is
		// accepted as a double.
		Number number = (Number) decode(map, strKey, Number.class);
		return number != null ? number.doubleValue() : defaultValue;
	}	
	
	public static String decodeString(Map map, String strKey) {
		return (String) decode(map, strKey, String.class);
	}
	
	public static List decodeList(Map map, String strKey) {
		return (List) decode(map, strKey, List.class);
	}
	
	public static Map decodeMap(Map map, String strKey) {
		return (Map) decode(map, strKey, Map.class);
	}
	
	public static Date decodeDate(Map map, String strKey) {
		return (Date) decode(map, strKey, Date.class);
	}
	
	public static void encode(Map map, String strKey, Object obj) {
		if (obj == null) {
			return;
		}
		
		// Milliseconds divided by 1000.0 keep the fraction, so 1500 ms is stored as 1.5, matching
		// what decode expects.
		if (obj instanceof Date ) {
			map.put(strKey, ((Date)obj).getTime() / 1000.0);
		} else {
			if ( obj instanceof Integer ||
					obj instanceof Double ||
					obj instanceof Float ||
					obj instanceof String ||
					obj instanceof Map ||
					obj instanceof List ) {
				map.put(strKey, obj);
			} else {
				Log.i("ERROR!!!","EncodeHelper encode(): invalid type");
			}
		}
	}
}
