/*
 * Tests the update check made at launch against a MockWebServer that answers every request with
 * one fixed body. Each test builds a Bridge whose intent points CONFIG_URL at the server. It then
 * looks in the Bridge's events for the update dialog or the store launch, presses dialog buttons,
 * and pauses and resumes the activity to see whether the check runs again. In the config value the
 * part after the underscore picks the dialog: 0 offers Update and Not Now, 1 only Update Now.
 */
package com.lorsafen.claimconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * The event text expected when the store's details page for this package is opened.
     */
    private static final String STORE = "started activity android.intent.action.VIEW market://details?id=com.lorsafen.claimconnect";
    /**
     * JUnit makes a new instance per test method, so each test gets its own server and request
     * count; stop shuts it down.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** Launches the app against the mock config service answering this body; the events so far. */
    private Bridge launch(final String body) throws Exception {
        // Every request, whatever its path or headers, gets the same body.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(body);
            }
        });
        return new Bridge(new Intent(Intent.ACTION_MAIN)
                .putExtra(MainActivity.CONFIG_URL, server.url("/eb/webservices/getconfigvalue/ANDROID/").toString()));
    }

    /**
     * Matches any event whose text contains "dialog", not only the update dialog.
     */
    private boolean dialogShown(Bridge bridge) {
        return bridge.events.toString().contains("dialog");
    }

    @Test
    public void optionalUpdateOffersStoreAndStopsChecking() throws Exception {
        for (String button : new String[] {"Update", "Not Now"}) {
            Bridge bridge = launch("{\"configValue\":\"4.3.0_0\"}");
            // takeRequest blocks until the check's request arrives; the request must carry
            // sourceSystem M.
            assertEquals("M", server.takeRequest().getHeader("sourceSystem"));
            assertTrue(bridge.events.contains("dialog \"Update Available\" \"A new version of Northwind Portal is "
                    + "available.Please update to version 4.3.0 now\" buttons: [Update] [Not Now]"));
            bridge.events.clear();
            assertTrue(bridge.press(button));
            // Only Update opens the store; Not Now must leave no store event.
            assertEquals(button.equals("Update"), bridge.events.contains(STORE));
            // After either answer, resuming must not start a second check, so no event may name
            // MyWebService.
            bridge.controller.pause().resume();
            bridge.pump();
            assertFalse(bridge.events.toString().contains("MyWebService"));
            // Destroys this activity before the next loop pass launches a fresh one.
            bridge.controller.pause().stop().destroy();
        }
    }

    @Test
    public void forcedUpdateOffersOnlyUpdateNowAndChecksAgain() throws Exception {
        Bridge bridge = launch("{\"configValue\":\"4.3.0_1\"}");
        // The trailing bracket closes the events list, so the dialog is the last event and Update
        // Now its only button.
        assertTrue(bridge.events.toString().contains("buttons: [Update Now]]"));
        assertTrue(bridge.press("Update Now"));
        assertTrue(bridge.events.contains(STORE));
        bridge.controller.pause().resume();
        bridge.pump();
        // A forced update is checked again on resume, so the server has seen two requests.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void newerVersionsOfOtherLengthsPrompt() throws Exception {
        // Against 4.2.6, the version the equal case below uses, 5.0 has fewer parts and 4.10 is
        // newer only when parts compare as numbers, not as text; both must prompt.
        for (String version : new String[] {"5.0", "4.10"}) {
            Bridge bridge = launch("{\"configValue\":\"" + version + "_0\"}");
            assertTrue(version, bridge.events.toString().contains("update to version " + version + " now"));
            bridge.controller.pause().stop().destroy();
        }
    }

    @Test
    public void equalOrMalformedValuesShowNothing() throws Exception {
        // In order: the same version, an older one even with the forced flag, no underscore, a
        // non-numeric part, the text null, and a body that is not JSON.
        for (String body : new String[] {"{\"configValue\":\"4.2.6_0\"}", "{\"configValue\":\"4.2.5_1\"}",
                "{\"configValue\":\"430\"}", "{\"configValue\":\"4.x_0\"}", "{\"configValue\":\"null\"}", "not json"}) {
            Bridge bridge = launch(body);
            assertFalse(body, dialogShown(bridge));
            bridge.controller.pause().stop().destroy();
        }
    }

    @Test
    public void noNetworkStartsNoCheck() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the shadow reports is marked disconnected before launch, so the server
        // must see no request.
        for (NetworkInfo info : cm.getAllNetworkInfo()) shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        Bridge bridge = launch("{\"configValue\":\"4.3.0_0\"}");
        assertFalse(bridge.events.toString().contains("MyWebService"));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void removingTheTaskClearsCookies() throws Exception {
        Bridge bridge = launch("{}");
        // The cookie is read back first so that the null afterwards shows onTaskRemoved cleared
        // it.
        CookieManager.getInstance().setCookie("http://127.0.0.1/", "session=abc");
        assertEquals("session=abc", CookieManager.getInstance().getCookie("http://127.0.0.1/"));
        // Unlike Start, there is no null check: the service must be running after launch, or this
        // line throws.
        bridge.clearCacheService.onTaskRemoved(bridge.activity.getIntent());
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));
    }
}
