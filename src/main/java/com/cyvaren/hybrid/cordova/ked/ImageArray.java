package com.cyvaren.hybrid.cordova.ked;

import android.graphics.BitmapFactory;
import android.util.Base64;

import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.ken.engines.data.Image;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

// TEMP issue4 shim: minimal image store so issue 9 can run; issue 4 replaces this file.
public class ImageArray {

	private static ImageArray self = null;
	private CordovaInterface mCordova = null;
	private final Map<String, Image> images = new HashMap<String, Image>();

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
		String id = "image" + (images.size() + 1);
		images.put(id, image);
		try {
			return new JSONObject().put("imageID", id);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/** The stored image with this id, or null. */
	public Image getImage(String imageID) {
		return images.get(imageID);
	}

	public void executeAction(String action, JSONArray args, CallbackContext callbackContext) {
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
		if (action.equals("kedGetImageFromBase64")) {
			byte[] bytes = Base64.decode(args.optString(0), Base64.DEFAULT);
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, addImage(new Image(BitmapFactory.decodeByteArray(bytes, 0, bytes.length))), action, false);
			return;
		}
		ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Action Undefined", action, false);
	}

	public static void cleanUp() {
		self = null;
	}
}
