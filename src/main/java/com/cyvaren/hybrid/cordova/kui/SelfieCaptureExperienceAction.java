/*
 * Routes Cordova actions for a selfie capture experience to one shared SelfieCaptureExperience
 * that is bound to an image capture view, and answers each action through ResponseUtil using the
 * action name. executeAction stores the callback ID, then binds the experience, reads or writes
 * its options, takes a picture, stops capture, manages the image-captured listener or destroys
 * everything; most of this work is posted to the UI thread. The experience, the singleton and the
 * listened view are static, so a bind action must come first, and cleanUp resets all three.
 * Options given with a bind are stored, and a camera initialization listener applies them again
 * once the camera view is created.
 */
package com.cyvaren.hybrid.cordova.kui;

import android.graphics.Color;
import android.graphics.Point;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.CaptureMessageUtil;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.ken.engines.data.SelfieDetectionSettings;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationEvent;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationListener;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEvent;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedListener;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.SelfieCaptureExperience;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.SelfieCaptureExperienceCriteriaHolder;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfieCaptureExperienceAction implements ImageCapturedListener {
	private CordovaInterface mCordova = null;
	/**
	 * Static singleton; cleanUp sets it back to null only when an experience is bound, otherwise
	 * the same instance is kept.
	 */
	public static SelfieCaptureExperienceAction self = null;
	/**
	 * Holds the CaptureExperienceOptions object from the bind-with-options action;
	 * cameraInitializationListener reapplies it when the camera view is created.
	 */
	private JSONObject presetExperienceOptions;
	/**
	 * Null until a bind action creates it on the UI thread; every action except the two bind
	 * actions and remove-listener needs it non-null.
	 */
	public static SelfieCaptureExperience mSelfieCaptureExperience = null;
	/** The view the camera listener was added to; cleanUp removes the listener from it. */
	private static ImageCaptureView mListenedView = null;
	
	//Initialization
	private SelfieCaptureExperienceAction(CordovaInterface cordova) 
	{
		super();
		mCordova = cordova;
	}
	
	/**
	 * Singleton pattern implementation to get instance for SelfieCaptureExperienceAction
	 */
	public static SelfieCaptureExperienceAction getInstance(CordovaInterface cordova) {
		// Only the first call builds the instance; later calls return it and ignore the
		// CordovaInterface they pass.
		if (self == null)
			self = new SelfieCaptureExperienceAction(cordova);
		return self;
	}
	
	public void executeAction(final String action, final JSONArray args, CallbackContext callbackContext) {
		// The callback ID is stored under the action name before dispatch so ResponseUtil can
		// answer later, including from UI-thread runnables; repeating an action replaces its
		// earlier ID.
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
		
		//Bind Selfie Capture Experience to Image Capture View
		if (action.equals("kuiSCBindCaptureControl"))
		{
			// initSelfieCaptureExperience posts one more runnable, so the OK reply for the bind
			// comes from that later task and errors come from this one.
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						initSelfieCaptureExperience(args);
					}
					catch (Exception e) {
						e.printStackTrace();
						ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiSCBindCaptureControl", false);
					}
				}	
			});
		}
		else if (mSelfieCaptureExperience ==  null && !action.equals("kuiSCRemoveImageCapturedListener") && !(action.equals("kuiSCBindCaptureControlWithOptions"))) {
				// Reached when no experience is bound and the action is neither remove-listener
				// nor bind-with-options, which are allowed through because one tolerates a null
				// experience and the other creates it; an unknown action also gets this error.
				ResponseUtil.sendResponseMsg(Status.ERROR, "No Selfie Capture Experience class found", action, false);
		}
		else {
			if (action.equals("kuiSCTakePicture"))
			{
				mCordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							mSelfieCaptureExperience.takePicture();
							ResponseUtil.sendResponseMsg(Status.OK, "", "kuiSCTakePicture", false);
						}
						catch (Exception e) {
							ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiSCTakePicture", false);
							e.printStackTrace();
						}
					}
				});
			}	
			else if (action.equals("kuiSCGetOptions"))
			{
				try {
					// Unlike the other actions, reading options runs on the calling thread, not
					// the UI thread.
					getSelfieCaptureExperienceOptions();
				}
				catch (Exception e) {
					ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiSCGetOptions", false);
					e.printStackTrace();
				}
			}
			else if (action.equals("kuiSCSetOptions"))
			{
				mCordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// optJSONObject(0) gives null for a missing or non-object argument;
							// setSelfieCaptureExperienceOptions then returns at once and OK is
							// still sent.
							setSelfieCaptureExperienceOptions(args.optJSONObject(0));
							ResponseUtil.sendResponseMsg(Status.OK, "", "kuiSCSetOptions", false);
						} catch (IllegalArgumentException e) {
							ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kuiSCSetOptions", false);
							e.printStackTrace();
						} catch (Exception e) {
							ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiSCSetOptions", false);
							e.printStackTrace();
						}
					}
				});
			}
			else if (action.equals("kuiSCStopCapture"))
			{
				mCordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							mSelfieCaptureExperience.stopCapture();
							ResponseUtil.sendResponseMsg(Status.OK, "", "kuiSCStopCapture", false);
						}
						catch (Exception e) {
							ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiSCStopCapture", false);
							e.printStackTrace();
						}
					}
				});
			}
			
			else if (action.equals("kuiSCAddImageCapturedListener")) {	
				// This reply passes true as its last argument, as onImageCaptured does for each
				// captured image, while the one-shot replies pass false.
				mSelfieCaptureExperience.addOnImageCapturedListener(this);
				JSONObject eventObject = new JSONObject();
				try {
					eventObject.putOpt("eventType", "eventRegistered");
					ResponseUtil.sendResponseMsg(Status.OK, eventObject, "kuiSCAddImageCapturedListener", true);
				}
				catch (Exception e) {
					ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiSCAddImageCapturedListener", false);
					e.printStackTrace();
				}
			}
			
			else if (action.equals("kuiSCRemoveImageCapturedListener")) {	
				try {
					// The stored callback ID is dropped first; the null check is needed because
					// this action passes the guard even when no experience exists.
					ResponseUtil.callbackIDs.remove("kuiSCAddImageCapturedListener");
					if (mSelfieCaptureExperience != null) {
						mSelfieCaptureExperience.removeOnImageCapturedListener(this);
					}
					ResponseUtil.sendResponseMsg(Status.OK, "", "kuiSCRemoveImageCapturedListener", false);
				}
				catch (Exception e) {
					ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiSCRemoveImageCapturedListener", false);
					e.printStackTrace();
				}
			}
			
			else if (action.equals("kuiSCDestroy")) {	
				mCordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {		
						// cleanUp clears the statics, so the next action builds a new instance
						// through getInstance and the old presetExperienceOptions is no longer
						// reachable.
						cleanUp();
						ResponseUtil.sendResponseMsg(Status.OK, "", "kuiSCDestroy", false);
					}
				});
			}
			
			else if (action.equals("kuiSCBindCaptureControlWithOptions"))
			{
				mCordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject optionsSet = args.optJSONObject(0);
							// The call throws for null options or an unknown control ID and
							// otherwise returns true; it creates the experience in a separate
							// UI-thread task.
							if (doesCaptureExperienceBindedWithICV(optionsSet) ) {
								// Stored so cameraInitializationListener can apply the same
								// options again once the camera view reports CAMERA_VIEW_CREATED.
								presetExperienceOptions = optionsSet.optJSONObject("CaptureExperienceOptions");
								setSelfieCaptureExperienceOptions(presetExperienceOptions);
							}
							else {
								ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kuiSCBindCaptureControlWithOptions", false);
							}
							ResponseUtil.sendResponseMsg(Status.OK, "", "kuiSCBindCaptureControlWithOptions", false);
						} catch (JSONException e) {					
							ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kuiSCBindCaptureControlWithOptions", false);
							e.printStackTrace();
						} catch (Exception e) {
							ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiSCBindCaptureControlWithOptions", false);
							e.printStackTrace();
						}
					}
				});
			}
		}
	}
	
	public boolean doesCaptureExperienceBindedWithICV (JSONObject options) throws Exception {
		if (options == null) {
			throw new Exception("Failed to complete Action - check parameters passed");
		}
		// getString throws a JSONException when the key is missing or null, before any view
		// lookup.
		final ImageCaptureView imageCaptureView = ImageCaptureViewAction.getImageCaptureView(options.getString("ImageCaptureControlID"));
		if (imageCaptureView == null) {
			throw new Exception("Invalid Capture Control ID");
		}
		else {
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					// Only the first bind creates the experience and registers the listener; a
					// later bind to another view keeps the existing one.
					if (mSelfieCaptureExperience ==  null) {
						mSelfieCaptureExperience = new SelfieCaptureExperience(imageCaptureView);
						imageCaptureView.addCameraInitializationListener(cameraInitializationListener);
						// Kept so cleanUp can remove the listener from this exact view.
						mListenedView = imageCaptureView;
					}
				}	
			});
		}
		return true;
	}
	
	public void initSelfieCaptureExperience(JSONArray args) throws Exception
	{
		if (args == null) {
			throw new Exception("Failed to complete Action - check parameters passed");
		}
		// getString(0) throws a JSONException on an empty array.
		final ImageCaptureView imageCaptureView = ImageCaptureViewAction.getImageCaptureView(args.getString(0));
		if (imageCaptureView == null) {
			throw new Exception("Invalid Capture Control ID");
		}
		else {
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {	
					if (mSelfieCaptureExperience ==  null) {
						mSelfieCaptureExperience = new SelfieCaptureExperience(imageCaptureView);
					}
					// OK is sent even when an experience already existed and the given view was
					// ignored.
					ResponseUtil.sendResponseMsg(Status.OK, "", "kuiSCBindCaptureControl", false);
				}	
			});
		}
	}
	
	public void getSelfieCaptureExperienceOptions() throws Exception {		
		JSONObject options = new JSONObject();
		JSONObject lookAndFeel = new JSONObject();
		JSONObject captureCriteria = new JSONObject();
		JSONObject selfie = new JSONObject();
		JSONObject detection = new JSONObject();
		JSONObject centerPoint = new JSONObject();

		//Look & Feel Options
		lookAndFeel.putOpt("vibrationEnabled", mSelfieCaptureExperience.isVibrationEnabled());
		// The mask drops the alpha byte, so 0xFF00FF00 is formatted as "#00FF00"; the six-digit
		// form is accepted again by Color.parseColor on the way in.
		lookAndFeel.putOpt("outerViewFinderColor", String.format("#%06X", 0xFFFFFF & mSelfieCaptureExperience.getOuterViewFinderColor()));
		lookAndFeel.putOpt("guidanceFrameColor", String.format("#%06X", 0xFFFFFF & mSelfieCaptureExperience.getFrameColor()));
		
		//Capture Criteria Options
		SelfieCaptureExperienceCriteriaHolder criteria = mSelfieCaptureExperience.getCaptureCriteria();	
		captureCriteria.putOpt("focusEnabled", criteria.isFocusEnabled());	

		//Detection Settings Options
		SelfieDetectionSettings settings = criteria.getDetectionSettings();
		// A null center point is reported as JSON null for x and y instead of leaving the keys
		// out.
		Point point = settings.getCenterPoint();
		if (point == null) {
			centerPoint.putOpt("x", JSONObject.NULL);
			centerPoint.putOpt("y", JSONObject.NULL);
		}
		else {
			centerPoint.putOpt("x", point.x);
			centerPoint.putOpt("y", point.y);
		}
		detection.putOpt("centerPoint", centerPoint);
		detection.putOpt("aspectRatio", settings.getTargetFrameAspectRatio());
		detection.putOpt("padding", settings.getTargetFramePaddingPercent());
		detection.putOpt("minimumFaceSize", settings.getMinimumFaceSize());
		detection.putOpt("faceAngleTolerance", settings.getFaceAngleTolerance());

		//User Instruction Message Options
		JSONObject message = CaptureMessageUtil.getJSONProperties(mSelfieCaptureExperience.getUserInstructionMessage());
		
		//Hold Steady Message Options
		JSONObject holdSteady = CaptureMessageUtil.getJSONProperties(mSelfieCaptureExperience.getHoldSteadyMessage());

		//Captured Message Options
		JSONObject capturedMessage = CaptureMessageUtil.getJSONProperties(mSelfieCaptureExperience.getCapturedMessage());
		
		//Blink Message Options
		JSONObject blinkMessage = CaptureMessageUtil.getJSONProperties(mSelfieCaptureExperience.getBlinkMessage());
		
		//Construct JSON
		selfie.putOpt("DetectionSettings", detection);
		// The nesting CaptureCriteria, SelfieDetectionSettings, DetectionSettings matches the path
		// setSelfieCaptureExperienceOptions reads, so this output can be passed back unchanged.
		captureCriteria.putOpt("SelfieDetectionSettings", selfie);
		options.putOpt("LookAndFeel", lookAndFeel);
		options.putOpt("CaptureCriteria", captureCriteria);
		options.putOpt("UserInstructionMessage", message);
		options.putOpt("HoldSteadyMessage", holdSteady);
		options.putOpt("CapturedMessage", capturedMessage);
		options.putOpt("BlinkMessage", blinkMessage);
		
		ResponseUtil.sendResponseMsg(Status.OK, options, "kuiSCGetOptions", false);
	}
	public void setSelfieCaptureExperienceOptions(JSONObject optionsSet) throws Exception
	{
		//Grab each property collection from path if it exists
		if (optionsSet == null) {
			// Null options are a no-op, which lets set-options and the camera listener accept a
			// missing argument.
			return;
		}
		JSONObject lookAndFeel = optionsSet.optJSONObject("LookAndFeel");
		JSONObject captureCriteria = optionsSet.optJSONObject("CaptureCriteria");
		// Each nested level is null when its parent is missing, so a gap anywhere in the path
		// switches off everything below it.
		JSONObject selfieDetectionSetting = captureCriteria != null ? captureCriteria.optJSONObject("SelfieDetectionSettings") : null;
		JSONObject detectionSetting = selfieDetectionSetting != null ? selfieDetectionSetting.optJSONObject("DetectionSettings") : null;
		JSONObject centerPoint = detectionSetting != null ? detectionSetting.optJSONObject("centerPoint") : null;
		JSONObject userInstructionMessage = optionsSet.optJSONObject("UserInstructionMessage");
		JSONObject holdSteadyMessage = optionsSet.optJSONObject("HoldSteadyMessage");
		JSONObject capturedMessage = optionsSet.optJSONObject("CapturedMessage");
		JSONObject blinkMessage = optionsSet.optJSONObject("BlinkMessage");
		
		// The current criteria object is changed in place and set back, so fields not touched here
		// keep their values.
		SelfieCaptureExperienceCriteriaHolder criteria = mSelfieCaptureExperience.getCaptureCriteria();	
		// When DetectionSettings is present, a fresh settings object replaces all detection values.
		// A missing number then becomes NaN through optDouble. A missing focusEnabled becomes
		// false when CaptureCriteria is present.
		SelfieDetectionSettings settings = new SelfieDetectionSettings();
		
		if (captureCriteria != null){
			criteria.setFocusEnabled(captureCriteria.optBoolean("focusEnabled"));
			
			if (detectionSetting != null) {
				Point point = new Point();
				if (centerPoint != null) {
					point.x = centerPoint.optInt("x");
					point.y = centerPoint.optInt("y");
				}
				// The center point is applied only when both coordinates are non-zero. For example,
				// (0, 240) or a missing point leaves the default center point in place.
				if (point.x != 0 && point.y != 0) {
					settings.setCenterPoint(point); 
				}
				settings.setTargetFrameAspectRatio(detectionSetting.optDouble("aspectRatio"));
				settings.setTargetFramePaddingPercent(detectionSetting.optDouble("padding"));
				settings.setMinimumFaceSize(detectionSetting.optDouble("minimumFaceSize"));
				settings.setFaceAngleTolerance(detectionSetting.optDouble("faceAngleTolerance"));
				criteria.setDetectionSettings(settings);
			}
			// The criteria are set back whenever CaptureCriteria is present, even if only
			// focusEnabled changed.
			mSelfieCaptureExperience.setCaptureCriteria(criteria);
		}

		if (userInstructionMessage != null) {
			// The current message and its JSON are passed to CaptureMessageUtil, and the result
			// replaces the message; each of the four messages is handled only when its object is
			// present.
			mSelfieCaptureExperience.setUserInstructionMessage(CaptureMessageUtil.setJSONProperties(mSelfieCaptureExperience.getUserInstructionMessage(), userInstructionMessage));
		}
		
		if (holdSteadyMessage != null) {
			mSelfieCaptureExperience.setHoldSteadyMessage(CaptureMessageUtil.setJSONProperties(mSelfieCaptureExperience.getHoldSteadyMessage(), holdSteadyMessage));
		}
		
		if (capturedMessage != null) {
			mSelfieCaptureExperience.setCapturedMessage(CaptureMessageUtil.setJSONProperties(mSelfieCaptureExperience.getCapturedMessage(), capturedMessage));
		}
		
		if (blinkMessage != null) {
			mSelfieCaptureExperience.setBlinkMessage(CaptureMessageUtil.setJSONProperties(mSelfieCaptureExperience.getBlinkMessage(), blinkMessage));
		}
		
		if (lookAndFeel != null)
		{
			//Apply look & feel properties
			mSelfieCaptureExperience.setVibrationEnabled(lookAndFeel.optBoolean("vibrationEnabled"));
			// optString gives an empty string for a missing key, and that case is skipped; a color
			// string Color.parseColor cannot read, such as "#12", throws IllegalArgumentException,
			// which the set-options handler reports as a parameter error.
			if (!lookAndFeel.optString("outerViewFinderColor").isEmpty())
			mSelfieCaptureExperience.setOuterViewFinderColor(Color.parseColor(lookAndFeel.optString("outerViewFinderColor")));
			if (!lookAndFeel.optString("guidanceFrameColor").isEmpty())
			mSelfieCaptureExperience.setFrameColor(Color.parseColor(lookAndFeel.optString("guidanceFrameColor")));
		}
	}

	/**
	 * With no experience bound this does nothing, so the singleton and its stored options stay in
	 * place.
	 */
	public static void cleanUp() {
		if (self != null) {
			if (mSelfieCaptureExperience != null) {
				mSelfieCaptureExperience.destroy();
				mSelfieCaptureExperience = null;
				if (mListenedView != null)
					mListenedView.removeCameraInitializationListener(self.cameraInitializationListener);
				mListenedView = null;
				self = null;
			}	
		}
	}
	
	@Override
	public void onImageCaptured(ImageCapturedEvent event) {

		try {
			// ImageArray stores the captured image and returns its JSON description; eventType is
			// added so the page can tell raised events from the registration reply.
			JSONObject eventResponse = ImageArray.getInstance().addImage(event.getImage());
			eventResponse.putOpt("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg(Status.OK, eventResponse, "kuiSCAddImageCapturedListener", true);
		} catch (Exception e) {
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiSCAddImageCapturedListener", false);
			e.printStackTrace();
		}
	}
	
	/**
	 * Registered only by the bind-with-options path; other camera statuses and binds without
	 * stored options make it do nothing.
	 */
	CameraInitializationListener cameraInitializationListener = new CameraInitializationListener() {
		
		@Override
		public void onCameraInitialized(CameraInitializationEvent event) {

			// Options are applied only on CAMERA_VIEW_CREATED, and failures are reported on the
			// bind-with-options callback because that action supplied the options.
			if (event.getCameraInitStatus() == CameraInitializationEvent.CameraInitStatus.CAMERA_VIEW_CREATED
			 && presetExperienceOptions != null) {
				try {
					setSelfieCaptureExperienceOptions(presetExperienceOptions);
				}
				catch (IllegalArgumentException e) {
					ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kuiSCBindCaptureControlWithOptions", false);
					e.printStackTrace();	
				}
				catch (JSONException e) {	
					ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kuiSCBindCaptureControlWithOptions", false);
					e.printStackTrace();
				}
				catch (Exception e) {
					ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiSCBindCaptureControlWithOptions", false);
					e.printStackTrace();
				}
			}
		}
	};

}
