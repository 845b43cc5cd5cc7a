/*
 * Places one BarCodeCaptureView on WebViewUtil.rootView and relays what it reports to the page.
 * Adding, removing and setting options run on the UI thread, reads run on the thread pool, and the
 * rest answer on the calling thread. The view must be added before options, reads or listener
 * registration; the two remove-listener actions work with or without it. Barcodes and
 * initialization failures are sent as events under the callbacks stored for kuiBCAddEventListener
 * and kuiBCAddInitializationFailedListener.
 */
package com.cyvaren.hybrid.cordova.kui;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.hybrid.cordova.kut.WebViewUtil;
import com.cyvaren.kmc.kui.uicontrols.BarCodeCaptureView;
import com.cyvaren.kmc.kui.uicontrols.barcode.BarCode;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Places one barcode capture view over the web view and sends the barcodes it reads to the
 * kuiBCAddEventListener callback.
 */
public class BarCodeView implements BarCodeCaptureView.BarCodeFoundListener, BarCodeCaptureView.InitializationFailedListener {

	private static BarCodeView self = null;
	private CordovaInterface mCordova = null;
	/**
	 * Null until the first kuiBCAddView and again after kuiBCRemoveView or cleanUp.
	 */
	private BarCodeCaptureView mBarCodeCaptureView = null;

	private BarCodeView(CordovaInterface cordova) {
		mCordova = cordova;
	}

	/**
	 * Only the first call's cordova is kept until cleanUp clears self.
	 */
	public static BarCodeView getInstance(CordovaInterface cordova) {
		if (self == null)
			self = new BarCodeView(cordova);
		return self;
	}

	public void executeAction(final String action, final JSONArray args, CallbackContext callbackContext) {
		// The answer is sent later by the action name, and this stored id is what ties it to the
		// call; the listener events rely on the ids kept under the two add-listener names.
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());

