/*
 * Turns any object into a JSON string using a new default Gson each time.
 */
package com.bw.update.net;

import com.google.gson.Gson;

public class JsonUtil {

	public static String obj2Str(Object obj) {
		return new Gson().toJson(obj);
	}
}
