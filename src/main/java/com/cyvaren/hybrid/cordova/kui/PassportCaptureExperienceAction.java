/*
 * Drives one shared PassportCaptureExperience that is attached to a camera view made by
 * ImageCaptureViewAction. The page must first bind by the view's control id; until then, every
 * other action except removing the listener answers an error. Options travel as nested JSON, with
 * LookAndFeel, CaptureCriteria and one section per capture message. Absent parts keep their
 * current values, and options given at bind are applied again once the camera view reports
 * creation. Captured images are stored through ImageArray and sent to the
 * kuiPCAddImageCapturedListener callback.
 */
package com.cyvaren.hybrid.cordova.kui;

import android.graphics.Color;
import android.graphics.Point;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.CaptureMessageUtil;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.hybrid.cordova.kut.Utilities;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings.DocumentEdgeDetection;
import com.cyvaren.kmc.ken.engines.data.PassportDetectionSettings;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationEvent;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationListener;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEvent;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedListener;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.CaptureMessage;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.PassportCaptureExperience;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.PassportCaptureExperienceCriteriaHolder;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the kuiPC* actions to one shared PassportCaptureExperience and sends its captured
 * images to the callback of kuiPCAddImageCapturedListener.
 */
public class PassportCaptureExperienceAction implements ImageCapturedListener {

	/**
	 * Public and static; cleanUp and getInstance are the only code here that changes it.
	 */
	public static PassportCaptureExperienceAction self;
	/**
	 * Created once by bind and destroyed by cleanUp; a non-null value means the page has bound.
	 */
	public static PassportCaptureExperience mPassportCaptureExperience;
	/** The view the camera listener was added to; cleanUp removes the listener from it. */
	private static ImageCaptureView mListenedView = null;
	private CordovaInterface mCordova = null;
	/**
	 * Options from the last bind-with-options call, or null when that call carried no
	 * CaptureExperienceOptions object.
	 */
	private JSONObject presetExperienceOptions;

	private PassportCaptureExperienceAction(CordovaInterface cordova) {
		mCordova = cordova;
	}

	/** Only the first call's cordova is kept until cleanUp clears self. */
	public static PassportCaptureExperienceAction getInstance(CordovaInterface cordova) {
		if (self == null) {
			self = new PassportCaptureExperienceAction(cordova);
		}
		return self;
	}

