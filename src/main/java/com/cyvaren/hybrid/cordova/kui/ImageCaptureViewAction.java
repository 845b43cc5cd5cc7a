package com.cyvaren.hybrid.cordova.kui;

import android.widget.FrameLayout;

import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.hybrid.cordova.kut.WebViewUtil;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

// TEMP issue4 shim: a minimal kuiAddCameraView so the capture experiences can run; issue 4 replaces it.
public class ImageCaptureViewAction {

	private static ImageCaptureViewAction self = null;
	private static final Map<String, ImageCaptureView> views = new HashMap<>();
	private CordovaInterface mCordova = null;

	private ImageCaptureViewAction(CordovaInterface cordova) {
		mCordova = cordova;
	}

	public static ImageCaptureViewAction getInstance(CordovaInterface cordova) {
		if (self == null)
			self = new ImageCaptureViewAction(cordova);
		return self;
	}

	public void executeAction(final String action, final JSONArray args, CallbackContext callbackContext) {
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
		if (!action.equals("kuiAddCameraView")) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Action Undefined", action, false);
			return;
		}
		mCordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject layout = args.optJSONObject(0) == null ? null : args.optJSONObject(0).optJSONObject("layout");
				if (layout == null) {
					ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", action, false);
					return;
				}
				ImageCaptureView view = new ImageCaptureView(mCordova.getActivity());
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layout.optInt("width"), layout.optInt("height"));
				params.leftMargin = layout.optInt("x");
				params.topMargin = layout.optInt("y");
				WebViewUtil.rootView.addView(view, params);
				String id = "ICV" + (views.size() + 1);
				views.put(id, view);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, id, action, false);
			}
		});
	}

	public static ImageCaptureView getImageCaptureView(String id) {
		return views.get(id);
	}

	public static void cleanUp() {
		self = null;
		views.clear();
	}
}
