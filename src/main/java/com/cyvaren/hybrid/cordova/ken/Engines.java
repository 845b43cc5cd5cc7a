package com.cyvaren.hybrid.cordova.ken;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;

/**
 * Receives every "ken" action and hands it on: "kenODE", project provider and bundle cache names to the on-device
 * extraction, the rest to the image processor.
 */
public class Engines {

	private static Engines self = null;
	private CordovaInterface mCordova = null;

	private Engines(CordovaInterface cordova) {
		mCordova = cordova;
	}

	public static Engines getInstance(CordovaInterface cordova) {
		if (self == null)
			self = new Engines(cordova);
		return self;
	}

	public void executeAction(String action, JSONArray args, CallbackContext callbackContext) {
		if (action.contains("kenODE") || action.contains("ProjectProvider") || action.contains("BundleCacheProvider"))
			OnDeviceExtractionAction.getInstance(mCordova).executeAction(action, args, callbackContext);
		else
			ImageProcessorAction.getInstance(mCordova).executeAction(action, args, callbackContext);
	}

	public static void cleanUp() {
		self = null;
		ImageProcessorAction.cleanUp();
		OnDeviceExtractionAction.cleanUp();
	}
}