		if (action.equals("kuiBCAddView")) {
			// Creating and placing the view touches the view hierarchy, so it runs on the UI
			// thread and answers only after it is done.
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						addView(args.getJSONObject(0).getJSONObject("layout"));
						ResponseUtil.sendResponseMsg(Status.OK, "", "kuiBCAddView", false);
					} catch (JSONException e) {
						// A missing layout object or any of its four keys ends up here, and no
						// view is created or moved.
						ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kuiBCAddView", false);
					}
				}
			});
		} else if (action.equals("kuiBCRemoveEventListener")) {
			// The stored id goes first, and the listener is detached only when a view exists, so
			// this works before an add or after a remove.
			ResponseUtil.callbackIDs.remove("kuiBCAddEventListener");
			if (mBarCodeCaptureView != null)
				mBarCodeCaptureView.removeBarCodeFoundListener(this);
			ResponseUtil.sendResponseMsg(Status.OK, "", "kuiBCRemoveEventListener", false);
		} else if (action.equals("kuiBCRemoveInitializationFailedListener")) {
			ResponseUtil.callbackIDs.remove("kuiBCAddInitializationFailedListener");
			if (mBarCodeCaptureView != null)
				mBarCodeCaptureView.removeInitializationFailedListener(this);
			ResponseUtil.sendResponseMsg(Status.OK, "", "kuiBCRemoveInitializationFailedListener", false);
		} else if (mBarCodeCaptureView == null) {
			// Every other action needs the view that kuiBCAddView places.
			ResponseUtil.sendResponseMsg(Status.ERROR, "No Barcode View found", action, false);
		} else if (action.equals("kuiBCRemoveView")) {
			// The view is taken off its parent on the UI thread, and the answer follows.
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					removeView();
					ResponseUtil.sendResponseMsg(Status.OK, "", "kuiBCRemoveView", false);
				}
			});
		} else if (action.equals("kuiBCGetOptions")) {
			try {
				// Options are read on the calling thread straight from the current view.
				ResponseUtil.sendResponseMsg(Status.OK, getOptions(), "kuiBCGetOptions", false);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiBCGetOptions", false);
			}
		} else if (action.equals("kuiBCSetOptions")) {
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						setOptions(args.getJSONObject(0));
						ResponseUtil.sendResponseMsg(Status.OK, "", "kuiBCSetOptions", false);
					} catch (JSONException | IllegalArgumentException e) {
						// A missing object, or a name that is no symbology, direction or data format.
						ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kuiBCSetOptions", false);
					}
				}
			});
		} else if (action.equals("kuiBCReadBarcode")) {
			// The OK goes first; the barcodes follow as an event once the frame is decoded.
			ResponseUtil.sendResponseMsg(Status.OK, "", "kuiBCReadBarcode", false);
			// The final local keeps the pool task on this view even if kuiBCRemoveView clears the
			// field meanwhile.
			final BarCodeCaptureView view = mBarCodeCaptureView;
			mCordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					view.readBarcode();
				}
			});
		} else if (action.equals("kuiBCAddEventListener")) {
			// Found barcodes reach onBarCodeFound only after this registration; the page then
			// hears of them through this callback.
			mBarCodeCaptureView.addBarCodeFoundListener(this);
			sendRegistered("kuiBCAddEventListener");
		} else if (action.equals("kuiBCAddInitializationFailedListener")) {
			mBarCodeCaptureView.addInitializationFailedListener(this);
			sendRegistered("kuiBCAddInitializationFailedListener");
		}
	}

	/**
	 * Answers eventRegistered with the keep flag true, as the later events on the same callback
	 * are sent.
	 */
	private void sendRegistered(String action) {
		try {
			ResponseUtil.sendResponseMsg(Status.OK, new JSONObject().put("eventType", "eventRegistered"), action, true);
		} catch (JSONException e) {
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), action, false);
		}
	}

	/**
	 * Layout {"x","y","width","height"} in pixels on the root view. A second add moves the view.
	 */
	private void addView(JSONObject layout) throws JSONException {
		// All four keys are read before the view changes, so a missing one leaves the view as it
		// was; example: {"x":10,"y":20,"width":300,"height":200} gives a 300 by 200 view with left
		// margin 10 and top margin 20.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layout.getInt("width"), layout.getInt("height"));
		params.leftMargin = layout.getInt("x");
		params.topMargin = layout.getInt("y");
		// Only the first add creates the view; later adds only apply the new layout to it.
		if (mBarCodeCaptureView == null) {
			mBarCodeCaptureView = new BarCodeCaptureView(mCordova.getActivity());
			WebViewUtil.rootView.addView(mBarCodeCaptureView, params);
		} else {
			mBarCodeCaptureView.setLayoutParams(params);
		}
	}

	private void removeView() {
		// The parent check lets removal work even if the view was already detached.
		if (mBarCodeCaptureView.getParent() != null)
			((ViewGroup) mBarCodeCaptureView.getParent()).removeView(mBarCodeCaptureView);
		// A view created by a later add starts without this one's listeners, so the page must
		// register them again.
		mBarCodeCaptureView = null;
	}

	/**
	 * The shape setOptions reads: symbologies and searchDirection as name lists, dataFormat,
	 * guidingLine.
	 */
	private JSONObject getOptions() throws JSONException {
		JSONArray symbologies = new JSONArray();
		// Enum names are used so the lists can be fed back to setOptions unchanged.
		for (BarCode.Symbology s : mBarCodeCaptureView.getSymbologies())
			symbologies.put(s.name());
		JSONArray directions = new JSONArray();
		for (BarCode.SearchDirection d : mBarCodeCaptureView.getSearchDirection())
			directions.put(d.name());
		JSONObject options = new JSONObject();
		options.put("symbologies", symbologies);
		options.put("searchDirection", directions);
		options.put("dataFormat", mBarCodeCaptureView.getDataFormat().name());
		options.put("guidingLine", mBarCodeCaptureView.isGuidingLine());
		return options;
	}

	/**
	 * Keys left out keep their values. All names are checked before any option changes.
	 */
	private void setOptions(JSONObject options) throws JSONException {
		// Each option starts from the view's current value and is replaced only when its key is
		// present.
		BarCode.Symbology[] symbologies = mBarCodeCaptureView.getSymbologies();
		if (options.has("symbologies")) {
			JSONArray names = options.getJSONArray("symbologies");
			symbologies = new BarCode.Symbology[names.length()];
			for (int i = 0; i < names.length(); i++)
				symbologies[i] = BarCode.Symbology.valueOf(names.getString(i));
		}
		BarCode.SearchDirection[] directions = mBarCodeCaptureView.getSearchDirection();
		if (options.has("searchDirection")) {
			JSONArray names = options.getJSONArray("searchDirection");
			directions = new BarCode.SearchDirection[names.length()];
			for (int i = 0; i < names.length(); i++)
				directions[i] = BarCode.SearchDirection.valueOf(names.getString(i));
		}
		BarCode.DataFormat dataFormat = mBarCodeCaptureView.getDataFormat();
		if (options.has("dataFormat"))
			dataFormat = BarCode.DataFormat.valueOf(options.getString("dataFormat"));
		// guidingLine must be a boolean when present, or getBoolean throws JSONException.
		boolean guidingLine = options.has("guidingLine") ? options.getBoolean("guidingLine") : mBarCodeCaptureView.isGuidingLine();

		// The setters run only once every value has parsed.
		mBarCodeCaptureView.setSymbologies(symbologies);
		mBarCodeCaptureView.setSearchDirection(directions);
		mBarCodeCaptureView.setDataFormat(dataFormat);
		mBarCodeCaptureView.setGuidingLine(guidingLine);
	}

	/**
	 * Raised once per read, with an empty list when the frame holds no barcode.
	 */
	@Override
	public void onBarCodeFound(List<BarCode> barcodes) {
		try {
			JSONArray found = new JSONArray();
			// Each barcode gives its value, type and data format names, and a box taken from its
			// bounding rectangle's left, top, width and height.
			for (BarCode barcode : barcodes) {
				JSONObject box = new JSONObject();
				box.put("x", barcode.getBoundingBox().left);
				box.put("y", barcode.getBoundingBox().top);
				box.put("width", barcode.getBoundingBox().width());
				box.put("height", barcode.getBoundingBox().height());
				JSONObject item = new JSONObject();
				item.put("value", barcode.getValue());
				item.put("type", barcode.getType().name());
				item.put("dataFormat", barcode.getDataFormat().name());
				item.put("boundingBox", box);
				found.put(item);
			}
			JSONObject event = new JSONObject();
			event.put("barcodes", found);
			event.put("eventType", "eventRaised");
			// Sent with the keep flag true under the add-listener name, so one registration
			// receives every read.
			ResponseUtil.sendResponseMsg(Status.OK, event, "kuiBCAddEventListener", true);
		} catch (JSONException e) {
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiBCAddEventListener", false);
		}
	}

	@Override
	public void onInitializationFailed(String reason) {
		try {
			JSONObject event = new JSONObject();
			// The reason text goes under the BarcodeInitializationFailedReason key with
			// eventRaised, on the callback of kuiBCAddInitializationFailedListener.
			event.put("BarcodeInitializationFailedReason", reason);
			event.put("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg(Status.OK, event, "kuiBCAddInitializationFailedListener", true);
		} catch (JSONException e) {
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiBCAddInitializationFailedListener", false);
		}
	}

	/**
	 * Takes the view off the root view; the next getInstance starts afresh.
	 */
	public static void cleanUp() {
		// removeView reads the view field, so it runs only when both the instance and its view
		// exist.
		if (self != null && self.mBarCodeCaptureView != null)
			self.removeView();
		self = null;
	}
}
