/*
 * Connects Cordova plugin actions, named by strings, to one shared
 * FixedAspectRatioCaptureExperience that is bound to an ImageCaptureView looked up by control ID.
 * executeAction records the caller's callback ID under the action name and then does the work,
 * mostly posted to the activity's UI thread. Every response goes through ResponseUtil under that
 * same action name. The experience, the listened view and the singleton are static, so one
 * experience serves all callers until cleanUp destroys it and clears them. A bind action has to
 * come first, because most other actions are rejected while no experience exists. Options are read
 * and written as the same nested JSON layout (LookAndFeel, CaptureCriteria and message objects),
 * and captured images are stored in ImageArray and reported as events.
 */
package com.cyvaren.hybrid.cordova.kui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.CaptureMessageUtil;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.hybrid.cordova.kut.Utilities;
import com.cyvaren.kmc.ken.engines.data.FixedAspectRatioDetectionSettings;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationEvent;
import com.cyvaren.kmc.kui.uicontrols.CameraInitializationListener;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEvent;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedListener;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.FixedAspectRatioCaptureExperience;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.FixedAspectRatioExperienceCriteriaHolder;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance registers itself as the image-captured listener, so onImageCaptured below receives
 * the experience's captures once kuiFCEAddImageCapturedListener has run.
 */
public class FixedAspectRatioCaptureExperienceAction implements ImageCapturedListener {
    
    /**
     * Singleton reference; cleanUp sets it back to null, so the next getInstance builds a fresh
     * instance with the Cordova interface it is given and with no preset options.
     */
    public static FixedAspectRatioCaptureExperienceAction self;
    /**
     * Supplies the activity whose UI thread runs most actions, and the context used to load the
     * tutorial image from assets.
     */
    private CordovaInterface mCordova = null;
    /**
     * Options stored by kuiFCEBindCaptureControlWithOptions; the camera listener applies them
     * again once the camera view is created.
     */
    private JSONObject presetExperienceOptions;
    /**
     * Shared by every action and stays null until a bind action creates it; cleanUp destroys it
     * and resets it to null.
     */
    public static FixedAspectRatioCaptureExperience mFixedAspectRatioCaptureExperience = null;
    /** The view the camera listener was added to; cleanUp removes the listener from it. */
    private static ImageCaptureView mListenedView = null;
    
    /**
     * Private so that instances are only obtained through getInstance.
     */
    private FixedAspectRatioCaptureExperienceAction(CordovaInterface cordova) {
        this.mCordova = cordova;
    }
    
    /**
     * The cordova argument is used only when no instance exists yet; while self is set, later
     * calls get the existing instance and their argument is ignored.
     */
    public static FixedAspectRatioCaptureExperienceAction getInstance(CordovaInterface cordova) {
        if (self == null) {
            self = new FixedAspectRatioCaptureExperienceAction(cordova);
        }
        return self;
    }
    
