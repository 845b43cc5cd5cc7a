package com.cyvaren.hybrid.cordova.ken;

import android.graphics.Rect;

import com.cyvaren.hybrid.cordova.ParamConstants;
import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.ken.engines.OnDeviceExtractor;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.project.ProjectProvider;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * On-device extraction: kenODESetProvider picks a created LOCAL or SERVER provider and the project; kenODEExtractData
 * reads the variant from it on a worker, extracts its fields from the front (and back) image and raises them to the
 * on-device-extraction listener before answering.
 */
public class OnDeviceExtractionAction {

	private static OnDeviceExtractionAction self = null;
	private CordovaInterface mCordova = null;
	private final OnDeviceExtractor mExtractor = new OnDeviceExtractor();
	private ProjectProvider mProvider = null;
	private String mProjectName = null;

	private OnDeviceExtractionAction(CordovaInterface cordova) {
		mCordova = cordova;
	}

	public static OnDeviceExtractionAction getInstance(CordovaInterface cordova) {
		if (self == null)
			self = new OnDeviceExtractionAction(cordova);
		return self;
	}

	public void executeAction(final String action, final JSONArray args, CallbackContext callbackContext) {
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
		try {
			if (action.equals("kenODESetProvider")) {
				JSONObject settings = args.getJSONObject(0);
				ProjectProvider provider = ProjectProviderAction.getProvider(ParamConstants.PROJECT_PROVIDER.valueOf(settings.getString("provider")));
				String projectName = settings.getString("projectName");
				if (provider == null) {
					ResponseUtil.sendResponseMsg(Status.ERROR, "No Project Provider found", action, false);
				} else {
					mProvider = provider;
					mProjectName = projectName;
					ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
				}
			} else if (action.equals("kenODEAddOnDeviceExtractionListener")) {
				ResponseUtil.sendResponseMsg(Status.OK, new JSONObject().put("eventType", "eventRegistered"), action, true);
			} else if (action.equals("kenODERemoveOnDeviceExtractionListener")) {
				ResponseUtil.callbackIDs.remove("kenODEAddOnDeviceExtractionListener");
				ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
			} else if (action.equals("kenODECancelExtraction")) {
				mExtractor.cancelExtraction();
				ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
			} else if (mProvider == null) {
				ResponseUtil.sendResponseMsg(Status.ERROR, "No Project Provider found", action, false);
			} else if (action.equals("kenODEGetProjectName")) {
				ResponseUtil.sendResponseMsg(Status.OK, mProjectName, action, false);
			} else if (action.equals("kenODEExtractData")) {
				// [{"frontImageId", "backImageId" (optional), "variantName"}]
				JSONObject request = args.getJSONObject(0);
				final String variantName = request.getString("variantName");
				final Image front = ImageArray.getInstance().getImage(request.getString("frontImageId"));
				final Image back = request.has("backImageId") ? ImageArray.getInstance().getImage(request.getString("backImageId")) : null;
				if (front == null || back == null && request.has("backImageId")) {
					ResponseUtil.sendResponseMsg(Status.ERROR, "No Image found", action, false);
				} else {
					final ProjectProvider provider = mProvider;
					final String projectName = mProjectName;
					mCordova.getThreadPool().execute(() -> extractData(provider, projectName, variantName, front, back));
				}
			} else {
				ResponseUtil.sendResponseMsg(Status.ERROR, "Action Undefined", action, false);
			}
		} catch (JSONException | IllegalArgumentException e) {
			ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", action, false);
			e.printStackTrace();
		} catch (Exception e) {
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), action, false);
			e.printStackTrace();
		}
	}

	private void extractData(ProjectProvider provider, String projectName, String variantName, Image front, Image back) {
		try {
			JSONObject variant = provider.getVariant(projectName, variantName, null);
			if (variant == null) {
				ResponseUtil.sendResponseMsg(Status.ERROR, "No Variant found", "kenODEExtractData", false);
				return;
			}
			List<OnDeviceExtractor.DataField> fields = mExtractor.extractFields(variant, front, back);
			if (fields == null) {
				ResponseUtil.sendResponseMsg(Status.ERROR, "Extraction cancelled", "kenODEExtractData", false);
				return;
			}
			JSONArray results = new JSONArray();
			for (OnDeviceExtractor.DataField field : fields) {
				Rect r = field.location;
				results.put(new JSONObject().put("fieldName", field.name).put("fieldValue", field.value)
						.put("fieldConfidence", field.confidence)
						.put("fieldLocation", new JSONObject().put("x", r.left).put("y", r.top).put("width", r.width()).put("height", r.height())));
			}
			JSONObject event = new JSONObject().put("projectName", projectName).put("variantName", variantName)
					.put("version", variant.getString("version")).put("extractionResults", results).put("eventType", "eventRaised");
			ResponseUtil.sendResponseMsg(Status.OK, event, "kenODEAddOnDeviceExtractionListener", true);
			ResponseUtil.sendResponseMsg(Status.OK, "", "kenODEExtractData", false);
		} catch (Exception e) {
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kenODEExtractData", false);
			e.printStackTrace();
		}
	}

	/** Stops a running extraction and forgets the provider. */
	public static void cleanUp() {
		if (self != null)
			self.mExtractor.cancelExtraction();
		self = null;
	}
}
