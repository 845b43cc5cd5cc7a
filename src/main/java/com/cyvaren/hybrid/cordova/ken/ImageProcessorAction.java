/*
 * Serves the image processor's actions around one shared ImageProcessor, whose configuration and
 * processed-image path last between calls until cleanUp. executeAction answers the quick actions
 * at once. For processing and quick analysis it first checks the image id in ImageArray, then
 * hands the work to the Cordova pool. Each worker raises progress through raiseProgress, then
 * raises its output or feedback event, and only then answers the action that started it. A null
 * result from the processor is answered as a cancellation. Listener registrations answer with the
 * last argument true, and the matching remove action drops them.
 */
package com.cyvaren.hybrid.cordova.ken;

import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.ken.engines.ImageProcessor;
import com.cyvaren.kmc.ken.engines.ImageProcessor.Configuration;
import com.cyvaren.kmc.ken.engines.ImageProcessor.QuickAnalysisFeedback;
import com.cyvaren.kmc.ken.engines.ImageProcessor.QuickAnalysisSettings;
import com.cyvaren.kmc.ken.engines.data.Image;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The image processor's actions: its options, processing and quick analysis of ImageArray images on a worker,
 * the processed-image file path and the four listener pairs. Processing and analysis answer their own action when
 * they end; their progress, output and feedback go to the listeners.
 */
public class ImageProcessorAction {

	/**
	 * Created with the first getInstance's CordovaInterface; arguments to later calls are ignored
	 * until cleanUp clears it.
	 */
	private static ImageProcessorAction self = null;
	private CordovaInterface mCordova = null;
	/**
	 * The request thread and the pool workers share this one processor, and its configuration and
	 * file path carry over from one action to the next.
	 */
	private final ImageProcessor mImageProcessor = new ImageProcessor();

	private ImageProcessorAction(CordovaInterface cordova) {
		mCordova = cordova;
	}

	public static ImageProcessorAction getInstance(CordovaInterface cordova) {
		if (self == null)
			self = new ImageProcessorAction(cordova);
		return self;
	}

