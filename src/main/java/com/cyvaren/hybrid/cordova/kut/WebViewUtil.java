/*
 * Keeps one full-size FrameLayout added beside Cordova's web view in the web view's parent, built
 * on the UI thread. Each call replaces the overlay made by the call before it.
 */
package com.cyvaren.hybrid.cordova.kut;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.apache.cordova.CordovaWebView;

/**
 * Holds the root view laid over Cordova's web view, where native controls are placed.
 */
public class WebViewUtil {

	public static FrameLayout rootView = null;

	public static void createDecorView(final CordovaWebView webView) {
		final View view = webView.getView();
		((Activity) view.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Detaching the old overlay first stops repeated calls from stacking one layer on
				// another.
				if (rootView != null && rootView.getParent() != null) {
					((ViewGroup) rootView.getParent()).removeView(rootView);
				}
				// The new layout fills its parent and is published only after this runnable runs
				// on the UI thread.
				rootView = new FrameLayout(view.getContext());
				((ViewGroup) view.getParent()).addView(rootView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
	}
}
