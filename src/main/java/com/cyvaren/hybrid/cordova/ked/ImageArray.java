package com.cyvaren.hybrid.cordova.ked;

import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.ken.engines.data.Image;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImageArray {

	private static ImageArray self = null;
	private CordovaInterface mCordova = null;

	public static ImageArray getInstance() {
		if (self == null)
			self = new ImageArray();
		return self;
	}

	public void setBackgroundProcess(CordovaInterface cordova) {
		mCordova = cordova;
	}

	/** Stores the image and answers its JSON: "imageID" and its properties. */
	public JSONObject addImage(Image image) {
		return new JSONObject();
	}

	/** The stored image with this id, or null. */
	public Image getImage(String imageID) {
		return null;
	}

	public void executeAction(String action, JSONArray args, CallbackContext callbackContext) {
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
		ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Action Undefined", action, false);
	}

	public static void cleanUp() {
		self = null;
	}
}