	public void executeAction(final String action, final JSONArray args, CallbackContext callbackContext) {
		// Filed first, so workers that answer later, and events raised on listeners, find the id
		// under the action's name.
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
		try {
			if (action.equals("kenImageProcessorGetOptions")) {
				ResponseUtil.sendResponseMsg(Status.OK, getOptions(), action, false);
			} else if (action.equals("kenImageProcessorSetOptions")) {
				// Expects [{"ImageProcessorConfiguration": {...}}], the same wrapper that
				// getOptions answers with.
				setOptions(args.getJSONObject(0).getJSONObject("ImageProcessorConfiguration"));
				ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
			} else if (action.equals("kenImageProcessorAddProcessProgressListener")
					|| action.equals("kenImageProcessorAddAnalysisProgressListener")
					|| action.equals("kenImageProcessorAddAnalysisCompleteListener")
					|| action.equals("kenImageProcessorAddImageOutEventListener")) {
				// The registration answers with the last argument true, as every event later
				// raised on the listener does, unlike the one-off answers.
				ResponseUtil.sendResponseMsg(Status.OK, new JSONObject().put("eventType", "eventRegistered"), action, true);
			} else if (action.equals("kenImageProcessorRemoveProcessProgressListener")) {
				// Each remove drops the id filed under the matching add action's name, not under
				// its own name.
				removeListener("kenImageProcessorAddProcessProgressListener", action);
			} else if (action.equals("kenImageProcessorRemoveAnalysisProgressListener")) {
				removeListener("kenImageProcessorAddAnalysisProgressListener", action);
			} else if (action.equals("kenImageProcessorRemoveAnalysisCompleteListener")) {
				removeListener("kenImageProcessorAddAnalysisCompleteListener", action);
			} else if (action.equals("kenImageProcessorRemoveImageOutEventListener")) {
				removeListener("kenImageProcessorAddImageOutEventListener", action);
			} else if (action.equals("kenProcessImage")) {
				final String imageID = args.getString(0);
				// Checked on the calling thread, so an unknown id is answered at once and never
				// reaches the pool.
				final Image image = ImageArray.getInstance().getImage(imageID);
				if (image == null) {
					ResponseUtil.sendResponseMsg(Status.ERROR, "No Image found", action, false);
				} else {
					// Nothing is answered here; processImage answers kenProcessImage when it ends.
					mCordova.getThreadPool().execute(() -> processImage(imageID, image));
				}
			} else if (action.equals("kenImageProcessorDoQuickAnalysis") || action.equals("kenImageProcessorDoQuickAnalysisWithSettings")) {
				// The plain one takes [imageID], the one with settings [{"imageID", "settings"}].
				JSONObject request = action.equals("kenImageProcessorDoQuickAnalysis") ? null : args.getJSONObject(0);
				final String imageID = request == null ? args.getString(0) : request.getString("imageID");
				// The plain action passes an empty object, so every setting keeps its default.
				final QuickAnalysisSettings settings = getSettings(request == null ? new JSONObject() : request.getJSONObject("settings"));
				final Image image = ImageArray.getInstance().getImage(imageID);
				if (image == null) {
					ResponseUtil.sendResponseMsg(Status.ERROR, "No Image found", action, false);
				} else {
					mCordova.getThreadPool().execute(() -> doQuickAnalysis(action, imageID, image, settings));
				}
			} else if (action.equals("kenSpecifyProcessedImageFilePath")) {
				mImageProcessor.setProcessedImageFilePath(args.getString(0));
				ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
			} else if (action.equals("kenGetProcessedImageFilePath")) {
				ResponseUtil.sendResponseMsg(Status.OK, mImageProcessor.getProcessedImageFilePath(), action, false);
			} else if (action.equals("kenCancelImageProcess")) {
				// Stops a running processing or analysis at its next step; that one then answers ERROR.
				mImageProcessor.cancel();
				ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
			} else {
				ResponseUtil.sendResponseMsg(Status.ERROR, "Action Undefined", action, false);
			}
		} catch (JSONException | IllegalArgumentException e) {
			// Bad or missing parameters get this fixed message; any other failure gets the
			// exception's text.
			ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", action, false);
			e.printStackTrace();
		} catch (Exception e) {
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), action, false);
			e.printStackTrace();
		}
	}

	private void removeListener(String addAction, String action) {
		ResponseUtil.callbackIDs.remove(addAction);
		ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
	}

	private static void raiseProgress(String listener, String key, int percent) {
		try {
			// At 40 percent of processing, the listener receives {"ProgressPercent": 40,
			// "eventType": "eventRaised"}.
			ResponseUtil.sendResponseMsg(Status.OK, new JSONObject().put(key, percent).put("eventType", "eventRaised"), listener, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Runs on a worker; the processed image is added to ImageArray on the UI thread, as captured images are. */
	private void processImage(final String imageID, Image image) {
		try {
			final Image processed = mImageProcessor.processImage(image,
					percent -> raiseProgress("kenImageProcessorAddProcessProgressListener", "ProgressPercent", percent));
			// A null result is answered as a cancellation, and nothing is added to ImageArray.
			if (processed == null) {
				ResponseUtil.sendResponseMsg(Status.ERROR, "Image processing cancelled", "kenProcessImage", false);
				return;
			}
			// Both messages go from the UI thread, the image-out event before the answer to
			// kenProcessImage.
			mCordova.getActivity().runOnUiThread(() -> {
				try {
					JSONObject event = ImageArray.getInstance().addImage(processed);
					// The object from addImage already holds "filePath" as "" when there is no
					// file; putOpt skips a null path, so the "" stays. "srcID" names the image
					// that was processed.
					event.put("srcID", imageID).putOpt("filePath", processed.getImageFilePath()).put("eventType", "eventRaised");
					ResponseUtil.sendResponseMsg(Status.OK, event, "kenImageProcessorAddImageOutEventListener", true);
					ResponseUtil.sendResponseMsg(Status.OK, "", "kenProcessImage", false);
				} catch (JSONException e) {
					ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kenProcessImage", false);
				}
			});
		} catch (Exception e) {
			// Catches exceptions the processor throws on the worker; failures inside the UI-thread
			// task are caught inside it.
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kenProcessImage", false);
			e.printStackTrace();
		}
	}

	private void doQuickAnalysis(String action, String imageID, Image image, QuickAnalysisSettings settings) {
		try {
			QuickAnalysisFeedback f = mImageProcessor.doQuickAnalysis(image, settings,
					percent -> raiseProgress("kenImageProcessorAddAnalysisProgressListener", "AnalysisProgressPercent", percent));
			// On a null result neither the feedback event nor an OK answer is sent.
			if (f == null) {
				ResponseUtil.sendResponseMsg(Status.ERROR, "Quick analysis cancelled", action, false);
				return;
			}
			// The event looks like {"imageID": "Image1", "QuickAnalysisFeedback": {"blurry": ...,
			// and so on}, "eventType": "eventRaised"}, with the five flags copied as the processor
			// set them.
			JSONObject feedback = new JSONObject().put("blurry", f.blurry).put("glareDetected", f.glareDetected)
					.put("missingBorders", f.missingBorders).put("overSaturated", f.overSaturated).put("underSaturated", f.underSaturated);
			JSONObject event = new JSONObject().put("imageID", imageID).put("QuickAnalysisFeedback", feedback).put("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg(Status.OK, event, "kenImageProcessorAddAnalysisCompleteListener", true);
			// The starting action is answered only after the feedback event has gone to the
			// listener.
			ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
		} catch (Exception e) {
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), action, false);
			e.printStackTrace();
		}
	}

	/** Missing keys keep the defaults: every detection on, the stand-in's own thresholds. */
	private static QuickAnalysisSettings getSettings(JSONObject json) {
		QuickAnalysisSettings s = new QuickAnalysisSettings();
		// The page's key names differ from the field names: "enableBlurDetection" sets
		// blurDetection, and "glareDetectedThreshold" sets glareThreshold.
		s.blurDetection = json.optBoolean("enableBlurDetection", s.blurDetection);
		s.blurThreshold = json.optDouble("blurThreshold", s.blurThreshold);
		s.glareDetection = json.optBoolean("enableGlareDetection", s.glareDetection);
		s.glareThreshold = json.optDouble("glareDetectedThreshold", s.glareThreshold);
		s.saturationDetection = json.optBoolean("enableSaturationDetection", s.saturationDetection);
		return s;
	}

	/** The shape setOptions reads. */
	private JSONObject getOptions() throws JSONException {
		Configuration c = mImageProcessor.getConfiguration();
		// Enum settings go out by name, the form setOptions passes to valueOf. The two edges sit
		// in a nested "DocumentDimensions" object.
		JSONObject configuration = new JSONObject()
				.put("cropType", c.cropType.name())
				.put("rotateType", c.rotateType.name())
				.put("deskewType", c.deskewType.name())
				.put("outputColorDepth", c.outputColorDepth.name())
				.put("outputDPI", c.outputDPI)
				.put("targetFrameCropType", c.targetFrameCropType.name())
				.put("DocumentDimensions", new JSONObject().put("longEdge", c.longEdge).put("shortEdge", c.shortEdge))
				.put("ippString", c.ippString);
		return new JSONObject().put("ImageProcessorConfiguration", configuration);
	}

	/** Keys left out keep their current values; an unknown type name or a negative (or not a) number changes nothing. */
	private void setOptions(JSONObject json) {
		// A fresh Configuration is filled from the request, falling back on the old values, so a
		// throw anywhere below leaves the processor's configuration untouched.
		Configuration old = mImageProcessor.getConfiguration(), c = new Configuration();
		// valueOf throws IllegalArgumentException for an unknown name, and executeAction answers
		// that as the parameters error.
		c.cropType = ImageProcessor.CropType.valueOf(json.optString("cropType", old.cropType.name()));
		c.rotateType = ImageProcessor.RotateType.valueOf(json.optString("rotateType", old.rotateType.name()));
		c.deskewType = ImageProcessor.DeskewType.valueOf(json.optString("deskewType", old.deskewType.name()));
		c.outputColorDepth = ImageProcessor.ColorDepth.valueOf(json.optString("outputColorDepth", old.outputColorDepth.name()));
		c.targetFrameCropType = ImageProcessor.TargetFrameCropType.valueOf(json.optString("targetFrameCropType", old.targetFrameCropType.name()));
		// optInt falls back on the old value when the key is missing or not a number: with 300
		// stored, an "outputDPI" of "abc" keeps 300.
		c.outputDPI = json.optInt("outputDPI", old.outputDPI);
		JSONObject dimensions = json.optJSONObject("DocumentDimensions");
		c.longEdge = dimensions == null ? old.longEdge : dimensions.optDouble("longEdge", old.longEdge);
		c.shortEdge = dimensions == null ? old.shortEdge : dimensions.optDouble("shortEdge", old.shortEdge);
		c.ippString = json.optString("ippString", old.ippString);
		// Written negated so that NaN, which fails every comparison, is refused along with
		// negative values; zero passes.
		if (!(c.outputDPI >= 0 && c.longEdge >= 0 && c.shortEdge >= 0))
			throw new IllegalArgumentException("negative size");
		// Reached only when every value parsed and passed the check.
		mImageProcessor.setConfiguration(c);
	}

	/** Stops whatever runs and lets the next getInstance start afresh. */
	public static void cleanUp() {
		// Cancelling first reaches any worker still running on the old processor.
		if (self != null)
			self.mImageProcessor.cancel();
		self = null;
	}
}
