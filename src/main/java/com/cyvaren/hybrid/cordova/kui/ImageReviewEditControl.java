/*
 * Manages one image review view placed on the root view. It shows an image picked by id from
 * ImageArray, and can set colours and a line style and draw highlight outlines. executeAction
 * stores each callback id under the action name. It refuses every action but kuiAddImageReviewView
 * while no view exists, answers reads at once, and posts changes to the UI thread through
 * runOnView. The view and the id of the image it shows are cleared together when the view is
 * removed.
 */
package com.cyvaren.hybrid.cordova.kui;

import android.graphics.Color;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.hybrid.cordova.kut.WebViewUtil;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kui.uicontrols.ImgReviewEditCntrl;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Places one image review view over the web view, shows images of ImageArray in it and marks
 * highlights on them.
 */
public class ImageReviewEditControl {

	/**
	 * The single instance; cleanUp sets it back to null.
	 */
	private static ImageReviewEditControl self = null;
	private CordovaInterface mCordova = null;
	/**
	 * Null until kuiAddImageReviewView runs on the UI thread, and again after removal.
	 */
	private ImgReviewEditCntrl mImgReviewEditCntrl = null;
	/**
	 * Id of the image now shown. It is set only after setImage succeeds and is null when nothing
	 * is shown.
	 */
	private String mImageID = null;

	private ImageReviewEditControl(CordovaInterface cordova) {
		mCordova = cordova;
	}

	/**
	 * Only the first call's cordova is kept until cleanUp clears self.
	 */
	public static ImageReviewEditControl getInstance(CordovaInterface cordova) {
		if (self == null)
			self = new ImageReviewEditControl(cordova);
		return self;
	}

	public void executeAction(final String action, final JSONArray args, CallbackContext callbackContext) {
		// Stored first so every answer below, including the errors, can reach this call.
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());

