/*
 * Stands in for the web page in Robolectric tests, talking to the app as cordova.js would. It
 * builds MainActivity, then reaches the WebView and Cordova's thread pool through private
 * CordovaActivity fields. It exchanges messages through the WebChromeClient's onJsPrompt: gap_init
 * gets the bridge secret, gap sends a call, and gap_poll collects queued replies. call maps each
 * callback ID to its action name, decodes the encoded replies, then pumps until the app is quiet.
 * Started services and activities, and newly shown dialogs, are logged in events as they happen.
 */
package com.lorsafen.claimconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.Button;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** Plays the page's part: starts MainActivity and talks to the plugin through Cordova's JS bridge. */
public class Bridge {
    /**
     * The URL reported to the WebViewClient and passed with every prompt.
     */
    public static final String PAGE = "file:///android_asset/www/index.html";

    /** One message the page received. */
    public static class Reply {
        /**
         * action is looked up from the callback ID; status is a PluginResult.Status name.
         */
        public String action, status, payload;
        /**
         * ok is true for a success message; keep is true when the callback stays open for more
         * replies.
         */
        public boolean ok, keep;

        /**
         * Tests compare this exact text: action, status, keep or done, then the payload.
         */
        @Override public String toString() { return action + " " + status + " " + (keep ? "keep" : "done") + " " + payload; }
    }

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final WebView webView;
    public final List<String> events = new ArrayList<>();
    /**
     * Holds the first ClearCacheService that was started, so a test can use it.
     */
    public ClearCacheService clearCacheService;
    /**
     * Maps each callback ID to the action it was sent with, so a reply can be named by its action.
     */
    private final Map<String, String> actions = new HashMap<>();
    private final String secret;
    private final ThreadPoolExecutor pool;
    /**
     * Pool threads already busy just after the page loaded; they are discounted until
     * loadTimersEnd.
     */
    private int loadTimers;
    private long loadTimersEnd;
    private AlertDialog shownDialog;
    private int calls;

    /** A launch intent whose config service is a closed port on this machine. */
    public static Intent launch() {
        return new Intent(Intent.ACTION_MAIN).putExtra(MainActivity.CONFIG_URL, "http://127.0.0.1:9/");
    }

    public Bridge(Intent intent) throws Exception {
        // Set before setup, so the 20 s window covers the timers started during launch.
        loadTimersEnd = System.currentTimeMillis() + 20000;
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        java.lang.reflect.Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        webView = (WebView) ((CordovaWebView) field.get(activity)).getEngine().getView();
        field = CordovaActivity.class.getDeclaredField("cordovaInterface");
        field.setAccessible(true);
        pool = (ThreadPoolExecutor) ((CordovaInterface) field.get(activity)).getThreadPool();
        // The page loads as the WebView would report it, which also ends Cordova's load timeout.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, PAGE, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        // The secret is returned as text; it is parsed to an int for every gap call.
        secret = prompt("", "gap_init:0");
        // Cordova's page-load timers sleep on the pool for LoadUrlTimeoutValue (20 s); they are not the app's work.
        loadTimers = pool.getActiveCount();
        pump();
    }