    /**
     * This method is used to execute the actions passed from the Cordova plugin.
     *
     * @param action - Name of the action to be executed
     * @param args - Array of arguments passed from the Cordova plugin
     * @param callbackContext - Callback Id that is used to send the response back to plugin
     */
    public void executeAction(final String action, final JSONArray args, final CallbackContext callbackContext)
    {
        // Stores the callback ID keyed by action name before dispatch, and these are the names
        // later passed to sendResponseMsg. A repeated action replaces the ID stored earlier for
        // that name.
        ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
        
        // Binding is checked before the null guard below, because this is the action that creates
        // the experience.
        if (action.equals("kuiFCEBindCaptureControl")) {
            // Because this runnable runs on the UI thread, the runOnUiThread call inside
            // initFixedAspectRatioCaptureExperience runs its work immediately instead of queueing
            // it.
            mCordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        initFixedAspectRatioCaptureExperience(args);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reached for a null argument array, a missing first argument or an
                        // unknown control ID; the success response is sent from inside
                        // initFixedAspectRatioCaptureExperience instead.
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiFCEBindCaptureControl", false);
                    }
                }
            });
            
        } else if (mFixedAspectRatioCaptureExperience == null && !action.equals("kuiFCERemoveImageCapturedListener") && !action.equals("kuiFCEBindCaptureControlWithOptions")) {
            // Checked when the action arrives. The removal action checks for null itself and the
            // bind-with-options action creates the experience, so both are exempt.
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "No Aspect Ratio Capture Experience class found", action, false);
            
        } else if (action.equals("kuiFCETakePicture")) {
            // The OK response only means takePicture returned; the image itself is reported later
            // through onImageCaptured.
            mCordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mFixedAspectRatioCaptureExperience.takePicture();
                        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiFCETakePicture", false);
                    } catch (Exception e) {
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiFCETakePicture", false);
                        e.printStackTrace();
                    }
                }
            });
            
        } else if (action.equals("kuiFCETakePictureContinually")) {
            // Same pattern as a single capture, but it starts continuous capture; results still
            // arrive through onImageCaptured.
            mCordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mFixedAspectRatioCaptureExperience.takePictureContinually();
                        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiFCETakePictureContinually", false);
                    } catch (Exception e) {
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiFCETakePictureContinually", false);
                        e.printStackTrace();
                    }
                }
            });
            
        } else if (action.equals("kuiFCEGetOptions")) {
            // Unlike most actions this one runs on the calling thread, and the options JSON is
            // sent from inside the method.
            try {
                getFixedAspectRatioCaptureExperienceOptions();
            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiFCEGetOptions", false);
                e.printStackTrace();
            }
            
        } else if (action.equals("kuiFCESetOptions")) {
            mCordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // optJSONObject(0) yields null when the first argument is missing or is
                        // not an object. The setter then returns without changes, and OK is still
                        // sent.
                        setFixedAspectRatioCaptureExperienceOptions(args.optJSONObject(0));
                        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiFCESetOptions", false);
                    } catch ( com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException iae ) {
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", "kuiFCESetOptions", false);
                        iae.printStackTrace();
                    } catch ( Exception e ) {
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiFCESetOptions", false);
                        e.printStackTrace();
                    }
                }
            });
        } else if (action.equals("kuiFCEStopCapture")) {
            mCordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Stops capture on the UI thread and then reports OK; failures inside
                        // stopCapture become an ERROR response.
                        mFixedAspectRatioCaptureExperience.stopCapture();
                        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiFCEStopCapture", false);
                    } catch (Exception e) {
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiFCEStopCapture", false);
                        e.printStackTrace();
                    }
                }
            });
        } else if (action.equals("kuiFCEAddImageCapturedListener")) {
            // Runs on the calling thread. The registration response is tagged "eventRegistered" so
            // the JavaScript side can tell it apart from the "eventRaised" capture events sent
            // under the same action name.
            mFixedAspectRatioCaptureExperience.addOnImageCapturedListener(this);
            JSONObject eventRegistered = new JSONObject();
            try {
                eventRegistered.putOpt("eventType", "eventRegistered");
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, eventRegistered, "kuiFCEAddImageCapturedListener", true);
            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiFCEAddImageCapturedListener", false);
                e.printStackTrace();
            }
        } else if (action.equals("kuiFCERemoveImageCapturedListener")) {
            try {
                // The stored callback ID for the add-listener action is dropped first, and this
                // works even when no experience exists, which is why this action is exempt from
                // the null guard.
                ResponseUtil.callbackIDs.remove("kuiFCEAddImageCapturedListener");
                if (mFixedAspectRatioCaptureExperience != null) {
                    mFixedAspectRatioCaptureExperience.removeOnImageCapturedListener(this);
                }
                
                ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiFCERemoveImageCapturedListener", false);
            } catch (Exception e) {
                ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiFCERemoveImageCapturedListener", false);
                e.printStackTrace();
            }
        } else if (action.equals("kuiFCEDestroy")) {
            // cleanUp runs on the UI thread, and OK is reported even when there was nothing to
            // destroy.
            mCordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cleanUp();
                    ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiFCEDestroy", false);
                }
            });
        } else if (action.equals("kuiFCEBindCaptureControlWithOptions")) {
            mCordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The argument object is expected to carry "ImageCaptureControlID" and,
                        // optionally, "CaptureExperienceOptions".
                        JSONObject captureExperienceAndICVArgs = args.optJSONObject(0);
                        // The method either returns true or throws. Because this runnable is
                        // already on the UI thread, the experience has been created by the time it
                        // returns, so the options can be applied straight away.
                        if(doesCaptureExperienceBindedWithICV(captureExperienceAndICVArgs)) {
                            // Kept so the camera listener can apply them again after the camera
                            // view is created. When the key is absent this is null and the setter
                            // makes no changes.
                            presetExperienceOptions = captureExperienceAndICVArgs.optJSONObject("CaptureExperienceOptions");
                            setFixedAspectRatioCaptureExperienceOptions(presetExperienceOptions);
                        } else {
                            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", "kuiFCEBindCaptureControlWithOptions", false);
                        }
                        
                        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiFCEBindCaptureControlWithOptions", false);
                    } catch ( JSONException je ) {
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", "kuiFCEBindCaptureControlWithOptions", false);
                        je.printStackTrace();
                    } catch ( Exception e ) {
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiFCEBindCaptureControlWithOptions", false);
                        e.printStackTrace();
                    }
                }
            });
            
        }
    }
    
    /**
     * This method is used to bind the Fixed Aspect Ratio Capture Experience to an ImageCaptureView
     *
     * @param captureExperienceAndICVArgs - JSONObject passed from the Cordova plugin
     * @return true once the binding has been scheduled
     * @throws Exception
     */
    public boolean doesCaptureExperienceBindedWithICV(JSONObject captureExperienceAndICVArgs) throws Exception{
        // A null object is reported with the generic parameter message; the caller turns the
        // exception into an ERROR response.
        if (captureExperienceAndICVArgs == null) {
            throw new Exception("Failed to complete Action - check parameters passed");
        } else {
            // getString throws JSONException when the key is missing, and the lookup returns null
            // for an unknown ID.
            final ImageCaptureView imageCaptureView = ImageCaptureViewAction.getImageCaptureView(captureExperienceAndICVArgs.getString("ImageCaptureControlID"));
            
            if (imageCaptureView == null) {
                throw new Exception("Invalid Capture Control ID");
                
            } else {
                // The experience is created only when none exists. A second bind to a different
                // view keeps the first experience and its listener, and true is still returned.
                mCordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Check if instance already exists to avoid multiple object creation
                        if (mFixedAspectRatioCaptureExperience == null) {
                            mFixedAspectRatioCaptureExperience = new FixedAspectRatioCaptureExperience(imageCaptureView);
                            // The camera listener is added only together with a new experience.
                            // The view is remembered so that cleanUp can later remove the same
                            // listener from it.
                            imageCaptureView.addCameraInitializationListener(cameraInitializationListener);
                            mListenedView = imageCaptureView;
                        }
                    }
                });
            }
        }
        // No false path exists; every failure is signalled by an exception.
        return true;
    }
    
    /**
     * This method is used initialize the ImageCaptureView and Fixed Aspect Ratio Capture Experience objects
     *
     * @param inputArgs - Array of arguments passed from the Cordova plugin
     * @throws Exception
     */
    public void initFixedAspectRatioCaptureExperience(JSONArray inputArgs) throws Exception {
        if (inputArgs == null) {
            throw new Exception("Failed to complete Action - check parameters passed");
        } else {
            // The first array element is the control ID; getString(0) throws JSONException when
            // the array is empty.
            final ImageCaptureView imageCaptureView = ImageCaptureViewAction
            .getImageCaptureView(inputArgs.getString(0));
            
            if (imageCaptureView == null) {
                throw new Exception("Invalid Capture Control ID");
                
            } else {
                mCordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Check if instance already exists to avoid multiple object creation
                        if (mFixedAspectRatioCaptureExperience == null) {
                            // An existing experience is reused, so binding again to another
                            // control ID does not move it to that view.
                            mFixedAspectRatioCaptureExperience = new FixedAspectRatioCaptureExperience(imageCaptureView);
                        }
                        
                        // OK is sent from here, after the creation step, and is sent whether or
                        // not a new experience was made.
                        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kuiFCEBindCaptureControl", false);
                    }
                });
            }
        }
    }
    
    /**
     * This method is used to get FixedAspectRatio Capture Experience object options
     *
     * @throws Exception
     */
    public void getFixedAspectRatioCaptureExperienceOptions() throws Exception {
        // Builds the same nested layout that setFixedAspectRatioCaptureExperienceOptions reads, so
        // this output can be passed back as input.
        JSONObject result = new JSONObject();
        JSONObject lookAndFeel = new JSONObject();
        
        lookAndFeel.putOpt("enableAnimationTutor", mFixedAspectRatioCaptureExperience.isAnimationTutorEnable());
        lookAndFeel.putOpt("vibrationEnabled", mFixedAspectRatioCaptureExperience.isVibrationEnabled());
        // Always reported as an empty string, so a round trip through the setter skips loading a
        // tutorial image.
        lookAndFeel.putOpt("tutorialSampleImagePath", "");
        // Masking with 0xFFFFFF drops the alpha byte, so 0x8000FF00 becomes "#00FF00", and setting
        // it back through Color.parseColor gives an opaque colour.
        lookAndFeel.putOpt("outerViewFinderColor", String.format("#%06X", (0xFFFFFF & mFixedAspectRatioCaptureExperience.getOuterViewFinderColor())));
        lookAndFeel.putOpt("guidanceFrameColor", String.format("#%06X", (0xFFFFFF & mFixedAspectRatioCaptureExperience.getGuidanceFrameColor())));
        lookAndFeel.putOpt("guidanceFrameThickness", mFixedAspectRatioCaptureExperience.getGuidanceFrameThickness());
        
        JSONObject captureCriteria = new JSONObject();
        FixedAspectRatioExperienceCriteriaHolder criteriaHolder = mFixedAspectRatioCaptureExperience.getCaptureCriteria();
        
        captureCriteria.putOpt("stabilityThresholdEnabled", criteriaHolder.isStabilityThresholdEnabled());
        captureCriteria.putOpt("stabilityThreshold", criteriaHolder.getStabilityThreshold());
        captureCriteria.putOpt("pitchThresholdEnabled", criteriaHolder.isPitchThresholdEnabled());
        captureCriteria.putOpt("pitchThreshold", criteriaHolder.getPitchThreshold());
        captureCriteria.putOpt("rollThresholdEnabled", criteriaHolder.isRollThresholdEnabled());
        captureCriteria.putOpt("rollThreshold", criteriaHolder.getRollThreshold());
        captureCriteria.putOpt("focusEnabled", criteriaHolder.isFocusEnabled());
        // The key is spelled exactly as the setter reads it; changing the spelling in one place
        // breaks the round trip.
        captureCriteria.putOpt("refoucsBeforeCaptureEnabled", criteriaHolder.isRefocusBeforeCaptureEnabled());
        captureCriteria.putOpt("holdSteadyDelay", criteriaHolder.getHoldSteadyDelay());
        captureCriteria.putOpt("pageDetectionEnabled", criteriaHolder.isPageDetectionEnabled());
        
        JSONObject DetectionSettings = new JSONObject();
        JSONObject centerPoint = new JSONObject();
        FixedAspectRatioDetectionSettings settings = criteriaHolder.getDetectionSettings();
        
        Point point = settings.getCenterPoint();
        // A missing center point is written as JSON nulls. The setter reads those with optInt as
        // 0, so feeding this back leaves the center point unset.
        if(point == null)
        {
            centerPoint.putOpt("x", JSONObject.NULL);
            centerPoint.putOpt("y", JSONObject.NULL);
        }
        else
        {
            centerPoint.putOpt("x", point.x);
            centerPoint.putOpt("y", point.y);
        }
        DetectionSettings.putOpt("centerPoint", centerPoint);
        // The same two values the setter reads from "aspectRatio" and "padding".
        DetectionSettings.putOpt("aspectRatio", settings.getTargetFrameAspectRatio());
        DetectionSettings.putOpt("padding", settings.getTargetFramePaddingPercent());
        
        // put the DetectionSettings into an object named DetectionSettings
        JSONObject farDetectionSettings = new JSONObject();
        // Wrapped as FarDetectionSettings.DetectionSettings, the nesting that the setter walks
        // down.
        farDetectionSettings.putOpt("DetectionSettings", DetectionSettings);
        
        // add the farDetectionSettings object into the captureCriteria object
        captureCriteria.putOpt("FarDetectionSettings", farDetectionSettings);
        
        // Each message object is turned into JSON by CaptureMessageUtil under the same key the
        // setter reads.
        JSONObject userInstructionMessage = CaptureMessageUtil.getJSONProperties(mFixedAspectRatioCaptureExperience.getUserInstructionMessage());
        JSONObject holdSteadyMessage = CaptureMessageUtil.getJSONProperties(mFixedAspectRatioCaptureExperience.getHoldSteadyMessage());
        JSONObject capturedMessage = CaptureMessageUtil.getJSONProperties(mFixedAspectRatioCaptureExperience.getCapturedMessage());
        JSONObject holdParallelMessage = CaptureMessageUtil.getJSONProperties(mFixedAspectRatioCaptureExperience.getHoldParallelMessage());
        JSONObject tutorialDismissMessage = CaptureMessageUtil.getJSONProperties(mFixedAspectRatioCaptureExperience.getTutorialDismissMessage());
        
        result.putOpt("LookAndFeel", lookAndFeel);
        result.putOpt("CaptureCriteria", captureCriteria);
        result.putOpt("UserInstructionMessage", userInstructionMessage);
        result.putOpt("HoldSteadyMessage", holdSteadyMessage);
        result.putOpt("CapturedMessage", capturedMessage);
        result.putOpt("HoldParallelMessage", holdParallelMessage);
        result.putOpt("TutorialDismissMessage", tutorialDismissMessage);
        
        
        // Sent with the success flag false, in the same way as every other one-shot response.
        ResponseUtil.sendResponseMsg(PluginResult.Status.OK, result, "kuiFCEGetOptions", false);
    }
    
    /**
     * This method is used to set values in FixedAspectRatio Capture Experience
     *
     * @param optionsObject - JSONObject passed from the Cordova plugin
     * @throws Exception
     */
    public void setFixedAspectRatioCaptureExperienceOptions(final JSONObject optionsObject) throws Exception {
        // A null object makes no changes and raises no error, so callers still report OK.
        if (optionsObject == null) {
            return;
        }
        
        // Each top-level section is optional, and an absent section leaves the matching settings
        // untouched.
        JSONObject lookAndFeelJSON = optionsObject.optJSONObject("LookAndFeel");
        JSONObject captureCriteriaJSON = optionsObject.optJSONObject("CaptureCriteria");
        JSONObject farDetectionSettingsJSON = null;
        JSONObject detectionSettingsJSON = null;
        JSONObject centerPointJSON = null;
        // the nested detection settings are only read when capture criteria are given
        if (captureCriteriaJSON != null) {
            // Each level is looked up only when its parent exists, so a missing level makes every
            // deeper one null.
            farDetectionSettingsJSON = captureCriteriaJSON.optJSONObject("FarDetectionSettings");
            detectionSettingsJSON = farDetectionSettingsJSON == null ? null : farDetectionSettingsJSON.optJSONObject("DetectionSettings");
            centerPointJSON = detectionSettingsJSON == null ? null : detectionSettingsJSON.optJSONObject("centerPoint");
        }
        
        JSONObject userInstructionMessageJSON = optionsObject.optJSONObject("UserInstructionMessage");
        JSONObject holdSteadyMessageJSON = optionsObject.optJSONObject("HoldSteadyMessage");
        JSONObject capturedMessageJSON = optionsObject.optJSONObject("CapturedMessage");
        JSONObject holdParallelMessageJSON = optionsObject.optJSONObject("HoldParallelMessage");
        JSONObject tutorialDismissMessageJSON = optionsObject.optJSONObject("TutorialDismissMessage");
        
        // The holder is read from the experience, changed in place and handed back through
        // setCaptureCriteria below.
        FixedAspectRatioExperienceCriteriaHolder criteriaHolder = mFixedAspectRatioCaptureExperience.getCaptureCriteria();
        // A new settings object replaces the previous one when "DetectionSettings" is given, so
        // detection values from earlier calls do not carry over.
        FixedAspectRatioDetectionSettings settings = new FixedAspectRatioDetectionSettings();
        
        if (captureCriteriaJSON != null) {
            // All criteria keys are written together. Missing keys take the defaults false, 0 or
            // NaN, so {"focusEnabled": true} also turns every threshold off with value 0 and sets
            // holdSteadyDelay to NaN.
            criteriaHolder.setStabilityThresholdEnabled(captureCriteriaJSON.optBoolean("stabilityThresholdEnabled"));
            criteriaHolder.setStabilityThreshold(captureCriteriaJSON.optInt("stabilityThreshold"));
            criteriaHolder.setPitchThresholdEnabled(captureCriteriaJSON.optBoolean("pitchThresholdEnabled"));
            criteriaHolder.setPitchThreshold(captureCriteriaJSON.optInt("pitchThreshold"));
            criteriaHolder.setRollThresholdEnabled(captureCriteriaJSON.optBoolean("rollThresholdEnabled"));
            criteriaHolder.setRollThreshold(captureCriteriaJSON.optInt("rollThreshold"));
            criteriaHolder.setFocusEnabled(captureCriteriaJSON.optBoolean("focusEnabled"));
            criteriaHolder.setRefocusEnabled(captureCriteriaJSON.optBoolean("refoucsBeforeCaptureEnabled"));
            criteriaHolder.setPageDetectionEnabled(captureCriteriaJSON.optBoolean("pageDetectionEnabled"));
            // optDouble returns NaN when "holdSteadyDelay" is missing.
            criteriaHolder.setHoldSteadyDelay(captureCriteriaJSON.optDouble("holdSteadyDelay"));
            
            
            // Without "DetectionSettings" the detection settings keep their current values.
            if (detectionSettingsJSON != null) {
                //publish far center point settings
                Point point = new Point();
                
                // Without a centerPoint object both coordinates stay 0.
                if (centerPointJSON != null) {
                    point.x = centerPointJSON.optInt("x");
                    point.y = centerPointJSON.optInt("y");
                }
                
                // The center point is set only when both coordinates are non-zero; a point such as
                // (0, 240), or a missing point or key, leaves the settings without it.
                if((point.x != 0) && (point.y != 0))
                {
                    settings.setCenterPoint(point);
                }
                
                // Missing "aspectRatio" or "padding" values become NaN from optDouble.
                settings.setTargetFrameAspectRatio(detectionSettingsJSON.optDouble("aspectRatio"));
                settings.setTargetFramePaddingPercent(detectionSettingsJSON.optDouble("padding"));
                // Installs the new settings object made above, which replaces the holder's
                // previous detection settings.
                criteriaHolder.setDetectionSettings(settings);
            }
            
            // Applied only when CaptureCriteria was given, after the detection settings, so one
            // call carries all criteria changes.
            mFixedAspectRatioCaptureExperience.setCaptureCriteria(criteriaHolder);
        }
        
        if (userInstructionMessageJSON != null) {
            // The current message is passed in together with its JSON, and the result returned by
            // CaptureMessageUtil replaces the message.
            mFixedAspectRatioCaptureExperience.setUserInstructionMessage(CaptureMessageUtil.setJSONProperties(mFixedAspectRatioCaptureExperience.getUserInstructionMessage(), userInstructionMessageJSON));
        }
        
        if (holdSteadyMessageJSON != null) {
            mFixedAspectRatioCaptureExperience.setHoldSteadyMessage(CaptureMessageUtil.setJSONProperties(mFixedAspectRatioCaptureExperience.getHoldSteadyMessage(), holdSteadyMessageJSON));
        }
        
        if (capturedMessageJSON != null) {
            mFixedAspectRatioCaptureExperience.setCapturedMessage(CaptureMessageUtil.setJSONProperties(mFixedAspectRatioCaptureExperience.getCapturedMessage(), capturedMessageJSON));
        }
        
        if (holdParallelMessageJSON != null) {
            mFixedAspectRatioCaptureExperience.setHoldParallelMessage(CaptureMessageUtil.setJSONProperties(mFixedAspectRatioCaptureExperience.getHoldParallelMessage(), holdParallelMessageJSON));
        }
        
        if (tutorialDismissMessageJSON != null) {
            mFixedAspectRatioCaptureExperience.setTutorialDismissMessage(CaptureMessageUtil.setJSONProperties(mFixedAspectRatioCaptureExperience.getTutorialDismissMessage(), tutorialDismissMessageJSON));
        }
        
        // Inside LookAndFeel the two booleans are always written, so leaving a key out turns that
        // feature off; string keys that are absent are skipped.
        if(lookAndFeelJSON != null)
        {
            //lookandfeel
            mFixedAspectRatioCaptureExperience.enableAnimationTutor(lookAndFeelJSON.optBoolean("enableAnimationTutor"));
            mFixedAspectRatioCaptureExperience.setVibrationEnabled(lookAndFeelJSON.optBoolean("vibrationEnabled"));
            
            // optString gives an empty string for a missing key, which skips the image load.
            if(!lookAndFeelJSON.optString("tutorialSampleImagePath").isEmpty())
            {
                // The path is resolved through Utilities from the app's assets, and the bitmap
                // becomes the tutorial sample image.
                Bitmap tutorialSampleImage = Utilities.getInstance(mCordova).getBitmapFromAssets(lookAndFeelJSON.optString("tutorialSampleImagePath"));
                mFixedAspectRatioCaptureExperience.setDocumentSampleImage(tutorialSampleImage);
            }
            
            if(!lookAndFeelJSON.optString("outerViewFinderColor").isEmpty())
            {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                // Criteria and messages were set earlier in this call and stay applied when that
                // happens.
                mFixedAspectRatioCaptureExperience.setOuterViewFinderColor(Color.parseColor(lookAndFeelJSON.optString("outerViewFinderColor")));
            }
            
            if(!lookAndFeelJSON.optString("guidanceFrameColor").isEmpty())
            {
                mFixedAspectRatioCaptureExperience.setGuidanceFrameColor(Color.parseColor(lookAndFeelJSON.optString("guidanceFrameColor")));
            }
            
            // The range 0 to 100 is inclusive. A missing key reads as 0 and so sets the thickness
            // to 0, while 150 or -5 are ignored.
            if(((lookAndFeelJSON.optInt("guidanceFrameThickness"))>=0)&&((lookAndFeelJSON.optInt("guidanceFrameThickness"))<=100))
            {
                mFixedAspectRatioCaptureExperience.setGuidanceFrameThickness(lookAndFeelJSON.optInt("guidanceFrameThickness"));
            }
        }
    }
    
    /**
     * This method is used to destroy the capture experience and reset the shared instance
     */
    public static void cleanUp(){
        // Does nothing unless both the singleton and the experience exist, so the preset options
        // and listened view also survive a call made without an experience.
        if(self != null && mFixedAspectRatioCaptureExperience != null)
        {
            // The experience is destroyed before its shared reference is cleared.
            mFixedAspectRatioCaptureExperience.destroy();
            mFixedAspectRatioCaptureExperience = null;
            // The listener is taken from self, the same instance whose field was registered at
            // bind, because self is cleared only afterwards.
            if (mListenedView != null)
                mListenedView.removeCameraInitializationListener(self.cameraInitializationListener);
            mListenedView = null;
            // Clearing self makes the next getInstance create a new instance, which drops the
            // stored preset options.
            self = null;
        }
    }
    
    /*
     * Camera Initialization Listener.
     */
    CameraInitializationListener cameraInitializationListener = new CameraInitializationListener() {
        @Override
        public void onCameraInitialized(CameraInitializationEvent cameraInitializationEvent) {
            // Only the view-created status matters here; any other initialization status is
            // ignored.
            if(cameraInitializationEvent.getCameraInitStatus() == CameraInitializationEvent.CameraInitStatus.CAMERA_VIEW_CREATED) {
                // The stored bind options are applied again each time the camera view is created.
                // Errors are reported under the bind-with-options action name.
                if(presetExperienceOptions != null) {
                    try {
                        setFixedAspectRatioCaptureExperienceOptions(presetExperienceOptions);
                    } catch ( com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException iae ) {
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", "kuiFCEBindCaptureControlWithOptions", false);
                        iae.printStackTrace();
                    } catch ( JSONException je ) {
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", "kuiFCEBindCaptureControlWithOptions", false);
                        je.printStackTrace();
                    } catch ( Exception e ) {
                        ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiFCEBindCaptureControlWithOptions", false);
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    
    @Override
    public void onImageCaptured(ImageCapturedEvent imageCapturedEvent ) {
        try{
            // The captured image is stored in ImageArray, and the JSON it returns becomes the
            // event payload.
            JSONObject eventResponse = ImageArray.getInstance().addImage(imageCapturedEvent.getImage());
            // "eventRaised" marks a real capture, as opposed to the "eventRegistered" response
            // sent at registration.
            eventResponse.putOpt("eventType", "eventRaised");
            ResponseUtil.sendResponseMsg(PluginResult.Status.OK, eventResponse, "kuiFCEAddImageCapturedListener", true);
        }
        catch(Exception e){
            // Errors are reported under the listener's action name, with the success flag false.
            ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kuiFCEAddImageCapturedListener", false);
            e.printStackTrace();
        }
    }
}
