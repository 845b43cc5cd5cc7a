package com.cyvaren.hybrid.cordova.kut;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This utility class is used to generate JSON Objects of class ErrorInfo.
 */
public class JSONErrorInfo {

	/**
	 * This method converts error information into a JSONObject
	 * @param errorInfo: ErrorInfo which is to be converted into JSONObject
	 * @returns JSONObject containing ErrorInfo or null in case of an exception.
	 */
	public static JSONObject ErrorInfoToJSON(ErrorInfo errorInfo) {
		JSONObject jsonObject = new JSONObject();  
		try {
			// errorInfo must not be null; it is read with no null check.
			jsonObject.putOpt("ErrorMsg", errorInfo.getErrMsg());
			// The cause is preferred. The description is used when the cause is empty or equals
			// "Unknown error" in any letter case.
			jsonObject.putOpt("ErrorDesc", (StringUtils.isEmpty(errorInfo.getErrCause()) || errorInfo.getErrCause().equalsIgnoreCase("Unknown error")) 
					? errorInfo.getErrDesc() : errorInfo.getErrCause());
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} 

	}
}
