package com.cyvaren.hybrid.cordova.kui;

import android.content.Context;

import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.hybrid.cordova.kut.WebViewUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

/**
 * This class handles the callback actions related to whole KUI product
 * Implements singleton
 */
public class UiControls  {
	/**
	 * There is one instance per process; cleanUp clears it so the next getInstance call rebuilds
	 * it with the current web view.
	 */
	private static UiControls self = null;
	private CordovaInterface mCordova = null;
	private CordovaWebView mWebView = null;
	
	public Context mContext = null;
	
	/**
	 * Initialization of this class
	 * @param cordova
	 * @param webView
	 */
	public UiControls(CordovaInterface cordova, CordovaWebView webView) {
		mContext = cordova.getActivity().getApplicationContext();

		if (mCordova == null)
			mCordova = cordova;

		if (mWebView == null) {
			mWebView = webView;
			// The web view is stored statically, so replies from every action class go through it.
			ResponseUtil.webView = webView;
			// Create the root view
			WebViewUtil.createDecorView(mWebView);
		}
	}
	
	/**
	 * Singleton pattern implementation to get instance for UIControls
	 */
	public static UiControls getInstance(CordovaInterface cordova, CordovaWebView webView) {
		if (self == null)
			self = new UiControls(cordova, webView);
		return self;
	}
	
	/*
	 * UIControls* specific actions are identified by "kui" prefix
	 * Actionname containing "kuiCHE" specific to Check Experience
	 * Actionname containing "kuiDC" specific to Document Capture
	 * Actionname containing "kuiPC" specific to Passport Experience
	 * Actionname containing "kuiSC" specific to Selfie Capture
	 * Actionname containing "kuiBC" specific to Bar Code
	 * Actionname containing "kuiFCE" specific to Fixed Aspect Ratio Capture
	 * Listed Image Capture View and Image Review View actions are dispatched by exact name
	 */
	public void executeAction(String action, final JSONArray args, final CallbackContext callbackContext) {
		// Prefixes are matched with contains and the first match wins, so a name holding two
		// prefixes goes to the earlier branch. A name that matches no branch gets no reply.
		if(action.contains("kuiCHE"))
			CheckCaptureExperienceAction.getInstance(mCordova).executeAction(action, args, callbackContext);
		else if(action.contains("kuiDC"))
		    DocumentCaptureExperienceAction.getInstance(mCordova).executeAction(action, args, callbackContext);
		else if(action.contains("kuiPC"))
		    PassportCaptureExperienceAction.getInstance(mCordova).executeAction(action, args, callbackContext);
		else if(action.contains("kuiSC"))
		    SelfieCaptureExperienceAction.getInstance(mCordova).executeAction(action, args, callbackContext);
		else if(action.contains("kuiBC"))
			BarCodeView.getInstance(mCordova).executeAction(action, args, callbackContext);
		else if(action.contains("kuiFCE"))
			FixedAspectRatioCaptureExperienceAction.getInstance(mCordova).executeAction(action, args, callbackContext);
		else if (action.equals("kuiSetImageCaptureOptions") 
			 	 || action.equals("kuiGetImageCaptureOptions")
			 	 || action.equals("kuiGetImageCaptureControlID")
			 	 || action.equals("kuiAddCameraView")
			 	 || action.equals("kuiAddImageCapturedListener")
			 	 || action.equals("kuiAddFocusListener")
			 	 || action.equals("kuiAddLevelnessListener")
			 	 || action.equals("kuiAddStablityDelayListener")
			 	 || action.equals("kuiAddCameraInitializationListener")
			 	 || action.equals("kuiAddCameraInitializationFailedListener")
			 	 || action.equals("kuiRemoveImageCapturedListener")
			 	 || action.equals("kuiRemoveFocusListener")
			 	 || action.equals("kuiRemoveLevelnessListener")
			 	 || action.equals("kuiRemoveStablityDelayListener")
			 	 || action.equals("kuiRemoveCameraInitializationListener")
			 	 || action.equals("kuiRemoveCameraInitializationFailedListener")
			     || action.equals("kuiRemoveCameraView")
			     || action.equals("kuiForceTakePicture")
			     || action.equals("kuiForceTakePictureFocusAgain")
				 || action.equals("kuiGetAllowableResolutions")
				 || action.equals("kuiSetImageResolution")
			     || action.equals("kuiAddTorchLuminanceListener")
				 || action.equals("kuiRemoveTorchLuminanceListener")
				 || action.equals("kuiGetMaxFocusAreas")
				 || action.equals("kuiSetFocusAreas")
				 || action.equals("kuiSetCameraType")) {
			// These names are matched exactly, so new Image Capture View actions must be added to
			// this list.
			ImageCaptureViewAction.getInstance(mCordova).executeAction(action, args, callbackContext);
		}
		else if (action.equals("kuiSetImage")
			 	 || action.equals("kuiGetImage")
				 || action.equals("kuiSetImageReviewEditOptions")
				 || action.equals("kuiGetImageReviewEditOptions")
				 || action.equals("kuiRemoveImageReviewView")
				 || action.equals("kuiClearImage")
				 || action.equals("kuiShowHighlights")
				 || action.equals("kuiClearHighlights")
				 || action.equals("kuiAddImageReviewView")) {
			ImageReviewEditControl.getInstance(mCordova).executeAction(action, args, callbackContext);
		}
	}
	
	/**
	 * Release Method
	 */
	public static void cleanUp() {
		// The singleton is cleared before the per-control cleanups, so a later getInstance call
		// starts fresh even if one of them throws.
		self = null;
		ImageCaptureViewAction.cleanUp();
		ImageReviewEditControl.cleanUp();
		CheckCaptureExperienceAction.cleanUp();
		DocumentCaptureExperienceAction.cleanUp();
		PassportCaptureExperienceAction.cleanUp();
		SelfieCaptureExperienceAction.cleanUp();
		FixedAspectRatioCaptureExperienceAction.cleanUp();
	}
}