    private String prompt(String message, String defaultValue) {
        // confirm stores the answer here. If the prompt is never confirmed it stays null, and
        // decode treats null as no replies.
        final String[] answer = {null};
        JsPromptResult result = new JsPromptResult(null) {
            @Override public void confirm(String value) { answer[0] = value; }
        };
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, PAGE, message, defaultValue, result);
        return answer[0];
    }

    /** Sends one call as cordova.exec does and answers every reply that arrives while the app settles. */
    public List<Reply> call(String action, JSONArray args) throws Exception {
        // Callback IDs run MainCyvarenPlugin1, MainCyvarenPlugin2 and so on, one per call, so each
        // is unique.
        String callbackId = "MainCyvarenPlugin" + (++calls);
        actions.put(callbackId, action);
        // The gap array carries the secret, service name, action and callback ID; the arguments
        // travel as the prompt message.
        JSONArray gap = new JSONArray().put(Integer.parseInt(secret)).put("MainCyvarenPlugin").put(action).put(callbackId).put(true);
        // Replies returned by the prompt itself come first, followed by those collected while
        // pumping.
        List<Reply> replies = decode(prompt(args.toString(), "gap:" + gap));
        replies.addAll(pump());
        return replies;
    }

    /**
     * The varargs are wrapped in one JSONArray, so call(action) sends []. A single JSONArray
     * passed directly to call selects the other overload and becomes the whole argument list,
     * whereas one() wraps it as a single argument.
     */
    public List<Reply> call(String action, Object... args) throws Exception {
        return call(action, new JSONArray(args));
    }

    /** The one reply to the call, checked for its status. */
    public Reply one(String status, String action, Object... args) throws Exception {
        List<Reply> replies = call(action, args);
        // Exactly one reply is allowed, so actions that also raise events must use call instead.
        Assert.assertEquals(replies.toString(), 1, replies.size());
        Assert.assertEquals(replies.toString(), status, replies.get(0).status);
        return replies.get(0);
    }

    /** Runs the main looper, started services and Cordova's workers until nothing new arrives for a while. */
    public List<Reply> pump() throws Exception {
        List<Reply> replies = new ArrayList<>();
        // Stops after 10 s, or after 15 quiet rounds in a row, each with a 20 ms sleep. A reply, a
        // busy worker, a started component or a new dialog resets the count.
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 15 && System.currentTimeMillis() < end; quiet++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Reply> got = decode(prompt("", "gap_poll:" + secret));
            // Load timers are discounted only inside their window. For example, with loadTimers 2
            // and 3 active threads, working is 1, so the app still counts as busy.
            int working = pool.getActiveCount() - (System.currentTimeMillis() < loadTimersEnd ? loadTimers : 0);
            if (!got.isEmpty() || working > 0 || startedComponents() || dialog()) quiet = 0;
            replies.addAll(got);
            Thread.sleep(20);
        }
        return replies;
    }

    private boolean startedComponents() {
        Application app = RuntimeEnvironment.getApplication();
        boolean any = false;
        // Drains every started service. MyWebService is built and its onHandleIntent runs right
        // here, synchronously.
        for (Intent svc; (svc = shadowOf(app).getNextStartedService()) != null; any = true) {
            ComponentName name = svc.getComponent();
            events.add("started service " + name.getShortClassName());
            if (name.getClassName().equals(MyWebService.class.getName())) {
                Robolectric.buildService(MyWebService.class, svc).create().get().onHandleIntent(svc);
            } else if (name.getClassName().equals(ClearCacheService.class.getName()) && clearCacheService == null) {
                clearCacheService = Robolectric.buildService(ClearCacheService.class, svc).create().get();
            }
        }
        // Started activities are only logged, never launched.
        for (Intent act; (act = shadowOf(app).getNextStartedActivity()) != null; any = true) {
            events.add("started activity " + act.getAction() + " " + act.getData());
        }
        return any;
    }

    private boolean dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Remembering shownDialog means each dialog is logged, and resets the quiet count, only
        // once.
        if (d == null || d == shownDialog || !d.isShowing()) return false;
        shownDialog = d;
        StringBuilder sb = new StringBuilder("dialog \"" + shadowOf(d).getTitle() + "\" \"" + shadowOf(d).getMessage() + "\" buttons:");
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button b = d.getButton(which);
            // Only visible positive and negative buttons are listed, by their label.
            if (b != null && b.getVisibility() == android.view.View.VISIBLE) sb.append(" [").append(b.getText()).append("]");
        }
        events.add(sb.toString());
        return true;
    }

    /** Presses the shown dialog's button with this label; false when there is none. */
    public boolean press(String label) throws Exception {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // The positive button is tried before the negative. A click is followed by a pump so
            // its effects settle.
            Button b = d == null || !d.isShowing() ? null : d.getButton(which);
            if (b != null && b.getVisibility() == android.view.View.VISIBLE && label.contentEquals(b.getText())) {
                b.performClick();
                pump();
                return true;
            }
        }
        return false;
    }

    private List<Reply> decode(String encoded) {
        List<Reply> replies = new ArrayList<>();
        // The encoded text is a run of messages, each written as its length, a space, then that
        // many characters.
        for (int at = 0; encoded != null && at < encoded.length(); ) {
            int space = encoded.indexOf(' ', at);
            int length = Integer.parseInt(encoded.substring(at, space));
            String msg = encoded.substring(space + 1, space + 1 + length);
            at = space + 1 + length;
            // Messages starting with J are not plugin results, so they are skipped.
            if (msg.charAt(0) == 'J') continue;
            int first = msg.indexOf(' '), second = msg.indexOf(' ', first + 1);
            Reply r = new Reply();
            r.ok = msg.charAt(0) == 'S';
            r.keep = msg.charAt(1) == '1';
            // The status is an index into PluginResult.Status. For example, S11 MainCyvarenPlugin3
            // sabc gives ok, keep, OK, the action of call 3, and the payload abc.
            r.status = PluginResult.Status.values()[Integer.parseInt(msg.substring(2, first))].name();
            r.action = actions.get(msg.substring(first + 1, second));
            String body = msg.substring(second + 1);
            // The s and n type prefixes are stripped; any other body, such as JSON text, is kept
            // whole.
            r.payload = body.startsWith("s") || body.startsWith("n") ? body.substring(1) : body;
            replies.add(r);
        }
        return replies;
    }
}
