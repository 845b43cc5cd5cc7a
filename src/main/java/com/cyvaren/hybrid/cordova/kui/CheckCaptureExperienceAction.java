/*
 * Connects Cordova plugin actions to one shared CheckCaptureExperience bound to an
 * ImageCaptureView, turning JSON arguments into option setters and reporting each outcome through
 * ResponseUtil under the action's name. executeAction saves the callback ID for the action, then
 * dispatches on the action string, posting most work to the UI thread. The singleton, the
 * experience and the view carrying the camera listener are static, so they persist across calls
 * until cleanUp clears them. A bind action has to run first; until an experience exists, most
 * other actions get an error response. Options given with kuiCHEBindCaptureControlWithOptions are
 * kept and applied again when the camera view is created, and each captured image is stored in
 * ImageArray and reported as an eventRaised response.
 */
package com.cyvaren.hybrid.cordova.kui;

import android.graphics.Color;
import android.graphics.Point;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.CaptureMessageUtil;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.hybrid.cordova.kut.Utilities;
import com.cyvaren.kmc.ken.engines.data.CheckDetectionSettings;
import com.cyvaren.kmc.ken.engines.data.CheckSide;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationEvent;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationListener;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEvent;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedListener;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.CaptureMessage;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.CheckCaptureExperience;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.CheckCaptureExperienceCriteriaHolder;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CheckCaptureExperienceAction class executes actions related to
 * CheckCaptureExperience.
 *
 */
public class CheckCaptureExperienceAction implements ImageCapturedListener {

	/**
	 * Built lazily by getInstance and set back to null by cleanUp, so the next getInstance call
	 * after a destroy builds a fresh instance.
	 */
	public static CheckCaptureExperienceAction self = null;
	/**
	 * Static and shared by every call; it stays null until a bind action's UI-thread runnable
	 * creates it.
	 */
	private static CheckCaptureExperience mCheckCaptureExperience = null;
	/** The view the camera listener was added to; cleanUp removes the listener from it. */
	private static ImageCaptureView mListenedView = null;
	/**
	 * Holds the CordovaInterface of the first getInstance call; later calls return the existing
	 * instance and ignore their argument.
	 */
	private CordovaInterface mCordova = null;
	/**
	 * The CaptureExperienceOptions object from the last kuiCHEBindCaptureControlWithOptions call,
	 * applied again by cameraInitializationListener when the camera view is created.
	 */
	private JSONObject presetExperienceOptions;

	/**
	 * CheckCaptureExperienceAction constructor
	 *
	 * @param cordova
	 */
	private CheckCaptureExperienceAction(CordovaInterface cordova) {
		this.mCordova = cordova;
	}

	/**
	 * Accesses the instance of CheckCaptureExperienceAction class
	 */
	public static CheckCaptureExperienceAction getInstance(
			CordovaInterface cordova) {
		// The check and the creation are not synchronized, so the first call with a non-null self
		// decides which cordova instance is kept.
		if (self == null) {
			self = new CheckCaptureExperienceAction(cordova);
		}
		return self;
	}

	/**
	 * Executes action based on the calling API.
	 *
	 * @param action
	 * @param args
	 * @param callbackContext
	 */
	public void executeAction(final String action, final JSONArray args,
			final CallbackContext callbackContext) {

		// Store the callback ID for this action.
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());

