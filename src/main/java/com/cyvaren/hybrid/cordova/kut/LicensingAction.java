package com.cyvaren.hybrid.cordova.kut;

import com.cyvaren.kmc.kut.utilities.Licensing;
import com.cyvaren.kmc.kut.utilities.LicensingVolume;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements and provides APIs to manage Cyvaren license(s).
 */
public class LicensingAction implements Licensing.VolumeLicenseEventListener {
	/**
	 * One shared instance, so the listener object removed later is the same one that was added.
	 */
	private static LicensingAction self = null;  

	public static LicensingAction getInstance(){
		if (self == null) {
			self =  new LicensingAction();
		}

		return self;
	}
	/**
	 * @param args parameter containing license text
	 */
	public void setMobileSDKLicense(JSONArray args){
		JSONObject result = null;
		try{
			//get licence text from arguments
			String licenseText = args.getString(0);
			//call setMobileSDKLicense method of Licensing class and get result code as ErrorInfo
			ErrorInfo resultCode = Licensing.setMobileSDKLicense(licenseText);
			// Only LICENSE_EXPIRED and LICENSING are sent as ERROR. Every other code, including
			// other failures, is sent as OK with its ErrorInfo JSON.
			result = JSONErrorInfo.ErrorInfoToJSON(resultCode);

			//check type of error info and act accordingly
			if(resultCode == ErrorInfo.KMC_EV_LICENSE_EXPIRED || resultCode == ErrorInfo.KMC_EV_LICENSING){
				//send result to JS in case of error
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, result, "kutSetMobileSDKLicense",false);
			}else{
				//send result to JS 
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, result, "kutSetMobileSDKLicense",false);
			}

		}catch(JSONException e){
			e.printStackTrace();
			// A missing first argument lands here as a JSONException and is sent as an ERROR with
			// its text.
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutSetMobileSDKLicense",false);
		}
	}

	/**
	 * This method gets days remaining before the application license expires
	 * and sends them to JS.
	 */
	public void getDaysRemaining(){
		int daysRemaining = Licensing.getDaysRemaining();
		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, daysRemaining, "kutGetDaysRemaining",false);
	}

	/**
	 * This method sets the URL and type of the mobile licensing server.
	 * Sends the resulting ErrorInfo to JS.
	 */
	public void setMobileSDKLicenceServer(JSONArray args) throws KmcException, JSONException{
		// The first argument must be a JSON object holding serverUrl and serverType. Anything else
		// sends the parameter error below.
		JSONObject serverDetails = args.optJSONObject(0);
		if (serverDetails != null) {
			//retrieve licenceServer Url and server type from arguments
			String serverURL = serverDetails.optString("serverUrl");
			//check if serverType is passed else send error response.
			if (serverDetails.optString("serverType") == null) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Please specify server Type for extraction", "kutSetMobileSDKLicenceServer", false);
				return;
			}
			// serverType must be the exact LicenseServerType constant name. valueOf throws
			// IllegalArgumentException otherwise, which neither this method nor executeAction
			// catches.
			Licensing.LicenseServerType serverType = Licensing.LicenseServerType.valueOf(serverDetails.optString("serverType"));
			ErrorInfo result = Licensing.setMobileSDKLicenseServer(serverURL, serverType);
			// Only KMC_SUCCESS is reported as OK. Any other code goes out as ERROR with the same
			// ErrorInfo JSON.
			if (result == ErrorInfo.KMC_SUCCESS) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, JSONErrorInfo.ErrorInfoToJSON(result), "kutSetMobileSDKLicenceServer", false);
			} else {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,JSONErrorInfo.ErrorInfoToJSON(result), "kutSetMobileSDKLicenceServer", false);
			}
		}else{
			//send error
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", "kutSetMobileSDKLicenceServer", false);
		}
	}

	/**
	 * This method gets number of remaining licenses
	 * @param args license type whose remaining volume count is requested
	 */
	public void getRemainingVolumeCount(JSONArray args){
		// Any exception is reported to JS as an ERROR with its text. This includes a missing
		// argument and a name that is not a LicenseType constant.
		try{
			if(args.getString(0) != null){
				Licensing.LicenseType licenseType = Licensing.LicenseType.valueOf(args.getString(0));
				int remainingLicenseCount = Licensing.getRemainingLicenseCount(licenseType);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, remainingLicenseCount, "kutGetRemainingVolumeCount",false);
			}else{
				//send error
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", "kutGetRemainingVolumeCount", false);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, ex.toString(), "kutGetRemainingVolumeCount", false);
		}
	}

	/**
	 * This method adds VolumeLicenseEvent listener. 
	 * This event will be received when the application has attempted to acquire additional licenses.
	 */

	public void addAcquireVolumeLicenseListener(){
		//register VolumeLicenseEventListener
		LicensingVolume.addVolumeLicenseEventListener(this);
		// Events from licenseOperationSucceeded and licenseOperationFailed are also sent under the
		// kutAddAcquireVolumeLicenseListener key. This first response marks registration with
		// eventType "eventRegistered" and passes true, as the success events do.
		JSONObject info= new JSONObject();
		try {
			info.putOpt("eventType", "eventRegistered");
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK, info, "kutAddAcquireVolumeLicenseListener",true);
		} catch (JSONException e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAddAcquireVolumeLicenseListener", false);
			e.printStackTrace();
		} 
	}

	/**
	 * This method removes the VolumeLicenseEvent listener.
	 */
	public void removeAcquireVolumeLicenseListener(){
		// The listener is unregistered before its callback id leaves callbackIDs, so events stop
		// before their key is gone.
		LicensingVolume.removeVolumeLicenseEventListener(this);
		//remove the callback
		ResponseUtil.callbackIDs.remove("kutAddAcquireVolumeLicenseListener");
		//place an empty string as response,as user can check the error at callback.
		ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kutRemoveAcquireVolumeLicenseListener",false);
	}

	/**
	 * This method acquires additional Volume licenses and informs about errors 
	 * @param args license feature type and requested count
	 */
	public void acquireVolumeLicenses(JSONArray args){
		Licensing.LicenseType licenseType = null;
		JSONObject result = args.optJSONObject(0);
		try {
			if(result != null){
				// A missing licenseVolume reads as 0 through optInt.
				int requestedCount = result.optInt("licenseVolume");//comes from JS
				licenseType = Licensing.LicenseType.valueOf(result.optString("licenseFeatureType"));//comes from JS
				// The OK response only means the request was issued. The acquired count or the
				// error arrives later through the listener methods, under the listener's action
				// key.
				Licensing.acquireVolumeLicenses(licenseType, requestedCount);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kutAcquireVolumeLicenses",false);
			}else{
				//send error
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Failed to complete Action - check parameters passed", "kutAcquireVolumeLicenses", false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, ex.toString(), "kutAcquireVolumeLicenses",false);
		}
	}

	/**
	 * This method will be called when license operation is failed.
	 * @param result contains the error of the failed volume license operation
	 */

	@Override
	public void licenseOperationFailed(Licensing.VolumeLicenseFailureData result) {
		// Failures go to the listener's callback key with false. Success events pass true.
		ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR,JSONErrorInfo.ErrorInfoToJSON(result.resultCode), "kutAddAcquireVolumeLicenseListener",false);
	}

	/**
	 * This method will be called when license operation is succeeded.
	 * @param result contains the acquired count and license type
	 */
	@Override
	public void licenseOperationSucceeded(Licensing.VolumeLicenseResultData result) {
		JSONObject info = new JSONObject();
		try {
			info.putOpt("eventType", "eventRaised");
			//send acquired count as result and licenseFeatureType is required by JS
			info.put("licenseAcquired", result.acquiredCount);
			// licenseType.name() gives the same constant name that acquireVolumeLicenses accepts
			// as licenseFeatureType.
			info.put("licenseFeatureType", result.licenseType.name());
			ResponseUtil.sendResponseMsg(PluginResult.Status.OK,info, "kutAddAcquireVolumeLicenseListener",true);
		} catch (JSONException e) {
			e.printStackTrace();
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.toString(), "kutAddAcquireVolumeLicenseListener",false);
		}
	}
}
