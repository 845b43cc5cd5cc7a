package com.cyvaren.hybrid.cordova.kui;

import com.cyvaren.hybrid.cordova.kut.ResponseUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

public class ImageCaptureViewAction {

	private static ImageCaptureViewAction self = null;
	private CordovaInterface mCordova = null;

	private ImageCaptureViewAction(CordovaInterface cordova) {
		mCordova = cordova;
	}

	public static ImageCaptureViewAction getInstance(CordovaInterface cordova) {
		if (self == null)
			self = new ImageCaptureViewAction(cordova);
		return self;
	}

	public void executeAction(String action, JSONArray args, CallbackContext callbackContext) {
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
		ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Action Undefined", action, false);
	}

	public static com.cyvaren.kmc.kui.uicontrols.ImageCaptureView getImageCaptureView(String id) {
		return null;
	}

	public static void cleanUp() {
		self = null;
	}
}