		// Tested before the null-experience guard, so this bind works when no experience exists
		// yet.
		if (action.equals("kuiCHEBindCaptureControl")) {
			mCordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						initCHExperience(args);
					} catch (JSONException e) {
						e.printStackTrace();
						ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(),
								"kuiCHEBindCaptureControl", false);
					} catch (Exception e) {
						e.printStackTrace();
						ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(),
								"kuiCHEBindCaptureControl", false);
					}
				}
			});
		} else if (mCheckCaptureExperience == null
				&& !action.equals("kuiCHERemoveImageCapturedListener")
				&& !action.equals("kuiCHEBindCaptureControlWithOptions")) {
			// Reached when no experience exists and the action is neither the listener removal,
			// which copes with a null experience, nor the bind-with-options action, which creates
			// one. So kuiCHETakePicture, kuiCHEGetOptions and the rest fail with this message
			// before any bind.
			ResponseUtil.sendResponseMsg(Status.ERROR,
					"No Check Capture Experience class found", action, false);

		} else if (action.equals("kuiCHETakePicture")) {

			// The OK response only means takePicture returned without throwing; the image itself
			// arrives later through onImageCaptured.
			mCordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						mCheckCaptureExperience.takePicture();
						ResponseUtil.sendResponseMsg(Status.OK, "",
								"kuiCHETakePicture", false);
					} catch (Exception e) {
						e.printStackTrace();
						ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(),
								"kuiCHETakePicture", false);
					}
				}
			});

		} else if (action.equals("kuiCHETakePictureContinually")) {

			// As with takePicture, OK only reports that the call returned; images come through
			// onImageCaptured.
			mCordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						mCheckCaptureExperience.takePictureContinually();
						ResponseUtil.sendResponseMsg(Status.OK, "",
								"kuiCHETakePictureContinually", false);
					} catch (Exception e) {
						e.printStackTrace();
						ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(),
								"kuiCHETakePictureContinually", false);
					}
				}
			});

		} else if (action.equals("kuiCHEStopCapture")) {

			// Stopping runs on the UI thread like the other capture calls on the experience.
			mCordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						mCheckCaptureExperience.stopCapture();
						ResponseUtil.sendResponseMsg(Status.OK, "",
								"kuiCHEStopCapture", false);
					} catch (Exception e) {
						e.printStackTrace();
						ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(),
								"kuiCHEStopCapture", false);
					}
				}
			});

		} else if (action.equals("kuiCHEGetOptions")) {
			// Unlike the other actions, this one reads the options on the calling thread and does
			// not post to the UI thread.
			try {
				getCheckCaptureExperienceOptions();
			} catch (JSONException e) {
				e.printStackTrace();
				ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(),
						"kuiCHEGetOptions", false);
			}

		} else if (action.equals("kuiCHESetOptions")) {

			mCordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// getJSONObject throws JSONException when the array is empty or its first
						// item is not an object. An IllegalArgumentException comes from
						// setCheckCaptureExperienceOptions, for example from a checkSide of "NONE"
						// or an unknown side name, or from a colour string Color.parseColor cannot
						// read.
						setCheckCaptureExperienceOptions(args.getJSONObject(0));
					} catch (JSONException e) {
						e.printStackTrace();
						ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(),
								"kuiCHESetOptions", false);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						ResponseUtil
								.sendResponseMsg(Status.ERROR,
										"Failed to complete Action - check parameters passed",
										"kuiCHESetOptions",
										false);
					} catch (Exception e) {
						e.printStackTrace();
						ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(),
								"kuiCHESetOptions", false);
					}
				}
			});

		}  else if (action.equals("kuiCHEAddImageCapturedListener")) {
			// Registered on the calling thread, directly on the shared experience; onImageCaptured
			// then reports each image under this action's name.
			mCheckCaptureExperience.addOnImageCapturedListener(this);

			// Send a registration callback before any eventRaised callbacks.
			JSONObject jsonObjOuter = new JSONObject();
			try {
				// The eventType field separates this registration response from the eventRaised
				// responses that onImageCaptured sends.
				jsonObjOuter.putOpt("eventType", "eventRegistered");
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK,
						jsonObjOuter, "kuiCHEAddImageCapturedListener", true);

			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,
						e.toString(), "kuiCHEAddImageCapturedListener", false);
				e.printStackTrace();
			}

		} else if (action.equals("kuiCHERemoveImageCapturedListener")) {
			// The stored add-listener callback ID is dropped even when no experience exists; the
			// OK below is sent in both cases.
			ResponseUtil.callbackIDs.remove("kuiCHEAddImageCapturedListener");
			if (null != mCheckCaptureExperience) {
				mCheckCaptureExperience.removeOnImageCapturedListener(this);
			}
			ResponseUtil.sendResponseMsg(Status.OK, "",
					"kuiCHERemoveImageCapturedListener", false);

		} else if (action.equals("kuiCHEDestroy")) {

			// cleanUp also nulls self, so this instance is discarded and the next action goes
			// through a new instance from getInstance.
			mCordova.getActivity().runOnUiThread( new Runnable() {

				@Override
				public void run() {
					cleanUp();
					ResponseUtil.sendResponseMsg(Status.OK, "",
							"kuiCHEDestroy", false);
				}
			});


		} else if (action.equals("kuiCHEBindCaptureControlWithOptions")) {
			mCordova.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// optJSONObject returns null when the first argument is missing or not an
						// object, and doesCaptureExperienceBindedWithICV then throws, which ends
						// in the generic catch.
						JSONObject icvJSON = args.optJSONObject(0);
						if (doesCaptureExperienceBindedWithICV(icvJSON)) {
							// Keep the options so they can be applied again
							// once the camera view is created.
							presetExperienceOptions = icvJSON
									.optJSONObject("CaptureExperienceOptions");
							// setCheckCaptureExperienceOptions sends its own OK under
							// kuiCHESetOptions, separate from the response this action sends
							// below.
							setCheckCaptureExperienceOptions(presetExperienceOptions);
						} else {
							ResponseUtil
									.sendResponseMsg(
											Status.ERROR,
											"Failed to complete Action - check parameters passed",
											"kuiCHEBindCaptureControlWithOptions",
											false);
						}
						ResponseUtil.sendResponseMsg(Status.OK, "",
								"kuiCHEBindCaptureControlWithOptions",
								false);
					} catch (JSONException e) {
						// Reached when the options object lacks ImageCaptureControlID, since
						// getString throws for a missing key.
						e.printStackTrace();
						ResponseUtil
								.sendResponseMsg(
										Status.ERROR,
										"Failed to complete Action - check parameters passed",
										"kuiCHEBindCaptureControlWithOptions",
										false);
					} catch (Exception e) {
						e.printStackTrace();
						ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(),
								"kuiCHEBindCaptureControlWithOptions", false);
					}
				}
			});

		}
	}

	/**
	 * Binds the capture experience to the given ImageCaptureView.
	 *
	 * @param icvJSON
	 * @return true once binding has been scheduled
	 * @throws Exception if the input or the capture control ID is invalid
	 */
	public boolean doesCaptureExperienceBindedWithICV(JSONObject icvJSON)
			throws Exception {
		// A null object is rejected before any lookup so that getString is never called on it.
		if (icvJSON == null) {
			throw new Exception("Failed to complete Action - check parameters passed");
		}
		// The view is looked up by the ImageCaptureControlID string; getString throws
		// JSONException when the key is missing.
		final ImageCaptureView imageCaptureView = ImageCaptureViewAction
				.getImageCaptureView(icvJSON
						.getString("ImageCaptureControlID"));
		if (imageCaptureView == null) {
			throw new Exception("Invalid Capture Control ID");
		}
		// Posting from the UI thread queues this runnable after the current one, so the experience
		// may not exist yet when this method returns true.
		mCordova.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// An existing experience is kept, so binding again to another view changes neither
				// the experience nor the view that carries the camera listener.
				if (mCheckCaptureExperience == null) {
					mCheckCaptureExperience = new CheckCaptureExperience(
							imageCaptureView);
					imageCaptureView
							.addCameraInitializationListener(cameraInitializationListener);
					// Remembered so cleanUp removes the listener from the same view it was added
					// to.
					mListenedView = imageCaptureView;
				}
			}
		});

		return true;
	}


	/**
	 * To initiate CHEXperience
	 *
	 * @throws Exception
	 */
	public void initCHExperience(JSONArray args) throws Exception {

		// args.getString(0) below throws JSONException when the array is empty, and the caller
		// reports that under kuiCHEBindCaptureControl.
		if (args == null) {
			throw new Exception("Failed to complete Action - check parameters passed");
		}
		final ImageCaptureView imageCaptureView = ImageCaptureViewAction
				.getImageCaptureView(args.getString(0));

		if (imageCaptureView == null) {
			throw new Exception("Invalid Capture Control ID");
		}

		// The OK response is sent from inside this runnable, after the experience exists, whether
		// it was just created or already there.
		mCordova.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// This path adds no camera listener, so options are not applied again when the
				// camera view is created.
				if (mCheckCaptureExperience == null) {

					mCheckCaptureExperience = new CheckCaptureExperience(imageCaptureView);
				}

				ResponseUtil.sendResponseMsg(Status.OK, "",
						"kuiCHEBindCaptureControl", false);
			}
		});

	}



	/**
	 * Destroys the CheckCaptureExperience and releases the instance.
	 */
	public static void cleanUp() {
		// Both must be set; when no experience was ever bound, nothing is cleared, and that
		// includes self.
		if (self != null && mCheckCaptureExperience != null) {
			mCheckCaptureExperience.destroy();
			mCheckCaptureExperience = null;
			// The listener added at bind time belongs to self, the only instance getInstance hands
			// out, so the same listener object is removed here.
			if (mListenedView != null)
				mListenedView.removeCameraInitializationListener(self.cameraInitializationListener);
			mListenedView = null;
			// Dropping self also drops presetExperienceOptions, so a new bind-with-options call
			// has to supply the options again.
			self = null;
		}

	}

	/**
	 * Applies the capture experience options from JSON
	 *
	 * @param outerJSON
	 */
	private void setCheckCaptureExperienceOptions(JSONObject outerJSON)
			throws Exception {

		// A null object returns without sending the kuiCHESetOptions OK response.
		if (outerJSON == null) {
			return;
		}
		// Each optJSONObject lookup returns null when its key is missing or not an object, and the
		// nested lookups below stop at the first null.
		JSONObject lookAndFeelJSON = outerJSON
				.optJSONObject("LookAndFeel");
		JSONObject captureCriteriaJSON = outerJSON
				.optJSONObject("CaptureCriteria");
		JSONObject checkDetectionSettings = captureCriteriaJSON == null ? null : captureCriteriaJSON
				.optJSONObject("CheckDetectionSettings");
		JSONObject detectionSettingsJSON = checkDetectionSettings == null ? null : checkDetectionSettings
				.optJSONObject("DetectionSettings");
		JSONObject centerPointJSONObject = detectionSettingsJSON == null ? null : detectionSettingsJSON
				.optJSONObject("centerPoint");
		JSONObject userInstructionMessageJSON = outerJSON
				.optJSONObject("UserInstructionMessage");
		JSONObject holdSteadyMessageJSON = outerJSON
				.optJSONObject("HoldSteadyMessage");
		JSONObject capturedMessageJSON = outerJSON
				.optJSONObject("CapturedMessage");
		JSONObject centerMessageJSON = outerJSON
				.optJSONObject("CenterMessage");
		JSONObject zoomInMessageJSON = outerJSON
				.optJSONObject("ZoomInMessage");
		JSONObject zoomOutMessageJSON = outerJSON
				.optJSONObject("ZoomOutMessage");
		JSONObject rotateMessageJSON = outerJSON
				.optJSONObject("RotateMessage");
		JSONObject holdParallelMessageJSON = outerJSON
				.optJSONObject("HoldParallelMessage");
		JSONObject tutorialDismissMessageJSON = outerJSON
				.optJSONObject("TutorialDismissMessage");

		// MESSAGES
		if(userInstructionMessageJSON != null) {
			// Each message is merged starting from the current one, so only the properties present
			// in the JSON change; sections that are left out keep their present message.
			mCheckCaptureExperience.setUserInstructionMessage(CaptureMessageUtil.
					setJSONProperties(mCheckCaptureExperience.getUserInstructionMessage(), userInstructionMessageJSON));
		}
		if(holdSteadyMessageJSON != null) {
			mCheckCaptureExperience.setHoldSteadyMessage(CaptureMessageUtil.
					setJSONProperties(mCheckCaptureExperience.getHoldSteadyMessage(), holdSteadyMessageJSON));
		}
		if(capturedMessageJSON != null) {
			mCheckCaptureExperience.setCapturedMessage(CaptureMessageUtil.
					setJSONProperties(mCheckCaptureExperience.getCapturedMessage(), capturedMessageJSON));
		}
		if(centerMessageJSON != null) {
			mCheckCaptureExperience.setCenterMessage(CaptureMessageUtil.
					setJSONProperties(mCheckCaptureExperience.getCenterMessage(), centerMessageJSON));
		}
		if(zoomInMessageJSON != null) {
			mCheckCaptureExperience.setZoomInMessage(CaptureMessageUtil.
					setJSONProperties(mCheckCaptureExperience.getZoomInMessage(), zoomInMessageJSON));
		}
		if(zoomOutMessageJSON != null) {
			mCheckCaptureExperience.setZoomOutMessage(CaptureMessageUtil.
					setJSONProperties(mCheckCaptureExperience.getZoomOutMessage(), zoomOutMessageJSON));
		}
		if(rotateMessageJSON != null) {
			mCheckCaptureExperience.setRotateMessage(CaptureMessageUtil.
					setJSONProperties(mCheckCaptureExperience.getRotateMessage(), rotateMessageJSON));
		}
		if(holdParallelMessageJSON != null) {
			mCheckCaptureExperience.setHoldParallelMessage(CaptureMessageUtil.
					setJSONProperties(mCheckCaptureExperience.getHoldParallelMessage(), holdParallelMessageJSON));
		}
		if(tutorialDismissMessageJSON != null) {
			mCheckCaptureExperience.setTutorialDismissMessage(CaptureMessageUtil.
					setJSONProperties(mCheckCaptureExperience.getTutorialDismissMessage(), tutorialDismissMessageJSON));
		}

		// CAPTURE CRITERIA
		if (captureCriteriaJSON != null) {
			// Every criteria key is read with an opt default, so omitted keys reset rather than
			// keep their current value. A missing boolean becomes false, a missing int becomes 0,
			// and a missing double becomes NaN. The detection settings are also rebuilt from
			// scratch on each call that gives them.
			CheckCaptureExperienceCriteriaHolder criteria = mCheckCaptureExperience
					.getCaptureCriteria();
			// Starts from a new settings object, not the current one, and is stored only when
			// DetectionSettings is present.
			CheckDetectionSettings settings = new CheckDetectionSettings();

			criteria.setFocusEnabled(captureCriteriaJSON
					.optBoolean("focusEnabled"));
			criteria.setPitchThresholdEnabled(captureCriteriaJSON
					.optBoolean("pitchThresholdEnabled"));
			criteria.setPitchThreshold(captureCriteriaJSON
					.optInt("pitchThreshold"));
			criteria.setRollThresholdEnabled(captureCriteriaJSON
					.optBoolean("rollThresholdEnabled"));
			criteria.setRollThreshold(captureCriteriaJSON
					.optInt("rollThreshold"));
			criteria.setStabilityThresholdEnabled(captureCriteriaJSON
					.optBoolean("stabilityThresholdEnabled"));
			criteria.setStabilityThreshold(captureCriteriaJSON
					.optInt("stabilityThreshold"));

			// Without DetectionSettings the check detection settings keep their current values.
			if (detectionSettingsJSON != null) {
				// The side is read one level above DetectionSettings. A missing key gives "",
				// which CheckSide.valueOf rejects with IllegalArgumentException; "NONE" is
				// rejected explicitly.
				String checkSide = checkDetectionSettings
						.optString("checkSide");
				if (CheckSide.NONE.name().equals(checkSide)) {
					throw new IllegalArgumentException();
				} else {
					settings.setSide(CheckSide.valueOf(checkSide));
				}

				// A new Point starts at (0, 0), so a missing centerPoint object leaves both
				// coordinates zero.
				Point centerPoint = new Point();
				if (centerPointJSONObject != null) {
					centerPoint.x = centerPointJSONObject
							.optInt("x");
					centerPoint.y = centerPointJSONObject
							.optInt("y");
				}

				// The point is set only when both coordinates are non-zero. For example, {x: 0, y:
				// 240} or a missing point leaves no center point on the new settings.
				if (centerPoint.x != 0 && centerPoint.y != 0) {
					settings.setCenterPoint(centerPoint);
				}

				settings.setTargetFrameAspectRatio(detectionSettingsJSON
						.optDouble("aspectRatio"));
				settings.setTargetFramePaddingPercent(detectionSettingsJSON
						.optDouble("padding"));
				settings.setMinFillFraction(detectionSettingsJSON
						.optDouble("minFillFraction"));
				settings.setMaxFillFraction(detectionSettingsJSON
						.optDouble("maxFillFraction"));
				settings.setMaxSkewAngle(detectionSettingsJSON
						.optDouble("maxSkewAngle"));
				settings.setToleranceFraction(detectionSettingsJSON
						.optDouble("toleranceFraction"));

				// The criteria holder taken from the experience is changed in place and then
				// handed back below.
				criteria.setCheckDetectionSettings(settings);
			}
			mCheckCaptureExperience.setCaptureCriteria(criteria);
		}

		// LOOK AND FEEL
		if (lookAndFeelJSON != null) {
			// optBoolean yields false for a missing key, so leaving these keys out turns the tutor
			// and vibration off.
			mCheckCaptureExperience
					.enableAnimationTutor(lookAndFeelJSON
							.optBoolean("enableAnimationTutor"));
			mCheckCaptureExperience
					.setVibrationEnabled(lookAndFeelJSON
							.optBoolean("vibrationEnabled"));

			// optString returns "" for a missing key, so the sample image changes only when a path
			// is given; the bitmap is loaded from the app assets through Utilities.
			if (!lookAndFeelJSON
					.optString("tutorialSampleImagePath")
					.isEmpty()) {
				mCheckCaptureExperience.setCheckSampleImage(Utilities
						.getInstance(mCordova)
						.getBitmapFromAssets(
								lookAndFeelJSON
										.optString("tutorialSampleImagePath")));
			}

			if (!lookAndFeelJSON.optString(
					"outerViewFinderColor").isEmpty()) {
				// Color.parseColor throws IllegalArgumentException for a string it cannot read,
				// which the kuiCHESetOptions path reports as a parameter error.
				mCheckCaptureExperience
						.setOuterViewFinderColor(Color.parseColor(lookAndFeelJSON
								.optString("outerViewFinderColor")));
			}
			if (!lookAndFeelJSON.optString(
					"guidanceFrameColor").isEmpty()) {
				mCheckCaptureExperience.setGuidanceFrameColor(Color
						.parseColor(lookAndFeelJSON
								.optString("guidanceFrameColor")));
			}
		}
		// This response always uses the kuiCHESetOptions name, even when the method is called from
		// the bind-with-options action or the camera listener.
		ResponseUtil.sendResponseMsg(Status.OK, "",
				"kuiCHESetOptions", false);

	}

	/**
	 * Sends the current CheckCaptureExperience options
	 *
	 * @throws JSONException
	 */
	private void getCheckCaptureExperienceOptions() throws JSONException {
		// The output uses the same keys that setCheckCaptureExperienceOptions reads, so it can be
		// passed back as a kuiCHESetOptions argument.
		JSONObject outerJSON = new JSONObject();

		JSONObject lookAndFeelJSON = new JSONObject();
		lookAndFeelJSON.putOpt("enableAnimationTutor",
				mCheckCaptureExperience.isAnimationTutorEnable());
		lookAndFeelJSON.putOpt("vibrationEnabled",
				mCheckCaptureExperience.isVibrationEnabled());
		// Always empty, and the setter skips an empty path, so passing this output back leaves the
		// sample image as it is.
		lookAndFeelJSON.putOpt("tutorialSampleImagePath", "");
		// The mask keeps only the RGB bits, so 0x80FF0000 becomes "#FF0000"; setting that string
		// back with parseColor gives a fully opaque colour.
		lookAndFeelJSON.putOpt("outerViewFinderColor",
				String.format("#%06X", (0xFFFFFF & mCheckCaptureExperience.getOuterViewFinderColor())));
		lookAndFeelJSON.putOpt("guidanceFrameColor",
				String.format("#%06X", (0xFFFFFF & mCheckCaptureExperience.getGuidanceFrameColor())));
		outerJSON.putOpt("LookAndFeel", lookAndFeelJSON);

		// The criteria are built as the nested structure that the setter's CaptureCriteria branch
		// expects.
		outerJSON.putOpt("CaptureCriteria", getCaptureCriteriaJSON(mCheckCaptureExperience
				.getCaptureCriteria()));

		// UserInstructionMessage
		CaptureMessage msg = mCheckCaptureExperience.getUserInstructionMessage();
		// Each message goes through CaptureMessageUtil.getJSONProperties, the counterpart of the
		// setJSONProperties call used when setting options.
		JSONObject captureMessageJSON = CaptureMessageUtil.getJSONProperties(msg);
		outerJSON.putOpt("UserInstructionMessage", captureMessageJSON);


		// Hold Steady Message
		msg = mCheckCaptureExperience.getHoldSteadyMessage();
		outerJSON.putOpt("HoldSteadyMessage",
				CaptureMessageUtil.getJSONProperties(msg));

		// Center Message
		msg = mCheckCaptureExperience.getCenterMessage();
		outerJSON.putOpt("CenterMessage",
				CaptureMessageUtil.getJSONProperties(msg));

		// Captured Message
		msg = mCheckCaptureExperience.getCapturedMessage();
		outerJSON.putOpt("CapturedMessage",
				CaptureMessageUtil.getJSONProperties(msg));

		// Zoom-In Message
		msg = mCheckCaptureExperience.getZoomInMessage();
		outerJSON.putOpt("ZoomInMessage",
				CaptureMessageUtil.getJSONProperties(msg));

		// Zoom-Out Message
		msg = mCheckCaptureExperience.getZoomOutMessage();
		outerJSON.putOpt("ZoomOutMessage",
				CaptureMessageUtil.getJSONProperties(msg));

		// Rotate Message
		msg = mCheckCaptureExperience.getRotateMessage();
		outerJSON.putOpt("RotateMessage",
				CaptureMessageUtil.getJSONProperties(msg));

		// Hold-Parallel Message
		msg = mCheckCaptureExperience.getHoldParallelMessage();
		outerJSON.putOpt("HoldParallelMessage",
				CaptureMessageUtil.getJSONProperties(msg));

		// Tutorial-Dismiss Message
		msg = mCheckCaptureExperience.getTutorialDismissMessage();
		outerJSON.putOpt("TutorialDismissMessage",
				CaptureMessageUtil.getJSONProperties(msg));

		// Sent as a JSON object, not a string, under kuiCHEGetOptions.
		ResponseUtil.sendResponseMsg(Status.OK, outerJSON,
				"kuiCHEGetOptions", false);
	}

	/**
	 * Converts the CheckCaptureExperienceCriteriaHolder to JSON
	 *
	 * @return the capture criteria as JSON
	 * @throws JSONException
	 */
	private JSONObject getCaptureCriteriaJSON(
			CheckCaptureExperienceCriteriaHolder holder) throws JSONException {
		// The outer object holds the thresholds, innerJSON holds checkSide and DetectionSettings,
		// and the innermost holds the centre point.
		JSONObject outerJSON = new JSONObject();
		JSONObject innerJSON = new JSONObject();
		JSONObject detectionSettingsInnerJSON = new JSONObject();
		JSONObject centerPointInnerJSON = new JSONObject();

		outerJSON.putOpt("focusEnabled",
				holder.isFocusEnabled());
		outerJSON.putOpt("pitchThresholdEnabled",
				holder.isPitchThresholdEnabled());
		outerJSON.putOpt("pitchThreshold",
				holder.getPitchThreshold());
		outerJSON.putOpt("rollThresholdEnabled",
				holder.isRollThresholdEnabled());
		outerJSON.putOpt("rollThreshold",
				holder.getRollThreshold());
		outerJSON.putOpt("stabilityThresholdEnabled",
				holder.isStabilityThresholdEnabled());
		outerJSON.putOpt("stabilityThreshold",
				holder.getStabilityThreshold());

		CheckDetectionSettings settings = holder.getCheckDetectionSettings();
		Point point = settings.getCenterPoint();
		// With no centre point, x and y are written as JSON null; when set back, optInt turns them
		// into 0, so again no centre point is stored.
		if (point == null) {
			centerPointInnerJSON
					.putOpt("x",
							JSONObject.NULL);
			centerPointInnerJSON
					.putOpt("y",
							JSONObject.NULL);
		} else {
			centerPointInnerJSON.putOpt("x", point.x);
			centerPointInnerJSON.putOpt("y", point.y);
		}
		detectionSettingsInnerJSON
				.putOpt("centerPoint",
						centerPointInnerJSON);

		// These keys match the optDouble reads in the setter, for example aspectRatio goes to
		// setTargetFrameAspectRatio.
		detectionSettingsInnerJSON
				.putOpt("aspectRatio",
						settings.getTargetFrameAspectRatio());
		detectionSettingsInnerJSON.putOpt("padding",
				settings.getTargetFramePaddingPercent());
		detectionSettingsInnerJSON.putOpt(
				"minFillFraction",
				settings.getMinFillFraction());
		detectionSettingsInnerJSON.putOpt(
				"maxFillFraction",
				settings.getMaxFillFraction());
		detectionSettingsInnerJSON.putOpt(
				"maxSkewAngle",
				settings.getMaxSkewAngle());
		detectionSettingsInnerJSON.putOpt(
				"toleranceFraction",
				settings.getToleranceFraction());

		// The enum name is written so that CheckSide.valueOf in the setter can read it back.
		innerJSON.putOpt("checkSide", settings.getSide()
				.name());
		innerJSON.putOpt("DetectionSettings",
				detectionSettingsInnerJSON);

		outerJSON.putOpt("CheckDetectionSettings", innerJSON);

		return outerJSON;

	}

	/**
	 * Raised when an image is processed. ImageCapturedEvent contains a
	 * CapturedImage object.
	 */
	@Override
	public void onImageCaptured(ImageCapturedEvent event) {
		try {
			// The image is stored in ImageArray, and the JSON object that addImage returns becomes
			// the event payload once eventType is added.
			JSONObject eventResultJSON = ImageArray.getInstance().addImage(
					event.getImage());
			eventResultJSON.putOpt("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg(Status.OK, eventResultJSON,
					"kuiCHEAddImageCapturedListener", true);
		} catch (Exception e) {
			// A failure is reported under the listener's action name, on the same callback that
			// carries the images.
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(),
					"kuiCHEAddImageCapturedListener", false);
			e.printStackTrace();
		}
	}

	/**
	 *  Applies the preset options once the camera view is created
	 */
	CameraInitializationListener cameraInitializationListener = new CameraInitializationListener() {

		@Override
		public void onCameraInitialized(CameraInitializationEvent event) {
			// Other statuses are ignored, and nothing is applied unless a bind-with-options call
			// stored preset options; each new creation of the camera view applies them again.
			if (event.getCameraInitStatus() == CameraInitializationEvent.CameraInitStatus.CAMERA_VIEW_CREATED
					&& presetExperienceOptions != null) {
				try {
					setCheckCaptureExperienceOptions(presetExperienceOptions);
				} catch (IllegalArgumentException e) {
					// Errors are reported under kuiCHEBindCaptureControlWithOptions because that
					// action supplied the options being applied.
					e.printStackTrace();
					ResponseUtil
							.sendResponseMsg(
									Status.ERROR,
									"Failed to complete Action - check parameters passed",
									"kuiCHEBindCaptureControlWithOptions",
									false);
				} catch (JSONException e) {
					e.printStackTrace();
					ResponseUtil
							.sendResponseMsg(
									Status.ERROR,
									"Failed to complete Action - check parameters passed",
									"kuiCHEBindCaptureControlWithOptions",
									false);
				} catch (Exception e) {
					e.printStackTrace();
					ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(),
							"kuiCHEBindCaptureControlWithOptions", false);
				}
			}
		}
	};

}
