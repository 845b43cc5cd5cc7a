package com.cyvaren.hybrid.cordova.kut;

import android.graphics.Color;

import com.cyvaren.kmc.kui.uicontrols.captureanimations.CaptureMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This utility class implements JSON objects of CaptureMessage
 */
public class CaptureMessageUtil {

	/**
	 * This method sets various properties of CaptureMessage from the values specified by user
	 * @param message CaptureMessage for which various properties are to be set
	 * @param jsonObject JSONObject containing various properties to be set on the CaptureMessage
	 * @returns CaptureMessage object after setting various properties, or null if an argument is null
	 */
	public static CaptureMessage setJSONProperties(CaptureMessage message,JSONObject jsonObject){
		// Either argument being null returns null before any property is touched.
		if (message == null || jsonObject == null) {
			return null;
		}
		message.setMessage(jsonObject.optString("message"));
		message.setVisibility(jsonObject.optBoolean("visible"));
		// Colors must be strings Color.parseColor accepts, such as "#FF0000"; any other value
		// throws IllegalArgumentException.
		message.setBackgroundColor(Color.parseColor(jsonObject.optString("backgroundColor")));
		message.setTextColor(Color.parseColor(jsonObject.optString("textColor")));
		// The orientation must be the exact KUIMessageOrientation constant name, the same form
		// getJSONProperties writes with name().
		message.setOrientation(CaptureMessage.KUIMessageOrientation.valueOf(jsonObject.optString("orientation")));
		JSONObject font = jsonObject.optJSONObject("fontAndroid");
		// A negative size, or a missing fontAndroid or size object, leaves the current value
		// unchanged. A missing key reads as 0 through optInt, and 0 is applied.
		if (font != null && font.optInt("textSize") >= 0) {
			message.setTextSize(font.optInt("textSize"));
		}
		JSONObject size = jsonObject.optJSONObject("size");
		if (size != null && size.optInt("width")>= 0) {
			message.setWidth(size.optInt("width"));
		}
		if(size != null && size.optInt("height")>= 0){
			message.setHeight(size.optInt("height"));
		}
		return message;
	}
	
	/**
	 * This method retrieves various properties of CaptureMessage
	 * @param message: CaptureMessage from which properties are to be retrieved
	 * @returns JSONObject containing various properties of CaptureMessage
	 * @throws JSONException
	 */
	public static JSONObject getJSONProperties(CaptureMessage message) throws JSONException{
		if (message == null) {
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		JSONObject fontObject = new JSONObject();
		JSONObject jsonSize = new JSONObject();

		jsonObject.putOpt("message", message.getMessage());
		jsonObject.putOpt("visible", message.getVisibility());
		// The mask drops the alpha byte, so 0x80FF0000 becomes "#FF0000". A round trip through
		// setJSONProperties gives an opaque color.
		jsonObject.putOpt("backgroundColor", String.format("#%06X", (0xFFFFFF & message.getBackgroundColor())));
		jsonObject.putOpt("textColor", String.format("#%06X", (0xFFFFFF & message.getTextColor())));
		jsonObject.putOpt("orientation", message.getOrientation().name());
		fontObject.putOpt("textSize", message.getTextSize());
		jsonObject.putOpt("fontAndroid", fontObject);
		// An empty fontiOS object is always written. Only fontAndroid carries values here.
		jsonObject.putOpt("fontiOS", new JSONObject());
		jsonSize.putOpt("width", message.getWidth());
		jsonSize.putOpt("height", message.getHeight());
		jsonObject.putOpt("size", jsonSize);
		return jsonObject;
	}
}
