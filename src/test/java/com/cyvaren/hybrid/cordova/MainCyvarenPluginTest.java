/*
 * Runs the plugin under Robolectric through a Bridge launched again before each test and checks
 * the replies for several action groups. These are unknown actions, licensing, SDK versions,
 * logging and destroy. Replies are checked by their status, payload and keep flag, and by the
 * callback ids left in ResponseUtil.
 */
package com.cyvaren.hybrid.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.kut.utilities.AppContextProvider;
import com.cyvaren.kmc.kut.utilities.SdkLogging;
import com.lorsafen.claimconnect.Bridge;
import com.lorsafen.claimconnect.Bridge.Reply;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainCyvarenPluginTest {
    private Bridge bridge;

    @Before
    public void start() throws Exception {
        bridge = new Bridge(Bridge.launch());
    }

    @Test
    public void unknownPrefixAnswersActionUndefined() throws Exception {
        // An action with no known prefix gets an ERROR whose payload is the plain text "Action
        // Undefined".
        assertEquals("Action Undefined", bridge.one("ERROR", "noSuchAction").payload);
    }

    @Test
    public void licensingRefusesEveryLicenceAndAcquisition() throws Exception {
        JSONObject refused = new JSONObject(bridge.one("ERROR", "kutSetMobileSDKLicense", "licence text").payload);
        assertTrue(refused.has("ErrorMsg") && refused.has("ErrorDesc"));
        // Setting a licence also leaves a camera permission request behind, seen through the
        // Robolectric activity shadow.
        assertTrue(Arrays.asList(shadowOf(bridge.activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        // With no argument, the reply text names the JSONException.
        assertTrue(bridge.one("ERROR", "kutSetMobileSDKLicense").payload.contains("JSONException"));

        JSONObject server = new JSONObject().put("serverUrl", "http://127.0.0.1:9/").put("serverType", "RTTI");
        assertTrue(new JSONObject(bridge.one("ERROR", "kutSetMobileSDKLicenceServer", server).payload).has("ErrorMsg"));
        // A string in place of the server object falls into the generic parameter-error reply.
        assertEquals("Failed to complete Action - check parameters passed", bridge.one("ERROR", "kutSetMobileSDKLicenceServer", "x").payload);
        // An unknown server type reaches the enum lookup, and its exception message comes back as
        // the payload.
        assertEquals("No enum constant com.cyvaren.kmc.kut.utilities.Licensing.LicenseServerType.NONE",
                bridge.one("ERROR", "kutSetMobileSDKLicenceServer", server.put("serverType", "NONE")).payload);

        assertEquals("0", bridge.one("OK", "kutGetDaysRemaining").payload);
        assertEquals("0", bridge.one("OK", "kutGetRemainingVolumeCount", "IMAGE_CAPTURE").payload);
        // An unknown feature type comes back as IllegalArgumentException text, not as the generic
        // message.
        assertTrue(bridge.one("ERROR", "kutGetRemainingVolumeCount", "NONE").payload.contains("IllegalArgumentException"));
        assertEquals("Failed to complete Action - check parameters passed", bridge.one("ERROR", "kutAcquireVolumeLicenses", 5).payload);

        Reply registered = bridge.one("OK", "kutAddAcquireVolumeLicenseListener");
        assertTrue(registered.keep && registered.payload.contains("eventRegistered"));
        JSONObject request = new JSONObject().put("licenseVolume", 5).put("licenseFeatureType", "IMAGE_CAPTURE");
        List<Reply> replies = bridge.call("kutAcquireVolumeLicenses", request);
        // Forty-five characters is exactly the listener action name, " ERROR" and " done", so the
        // prefix check ignores the payload. The listener's event arrives before the action's own
        // reply.
        assertEquals("kutAddAcquireVolumeLicenseListener ERROR done", replies.get(0).toString().substring(0, 45));
        assertTrue(new JSONObject(replies.get(0).payload).has("ErrorMsg"));
        assertEquals("kutAcquireVolumeLicenses OK done ", replies.get(1).toString());
        assertEquals("", bridge.one("OK", "kutRemoveAcquireVolumeLicenseListener").payload);
        // Removing the listener also drops the add action's stored callback id.
        assertFalse(ResponseUtil.callbackIDs.containsKey("kutAddAcquireVolumeLicenseListener"));
    }

    @Test
    public void versionsNameSixModules() throws Exception {
        JSONObject versions = new JSONObject(bridge.one("OK", "kutGetSDKVersions").payload);
        for (String module : new String[] {"Package", "EVRS", "Classifier", "Engine", "UIControl", "SDK"})
            assertFalse(versions.getString(module).isEmpty());
    }

    @Test
    public void loggingTurnsOnAndOff() throws Exception {
        assertEquals("", bridge.one("OK", "kutEnableLogging").payload);
        assertTrue(SdkLogging.isLoggingEnabled());
        assertEquals("", bridge.one("OK", "kutDisableLogging").payload);
        assertFalse(SdkLogging.isLoggingEnabled());
    }

    @Test
    public void destroyReleasesEverything() throws Exception {
        // A call first stores a callback id, so the empty map afterwards shows destroy cleared it.
        bridge.call("kutGetDaysRemaining");
        bridge.controller.pause().stop().destroy();
        assertTrue(ResponseUtil.callbackIDs.isEmpty());
        // Destroy also clears the context held by AppContextProvider.
        assertNull(AppContextProvider.getContext());
    }
}
