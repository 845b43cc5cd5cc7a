/*
 * Keeps one extractor, the providers the page has created, and the provider and project chosen for
 * extraction, all until cleanUp. executeAction takes the provider named by the action's prefix and
 * handles the creation, selection, listener and cancel actions first. After those it refuses any
 * action whose provider does not exist yet. Look-ups check their names on the calling thread, and
 * lookUp answers them on a worker. Extraction captures the chosen provider and project before it
 * goes to the pool. Parameter errors get a fixed message; other failures get the exception's text.
 */
package com.cyvaren.hybrid.cordova.ken;

import android.graphics.Rect;

import com.cyvaren.hybrid.cordova.ParamConstants;
import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.ken.engines.OnDeviceExtractor;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.project.BundleCacheProvider;
import com.cyvaren.kmc.ken.engines.project.LocalProjectProvider;
import com.cyvaren.kmc.ken.engines.project.ProjectProvider;
import com.cyvaren.kmc.ken.engines.project.ServerProjectProvider;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.util.List;

/**
 * On-device extraction and the project providers. The bare provider name creates one (replacing the last); longer
 * names act on it, and look-ups ([{"projectName", "variantName", "version"}]) run on a worker, as the server is asked
 * there. kenODESetProvider picks a created LOCAL or SERVER provider and the project; kenODEExtractData reads the variant
 * on a worker, extracts its fields from the front (and back) image and raises them to the listener before answering.
 */
public class OnDeviceExtractionAction {

