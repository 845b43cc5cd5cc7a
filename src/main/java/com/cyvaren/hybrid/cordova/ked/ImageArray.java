package com.cyvaren.hybrid.cordova.ked;

import android.graphics.BitmapFactory;

import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.ken.engines.data.Image;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

// TEMP issue4 shim: just enough store for the engines to run before issue 4 lands.
public class ImageArray {

	private static ImageArray self = null;
	private CordovaInterface mCordova = null;
	private final Map<String, Image> images = new HashMap<>();

	public static ImageArray getInstance() {
		if (self == null)
			self = new ImageArray();
		return self;
	}

	public void setBackgroundProcess(CordovaInterface cordova) {
		mCordova = cordova;
	}

	/** Stores the image and answers its JSON: "imageID" and its properties. */
	public synchronized JSONObject addImage(Image image) {
		String id = "image" + (images.size() + 1);
		images.put(id, image);
		JSONObject json = new JSONObject();
		try {
			json.put("imageID", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/** The stored image with this id, or null. */
	public synchronized Image getImage(String imageID) {
		return images.get(imageID);
	}

	public void executeAction(String action, JSONArray args, CallbackContext callbackContext) {
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
		try {
			byte[] bytes = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(args.optString(0)));
			if (action.equals("kedGetImageFromFilePath")) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, addImage(new Image(BitmapFactory.decodeByteArray(bytes, 0, bytes.length))), action, false);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Action Undefined", action, false);
	}

	public static void cleanUp() {
		self = null;
	}
}
