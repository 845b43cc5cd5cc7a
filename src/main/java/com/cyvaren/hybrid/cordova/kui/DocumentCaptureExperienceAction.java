/*
 * Bridges Cordova plugin actions to one DocumentCaptureExperience bound to an ImageCaptureView.
 * executeAction records each caller's callback id, then dispatches on the action string; most
 * actions run on the UI thread and answer through ResponseUtil under their own action name. A bind
 * action must come first: it looks the view up by control id and creates the shared static
 * experience, and every other action except listener removal and the options bind fails while none
 * exists. Options travel as nested JSON, read out by getDocumentCaptureExperienceOptions and
 * applied by setDocumentCaptureExperienceOptions, while captured images go into ImageArray and are
 * pushed to the listener's callback. cleanUp destroys the experience and drops the singleton, so
 * the next getInstance starts fresh.
 */
package com.cyvaren.hybrid.cordova.kui;

import android.graphics.Color;
import android.graphics.Point;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.CaptureMessageUtil;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.hybrid.cordova.kut.Utilities;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationEvent;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationListener;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEvent;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedListener;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.DocumentCaptureExperience;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.DocumentCaptureExperienceCriteriaHolder;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the image-captured listener that kuiDCAddImageCapturedListener registers, so each
 * capture from the bound experience arrives in onImageCaptured.
 */
public class DocumentCaptureExperienceAction implements ImageCapturedListener {

	/**
	 * Singleton slot filled by getInstance and cleared by cleanUp; cleanUp also reads this
	 * instance's camera listener to detach it from the view.
	 */
	public static DocumentCaptureExperienceAction self;
	private CordovaInterface mCordova = null;
	/**
	 * Static and shared, so every action and the static cleanUp see the same experience; null
	 * means nothing is bound, which the guard in executeAction rejects for most actions.
	 */
	public static DocumentCaptureExperience mDocumentCaptureExperience;
	/** The view the camera listener was added to; cleanUp removes the listener from it. */
	private static ImageCaptureView mListenedView = null;
	/**
	 * Options kept from kuiDCBindCaptureControlWithOptions so the camera listener can apply them
	 * again once the camera view is created; stays null after a plain bind, and the listener then
	 * does nothing.
	 */
	private JSONObject presetExperienceOptions;
	
	/**
	 * Private so instances come only from getInstance.
	 */
	private DocumentCaptureExperienceAction(CordovaInterface cordova) {
		mCordova = cordova;
	}

	/**
	 * Creates the instance on the first call; later calls return it unchanged and ignore their
	 * cordova argument until cleanUp sets self back to null.
	 */
	public static DocumentCaptureExperienceAction getInstance(CordovaInterface cordova) {
		if(self == null) {
			self = new DocumentCaptureExperienceAction(cordova);
		}

		return self;
	}

