package com.cyvaren.hybrid.cordova.klo;

import com.cyvaren.hybrid.cordova.kut.ResponseUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

public class Logistics {

	private static Logistics self = null;
	private CordovaInterface mCordova = null;

	private Logistics(CordovaInterface cordova) {
		mCordova = cordova;
	}

	public static Logistics getInstance(CordovaInterface cordova) {
		if (self == null)
			self = new Logistics(cordova);
		return self;
	}

	public void executeAction(String action, JSONArray args, CallbackContext callbackContext) {
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
		ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Action Undefined", action, false);
	}

	public static void cleanUp() {
		self = null;
	}
}
