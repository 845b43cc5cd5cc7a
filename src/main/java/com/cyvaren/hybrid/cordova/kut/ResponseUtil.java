/*
 * Wraps each kind of payload in a Cordova PluginResult and delivers it to the JavaScript callback
 * saved for the named action. Action classes store the callback id first, answer through these
 * overloads, and remove ids when listeners end.
 */
package com.cyvaren.hybrid.cordova.kut;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends every reply to the callback id stored under the action's name.
 */
public class ResponseUtil {

	/**
	 * Maps an action name to its latest callback id; a repeated put replaces the old id, so only
	 * the newest call of that action is answered.
	 */
	public static Map<String, String> callbackIDs = new HashMap<String, String>();
	public static CordovaWebView webView = null;

	public static void sendResponseMsg(PluginResult.Status status, String payload, String action, boolean keepCallback) {
		send(new PluginResult(status, payload), action, keepCallback);
	}

	public static void sendResponseMsg(PluginResult.Status status, JSONObject payload, String action, boolean keepCallback) {
		send(new PluginResult(status, payload), action, keepCallback);
	}

	public static void sendResponseMsg(PluginResult.Status status, JSONArray payload, String action, boolean keepCallback) {
		send(new PluginResult(status, payload), action, keepCallback);
	}

	public static void sendResponseMsg(PluginResult.Status status, int payload, String action, boolean keepCallback) {
		send(new PluginResult(status, payload), action, keepCallback);
	}

	public static void sendResponseMsg(PluginResult.Status status, boolean payload, String action, boolean keepCallback) {
		send(new PluginResult(status, payload), action, keepCallback);
	}

	private static void send(PluginResult result, String action, boolean keepCallback) {
		String callbackId = callbackIDs.get(action);
		// With no stored id or no web view, the result is dropped silently and no error is raised.
		if (callbackId == null || webView == null) {
			return;
		}
		// Passing true lets the same JavaScript callback receive later results, which listener
		// events rely on.
		result.setKeepCallback(keepCallback);
		webView.sendPluginResult(result, callbackId);
	}
}
