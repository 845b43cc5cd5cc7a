/*
 * Robolectric test that starts the app through Bridge and checks that the web view opens the
 * launch page with zoom controls on, and that the plugin utilities hold that same web view and a
 * non-null app context.
 */
package com.lorsafen.claimconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.WebSettings;

import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.kut.utilities.AppContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensLaunchPageWithZoomAndInitializesPlugin() throws Exception {
        Bridge bridge = new Bridge(Bridge.launch());
        assertEquals(Bridge.PAGE, bridge.webView.getUrl());
        WebSettings settings = bridge.webView.getSettings();
        assertTrue(settings.getBuiltInZoomControls());
        assertTrue(settings.supportZoom());
        // assertSame, not assertEquals: the plugin must hold this exact web view instance, not an
        // equal one.
        assertSame(bridge.webView, ResponseUtil.webView.getView());
        assertNotNull(AppContextProvider.getContext());
    }
}
