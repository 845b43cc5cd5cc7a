/*
 * Routes each Cordova action name coming from JS to its handler. Licensing actions go to the
 * LicensingAction singleton, app-stats actions go to AppStatsAction, and logging toggles and SDK
 * version queries are answered here. Before any dispatch, the action's callback ID is stored in
 * ResponseUtil.callbackIDs under the action name, so that a handler's later
 * ResponseUtil.sendResponseMsg call with the same name reaches the matching JS callback. The
 * CordovaInterface kept by the singleton supplies the activity for asset loading and is handed to
 * AppStatsAction.
 */
package com.cyvaren.hybrid.cordova.kut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvaren.hybrid.cordova.kut.appstats.AppStatsAction;
import com.cyvaren.kmc.ken.engines.version.KenVersion;
import com.cyvaren.kmc.kui.uicontrols.version.KuiVersion;
import com.cyvaren.kmc.kut.utilities.SdkVersion;
import com.cyvaren.kmc.kut.utilities.error.KmcException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class that acts as an interface between the JS interface and utilities module (Licensing and KutAppStats)
 */
public class Utilities {

	/**
	 * Read by getBitmapFromAssets to reach the activity's assets, and passed to
	 * AppStatsAction.getInstance.
	 */
	private CordovaInterface mCordova = null;

	private static Utilities self = null;

	public Utilities(CordovaInterface cordova){
		mCordova = cordova;
	}

	/**
	 * Only the first call's cordova argument is kept; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static Utilities getInstance(CordovaInterface cordova){
		if(self == null)
			self = new Utilities(cordova);

		return self;
	}

	/**
	 * Registration of the callback ID must come before dispatch, because the handlers look it up
	 * by action name when they respond. An action that matches no branch still has its ID stored,
	 * but nothing else happens.
	 */
	public void executeAction(String action, JSONArray args, CallbackContext callbackContext) {
		//put action and callback id to global static callback map 
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());

		// Licensing and version actions are matched case-sensitively with equals, while the
		// app-stats and logging actions below use equalsIgnoreCase.
		if (action.equals("kutSetMobileSDKLicense")) {
			LicensingAction.getInstance().setMobileSDKLicense(args); 
		} else if (action.equals("kutSetMobileSDKLicenceServer")) {
			// Both checked exceptions are reported under the same action name, so the JS caller's
			// callback receives the error text.
			try {
				LicensingAction.getInstance().setMobileSDKLicenceServer(args);
			} catch (KmcException e) {
				e.printStackTrace();
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutSetMobileSDKLicenceServer",false);
			} catch (JSONException e) {
				e.printStackTrace();
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutSetMobileSDKLicenceServer",false);

			}
		} else if (action.equals("kutGetRemainingVolumeCount")) {
			LicensingAction.getInstance().getRemainingVolumeCount(args); 
		} else if (action.equals("kutAddAcquireVolumeLicenseListener")) {
			LicensingAction.getInstance().addAcquireVolumeLicenseListener();
		} else if (action.equals("kutRemoveAcquireVolumeLicenseListener")) {
			LicensingAction.getInstance().removeAcquireVolumeLicenseListener();
		} else if (action.equals("kutAcquireVolumeLicenses")) {
			LicensingAction.getInstance().acquireVolumeLicenses(args);
		} else if (action.equals("kutGetDaysRemaining")) {
			LicensingAction.getInstance().getDaysRemaining();
		} else if (action.equals("kutGetSDKVersions")) {
			getSdkVersion();
		} else if (action.equalsIgnoreCase("kutAppStatsStartRecord") ||
				action.equalsIgnoreCase("kutAppStatsStopRecord") ||
				action.equalsIgnoreCase("kutAppStatsWriteToFile") ||
				action.equalsIgnoreCase("kutAppStatsSetOptions") ||
				action.equalsIgnoreCase("kutAppStatsGetOptions") ||
				action.equalsIgnoreCase("kutAppStatsPurge") ||
				action.equalsIgnoreCase("kutAppStatsIsRecording") ||
				action.equalsIgnoreCase("kutAppStatsExport") ||
				action.equalsIgnoreCase("kutAppStatsAddAppStatsExportListener") ||
				action.equalsIgnoreCase("kutAppStatsAddAppStatsWriteFileListener") ||
				action.equalsIgnoreCase("kutAppStatsAddAppThresholdListener") ||
				action.equalsIgnoreCase("kutAppStatsRemoveAppStatsExportListener") ||
				action.equalsIgnoreCase("kutAppStatsRemoveAppStatsThresholdListener") ||
				action.equalsIgnoreCase("kutAppStatsRemoveAppStatsWriteFileListener") ||
				action.equalsIgnoreCase("kutAppStatsBeginSession") ||
				action.equalsIgnoreCase("kutAppStatsLogSessionEvent") ||
				action.equalsIgnoreCase("kutAppStatsEndSession")){
			// The full callbackContext is forwarded, so AppStatsAction receives the context
			// directly rather than only the ID stored above.
			AppStatsAction.getInstance(mCordova).executeAction(action, args, callbackContext);
		} else if (action.equalsIgnoreCase("kutEnableLogging")) {
			LoggingAction.enableLogging(true);

			// An empty string is sent as the success payload, because enabling logging has no
			// result to return.
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "","kutEnableLogging",false);
		} else if (action.equalsIgnoreCase("kutDisableLogging")) {
			LoggingAction.enableLogging(false);
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "","kutDisableLogging",false);
		}
	}

	/**
	 * This method gets Versions of all modules/package(Package, EVRS, Classifier, Engine, UIControl, SDK)
	 */

	public void getSdkVersion(){
		// Builds one object with six keys: Package, EVRS, Classifier, Engine, UIControl and SDK.
		// Each key holds the version string from the matching SDK module.
		JSONObject jsonObject = new JSONObject();

		try{
			jsonObject.putOpt("Package", SdkVersion.getPackageVersion());
			jsonObject.putOpt("EVRS", SdkVersion.getIpVersion());
			jsonObject.putOpt("Classifier", SdkVersion.getClassifierVersion());
			jsonObject.putOpt("Engine", KenVersion.getPackageVersion());
			jsonObject.putOpt("UIControl", KuiVersion.getPackageVersion());
			jsonObject.putOpt("SDK", SdkVersion.getSdkVersion());

			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, jsonObject, "kutGetSDKVersions",false);
		}catch(JSONException e){
			e.printStackTrace();
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutGetSDKVersions",false);
		}

	}

	/**
	 * Opens the named file from the app's assets folder through the Cordova activity and decodes
	 * it. A missing file raises an IOException to the caller, while undecodable data makes
	 * BitmapFactory return null.
	 */
	public Bitmap getBitmapFromAssets(String fileName) throws IOException
	{
		Context context = mCordova.getActivity();
		InputStream inputStream = context.getAssets().open(fileName);
		Bitmap bmp = BitmapFactory.decodeStream(inputStream);
		inputStream.close();
		return bmp;
	}

}