	public void executeAction(final String actionID, final JSONArray args, CallbackContext context) {

		// Stored first because every answer, including those from posted work and later events, is
		// sent by action name.
		ResponseUtil.callbackIDs.put(actionID, context.getCallbackId());

		if (actionID.equals("kuiPCBindCaptureControl")) {
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// bind sends its own error and returns false for an unknown id, so the OK
						// is sent only on success.
						if (bind(args.getString(0), "kuiPCBindCaptureControl")) {
							ResponseUtil.sendResponseMsg(Status.OK, "", "kuiPCBindCaptureControl", false);
						}
					} catch (Exception e) {
						sendError(e, "kuiPCBindCaptureControl");
					}
				}
			});
		} else if (actionID.equals("kuiPCBindCaptureControlWithOptions")) {
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject properties = args.getJSONObject(0);
						// The control id here sits inside the options object, unlike
						// kuiPCBindCaptureControl, which takes it as args[0].
						if (bind(properties.getString("ImageCaptureControlID"), "kuiPCBindCaptureControlWithOptions")) {
							// Kept so the options are applied again once the camera view is created.
							presetExperienceOptions = properties.optJSONObject("CaptureExperienceOptions");
							// Applied now and again later by cameraInitializationListener. A null
							// options value returns at once and still answers OK.
							setPassportCaptureExperienceOptions(presetExperienceOptions);
							ResponseUtil.sendResponseMsg(Status.OK, "", "kuiPCBindCaptureControlWithOptions", false);
						}
					} catch (Exception e) {
						sendError(e, "kuiPCBindCaptureControlWithOptions");
					}
				}
			});
		} else if (mPassportCaptureExperience == null && !actionID.equals("kuiPCRemoveImageCapturedListener")) {
			ResponseUtil.sendResponseMsg(Status.ERROR, "No Passport Capture Experience class found", actionID, false);
		} else if (actionID.equals("kuiPCTakePicture") || actionID.equals("kuiPCTakePictureContinually")
				|| actionID.equals("kuiPCStopCapture")) {
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (actionID.equals("kuiPCTakePicture")) {
							// All three capture commands run on the UI thread, and each answers
							// under its own action name.
							mPassportCaptureExperience.takePicture();
						} else if (actionID.equals("kuiPCTakePictureContinually")) {
							mPassportCaptureExperience.takePictureContinually();
						} else {
							mPassportCaptureExperience.stopCapture();
						}
						ResponseUtil.sendResponseMsg(Status.OK, "", actionID, false);
					} catch (Exception e) {
						ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), actionID, false);
					}
				}
			});
		} else if (actionID.equals("kuiPCGetOptions")) {
			try {
				// Reads the experience on the calling thread and answers at once.
				ResponseUtil.sendResponseMsg(Status.OK, getPassportCaptureExperienceOptions(), "kuiPCGetOptions", false);
			} catch (Exception e) {
				ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiPCGetOptions", false);
			}
		} else if (actionID.equals("kuiPCSetOptions")) {
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						setPassportCaptureExperienceOptions(args.getJSONObject(0));
						ResponseUtil.sendResponseMsg(Status.OK, "", "kuiPCSetOptions", false);
					} catch (Exception e) {
						sendError(e, "kuiPCSetOptions");
					}
				}
			});
		} else if (actionID.equals("kuiPCAddImageCapturedListener")) {
			// The OK answer keeps the callback so later images can reach it.
			mPassportCaptureExperience.addOnImageCapturedListener(this);
			try {
				JSONObject result = new JSONObject().put("eventType", "eventRegistered");
				ResponseUtil.sendResponseMsg(Status.OK, result, "kuiPCAddImageCapturedListener", true);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiPCAddImageCapturedListener", false);
			}
		} else if (actionID.equals("kuiPCRemoveImageCapturedListener")) {
			// The callback id is dropped even when no experience exists, so the answer is always
			// OK.
			ResponseUtil.callbackIDs.remove("kuiPCAddImageCapturedListener");
			if (mPassportCaptureExperience != null) {
				mPassportCaptureExperience.removeOnImageCapturedListener(this);
			}
			ResponseUtil.sendResponseMsg(Status.OK, "", "kuiPCRemoveImageCapturedListener", false);
		} else if (actionID.equals("kuiPCDestroy")) {
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Tears down on the UI thread, then answers; the stored options of the old
					// instance go with it.
					cleanUp();
					ResponseUtil.sendResponseMsg(Status.OK, "", "kuiPCDestroy", false);
				}
			});
		}
	}

	/** Bad parameters answer the parameter error; anything else answers its own text. */
	private static void sendError(Exception e, String actionID) {
		// Gives the same parameter-error text as the other actions for JSON and argument failures.
		boolean badParameters = e instanceof JSONException || e instanceof IllegalArgumentException;
		ResponseUtil.sendResponseMsg(Status.ERROR, badParameters ? "Failed to complete Action - check parameters passed" : e.toString(), actionID, false);
	}

	/**
	 * Creates the experience on the named camera view (runs on the UI thread). An existing
	 * experience is kept. An unknown id answers the error and returns false.
	 */
	private boolean bind(String imageCaptureControlID, String actionID) {
		// An unknown, stale or null id gives null.
		ImageCaptureView imageCaptureView = ImageCaptureViewAction.getImageCaptureView(imageCaptureControlID);
		if (imageCaptureView == null) {
			ResponseUtil.sendResponseMsg(Status.ERROR, "Invalid Capture Control ID", actionID, false);
			return false;
		}
		// Only the first bind creates an experience. A later bind, even with another view's id,
		// still answers success and leaves the experience on its first view until cleanUp.
		if (mPassportCaptureExperience == null) {
			mPassportCaptureExperience = new PassportCaptureExperience(imageCaptureView);
			// The listener's view is recorded so cleanUp can take the listener off that same view.
			imageCaptureView.addCameraInitializationListener(cameraInitializationListener);
			mListenedView = imageCaptureView;
		}
		return true;
	}

	/**
	 * An instance field, so static cleanUp reaches it through self.
	 */
	CameraInitializationListener cameraInitializationListener = new CameraInitializationListener() {
		@Override
		public void onCameraInitialized(CameraInitializationEvent event) {
			// Reacts only to the CAMERA_VIEW_CREATED status, and only when options were given at
			// bind and the experience still exists.
			if (event.getCameraInitStatus() == CameraInitializationEvent.CameraInitStatus.CAMERA_VIEW_CREATED
					&& presetExperienceOptions != null && mPassportCaptureExperience != null) {
				try {
					setPassportCaptureExperienceOptions(presetExperienceOptions);
				} catch (Exception e) {
					// There is no request of its own here, so failures are reported under the
					// bind-with-options action.
					sendError(e, "kuiPCBindCaptureControlWithOptions");
				}
			}
		}
	};

	/**
	 * Drops alpha, so 0x80FF0000 gives "#FF0000".
	 */
	private static String color(int color) {
		return String.format("#%06X", 0xFFFFFF & color);
	}

	/** The same shape that setPassportCaptureExperienceOptions reads. */
	private JSONObject getPassportCaptureExperienceOptions() throws JSONException {
		PassportCaptureExperience experience = mPassportCaptureExperience;
		JSONObject lookAndFeel = new JSONObject()
				.put("enableAnimationTutor", experience.isAnimationTutorEnable())
				.put("vibrationEnabled", experience.isVibrationEnabled())
				// The sample image is not read back.
				.put("tutorialSampleImagePath", "")
				.put("outerViewFinderColor", color(experience.getOuterViewFinderColor()))
				.put("guidanceFrameColor", color(experience.getGuidanceFrameColor()));

		PassportCaptureExperienceCriteriaHolder criteria = experience.getCaptureCriteria();
		PassportDetectionSettings settings = criteria.getDetectionSettings();
		Point point = settings.getCenterPoint();
		// With no center point set, x and y are both sent as JSON null.
		JSONObject centerPoint = new JSONObject()
				.put("x", point == null ? JSONObject.NULL : point.x)
				.put("y", point == null ? JSONObject.NULL : point.y);
		JSONObject detectionSettings = new JSONObject()
				.put("centerPoint", centerPoint)
				.put("aspectRatio", settings.getTargetFrameAspectRatio())
				.put("padding", settings.getTargetFramePaddingPercent())
				.put("minFillFraction", settings.getMinFillFraction())
				.put("maxFillFraction", settings.getMaxFillFraction())
				.put("maxSkewAngle", settings.getMaxSkewAngle())
				.put("toleranceFraction", settings.getToleranceFraction());
		JSONObject passportDetectionSettings = new JSONObject()
				.put("useMRZPassportDetection", settings.getUseMRZPassportDetection())
				.put("shortEdgeThreshold", settings.getShortEdgeThreshold() * 100)
				.put("longEdgeThreshold", settings.getLongEdgeThreshold() * 100)
				.put("edgeDetection", settings.getEdgeDetection() == DocumentEdgeDetection.ISG ? "ISG" : "GPUBased")
				.put("DetectionSettings", detectionSettings);
		JSONObject captureCriteria = new JSONObject()
				.put("stabilityThresholdEnabled", criteria.isStabilityThresholdEnabled())
				.put("stabilityThreshold", criteria.getStabilityThreshold())
				.put("pitchThresholdEnabled", criteria.isPitchThresholdEnabled())
				.put("pitchThreshold", criteria.getPitchThreshold())
				.put("rollThresholdEnabled", criteria.isRollThresholdEnabled())
				.put("rollThreshold", criteria.getRollThreshold())
				.put("focusEnabled", criteria.isFocusEnabled())
				.put("PassportDetectionSettings", passportDetectionSettings);

		return new JSONObject()
				.put("LookAndFeel", lookAndFeel)
				.put("CaptureCriteria", captureCriteria)
				.put("UserInstructionMessage", CaptureMessageUtil.getJSONProperties(experience.getUserInstructionMessage()))
				.put("HoldSteadyMessage", CaptureMessageUtil.getJSONProperties(experience.getHoldSteadyMessage()))
				.put("CapturedMessage", CaptureMessageUtil.getJSONProperties(experience.getCapturedMessage()))
				.put("CenterMessage", CaptureMessageUtil.getJSONProperties(experience.getCenterMessage()))
				.put("ZoomInMessage", CaptureMessageUtil.getJSONProperties(experience.getZoomInMessage()))
				.put("ZoomOutMessage", CaptureMessageUtil.getJSONProperties(experience.getZoomOutMessage()))
				.put("RotateMessage", CaptureMessageUtil.getJSONProperties(experience.getRotateMessage()))
				.put("HoldParallelMessage", CaptureMessageUtil.getJSONProperties(experience.getHoldParallelMessage()))
				.put("TutorialDismissMessage", CaptureMessageUtil.getJSONProperties(experience.getTutorialDismissMessage()));
	}

	/** The message rebuilt from its JSON section, or the current one when the section is absent. */
	private static CaptureMessage message(JSONObject options, String key, CaptureMessage current) {
		JSONObject section = options.optJSONObject(key);
		// CaptureMessageUtil.setJSONProperties gets the current message along with the section,
		// and its result replaces it.
		return section == null ? current : CaptureMessageUtil.setJSONProperties(current, section);
	}

	/**
	 * A null options object changes nothing; absent sections and keys keep their current values.
	 * Edge thresholds come in as percentages.
	 */
	private void setPassportCaptureExperienceOptions(JSONObject options) throws Exception {
		if (options == null) {
			return;
		}
		PassportCaptureExperience experience = mPassportCaptureExperience;

		JSONObject captureCriteria = options.optJSONObject("CaptureCriteria");
		if (captureCriteria != null) {
			// Each criterion falls back to its current value when its key is missing.
			PassportCaptureExperienceCriteriaHolder criteria = experience.getCaptureCriteria();
			criteria.setStabilityThresholdEnabled(captureCriteria.optBoolean("stabilityThresholdEnabled", criteria.isStabilityThresholdEnabled()));
			criteria.setStabilityThreshold(captureCriteria.optInt("stabilityThreshold", criteria.getStabilityThreshold()));
			criteria.setPitchThresholdEnabled(captureCriteria.optBoolean("pitchThresholdEnabled", criteria.isPitchThresholdEnabled()));
			criteria.setPitchThreshold(captureCriteria.optInt("pitchThreshold", criteria.getPitchThreshold()));
			criteria.setRollThresholdEnabled(captureCriteria.optBoolean("rollThresholdEnabled", criteria.isRollThresholdEnabled()));
			criteria.setRollThreshold(captureCriteria.optInt("rollThreshold", criteria.getRollThreshold()));
			criteria.setFocusEnabled(captureCriteria.optBoolean("focusEnabled", criteria.isFocusEnabled()));

			JSONObject passport = captureCriteria.optJSONObject("PassportDetectionSettings");
			if (passport != null) {
				PassportDetectionSettings settings = criteria.getDetectionSettings();
				settings.setUseMRZPassportDetection(passport.optBoolean("useMRZPassportDetection", settings.getUseMRZPassportDetection()));
				// Takes a percentage, so "shortEdgeThreshold":85 becomes 0.85. A missing key
				// multiplies the current value by 100 and divides it again.
				settings.setShortEdgeThreshold(passport.optDouble("shortEdgeThreshold", settings.getShortEdgeThreshold() * 100) / 100);
				settings.setLongEdgeThreshold(passport.optDouble("longEdgeThreshold", settings.getLongEdgeThreshold() * 100) / 100);
				if (passport.has("edgeDetection")) {
					// Any string other than "ISG", in any case, selects GPU_BASED.
					settings.setEdgeDetection(passport.getString("edgeDetection").equalsIgnoreCase("ISG") ? DocumentEdgeDetection.ISG : DocumentEdgeDetection.GPU_BASED);
				}
				JSONObject detection = passport.optJSONObject("DetectionSettings");
				if (detection != null) {
					JSONObject centerPoint = detection.optJSONObject("centerPoint");
					if (centerPoint != null) {
						// A zero or missing x or y leaves no center point.
						int x = centerPoint.optInt("x"), y = centerPoint.optInt("y");
						// For example {"x":300,"y":0} clears the center point.
						settings.setCenterPoint(x != 0 && y != 0 ? new Point(x, y) : null);
					}
					settings.setTargetFrameAspectRatio(detection.optDouble("aspectRatio", settings.getTargetFrameAspectRatio()));
					settings.setTargetFramePaddingPercent(detection.optDouble("padding", settings.getTargetFramePaddingPercent()));
					settings.setMinFillFraction(detection.optDouble("minFillFraction", settings.getMinFillFraction()));
					settings.setMaxFillFraction(detection.optDouble("maxFillFraction", settings.getMaxFillFraction()));
					settings.setMaxSkewAngle(detection.optDouble("maxSkewAngle", settings.getMaxSkewAngle()));
					settings.setToleranceFraction(detection.optDouble("toleranceFraction", settings.getToleranceFraction()));
				}
				// The changed settings and criteria objects are written back through their
				// setters.
				criteria.setDetectionSettings(settings);
			}
			experience.setCaptureCriteria(criteria);
		}

		// Each message section is optional; message() returns the current one when its key is
		// absent.
		experience.setUserInstructionMessage(message(options, "UserInstructionMessage", experience.getUserInstructionMessage()));
		experience.setHoldSteadyMessage(message(options, "HoldSteadyMessage", experience.getHoldSteadyMessage()));
		experience.setCapturedMessage(message(options, "CapturedMessage", experience.getCapturedMessage()));
		experience.setCenterMessage(message(options, "CenterMessage", experience.getCenterMessage()));
		experience.setZoomInMessage(message(options, "ZoomInMessage", experience.getZoomInMessage()));
		experience.setZoomOutMessage(message(options, "ZoomOutMessage", experience.getZoomOutMessage()));
		experience.setRotateMessage(message(options, "RotateMessage", experience.getRotateMessage()));
		experience.setHoldParallelMessage(message(options, "HoldParallelMessage", experience.getHoldParallelMessage()));
		experience.setTutorialDismissMessage(message(options, "TutorialDismissMessage", experience.getTutorialDismissMessage()));

		JSONObject lookAndFeel = options.optJSONObject("LookAndFeel");
		if (lookAndFeel != null) {
			experience.enableAnimationTutor(lookAndFeel.optBoolean("enableAnimationTutor", experience.isAnimationTutorEnable()));
			experience.setVibrationEnabled(lookAndFeel.optBoolean("vibrationEnabled", experience.isVibrationEnabled()));
			// An empty or missing string leaves the current image or colour in place.
			if (!lookAndFeel.optString("tutorialSampleImagePath").isEmpty()) {
				// The path is resolved by Utilities' getBitmapFromAssets.
				experience.setDocumentSampleImage(Utilities.getInstance(mCordova).getBitmapFromAssets(lookAndFeel.optString("tutorialSampleImagePath")));
			}
			if (!lookAndFeel.optString("outerViewFinderColor").isEmpty()) {
				// A colour that Color.parseColor refuses throws IllegalArgumentException, which
				// becomes the parameter error. Settings applied earlier in this method stay in
				// place.
				experience.setOuterViewFinderColor(Color.parseColor(lookAndFeel.optString("outerViewFinderColor")));
			}
			if (!lookAndFeel.optString("guidanceFrameColor").isEmpty()) {
				experience.setGuidanceFrameColor(Color.parseColor(lookAndFeel.optString("guidanceFrameColor")));
			}
		}
	}

	/** Destroys the experience; the next getInstance builds a new instance. */
	public static void cleanUp() {
		// Only a bound experience has a view listener to remove; self is cleared in every case.
		if (mPassportCaptureExperience != null) {
			mPassportCaptureExperience.destroy();
			mPassportCaptureExperience = null;
			if (mListenedView != null)
				mListenedView.removeCameraInitializationListener(self.cameraInitializationListener);
			mListenedView = null;
		}
		self = null;
	}

	@Override
	public void onImageCaptured(ImageCapturedEvent event) {
		try {
			// The ImageArray entry for the image is sent with "eventType":"eventRaised", keeping
			// the callback open. A failure answers an error that closes it.
			JSONObject eventResponse = ImageArray.getInstance().addImage(event.getImage());
			eventResponse.put("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg(Status.OK, eventResponse, "kuiPCAddImageCapturedListener", true);
		} catch (Exception e) {
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiPCAddImageCapturedListener", false);
		}
	}
}
