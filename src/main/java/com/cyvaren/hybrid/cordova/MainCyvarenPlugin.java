/*
 * Cordova plugin entry point that routes every JavaScript action to one of several module
 * singletons, chosen by a short code contained in the action name. initialize sets the shared
 * application context and prepares the list singletons on the UI thread. It also hands the web
 * view and a fresh callback map to ResponseUtil's static fields, which the modules answering
 * execute depend on. onDestroy undoes this shared state module by module and then ends the app's
 * process.
 */
package com.cyvaren.hybrid.cordova;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.ken.Engines;
import com.cyvaren.hybrid.cordova.kld.DocumentArray;
import com.cyvaren.hybrid.cordova.kld.DocumentTypeArray;
import com.cyvaren.hybrid.cordova.kld.PageArray;
import com.cyvaren.hybrid.cordova.klo.Logistics;
import com.cyvaren.hybrid.cordova.kui.BarCodeView;
import com.cyvaren.hybrid.cordova.kui.UiControls;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.hybrid.cordova.kut.Utilities;
import com.cyvaren.kmc.kut.utilities.AppContextProvider;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class MainCyvarenPlugin extends CordovaPlugin implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request code passed with the permission request so that its result can be told apart from
     * other requests.
     */
    private static final int REQUEST_APP_PERMISSIONS = 1234;
    protected final static String TAG = "MainCyvarenPlugin";

    /**
     * Holds the callback of the latest execute call; each call overwrites it.
     */
    CallbackContext mCallbackContext;
    Context context = null;


    /**
     * Sets the context of the Command. This can then be used to do things like
     * get file paths associated with the Activity.
     *
     * @param cordova The context of the main Activity.
     * @param webView The CordovaWebView Cordova is running in.
     */
    @Override
    public void initialize(final CordovaInterface cordova, CordovaWebView webView) {


        // The runnable is posted to the UI thread and may run after initialize has returned, so
        // the context and lists may not be set up yet when the lines after it execute.
        cordova.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AppContextProvider.setContext(cordova.getActivity().getApplicationContext());

                //create all Lists for the plugin on the UI Thread.
                ImageArray.getInstance().setBackgroundProcess(cordova);
                DocumentArray.getInstance().setBackgroundProcess(cordova);
                DocumentTypeArray.getInstance().setBackgroundProcess(cordova);
                PageArray.getInstance().setBackgroundProcess(cordova);
            }
        });
        // These run on the calling thread, and the callback map is replaced on each initialize,
        // dropping any entries held before.
        super.initialize(cordova, webView);
        ResponseUtil.callbackIDs = new HashMap<String, String>();
        ResponseUtil.webView = webView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because callbackIDs stays null if initialize never ran.
        if(ResponseUtil.callbackIDs !=null){
            ResponseUtil.callbackIDs.clear();
        }

        ImageArray.cleanUp();
        BarCodeView.cleanUp();
        UiControls.cleanUp();
        Engines.cleanUp();
        DocumentArray.cleanUp();
        DocumentTypeArray.cleanUp();
        PageArray.cleanUp();

        AppContextProvider.setContext(null);

        System.gc();
        // Ends the app's own process, so nothing else runs in it after onDestroy and all static
        // state held by the modules goes with it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean execute(final String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;
        // Routing uses substring matches checked in this order, so an action containing several
        // codes goes to the first that matches; for example "kutSetMobileSDKLicense" contains
        // "kut" and reaches Utilities. An action containing none of the codes gets the "Action
        // Undefined" error and a false return.
        if(action.contains("kut")){
            if(action.equals("kutSetMobileSDKLicense")){
               // Permissions are requested before the license action is handed on, but the request
               // is asynchronous, so the action runs without waiting for the user's answer.
               handleAppPermissions();
            }
            Utilities.getInstance(cordova).executeAction(action, args, mCallbackContext);
        } else if(action.contains("kui")){
            UiControls.getInstance(cordova, webView).executeAction(action, args, callbackContext);
        } else if(action.contains("ken")){
            Engines.getInstance(cordova).executeAction(action, args, callbackContext);
        } else if(action.contains("klo")){
            Logistics.getInstance(cordova).executeAction(action, args, callbackContext);
        } else if(action.contains("ked") ) {
            ImageArray.getInstance().executeAction(action, args, callbackContext);
        } else {
            mCallbackContext.error("Action Undefined");
            return false;
        }

        return true;
    }

    /**
     * Collects those of the camera, external storage write and fine location permissions not yet
     * granted and asks for them in one system request; if all three are already granted, nothing
     * is requested. The list and the array stay null until a missing permission is found.
     */
    private void handleAppPermissions (){
        ArrayList<String> permissionsToRequest = null;
        String[] permissionArray = null;
        if(ContextCompat.checkSelfPermission(cordova.getActivity().getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            if (permissionsToRequest == null){
                permissionsToRequest = new ArrayList<>();
            }
            permissionsToRequest.add(Manifest.permission.CAMERA);
        }
        if(ContextCompat.checkSelfPermission(cordova.getActivity().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            if (permissionsToRequest == null){
                permissionsToRequest = new ArrayList<>();
            }
            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(ContextCompat.checkSelfPermission(cordova.getActivity().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            if (permissionsToRequest == null){
                permissionsToRequest = new ArrayList<>();
            }
            permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionsToRequest != null && !permissionsToRequest.isEmpty()){
            permissionArray = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
        }

        if (permissionArray != null){
            ActivityCompat.requestPermissions(cordova.getActivity(), permissionArray, REQUEST_APP_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}
