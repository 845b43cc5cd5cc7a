/*
 * Replays a scripted session. main runs this class's one test through JUnitCore. run builds a
 * Bridge from a MAIN intent, reads the steps file, and handles each step in order. A step with an
 * action goes to bridge.call and its replies are printed. Any other step is a named lifecycle,
 * cookie or clock step, after which bridge.pump is drained. Events gathered by the Bridge are
 * printed and cleared after launch and after every step, so each appears under the step that
 * caused it.
 */
package com.lorsafen.claimconnect;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The app's start: launches MainActivity under Robolectric and plays the page's part from a calls
 * file (-Dcalls=FILE), printing every reply, dialog and started component.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The exit status is 0 only when the test passed, so a calling script can check it; each
     * failure's stack trace goes to stderr.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Bridge bridge;

    /**
     * Empties the list after printing so no event is printed twice.
     */
    private void events() {
        for (String e : bridge.events) System.out.println("  " + e);
        bridge.events.clear();
    }

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String configUrl = System.getProperty("configUrl", "");
        // An unset or empty configUrl property adds no CONFIG_URL extra at all.
        if (!configUrl.isEmpty()) intent.putExtra(MainActivity.CONFIG_URL, configUrl);
        bridge = new Bridge(intent);
        System.out.println("started " + bridge.activity.getClass().getSimpleName() + " on " + bridge.webView.getUrl());
        events();
        // Fails the test when the calls property is unset or the file is not a JSON array; the
        // bytes are decoded with the platform default charset.
        JSONArray steps = new JSONArray(new String(Files.readAllBytes(Paths.get(System.getProperty("calls")))));
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            // A missing args array is sent as an empty one, e.g. {"action":"x"} prints "> x []"
            // and calls x with [].
            if (step.has("action")) {
                JSONArray args = step.optJSONArray("args");
                System.out.println("> " + step.getString("action") + " " + (args == null ? "[]" : args));
                for (Bridge.Reply r : bridge.call(step.getString("action"), args == null ? new JSONArray() : args))
                    System.out.println("  " + r);
            } else {
                String name = step.getString("step");
                // The heading shows the label, else the url, else ms, else empty text.
                System.out.println("> step " + name + " " + step.optString("label", step.optString("url", step.optString("ms"))));
                if (name.equals("press")) {
                    if (!bridge.press(step.getString("label"))) System.out.println("  no such button");
                } else if (name.equals("pause")) {
                    bridge.controller.pause();
                } else if (name.equals("resume")) {
                    bridge.controller.resume();
                } else if (name.equals("setCookie")) {
                    CookieManager.getInstance().setCookie(step.getString("url"), step.getString("cookie"));
                } else if (name.equals("removeTask")) {
                    String url = step.getString("url");
                    System.out.println("  cookies before: " + CookieManager.getInstance().getCookie(url));
                    // Calls onTaskRemoved directly, as the system does when the task is swiped
                    // away; the cookies printed before and after show its effect.
                    if (bridge.clearCacheService != null) bridge.clearCacheService.onTaskRemoved(bridge.activity.getIntent());
                    else System.out.println("  ClearCacheService is not running");
                    System.out.println("  cookies after: " + CookieManager.getInstance().getCookie(url));
                } else if (name.equals("wait")) {
                    // Advances the main looper's clock by ms and runs the tasks that fall due in
                    // that span.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step.getLong("ms")));
                } else if (name.equals("destroy")) {
                    // Walks the activity down to destroyed in the order the lifecycle requires.
                    bridge.controller.pause().stop().destroy();
                }
                // An unknown step name does nothing itself but still pumps and prints replies.
                for (Bridge.Reply r : bridge.pump()) System.out.println("  " + r);
            }
            events();
        }
    }
}