		// Only the add action may run without a view; all others answer this error.
		if (!action.equals("kuiAddImageReviewView") && mImgReviewEditCntrl == null) {
			ResponseUtil.sendResponseMsg(Status.ERROR, "No Image Review Edit Control found", action, false);
		} else if (action.equals("kuiGetImage")) {
			// Answers only the stored id, for example {"imageID":"..."}, not the image data.
			if (mImageID == null) {
				ResponseUtil.sendResponseMsg(Status.ERROR, "No Image found", "kuiGetImage", false);
			} else {
				try {
					ResponseUtil.sendResponseMsg(Status.OK, new JSONObject().put("imageID", mImageID), "kuiGetImage", false);
				} catch (JSONException e) {
					ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiGetImage", false);
				}
			}
		} else if (action.equals("kuiGetImageReviewEditOptions")) {
			try {
				JSONObject options = new JSONObject();
				// The mask drops the alpha byte, so 0xFF00FF00 is reported as "#00FF00", a form
				// Color.parseColor accepts on the set path.
				options.put("cornerColor", String.format("#%06X", 0xFFFFFF & mImgReviewEditCntrl.getCropCornerColor()));
				options.put("lineColor", String.format("#%06X", 0xFFFFFF & mImgReviewEditCntrl.getLineColor()));
				options.put("lineStyle", mImgReviewEditCntrl.getLineStyle().name());
				ResponseUtil.sendResponseMsg(Status.OK, options, "kuiGetImageReviewEditOptions", false);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kuiGetImageReviewEditOptions", false);
			}
		} else {
			// The rest change the view, so they run on the UI thread.
			mCordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						runOnView(action, args);
					} catch (JSONException | IllegalArgumentException e) {
						// A missing argument, a colour Color.parseColor refuses or an unknown line style.
						ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", action, false);
					}
				}
			});
		}
	}

	/**
	 * Runs on the UI thread. Each branch that returns normally falls through to the single OK
	 * answer at the end. A thrown exception skips that answer and reaches the caller's catch; an
	 * unknown action still answers OK.
	 */
	private void runOnView(String action, JSONArray args) throws JSONException {
		if (action.equals("kuiAddImageReviewView")) {
			// All four layout reads come before any view change, so a missing key leaves the view
			// as it is.
			JSONObject layout = args.getJSONObject(0).getJSONObject("layout");
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layout.getInt("width"), layout.getInt("height"));
			params.leftMargin = layout.getInt("x");
			params.topMargin = layout.getInt("y");
			// A second add moves the view and keeps what it shows.
			if (mImgReviewEditCntrl == null) {
				mImgReviewEditCntrl = new ImgReviewEditCntrl(mCordova.getActivity());
				WebViewUtil.rootView.addView(mImgReviewEditCntrl, params);
			} else {
				mImgReviewEditCntrl.setLayoutParams(params);
			}
		} else if (action.equals("kuiRemoveImageReviewView")) {
			removeView();
		} else if (action.equals("kuiSetImage")) {
			// A missing imageID throws JSONException. An id that ImageArray does not hold answers
			// its own error and returns before the OK, leaving the view and mImageID unchanged.
			String imageID = args.getJSONObject(0).getString("imageID");
			Image image = ImageArray.getInstance().getImage(imageID);
			if (image == null) {
				ResponseUtil.sendResponseMsg(Status.ERROR, "No Image found", "kuiSetImage", false);
				return;
			}
			mImgReviewEditCntrl.setImage(image);
			mImageID = imageID;
		} else if (action.equals("kuiClearImage")) {
			mImgReviewEditCntrl.clearImage();
			// Cleared with the image so kuiGetImage then answers "No Image found".
			mImageID = null;
		} else if (action.equals("kuiSetImageReviewEditOptions")) {
			JSONObject options = args.getJSONObject(0);
			// Keys left out keep their values; everything is parsed before the view changes.
			int cornerColor = options.has("cornerColor") ? Color.parseColor(options.getString("cornerColor")) : mImgReviewEditCntrl.getCropCornerColor();
			int lineColor = options.has("lineColor") ? Color.parseColor(options.getString("lineColor")) : mImgReviewEditCntrl.getLineColor();
			ImgReviewEditCntrl.LineStyle lineStyle = options.has("lineStyle") ? ImgReviewEditCntrl.LineStyle.valueOf(options.getString("lineStyle")) : mImgReviewEditCntrl.getLineStyle();
			// Reached only when all three values parsed, so the three setters change the view
			// together.
			mImgReviewEditCntrl.setCropCornerColor(cornerColor);
			mImgReviewEditCntrl.setLineColor(lineColor);
			mImgReviewEditCntrl.setLineStyle(lineStyle);
		} else if (action.equals("kuiShowHighlights")) {
			// Highlights are read in full first; one bad entry throws and nothing is shown.
			mImgReviewEditCntrl.showHighlights(readHighlights(args.getJSONArray(0)));
		} else if (action.equals("kuiClearHighlights")) {
			mImgReviewEditCntrl.clearHighlights();
		}
		ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
	}

	/**
	 * Each entry is a box {"x","y","width","height"}, as the barcode event gives it, or a tetragon
	 * {"TopLeft","TopRight","BottomRight","BottomLeft"} of {"x","y"} points, in image pixels.
	 */
	private List<Point[]> readHighlights(JSONArray entries) throws JSONException {
		// An entry with a "TopLeft" key is read as a tetragon, so all four corners must then be
		// present. Any other entry must be a box. An empty array gives an empty list.
		List<Point[]> marks = new ArrayList<Point[]>();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			if (entry.has("TopLeft")) {
				marks.add(new Point[] {point(entry, "TopLeft"), point(entry, "TopRight"), point(entry, "BottomRight"), point(entry, "BottomLeft")});
			} else {
				int x = entry.getInt("x"), y = entry.getInt("y");
				int right = x + entry.getInt("width"), bottom = y + entry.getInt("height");
				// A box becomes corners in the same order as a tetragon: top-left, top-right,
				// bottom-right, bottom-left. For example {x:10,y:20,width:30,height:40} gives
				// (10,20), (40,20), (40,60), (10,60).
				marks.add(new Point[] {new Point(x, y), new Point(right, y), new Point(right, bottom), new Point(x, bottom)});
			}
		}
		return marks;
	}

	/**
	 * Reads one corner object. A missing corner, x or y throws JSONException.
	 */
	private static Point point(JSONObject entry, String corner) throws JSONException {
		JSONObject p = entry.getJSONObject(corner);
		return new Point(p.getInt("x"), p.getInt("y"));
	}

	/**
	 * Expects a non-null view; executeAction's null check and cleanUp's guard are what ensure that
	 * here.
	 */
	private void removeView() {
		if (mImgReviewEditCntrl.getParent() != null)
			((ViewGroup) mImgReviewEditCntrl.getParent()).removeView(mImgReviewEditCntrl);
		mImgReviewEditCntrl = null;
		mImageID = null;
	}

	/**
	 * Takes the view off the root view; the next getInstance starts afresh.
	 */
	public static void cleanUp() {
		// Guarded so that a never-added or already-removed view is not touched.
		if (self != null && self.mImgReviewEditCntrl != null)
			self.removeView();
		self = null;
	}
}
