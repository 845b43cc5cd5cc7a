/*
 * Connects a web page to one native camera view at a time. executeAction first stores each call's
 * callback id under the action name. It then either answers at once or posts view work to the UI
 * thread, where parameter failures become a fixed error text. Every created view reports its
 * events to this object, and each event is forwarded only while the matching add-listener action
 * still has a stored callback id. The current view and its id live in static fields, so
 * PassportCaptureExperienceAction can look the view up by id through getImageCaptureView. Most
 * actions answer an error until kuiAddCameraView has run.
 */
package com.cyvaren.hybrid.cordova.kui;

import android.graphics.Rect;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.hybrid.cordova.kut.WebViewUtil;
import com.cyvaren.kmc.kui.uicontrols.AutoFocusListener;
import com.cyvaren.kmc.kui.uicontrols.AutoFocusResultEvent;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationEvent;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationFailedEvent;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationFailedListener;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationListener;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEvent;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedListener;
import com.cyvaren.kmc.kui.uicontrols.LevelnessEvent;
import com.cyvaren.kmc.kui.uicontrols.LevelnessListener;
import com.cyvaren.kmc.kui.uicontrols.StabilityDelayEvent;
import com.cyvaren.kmc.kui.uicontrols.StabilityDelayListener;
import com.cyvaren.kmc.kui.uicontrols.TorchLuminanceEvent;
import com.cyvaren.kmc.kui.uicontrols.TorchLuminanceListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Places one camera view (the SDK's ImageCaptureView) on WebViewUtil's root view and answers the
 * page's camera actions. This class listens to every view it creates, so the page may add a
 * listener before the view exists (the camera initializes as soon as it is laid out); an event
 * reaches the page only while its add action's callback id is kept.
 */
public class ImageCaptureViewAction implements ImageCapturedListener, AutoFocusListener, LevelnessListener,
		StabilityDelayListener, TorchLuminanceListener, CameraInitializationListener, CameraInitializationFailedListener {

	/**
	 * Sent when view work throws JSONException or IllegalArgumentException, meaning a missing,
	 * mistyped or unknown argument.
	 */
	private static final String PARAMS_ERROR = "Failed to complete Action - check parameters passed";
	/**
	 * The single instance handed out by getInstance; cleanUp sets it back to null.
	 */
	private static ImageCaptureViewAction self = null;
	/**
	 * Static, so the static getImageCaptureView, removeCameraView and cleanUp can reach the view
	 * without an instance; null until kuiAddCameraView and again after removal.
	 */
	private static ImageCaptureView mImageCaptureView = null;
	/**
	 * Set together with mImageCaptureView in addCameraView and cleared together in
	 * removeCameraView, so an id never outlives its view.
	 */
	private static String mImageCaptureControlID = null;
	/** Ids are "ImageCaptureView" and a count, so an example can name the view. */
	private static int mViewCount = 0;
	/**
	 * Supplies the activity used to build views and to reach the UI thread.
	 */
	private CordovaInterface mCordova = null;

	private ImageCaptureViewAction(CordovaInterface cordova) {
		mCordova = cordova;
	}

	/**
	 * Only the first call's cordova is kept; later arguments are ignored until cleanUp clears
	 * self.
	 */
	public static ImageCaptureViewAction getInstance(CordovaInterface cordova) {
		if (self == null)
			self = new ImageCaptureViewAction(cordova);
		return self;
	}

	/**
	 * Listener add and remove actions are handled before the null-view check, so the page can
	 * subscribe before any camera view exists. Every other action except kuiAddCameraView needs a
	 * view.
	 */
	public void executeAction(final String action, final JSONArray args, CallbackContext callbackContext) {
		// Stored before any branch runs, because sendResponseMsg is given only the action name,
		// including on error paths. For add-listener actions this stored id is also where later
		// events go.
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());

		// Building and attaching a view must happen on the UI thread, so the work is posted and
		// the answer is sent from there.
		if (action.equals("kuiAddCameraView")) {
			onUiThread(action, new Work() {
				@Override
				public void run() throws Exception {
					addCameraView(args.getJSONObject(0).getJSONObject("layout"));
					// Answers with the new id, for example
					// {"ImageCaptureControlID":"ImageCaptureView1"} after the first add.
					ResponseUtil.sendResponseMsg(Status.OK, controlID(), "kuiAddCameraView", false);
				}
			});
		} else if (action.equals("kuiAddImageCapturedListener")
				|| action.equals("kuiAddFocusListener")
				|| action.equals("kuiAddLevelnessListener")
				|| action.equals("kuiAddStablityDelayListener")
				|| action.equals("kuiAddTorchLuminanceListener")
				|| action.equals("kuiAddCameraInitializationListener")
				|| action.equals("kuiAddCameraInitializationFailedListener")) {
			// The callback id stored above is what events are sent to.
			ResponseUtil.sendResponseMsg(Status.OK, json("eventType", "eventRegistered"), action, true);
		} else if (action.equals("kuiRemoveImageCapturedListener")) {
			// Each remove action drops the callback id of its matching add action, because events
			// are raised under the add action's name.
			removeListener("kuiAddImageCapturedListener", action);
		} else if (action.equals("kuiRemoveFocusListener")) {
			removeListener("kuiAddFocusListener", action);
		} else if (action.equals("kuiRemoveLevelnessListener")) {
			removeListener("kuiAddLevelnessListener", action);
		} else if (action.equals("kuiRemoveStablityDelayListener")) {
			removeListener("kuiAddStablityDelayListener", action);
		} else if (action.equals("kuiRemoveTorchLuminanceListener")) {
			removeListener("kuiAddTorchLuminanceListener", action);
		} else if (action.equals("kuiRemoveCameraInitializationListener")) {
			removeListener("kuiAddCameraInitializationListener", action);
		} else if (action.equals("kuiRemoveCameraInitializationFailedListener")) {
			removeListener("kuiAddCameraInitializationFailedListener", action);
		} else if (mImageCaptureView == null) {
			// Every action below needs the camera view.
			ResponseUtil.sendResponseMsg(Status.ERROR, "No Image Capture View found", action, false);
		} else if (action.equals("kuiGetImageCaptureControlID")) {
			// Reads static state only, so it answers at once on the calling thread.
			ResponseUtil.sendResponseMsg(Status.OK, controlID(), "kuiGetImageCaptureControlID", false);
		} else if (action.equals("kuiRemoveCameraView")) {
			// Removal touches the view hierarchy, so it also runs on the UI thread.
			onUiThread(action, new Work() {
				@Override
				public void run() {
					removeCameraView();
					ResponseUtil.sendResponseMsg(Status.OK, "", "kuiRemoveCameraView", false);
				}
			});
		} else if (action.equals("kuiGetImageCaptureOptions")) {
			try {
				// Option reads only query the view, so they answer on the calling thread.
				ResponseUtil.sendResponseMsg(Status.OK, getImageCaptureOptions(), "kuiGetImageCaptureOptions", false);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiGetImageCaptureOptions", false);
			}
		} else if (action.equals("kuiSetImageCaptureOptions")) {
			// A JSON failure here, including an unknown FlashMode name, answers PARAMS_ERROR
			// through onUiThread.
			onUiThread(action, new Work() {
				@Override
				public void run() throws Exception {
					setImageCaptureOptions(args.getJSONObject(0));
					ResponseUtil.sendResponseMsg(Status.OK, "", "kuiSetImageCaptureOptions", false);
				}
			});
		} else if (action.equals("kuiForceTakePicture")) {
			onUiThread(action, new Work() {
				@Override
				public void run() {
					mImageCaptureView.forceTakePicture();
					ResponseUtil.sendResponseMsg(Status.OK, "", "kuiForceTakePicture", false);
				}
			});
		} else if (action.equals("kuiForceTakePictureFocusAgain")) {
			onUiThread(action, new Work() {
				@Override
				public void run() {
					mImageCaptureView.forceTakePictureFocusAgain();
					ResponseUtil.sendResponseMsg(Status.OK, "", "kuiForceTakePictureFocusAgain", false);
				}
			});
		} else if (action.equals("kuiGetAllowableResolutions")) {
			// Each allowable Size becomes one entry, for example [{"width":1920,"height":1080}].
			// An empty list answers [].
			JSONArray resolutions = new JSONArray();
			try {
				for (Size size : mImageCaptureView.getAllowableResolutions())
					resolutions.put(new JSONObject().put("width", size.getWidth()).put("height", size.getHeight()));
				ResponseUtil.sendResponseMsg(Status.OK, resolutions, "kuiGetAllowableResolutions", false);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiGetAllowableResolutions", false);
			}
		} else if (action.equals("kuiSetImageResolution")) {
			// args[0] must hold integer width and height. A missing key throws JSONException,
			// which onUiThread turns into PARAMS_ERROR.
			onUiThread(action, new Work() {
				@Override
				public void run() throws Exception {
					JSONObject size = args.getJSONObject(0);
					mImageCaptureView.setImageResolution(new Size(size.getInt("width"), size.getInt("height")));
					ResponseUtil.sendResponseMsg(Status.OK, "", "kuiSetImageResolution", false);
				}
			});
		} else if (action.equals("kuiSetCameraType")) {
			onUiThread(action, new Work() {
				@Override
				public void run() throws Exception {
					// valueOf needs the exact enum constant name. Any other string throws
					// IllegalArgumentException, which answers PARAMS_ERROR.
					mImageCaptureView.setCameraType(ImageCaptureView.CameraType.valueOf(args.getString(0)));
					ResponseUtil.sendResponseMsg(Status.OK, "", "kuiSetCameraType", false);
				}
			});
		} else if (action.equals("kuiGetMaxFocusAreas")) {
			// Answers, for example, {"maxFocusAreas":1}.
			ResponseUtil.sendResponseMsg(Status.OK, json("maxFocusAreas", mImageCaptureView.getMaxFocusAreas()), "kuiGetMaxFocusAreas", false);
		} else if (action.equals("kuiSetFocusAreas")) {
			onUiThread(action, new Work() {
				@Override
				public void run() throws Exception {
					// Each area is {x, y, width, height} in the view's pixels.
					JSONArray areas = args.getJSONArray(0);
					// An empty array yields an empty list, which is passed on as it is.
					List<Rect> rects = new ArrayList<Rect>();
					for (int i = 0; i < areas.length(); i++) {
						JSONObject area = areas.getJSONObject(i);
						int x = area.getInt("x"), y = area.getInt("y");
						// Width and height are turned into right and bottom edges. For example
						// {x:10,y:20,width:100,height:50} gives Rect(10, 20, 110, 70).
						rects.add(new Rect(x, y, x + area.getInt("width"), y + area.getInt("height")));
					}
					mImageCaptureView.setFocusAreas(rects);
					ResponseUtil.sendResponseMsg(Status.OK, "", "kuiSetFocusAreas", false);
				}
			});
		}
	}

	/** View work that may find its arguments wrong. */
	private interface Work {
		/**
		 * Declared to throw Exception so each work body can call the throwing JSON getters
		 * directly.
		 */
		void run() throws Exception;
	}

	/** Runs the work on the UI thread; wrong arguments answer the parameter error. */
	private void onUiThread(final String action, final Work work) {
		// Posts the work and returns at once, so executeAction has returned before the work runs;
		// the answer is sent later from the UI thread.
		mCordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					work.run();
				} catch (JSONException | IllegalArgumentException e) {
					ResponseUtil.sendResponseMsg(Status.ERROR, PARAMS_ERROR, action, false);
				} catch (Exception e) {
					e.printStackTrace();
					ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), action, false);
				}
			}
		});
	}

	/** Adds a new camera view placed by layout (x, y, width, height, visibility), in place of any earlier one. */
	private void addCameraView(JSONObject layout) throws JSONException {
		// All four layout reads happen before removeCameraView, so a layout with a missing key
		// throws and leaves the earlier view in place.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layout.getInt("width"), layout.getInt("height"));
		params.leftMargin = layout.getInt("x");
		params.topMargin = layout.getInt("y");
		// x and y became the left and top margins above; width and height are used as the layout
		// size.
		ImageCaptureView view = new ImageCaptureView(mCordova.getActivity());
		// An invisible camera is still laid out, so it still initializes.
		view.setVisibility(layout.optBoolean("visibility", true) ? View.VISIBLE : View.INVISIBLE);
		// Listeners are attached before the view joins the root. Layout triggers camera
		// initialization, and its events must already find this object.
		view.addOnImageCapturedListener(this);
		view.addOnAutoFocusListener(this);
		view.addLevelnessListener(this);
		view.addStabilityDelayListener(this);
		view.addTorchLuminanceListener(this);
		view.addCameraInitializationListener(this);
		view.addCameraInitializationFailedListener(this);
		// The previous view, if any, is taken off its parent before the new one is added.
		removeCameraView();
		WebViewUtil.rootView.addView(view, params);
		mImageCaptureView = view;
		// The counter is never reset, even by cleanUp. So after an add, a remove and another add,
		// the id is "ImageCaptureView2", and the old "ImageCaptureView1" no longer matches in
		// getImageCaptureView.
		mImageCaptureControlID = "ImageCaptureView" + (++mViewCount);
	}

	/**
	 * Static so that cleanUp can call it. Safe to call with no view, or with a view that has no
	 * parent; it always clears both fields.
	 */
	private static void removeCameraView() {
		if (mImageCaptureView != null && mImageCaptureView.getParent() != null)
			((ViewGroup) mImageCaptureView.getParent()).removeView(mImageCaptureView);
		mImageCaptureView = null;
		mImageCaptureControlID = null;
	}

	/**
	 * Reads the current id, so it is called only after the view fields are set.
	 */
	private static JSONObject controlID() {
		return json("ImageCaptureControlID", mImageCaptureControlID);
	}

	/** The view's options, in the shape setImageCaptureOptions reads. */
	private JSONObject getImageCaptureOptions() throws JSONException {
		// The keys written here are the same ones setImageCaptureOptions reads back. The flash
		// mode is stored as its enum constant name.
		JSONObject options = new JSONObject();
		options.put("FlashMode", mImageCaptureView.getFlash().name());
		options.put("focus", mImageCaptureView.getUseContinuousFocus());
		options.put("pageDetectionEnabled", mImageCaptureView.getPageDetectionEnabled());
		options.put("deviceDeclinationPitch", mImageCaptureView.getDeviceDeclinationPitch());
		options.put("deviceDeclinationRoll", mImageCaptureView.getDeviceDeclinationRoll());
		options.put("stabilityDelay", mImageCaptureView.getStabilityDelay());
		options.put("levelPitch", mImageCaptureView.getLevelThresholdPitch());
		options.put("levelRoll", mImageCaptureView.getLevelThresholdRoll());
		return options;
	}

	/** Sets the options given; those left out keep their values. All are read before any is set. */
	private void setImageCaptureOptions(JSONObject options) throws JSONException {
		// Starts from the current values and overwrites only the keys given; extra unknown keys
		// are copied but never read. For example {"stabilityDelay":50} keeps the other seven
		// values.
		JSONObject merged = getImageCaptureOptions();
		for (Iterator<String> keys = options.keys(); keys.hasNext(); ) {
			String key = keys.next();
			merged.put(key, options.get(key));
		}
		// All typed reads come before any setter runs. A bad value, such as an unknown FlashMode
		// name or a non-numeric "levelRoll", throws here and leaves the view unchanged.
		ImageCaptureView.Flash flash = ImageCaptureView.Flash.valueOf(merged.getString("FlashMode"));
		boolean focus = merged.getBoolean("focus"), pageDetection = merged.getBoolean("pageDetectionEnabled");
		int declinationPitch = merged.getInt("deviceDeclinationPitch"), declinationRoll = merged.getInt("deviceDeclinationRoll");
		int stabilityDelay = merged.getInt("stabilityDelay");
		int levelPitch = merged.getInt("levelPitch"), levelRoll = merged.getInt("levelRoll");
		// Reached only when every value has parsed, so the eight setters run as one group.
		mImageCaptureView.setFlash(flash);
		mImageCaptureView.setUseContinuousFocus(focus);
		mImageCaptureView.setPageDetectionEnabled(pageDetection);
		mImageCaptureView.setDeviceDeclinationPitch(declinationPitch);
		mImageCaptureView.setDeviceDeclinationRoll(declinationRoll);
		mImageCaptureView.setStabilityDelay(stabilityDelay);
		mImageCaptureView.setLevelThresholdPitch(levelPitch);
		mImageCaptureView.setLevelThresholdRoll(levelRoll);
	}

	/**
	 * Once the id is gone, callbacks for that add action are no longer kept for events. The remove
	 * action is answered under its own name.
	 */
	private void removeListener(String addAction, String action) {
		ResponseUtil.callbackIDs.remove(addAction);
		ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
	}

	/** Puts one entry; the keys here are never null, so put does not fail. */
	private static JSONObject put(JSONObject result, String key, Object value) {
		try {
			result.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds a one-entry object, for example json("focus", true) gives {"focus":true}.
	 */
	private static JSONObject json(String key, Object value) {
		return put(new JSONObject(), key, value);
	}

	/** Sends one event, keeping the callback, to the page's add action. */
	private static void raise(String addAction, JSONObject event) {
		// Adds "eventType":"eventRaised" to the event itself. The final true keeps the add
		// action's callback open for further events.
		ResponseUtil.sendResponseMsg(Status.OK, put(event, "eventType", "eventRaised"), addAction, true);
	}

	@Override
	public void onImageCaptured(ImageCapturedEvent event) {
		// Pictures are stored only while the page listens for them.
		if (!ResponseUtil.callbackIDs.containsKey("kuiAddImageCapturedListener"))
			return;
		// The object returned by ImageArray's addImage becomes the event, with eventType added to
		// it.
		raise("kuiAddImageCapturedListener", ImageArray.getInstance().addImage(event.getImage()));
	}

	@Override
	public void onAutoFocus(AutoFocusResultEvent event) {
		raise("kuiAddFocusListener", json("focus", event.isFocused()));
	}

	@Override
	public void onLevelnessChanged(LevelnessEvent event) {
		// Sends, for example, {"pitch":..,"roll":..,"eventType":"eventRaised"}.
		raise("kuiAddLevelnessListener", put(json("pitch", event.getPitch()), "roll", event.getRoll()));
	}

	@Override
	public void onStabilityDelay(StabilityDelayEvent event) {
		raise("kuiAddStablityDelayListener", json("stabilityDelay", event.getStability()));
	}

	@Override
	public void onTorchLuminance(TorchLuminanceEvent event) {
		raise("kuiAddTorchLuminanceListener", json("TorchLuminance", event.getLuminance()));
	}

	@Override
	public void onCameraInitialized(CameraInitializationEvent event) {
		// The init status is sent as its enum constant name.
		raise("kuiAddCameraInitializationListener", json("status", event.getCameraInitStatus().name()));
	}

	@Override
	public void onCameraInitializationFailed(CameraInitializationFailedEvent event) {
		raise("kuiAddCameraInitializationFailedListener", json("cameraInitializationFailedReason", event.getMessage()));
	}

	/** The camera view with this id, or null. */
	public static ImageCaptureView getImageCaptureView(String id) {
		// A null, unknown or older id gives null, so callers must check the result.
		return id != null && id.equals(mImageCaptureControlID) ? mImageCaptureView : null;
	}

	/**
	 * Takes the view off its parent and drops the instance. mViewCount is kept, so ids from before
	 * cleanUp never match again.
	 */
	public static void cleanUp() {
		removeCameraView();
		self = null;
	}
}
