/*
 * Hosts the Cordova web app and checks for a newer app release. callService starts MyWebService
 * with the config URL, the service broadcasts the reply, and MyWebReceiver parses it, compares the
 * server's version with the installed one and may show an update dialog. The check runs once from
 * onCreate and again on each later resume, until the user answers an optional update dialog.
 * justCreated and updateDialogAnswered are the state shared between the lifecycle methods and the
 * dialog buttons.
 */
package com.lorsafen.claimconnect;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity
{
	private  final static String LOG_TAG = "AppUpgrade";
	/** Launch-intent extra naming the config service URL; the URL below is the default. */
	public static final String CONFIG_URL = "configUrl";
	private MyWebReceiver receiver;
	/**
	 * Set in onCreate and cleared by the first onResume, so that this resume does not repeat the
	 * check onCreate just started.
	 */
	boolean justCreated =false;
	/**
	 * Set by either button of the optional update dialog; once true, resumes stop checking.
	 */
	boolean updateDialogAnswered = false;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		justCreated = true;
		super.onCreate(savedInstanceState);
		Log.v(LOG_TAG, "on create");
		broadCastReceiverWebRequest();
		startService(new Intent(this, ClearCacheService.class));
		Bundle b = getIntent().getExtras();
		if (b != null && b.getBoolean("cdvStartInBackground", false)) {
			moveTaskToBack(true);
		}
		loadUrl(launchUrl);
	}

	@Override
	public void onStart() {
		Log.v(LOG_TAG, "on start");
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.v(LOG_TAG, "on Resume");

		Log.v(LOG_TAG, "on Pause flag :: "+justCreated);
		super.onResume();
		// Skips only the resume right after onCreate, whose check is already in flight; for
		// example create, resume, pause, resume sends a request on create and on the second
		// resume.
		if(justCreated==false && !updateDialogAnswered ) {
			callService();
		}
		justCreated = false;

	}


	@Override
	public void onPause() {
		Log.v(LOG_TAG, "on Pause");
		super.onPause();
	}	
	
	@Override
	public void onStop() {
		Log.v(LOG_TAG, "on Stop");
		super.onStop();
	}

	
	@Override
	public void onDestroy() {
		Log.v(LOG_TAG, "on Destroy");
		// Pairs with the registration made in broadCastReceiverWebRequest.
		unregisterReceiver(receiver);
		super.onDestroy();
	}



	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the connectivity
	 * service or its network list is missing.
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr != null) {
			NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
			if (netInfo != null) {
				for (int i = 0; i < netInfo.length; i++) {
					Log.v(LOG_TAG, String.valueOf(i));
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						Log.v(LOG_TAG, "connected!");
						return true;
					}
				}
			}
		}

		return false;

	}

    




	
	/**
	 * The receiver is registered before callService so the service's broadcast has a listener;
	 * being not exported, it only accepts broadcasts from this app, which is why MyWebService sets
	 * its package. The method then initializes the web view, loads the start page and turns on
	 * zoom.
	 */
	private void broadCastReceiverWebRequest() {
		IntentFilter filter = new IntentFilter(MyWebReceiver.PROCESS_RESPONSE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new MyWebReceiver();
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		callService();

		super.init();


		// Load your application
		super.loadUrl(Config.getStartUrl());

		// appView exists only after super.init(), so the settings cannot be read before that call.
		WebSettings settings = ((WebView) appView.getEngine().getView()).getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setSupportZoom(true);



	}

	
	public void callService()
	{
		// With no connected network no request is sent, so no dialog can appear for this check.
		if(isNetworkAvailable(MainActivity.this)) {
			Intent svc = new Intent(this, MyWebService.class);
			// The launch intent may override the default URL through the configUrl extra.
			String configUrl = getIntent().getStringExtra(CONFIG_URL);
			svc.putExtra(MyWebService.REQUEST_STRING, configUrl != null ? configUrl : "https://config.example/eb/webservices/getconfigvalue/ANDROID/");
			startService(svc);
		}
	}
	

	public class MyWebReceiver extends BroadcastReceiver     
	  {   
	     public static final String PROCESS_RESPONSE = "com.lorsafen.claimconnect.intent.action.PROCESS_RESPONSE";   

		 @Override
	     public void onReceive(Context context, Intent intent) {
		  // A missing message ends handling without any dialog.
		  String  responseString = intent.getStringExtra(MyWebService.RESPONSE_MESSAGE);
			 if (responseString == null) {
				 return;
			 }
			 Log.v(LOG_TAG, responseString);
			 try {
				 // getString throws JSONException when configValue is absent; it is caught at the
				 // end together with version parts that are not numbers.
				 JSONObject json = new JSONObject(responseString);
				 String configVal = 	json.getString("configValue");
				 // Expected format: "<version>_<forceUpdateFlag>"
				 if(configVal != null && !"".equals(configVal) && !"null".equalsIgnoreCase(configVal)){
					 // For a value like "4.3.0_1" this gives the server version "4.3.0" and the
					 // flag "1"; against the installed "4.2.6" the loop below compares 3 with 2,
					 // so a forced dialog is shown. Values without an underscore are only logged.
					 String[] responseArr =  configVal.split("_");
					 if (responseArr.length < 2) {
						 Log.v(LOG_TAG, configVal);
						 return;
					 }
					 PackageInfo pinfo = null;
					 try {
						 pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					 } catch (PackageManager.NameNotFoundException e) {
						 e.printStackTrace();
					 }
	                 String serverVersion = responseArr[0];
					 String forceUpdate = responseArr[1];
					 String appVersion = String.valueOf(pinfo.versionName);
	                 int serverVersionPart = 0;
	                 int appVersionPart = 0;
					 if (serverVersion != null && !"".equalsIgnoreCase(serverVersion)){
						 // The versions are compared part by part, a missing part counting as 0:
						 // the two ints end up holding the first parts that differ, so "5.0"
						 // against "4.2.6" compares 5 with 4. A non-numeric part throws
						 // NumberFormatException, which is caught below.
						 String[] serverParts = serverVersion.split("\\."), appParts = appVersion.split("\\.");
						 for (int i = 0; i < Math.max(serverParts.length, appParts.length) && serverVersionPart == appVersionPart; i++) {
							 serverVersionPart = i < serverParts.length ? Integer.parseInt(serverParts[i]) : 0;
							 appVersionPart = i < appParts.length ? Integer.parseInt(appParts[i]) : 0;
						 }
					 }

	                 Log.i("test_server============",String.valueOf(serverVersionPart));
	                 Log.i("test_me================", String.valueOf(appVersionPart));

	                 // Equal versions or an older server version show no dialog and only log the
	                 // value.
	                 if (serverVersionPart > appVersionPart){

						 AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						 builder.setTitle("Update Available")
	    	                       .setMessage("A new version of Northwind Portal is available." +
	    	                                   "Please update to version " +serverVersion+ " now");

						// Not cancelable, so back or an outside tap cannot close it; only its
						// buttons can.
						builder.setCancelable(false);

						// "0" means optional: either button sets updateDialogAnswered, so this activity
						// makes no further checks on resume.
						if("0".equalsIgnoreCase(forceUpdate)){
							builder.setPositiveButton("Update", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,int id) {
									//  Action for 'Update' Button
									updateDialogAnswered = true;
									Uri marketUri = Uri.parse("market://details?id=com.lorsafen.claimconnect");
									Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
									startActivity(marketIntent);
								}
							})
									.setNegativeButton("Not Now", new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog,int id) {
											//  Action for 'Not Now' Button
											updateDialogAnswered = true;
											dialog.dismiss();
										}
									});
						}else  if("1".equalsIgnoreCase(forceUpdate)){
							builder.setPositiveButton("Update Now", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,int id) {
									//  Action for 'Update Now' Button
									Uri marketUri = Uri.parse("market://details?id=com.lorsafen.claimconnect");
									Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
									startActivity(marketIntent);
								}
							});

						}

						builder.create().show();

	                 } else {
					 Log.v(LOG_TAG, configVal);
	                 }

			 }
			 }
			 	catch (JSONException | NumberFormatException e) {
				 e.printStackTrace();
			 }


		  }
	  
	  }
}