	/**
	 * Made by the first getInstance. cleanUp clears it, and with it every provider and the chosen
	 * project.
	 */
	private static OnDeviceExtractionAction self = null;
	private CordovaInterface mCordova = null;
	/**
	 * Shared by the extraction workers and by kenODECancelExtraction, which can arrive while an
	 * extraction runs.
	 */
	private final OnDeviceExtractor mExtractor = new OnDeviceExtractor();
	/**
	 * Holds the provider object chosen by kenODESetProvider. Recreating the local or server
	 * provider later does not change it until kenODESetProvider runs again.
	 */
	private ProjectProvider mProvider = null;
	private LocalProjectProvider mLocalProvider = null;
	private ServerProjectProvider mServerProvider = null;
	private BundleCacheProvider mBundleCacheProvider = null;
	/**
	 * Set together with mProvider, and only when the chosen provider was found.
	 */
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
		// Filed before any branch, so workers that answer later find the id under the action's
		// name.
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
		try {
			// A provider action acts on the provider its name starts with.
			final ProjectProvider provider = action.startsWith("kenLocalProjectProvider") ? mLocalProvider
					: action.startsWith("kenServerProjectProvider") ? mServerProvider : mBundleCacheProvider;
			// The provider picked above is the bundle cache one for every other name, the kenODE
			// names included; those are checked against mProvider instead.
			if (action.equals("kenLocalProjectProvider")) {
				mLocalProvider = new LocalProjectProvider(mCordova.getActivity().getApplicationContext());
				ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
			} else if (action.equals("kenServerProjectProvider")) {
				// A missing "serverUrl" throws before the assignment, so the previous server
				// provider stays in place.
				mServerProvider = new ServerProjectProvider(args.getJSONObject(0).getString("serverUrl"));
				ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
			} else if (action.equals("kenBundleCacheProvider")) {
				mBundleCacheProvider = new BundleCacheProvider();
				ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
			} else if (action.equals("kenODESetProvider")) {
				JSONObject settings = args.getJSONObject(0);
				// An unknown provider name makes valueOf throw; any known name other than LOCAL
				// picks the server provider.
				ProjectProvider chosen = ParamConstants.PROJECT_PROVIDER.valueOf(settings.getString("provider"))
						== ParamConstants.PROJECT_PROVIDER.LOCAL ? mLocalProvider : mServerProvider;
				String projectName = settings.getString("projectName");
				// When the chosen provider has not been created, neither mProvider nor
				// mProjectName changes.
				if (chosen == null) {
					ResponseUtil.sendResponseMsg(Status.ERROR, "No Project Provider found", action, false);
				} else {
					mProvider = chosen;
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
			} else if (action.contains("kenODE") ? mProvider == null : provider == null) {
				ResponseUtil.sendResponseMsg(Status.ERROR, "No Project Provider found", action, false);
			} else if (action.equals("kenODEGetProjectName")) {
				ResponseUtil.sendResponseMsg(Status.OK, mProjectName, action, false);
			} else if (action.equals("kenODEExtractData")) {
				// [{"frontImageId", "backImageId" (optional), "variantName"}]
				JSONObject request = args.getJSONObject(0);
				final String variantName = request.getString("variantName");
				final Image front = ImageArray.getInstance().getImage(request.getString("frontImageId"));
				final Image back = request.has("backImageId") ? ImageArray.getInstance().getImage(request.getString("backImageId")) : null;
				// && binds first, so this fails when the front image is unknown, or when a back id
				// was given but not found. With no back id the extraction is front-only.
				if (front == null || back == null && request.has("backImageId")) {
					ResponseUtil.sendResponseMsg(Status.ERROR, "No Image found", action, false);
				} else {
					// Captured now, so a kenODESetProvider that arrives during the extraction does
					// not change the provider or project this run uses.
					final ProjectProvider chosen = mProvider;
					final String projectName = mProjectName;
					mCordova.getThreadPool().execute(() -> extractData(chosen, projectName, variantName, front, back));
				}
			} else if (action.equals("kenLocalProjectProviderUseCacheProvider") || action.equals("kenServerProjectProviderUseCacheProvider")) {
				// Needs kenBundleCacheProvider to have run, as well as the provider named by the
				// prefix.
				if (mBundleCacheProvider == null) {
					ResponseUtil.sendResponseMsg(Status.ERROR, "No Bundle Cache Provider found", action, false);
				} else {
					provider.useCacheProvider(mBundleCacheProvider);
					ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
				}
			} else if (action.equals("kenServerProjectProviderSetRequestTimeOut")) {
				int milliseconds = args.getInt(0);
				// Zero or a negative value throws, and the throw is answered as the parameters
				// error.
				if (milliseconds <= 0)
					throw new IllegalArgumentException("time out " + milliseconds);
				// The gate ensures that the server provider exists for every
				// kenServerProjectProvider action, so this call and the cancel below reach a
				// created provider.
				mServerProvider.setRequestTimeOut(milliseconds);
				ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
			} else if (action.equals("kenServerProjectProviderCancelLoadAllVariants")) {
				mServerProvider.cancelLoadAllVariants();
				ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
			} else if (action.equals("kenBundleCacheProviderCacheProject")) {
				// Any name without the local or server prefix was checked against the bundle cache
				// provider, so that provider exists here.
				mBundleCacheProvider.cacheProject(args.getJSONObject(0));
				ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
			} else if (action.equals("kenBundleCacheProviderCacheVariant")) {
				mBundleCacheProvider.cacheVariant(args.getJSONObject(0));
				ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
			} else if (action.equals("kenLocalProjectProviderGetProject") || action.equals("kenServerProjectProviderGetProject")
					|| action.equals("kenBundleCacheProviderGetProject")
					|| action.equals("kenLocalProjectProviderGetVariant") || action.equals("kenServerProjectProviderGetVariant")
					|| action.equals("kenBundleCacheProviderGetVariant")
					|| action.equals("kenLocalProjectProviderGetHighestVersion") || action.equals("kenServerProjectProviderGetHighestVersion")
					|| action.equals("kenBundleCacheProviderGetLatestVersionForProject")
					|| action.equals("kenServerProjectProviderLoadAllVariantsForProject")) {
				final JSONObject query = args.getJSONObject(0);
				// Checked here, so a query without them answers at once.
				query.getString("projectName");
				if (action.endsWith("GetVariant"))
					query.getString("variantName");
				// provider is captured, so the worker uses the provider that existed at this call
				// even if the page replaces it meanwhile.
				mCordova.getThreadPool().execute(() -> lookUp(action, provider, query));
			} else {
				ResponseUtil.sendResponseMsg(Status.ERROR, "Action Undefined", action, false);
			}
		} catch (JSONException | IllegalArgumentException | MalformedURLException e) {
			ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", action, false);
			e.printStackTrace();
		} catch (Exception e) {
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), action, false);
			e.printStackTrace();
		}
	}

	private void extractData(ProjectProvider provider, String projectName, String variantName, Image front, Image back) {
		try {
			// The variant is asked for with no version, whereas lookUp passes the query's
			// "version".
			JSONObject variant = provider.getVariant(projectName, variantName, null);
			if (variant == null) {
				ResponseUtil.sendResponseMsg(Status.ERROR, "No Variant found", "kenODEExtractData", false);
				return;
			}
			// back is null for a front-only request; a null result means the extraction was
			// cancelled.
			List<OnDeviceExtractor.DataField> fields = mExtractor.extractFields(variant, front, back);
			if (fields == null) {
				ResponseUtil.sendResponseMsg(Status.ERROR, "Extraction cancelled", "kenODEExtractData", false);
				return;
			}
			JSONArray results = new JSONArray();
			for (OnDeviceExtractor.DataField field : fields) {
				// A Rect from (10, 20) to (110, 70) is sent as x 10, y 20, width 100, height 50.
				Rect r = field.location;
				results.put(new JSONObject().put("fieldName", field.name).put("fieldValue", field.value)
						.put("fieldConfidence", field.confidence)
						.put("fieldLocation", new JSONObject().put("x", r.left).put("y", r.top).put("width", r.width()).put("height", r.height())));
			}
			JSONObject event = new JSONObject().put("projectName", projectName).put("variantName", variantName)
					.put("version", variant.getString("version")).put("extractionResults", results).put("eventType", "eventRaised");
			// The results reach the listener before kenODEExtractData itself is answered.
			ResponseUtil.sendResponseMsg(Status.OK, event, "kenODEAddOnDeviceExtractionListener", true);
			ResponseUtil.sendResponseMsg(Status.OK, "", "kenODEExtractData", false);
		} catch (Exception e) {
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kenODEExtractData", false);
			e.printStackTrace();
		}
	}

	/** Answers the project, the variant, {"highestVersion"} / {"latestVersion"} or the loaded variants. */
	private void lookUp(String action, ProjectProvider provider, JSONObject query) {
		try {
			String projectName = query.getString("projectName");
			// With a null fallback, version stays null when the query has none.
			String version = query.optString("version", null);
			Object found;
			// The name was matched exactly in executeAction; its ending tells the look-up.
			if (action.endsWith("GetVariant")) {
				found = provider.getVariant(projectName, query.getString("variantName"), version);
			} else if (action.endsWith("GetHighestVersion")) {
				String highest = provider.getHighestVersion(projectName);
				found = highest == null ? null : new JSONObject().put("projectName", projectName).put("highestVersion", highest);
			} else if (action.endsWith("GetLatestVersionForProject")) {
				// Only the bundle cache name ends this way, and its prefix picked the bundle cache
				// provider, so the cast holds.
				String latest = ((BundleCacheProvider) provider).getLatestVersionForProject(projectName);
				found = latest == null ? null : new JSONObject().put("projectName", projectName).put("latestVersion", latest);
			} else if (action.endsWith("LoadAllVariantsForProject")) {
				// Likewise only the server action ends this way, and its prefix picked the server
				// provider.
				found = ((ServerProjectProvider) provider).loadAllVariantsForProject(projectName);
			} else {
				// The three GetProject actions reach this branch.
				found = provider.getProject(projectName, version);
			}
			// A null from any look-up is an error. Variants answer "No Variant found", and every
			// other look-up answers "No Project found", versions and variant lists included.
			if (found == null)
				ResponseUtil.sendResponseMsg(Status.ERROR, action.endsWith("GetVariant") ? "No Variant found" : "No Project found", action, false);
			else if (found instanceof JSONArray)
				ResponseUtil.sendResponseMsg(Status.OK, (JSONArray) found, action, false);
			else
				ResponseUtil.sendResponseMsg(Status.OK, (JSONObject) found, action, false);
		} catch (Exception e) {
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), action, false);
			e.printStackTrace();
		}
	}

	/** Stops a running extraction or server load and drops the providers. */
	public static void cleanUp() {
		if (self != null) {
			// Cancelling before the instance is dropped reaches any extraction or server load
			// still running on its objects.
			self.mExtractor.cancelExtraction();
			if (self.mServerProvider != null)
				self.mServerProvider.cancelLoadAllVariants();
		}
		self = null;
	}
}