	/**
	 * Results go back asynchronously through ResponseUtil, not as a return value. While no
	 * experience exists, an id matching no branch gets the guard's error; once one exists, such an
	 * id falls through every branch and gets no response.
	 */
	public void executeAction(final String actionID, final JSONArray args, CallbackContext context) {
	
			ResponseUtil.callbackIDs.put(actionID, context.getCallbackId()); //Kept so later responses, e.g. from addImageCapturedListener, reach the right callback

			// Checked before the null guard because this action is the one that creates the
			// experience.
			if(actionID.equals("kuiDCBindCaptureControl")){
				mCordova.getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						try{
							// Exceptions thrown here, such as for a bad control id or an empty
							// argument array, come back as an ERROR for this action.
							initDocumentCaptureExperience(args);
						}catch(Exception e){
							e.printStackTrace();
							ResponseUtil.sendResponseMsg(Status.ERROR,e.toString(),"kuiDCBindCaptureControl", false);
						}
					}
				});
			} else if(mDocumentCaptureExperience == null && 
					!actionID.equals("kuiDCRemoveImageCapturedListener") && 
					!actionID.equals("kuiDCBindCaptureControlWithOptions")){
				
				// Removal is let through so a caller can unregister even after kuiDCDestroy, and
				// the options bind is let through because it creates the experience itself.
				ResponseUtil.sendResponseMsg(Status.ERROR, "No Document Capture Experience class found", actionID, false);
				
			} else if(actionID.equals("kuiDCTakePicture")){
				
				mCordova.getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						try{
							// The OK sent next only means takePicture returned without throwing;
							// the captured image arrives separately through onImageCaptured.
							mDocumentCaptureExperience.takePicture();
							ResponseUtil.sendResponseMsg(Status.OK,"","kuiDCTakePicture", false);
						}catch(Exception e){
							ResponseUtil.sendResponseMsg(Status.ERROR,e.toString(),"kuiDCTakePicture", false);
							e.printStackTrace();
						}
					}
				});
			} else if(actionID.equals("kuiDCTakePictureContinually")){
				mCordova.getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						try{
							mDocumentCaptureExperience.takePictureContinually();
							ResponseUtil.sendResponseMsg(Status.OK,"","kuiDCTakePictureContinually", false);
						}catch(Exception e){
							ResponseUtil.sendResponseMsg(Status.ERROR,e.toString(),"kuiDCTakePictureContinually", false);
							e.printStackTrace();
						}
					}
				});
			} else if(actionID.equals("kuiDCGetOptions")){
				try{
					
					// Unlike most branches this runs on the calling thread rather than through
					// runOnUiThread.
					getDocumentCaptureExperienceOptions();
					
				}catch(Exception e){
					ResponseUtil.sendResponseMsg(Status.ERROR,e.toString(),"kuiDCGetOptions", false);
					e.printStackTrace();
				}
			} else if(actionID.equals("kuiDCSetOptions")){
				mCordova.getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						try{
							
							// optJSONObject yields null when the first argument is missing or not
							// an object, and setDocumentCaptureExperienceOptions then returns at
							// once, so OK is still sent.
							setDocumentCaptureExperienceOptions(args.optJSONObject(0));
							ResponseUtil.sendResponseMsg(Status.OK,"","kuiDCSetOptions", false);
							
						} catch(com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException iae){
							ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kuiDCSetOptions", false);
							iae.printStackTrace();
						} catch(Exception e){
							ResponseUtil.sendResponseMsg(Status.ERROR,e.toString(),"kuiDCSetOptions", false);
							e.printStackTrace();
						}
					}
				});
			} else if(actionID.equals("kuiDCStopCapture")){
				mCordova.getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						try{
							
							mDocumentCaptureExperience.stopCapture();
							ResponseUtil.sendResponseMsg(Status.OK,"","kuiDCStopCapture", false);
							
						}catch(Exception e){
							ResponseUtil.sendResponseMsg(Status.ERROR,e.toString(),"kuiDCStopCapture", false);
							e.printStackTrace();
						}
					}
				});
			} else if(actionID.equals("kuiDCAddImageCapturedListener")){
				
				// Also runs on the calling thread. The reply carries eventType "eventRegistered";
				// each later capture reuses this action id with "eventRaised", so the caller tells
				// the two apart by that field.
				mDocumentCaptureExperience.addOnImageCapturedListener(this);
				
				JSONObject result = new JSONObject();
				try{
					result.putOpt("eventType", "eventRegistered");
					ResponseUtil.sendResponseMsg(Status.OK, result,"kuiDCAddImageCapturedListener", true);
				}catch(Exception e){
					ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(),"kuiDCAddImageCapturedListener", false);
					e.printStackTrace();
				}
				
			} else if(actionID.equals("kuiDCRemoveImageCapturedListener")){
					
					try{
						// The callback id stored for the add action is dropped before detaching,
						// and the detach is skipped when no experience is bound, so this reports
						// OK even after kuiDCDestroy.
						ResponseUtil.callbackIDs.remove("kuiDCAddImageCapturedListener");
						
						if(mDocumentCaptureExperience!=null){
							mDocumentCaptureExperience.removeOnImageCapturedListener(this);
						}
					
						ResponseUtil.sendResponseMsg(Status.OK,"","kuiDCRemoveImageCapturedListener", false);
					}catch(Exception e){
						ResponseUtil.sendResponseMsg(Status.ERROR,e.toString(),"kuiDCRemoveImageCapturedListener", false);
						e.printStackTrace();
					}
					
			} else if(actionID.equals("kuiDCDestroy")){
					// The OK is sent whether or not cleanUp had anything to destroy.
					
					mCordova.getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
					
						cleanUp();
						ResponseUtil.sendResponseMsg(Status.OK,"","kuiDCDestroy", false);
						
					}
					});
			} else if (actionID.equals("kuiDCBindCaptureControlWithOptions")){
				mCordova.getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						try{
							
							// A missing first argument gives null here, and
							// doesCaptureExperienceBindedWithICV then throws, which the generic
							// catch reports.
							JSONObject properties = args.optJSONObject(0);
									
							if(doesCaptureExperienceBindedWithICV(properties)){
									// Stored before being applied so the camera listener can apply
									// the same options again when the camera view is created; a
									// missing CaptureExperienceOptions gives null and the set call
									// changes nothing.
									presetExperienceOptions = properties.optJSONObject("CaptureExperienceOptions");
									setDocumentCaptureExperienceOptions(presetExperienceOptions);
							} else {
									ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kuiDCBindCaptureControlWithOptions", false);
								}
							
							ResponseUtil.sendResponseMsg(Status.OK,"","kuiDCBindCaptureControlWithOptions", false);

						}catch(JSONException je){
							ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kuiDCBindCaptureControlWithOptions", false);
							je.printStackTrace();
						} catch(Exception e) {
							ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiDCBindCaptureControlWithOptions", false);
							e.printStackTrace();
						}
					}
				});
			}
			
		
	}
	
	/**
	 * Resolves the control id to a view and, when no experience exists yet, creates one on that
	 * view and hooks the camera listener to it; throws for a null argument or an unknown id, and
	 * otherwise returns true.
	 */
	public boolean doesCaptureExperienceBindedWithICV(JSONObject properties) throws Exception{
		if(properties == null){
			throw new Exception("Failed to complete Action - check parameters passed");			
		} else {
			final ImageCaptureView imageCaptureView = ImageCaptureViewAction.getImageCaptureView(properties.getString("ImageCaptureControlID"));
			
			if(imageCaptureView == null){
				throw new Exception("Invalid Capture Control ID");
			}
			
			// Called from a UI-thread runnable in executeAction, and runOnUiThread runs its action
			// at once when already on the UI thread, so the experience exists by the time this
			// method returns.
			mCordova.getActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// An existing experience is kept, so binding another view while one is bound
					// leaves the first binding and its listener in place.
					if (mDocumentCaptureExperience == null) {
					    mDocumentCaptureExperience = new DocumentCaptureExperience(imageCaptureView);
					    imageCaptureView.addCameraInitializationListener(cameraInitializationListener);
					    // Remembered so cleanUp detaches the listener from this same view.
					    mListenedView = imageCaptureView;
					}
				}
			});
			
			return true;
		}
	}
	
	/**
	 * Plain bind: resolves the view from the first argument and creates the experience if none
	 * exists; unlike the options bind it adds no camera listener and stores no preset options.
	 */
	public void initDocumentCaptureExperience(JSONArray args) throws Exception {
				
		if(args == null){
			throw new Exception("Failed to complete Action - check parameters passed");
		} else {
			
			// getString(0) throws JSONException for an empty array, which reaches the ERROR
			// response in executeAction.
			final ImageCaptureView imageCaptureView = ImageCaptureViewAction.getImageCaptureView(args.getString(0));
					
			if(imageCaptureView == null){
				throw new Exception("Invalid Capture Control ID");
			}
			
			mCordova.getActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if (mDocumentCaptureExperience == null) {
					    mDocumentCaptureExperience = new DocumentCaptureExperience(imageCaptureView);
					}
					
					// Sent even when an experience already existed, so a repeated bind reports OK
					// without rebinding.
					ResponseUtil.sendResponseMsg(Status.OK,"","kuiDCBindCaptureControl", false);
					
				}
			});
		}
	}
	
	/**
	 * Added to a view only by doesCaptureExperienceBindedWithICV; when the camera view is created
	 * it reapplies presetExperienceOptions, and any failure is reported under the options-bind
	 * action.
	 */
	CameraInitializationListener cameraInitializationListener = new CameraInitializationListener() {
		
		@Override
		public void onCameraInitialized(CameraInitializationEvent event) {
			// Other init statuses, and a null preset after a plain bind, are ignored.
			if(event.getCameraInitStatus()==CameraInitializationEvent.CameraInitStatus.CAMERA_VIEW_CREATED && presetExperienceOptions!=null){
			
				try{
					setDocumentCaptureExperienceOptions(presetExperienceOptions);
				} catch(com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException iae){
					ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kuiDCBindCaptureControlWithOptions", false);
					iae.printStackTrace();
				} catch(JSONException je){
					ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", "kuiDCBindCaptureControlWithOptions", false);
					je.printStackTrace();
				} catch(Exception e) {
					ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiDCBindCaptureControlWithOptions", false);
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Reads every option from the bound experience into nested JSON shaped the way
	 * setDocumentCaptureExperienceOptions reads it, and sends it as an OK for kuiDCGetOptions; the
	 * null guard in executeAction keeps this from running with no experience.
	 */
	public void getDocumentCaptureExperienceOptions() throws Exception {
		
			JSONObject result = new JSONObject();
			JSONObject LookAndFeel = new JSONObject();
			JSONObject CaptureCriteria = new JSONObject();
			JSONObject documentDetectionSettings = new JSONObject();
			JSONObject DetectionSettings = new JSONObject();
			JSONObject centerPoint = new JSONObject();
			JSONObject UserInstructionMessage = new JSONObject();
			JSONObject HoldSteadyMessage = new JSONObject();
			JSONObject CapturedMessage = new JSONObject();
			JSONObject CenterMessage = new JSONObject();
			JSONObject ZoomInMessage = new JSONObject();
			JSONObject ZoomOutMessage = new JSONObject();
			JSONObject RotateMessage = new JSONObject();
			JSONObject HoldParallelMessage = new JSONObject();
			JSONObject TutorialDismissMessage = new JSONObject();

		
			LookAndFeel.putOpt("enableAnimationTutor", mDocumentCaptureExperience.isAnimationTutorEnable());
			LookAndFeel.putOpt("vibrationEnabled",mDocumentCaptureExperience.isVibrationEnabled());
			// Always sent as an empty string; the set path skips an empty path, so sending this
			// object back leaves the sample image unchanged.
			LookAndFeel.putOpt("tutorialSampleImagePath","");
			// The mask drops the alpha byte and %06X pads to six hex digits: 0xFF00FF00 becomes
			// "#00FF00" and 0x000000FF becomes "#0000FF". On the set side Color.parseColor reads
			// "#00FF00" back as an opaque color.
			LookAndFeel.putOpt("outerViewFinderColor",String.format("#%06X", 0xFFFFFF & mDocumentCaptureExperience.getOuterViewFinderColor()));
			LookAndFeel.putOpt("guidanceFrameColor",String.format("#%06X", 0xFFFFFF & mDocumentCaptureExperience.getGuidanceFrameColor()));

			DocumentCaptureExperienceCriteriaHolder captureCriteria = mDocumentCaptureExperience.getCaptureCriteria();
			
			CaptureCriteria.putOpt("stabilityThresholdEnabled",captureCriteria.isStabilityThresholdEnabled());
			CaptureCriteria.putOpt("stabilityThreshold",captureCriteria.getStabilityThreshold());
			CaptureCriteria.putOpt("pitchThresholdEnabled",captureCriteria.isPitchThresholdEnabled());
			CaptureCriteria.putOpt("pitchThreshold",captureCriteria.getPitchThreshold());
			CaptureCriteria.putOpt("rollThresholdEnabled",captureCriteria.isRollThresholdEnabled());
			CaptureCriteria.putOpt("rollThreshold",captureCriteria.getRollThreshold());
			CaptureCriteria.putOpt("focusEnabled",captureCriteria.isFocusEnabled());
			
			
			DocumentDetectionSettings kenDocumentDetectionSettings = captureCriteria.getDetectionSettings();
			Point kenCenterPoint = kenDocumentDetectionSettings.getCenterPoint();
			
			// A missing center point is sent as JSON nulls; on the set side optInt turns those
			// into 0, which leaves the center point unset.
			if(kenCenterPoint==null){
				centerPoint.putOpt("x", JSONObject.NULL);
				centerPoint.putOpt("y", JSONObject.NULL);
			} else {
				centerPoint.putOpt("x",kenCenterPoint.x);
				centerPoint.putOpt("y",kenCenterPoint.y);
			}
			
			DetectionSettings.putOpt("centerPoint", centerPoint);
			DetectionSettings.putOpt("aspectRatio",kenDocumentDetectionSettings.getTargetFrameAspectRatio());
			DetectionSettings.putOpt("padding",kenDocumentDetectionSettings.getTargetFramePaddingPercent());
			DetectionSettings.putOpt("minFillFraction",kenDocumentDetectionSettings.getMinFillFraction());
			DetectionSettings.putOpt("maxFillFraction",kenDocumentDetectionSettings.getMaxFillFraction());
			DetectionSettings.putOpt("maxSkewAngle",kenDocumentDetectionSettings.getMaxSkewAngle());
			DetectionSettings.putOpt("toleranceFraction",kenDocumentDetectionSettings.getToleranceFraction());
			
			
			// Stored as fractions but sent scaled by 100: a short-edge threshold of 0.85 is
			// reported as 85.0, and the set path divides by 100 to restore 0.85.
			documentDetectionSettings.putOpt("shortEdgeThreshold",kenDocumentDetectionSettings.getShortEdgeThreshold()*100);
			documentDetectionSettings.putOpt("longEdgeThreshold",kenDocumentDetectionSettings.getLongEdgeThreshold()*100);
			
			 // Only the ISG mode is reported by its enum name; every other mode is reported as
			 // "GPUBased", which the set path maps to GPU_BASED because it does not match ISG.
			 if(kenDocumentDetectionSettings.getEdgeDetection().name().equalsIgnoreCase(DocumentDetectionSettings.DocumentEdgeDetection.ISG.name())){
				 documentDetectionSettings.putOpt("edgeDetection", kenDocumentDetectionSettings.getEdgeDetection().name());
			 } else {
				 documentDetectionSettings.putOpt("edgeDetection", "GPUBased");
			 }
			
		
			documentDetectionSettings.putOpt("DetectionSettings", DetectionSettings);
			
			CaptureCriteria.putOpt("DocumentDetectionSettings", documentDetectionSettings);
			
			// Each message is turned into JSON by CaptureMessageUtil.getJSONProperties, replacing
			// the empty object created above.
			UserInstructionMessage = CaptureMessageUtil.getJSONProperties(mDocumentCaptureExperience.getUserInstructionMessage());
			
			
			HoldSteadyMessage = CaptureMessageUtil.getJSONProperties(mDocumentCaptureExperience.getHoldSteadyMessage());
			CapturedMessage = CaptureMessageUtil.getJSONProperties(mDocumentCaptureExperience.getCapturedMessage());
			CenterMessage = CaptureMessageUtil.getJSONProperties(mDocumentCaptureExperience.getCenterMessage());
			ZoomInMessage = CaptureMessageUtil.getJSONProperties(mDocumentCaptureExperience.getZoomInMessage());
			ZoomOutMessage = CaptureMessageUtil.getJSONProperties(mDocumentCaptureExperience.getZoomOutMessage());
			RotateMessage = CaptureMessageUtil.getJSONProperties(mDocumentCaptureExperience.getRotateMessage());
			HoldParallelMessage = CaptureMessageUtil.getJSONProperties(mDocumentCaptureExperience.getHoldParallelMessage());
			TutorialDismissMessage = CaptureMessageUtil.getJSONProperties(mDocumentCaptureExperience.getTutorialDismissMessage());
			
			result.putOpt("LookAndFeel", LookAndFeel);
			result.putOpt("CaptureCriteria", CaptureCriteria);
			result.putOpt("UserInstructionMessage", UserInstructionMessage);
			result.putOpt("HoldSteadyMessage", HoldSteadyMessage);
			result.putOpt("CapturedMessage", CapturedMessage);
			result.putOpt("CenterMessage", CenterMessage);
			result.putOpt("ZoomInMessage", ZoomInMessage);
			result.putOpt("ZoomOutMessage", ZoomOutMessage);
			result.putOpt("RotateMessage", RotateMessage);
			result.putOpt("HoldParallelMessage", HoldParallelMessage);
			result.putOpt("TutorialDismissMessage", TutorialDismissMessage);
			
			ResponseUtil.sendResponseMsg(Status.OK, result, "kuiDCGetOptions", false);
			
	}
	
	/**
	 * Applies whichever option groups are present to the bound experience and leaves absent groups
	 * untouched; a null options object changes nothing.
	 */
	public void setDocumentCaptureExperienceOptions(JSONObject options) throws Exception {
			if(options == null){
				return;
			}
			
			// optJSONObject gives null for a missing key or a non-object value, so each absent
			// group below is skipped instead of failing.
			JSONObject LookAndFeel = options.optJSONObject("LookAndFeel");
			JSONObject CaptureCriteria = options.optJSONObject("CaptureCriteria");
			JSONObject documentDetectionSettings = CaptureCriteria != null ? CaptureCriteria.optJSONObject("DocumentDetectionSettings") : null;
			JSONObject DetectionSettings = documentDetectionSettings != null ? documentDetectionSettings.optJSONObject("DetectionSettings") : null;
			JSONObject centerPoint = DetectionSettings != null ? DetectionSettings.optJSONObject("centerPoint") : null;
			JSONObject UserInstructionMessage = options.optJSONObject("UserInstructionMessage");
			JSONObject HoldSteadyMessage = options.optJSONObject("HoldSteadyMessage");
			JSONObject CapturedMessage = options.optJSONObject("CapturedMessage");
			JSONObject CenterMessage = options.optJSONObject("CenterMessage");
			JSONObject ZoomInMessage = options.optJSONObject("ZoomInMessage");
			JSONObject ZoomOutMessage = options.optJSONObject("ZoomOutMessage");
			JSONObject RotateMessage = options.optJSONObject("RotateMessage");
			JSONObject HoldParallelMessage = options.optJSONObject("HoldParallelMessage");
			JSONObject TutorialDismissMessage = options.optJSONObject("TutorialDismissMessage");
			
			// The holder is taken from the experience, changed in place, and handed back through
			// setCaptureCriteria below.
			DocumentCaptureExperienceCriteriaHolder captureCriteria = mDocumentCaptureExperience.getCaptureCriteria();
			// A fresh settings object replaces the previous detection settings entirely when they
			// are sent. Values not sent here do not carry over from the earlier settings.
			DocumentDetectionSettings kenDocumentDetectionSettings = new DocumentDetectionSettings();
			
			// When CaptureCriteria is present, missing booleans become false and missing ints
			// become 0.
			if(CaptureCriteria!=null){
				// For example, a CaptureCriteria holding only "stabilityThreshold": 90 sets that
				// threshold to 90, turns every enabled flag off and sets the pitch and roll
				// thresholds to 0.
				captureCriteria.setStabilityThresholdEnabled(CaptureCriteria.optBoolean("stabilityThresholdEnabled"));
				captureCriteria.setStabilityThreshold(CaptureCriteria.optInt("stabilityThreshold"));
				captureCriteria.setPitchThresholdEnabled(CaptureCriteria.optBoolean("pitchThresholdEnabled"));
				captureCriteria.setPitchThreshold(CaptureCriteria.optInt("pitchThreshold"));
				captureCriteria.setRollThresholdEnabled(CaptureCriteria.optBoolean("rollThresholdEnabled"));
				captureCriteria.setRollThreshold(CaptureCriteria.optInt("rollThreshold"));
				captureCriteria.setFocusEnabled(CaptureCriteria.optBoolean("focusEnabled"));
				
				// Without DetectionSettings the detection settings keep their current values.
				if (DetectionSettings != null) {
					// DetectionSettings is only non-null when documentDetectionSettings is too, so
					// the outer object exists here. A missing threshold reads as NaN from
					// optDouble, and NaN divided by 100 stays NaN.
					kenDocumentDetectionSettings.setShortEdgeThreshold(documentDetectionSettings.optDouble("shortEdgeThreshold")/100);
					kenDocumentDetectionSettings.setLongEdgeThreshold(documentDetectionSettings.optDouble("longEdgeThreshold")/100);
				
					// optString gives "" for a missing key, which does not match ISG and so
					// selects GPU_BASED; "isg" in any letter case selects ISG.
					if(documentDetectionSettings.optString("edgeDetection").equalsIgnoreCase(DocumentDetectionSettings.DocumentEdgeDetection.ISG.name()))
					{
						kenDocumentDetectionSettings.setEdgeDetection(DocumentDetectionSettings.DocumentEdgeDetection.ISG);
					} else {
						kenDocumentDetectionSettings.setEdgeDetection(DocumentDetectionSettings.DocumentEdgeDetection.GPU_BASED);
					}
				
					/********CENTER POINT*********/
					Point kenCenterPoint = new Point();
					if (centerPoint != null) {
						kenCenterPoint.x =	centerPoint.optInt("x");
						kenCenterPoint.y =	centerPoint.optInt("y");
					}
				
					// validates the center point location. A zero or missing x or y, or a missing point, leaves the center point unset
					if(kenCenterPoint.x!=0 && kenCenterPoint.y!=0){
						kenDocumentDetectionSettings.setCenterPoint(kenCenterPoint);
					}
				
					/*************Detection Setings*****/
					kenDocumentDetectionSettings.setTargetFrameAspectRatio(DetectionSettings.optDouble("aspectRatio"));
					// As with aspectRatio, each of these reads NaN from optDouble when its key is
					// missing, so an omitted field is set to NaN rather than kept.
					kenDocumentDetectionSettings.setTargetFramePaddingPercent(DetectionSettings.optDouble("padding"));
					kenDocumentDetectionSettings.setMinFillFraction(DetectionSettings.optDouble("minFillFraction"));
					kenDocumentDetectionSettings.setMaxFillFraction(DetectionSettings.optDouble("maxFillFraction"));
					kenDocumentDetectionSettings.setMaxSkewAngle(DetectionSettings.optDouble("maxSkewAngle"));
					kenDocumentDetectionSettings.setToleranceFraction(DetectionSettings.optDouble("toleranceFraction"));
				
					captureCriteria.setDetectionSettings(kenDocumentDetectionSettings);
				}
				mDocumentCaptureExperience.setCaptureCriteria(captureCriteria);
			}
			
			if(UserInstructionMessage!=null){
				// Each message group is passed with the experience's current message to
				// CaptureMessageUtil.setJSONProperties, and the message it returns is set back;
				// groups not sent keep their current message.
				mDocumentCaptureExperience.setUserInstructionMessage(CaptureMessageUtil.setJSONProperties(mDocumentCaptureExperience.getUserInstructionMessage(), UserInstructionMessage));
			}
			
			if(HoldSteadyMessage!=null){
				mDocumentCaptureExperience.setHoldSteadyMessage(CaptureMessageUtil.setJSONProperties(mDocumentCaptureExperience.getHoldSteadyMessage(), HoldSteadyMessage));
			}
			
			if(CapturedMessage!=null){
				mDocumentCaptureExperience.setCapturedMessage(CaptureMessageUtil.setJSONProperties(mDocumentCaptureExperience.getCapturedMessage(), CapturedMessage));
			}
			
			if(CenterMessage!=null){
				mDocumentCaptureExperience.setCenterMessage(CaptureMessageUtil.setJSONProperties(mDocumentCaptureExperience.getCenterMessage(), CenterMessage));
			}
			
			if(ZoomInMessage!=null){
				mDocumentCaptureExperience.setZoomInMessage(CaptureMessageUtil.setJSONProperties(mDocumentCaptureExperience.getZoomInMessage(), ZoomInMessage));
			}
			
			if(ZoomOutMessage!=null){
				mDocumentCaptureExperience.setZoomOutMessage(CaptureMessageUtil.setJSONProperties(mDocumentCaptureExperience.getZoomOutMessage(), ZoomOutMessage));
			}
			
			if(RotateMessage!=null){
				mDocumentCaptureExperience.setRotateMessage(CaptureMessageUtil.setJSONProperties(mDocumentCaptureExperience.getRotateMessage(), RotateMessage));
			}
			
			if(HoldParallelMessage!=null){
				mDocumentCaptureExperience.setHoldParallelMessage(CaptureMessageUtil.setJSONProperties(mDocumentCaptureExperience.getHoldParallelMessage(), HoldParallelMessage));
			}
			
			if(TutorialDismissMessage!=null){
				mDocumentCaptureExperience.setTutorialDismissMessage(CaptureMessageUtil.setJSONProperties(mDocumentCaptureExperience.getTutorialDismissMessage(), TutorialDismissMessage));
				
			}
			
			if(LookAndFeel!=null){
				// Missing booleans read as false, so a LookAndFeel without these keys turns the
				// animation tutor and vibration off.
				mDocumentCaptureExperience.enableAnimationTutor(LookAndFeel.optBoolean("enableAnimationTutor"));
				mDocumentCaptureExperience.setVibrationEnabled(LookAndFeel.optBoolean("vibrationEnabled"));
				// Empty or missing strings skip each setting; a non-empty path is loaded as a
				// bitmap from the app's assets through Utilities.
				if(!LookAndFeel.optString("tutorialSampleImagePath").isEmpty()){
					mDocumentCaptureExperience.setDocumentSampleImage(Utilities.getInstance(mCordova).getBitmapFromAssets(LookAndFeel.optString("tutorialSampleImagePath")));
				}
				if(!LookAndFeel.optString("outerViewFinderColor").isEmpty()){
					// Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
					// on anything it cannot read; since colors are applied last, the criteria and
					// messages above are already set when that happens.
					mDocumentCaptureExperience.setOuterViewFinderColor(Color.parseColor(LookAndFeel.optString("outerViewFinderColor")));
				}
				if(!LookAndFeel.optString("guidanceFrameColor").isEmpty()){
				mDocumentCaptureExperience.setGuidanceFrameColor(Color.parseColor(LookAndFeel.optString("guidanceFrameColor")));
				}
			}
	}

		/**
		 * Static teardown run by kuiDCDestroy; does nothing unless both the instance and the
		 * experience exist, and ends with self null so the next getInstance builds a new instance.
		 */
		public static void cleanUp(){
			if(self != null && mDocumentCaptureExperience != null){
				mDocumentCaptureExperience.destroy();
				mDocumentCaptureExperience = null;
				// The listener is read from self, so this detach has to come before self is
				// cleared below.
				if (mListenedView != null)
					mListenedView.removeCameraInitializationListener(self.cameraInitializationListener);
				mListenedView = null;
				// Dropping self also drops presetExperienceOptions, so a later bind starts without
				// presets.
				self = null;
			}
		}


	/**
	 * Stores the captured image in ImageArray, whose returned JSON is tagged "eventRaised" and
	 * sent under the add-listener action id; any failure is sent as an ERROR under that same id.
	 */
	@Override
	public void onImageCaptured(ImageCapturedEvent event) {
		
		try{
			JSONObject eventResponse = ImageArray.getInstance().addImage(event.getImage());
			
			eventResponse.putOpt("eventType","eventRaised");
			
			ResponseUtil.sendResponseMsg(Status.OK,eventResponse,"kuiDCAddImageCapturedListener", true);
		} catch (Exception e){
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiDCAddImageCapturedListener", false);
			e.printStackTrace();
		}
	}
	
	
}
