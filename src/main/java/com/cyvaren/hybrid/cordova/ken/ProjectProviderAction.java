package com.cyvaren.hybrid.cordova.ken;

import com.cyvaren.hybrid.cordova.ParamConstants;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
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

/**
 * The three project providers. The bare provider name creates one (replacing the last); the longer names act on
 * it. Look-ups take [{"projectName", "variantName", "version"}] and run on a worker, as the server is asked there.
 */
public class ProjectProviderAction {

	private static ProjectProviderAction self = null;
	private CordovaInterface mCordova = null;
	private LocalProjectProvider mLocalProvider = null;
	private ServerProjectProvider mServerProvider = null;
	private BundleCacheProvider mBundleCacheProvider = null;

	private ProjectProviderAction(CordovaInterface cordova) {
		mCordova = cordova;
	}

	public static ProjectProviderAction getInstance(CordovaInterface cordova) {
		if (self == null)
			self = new ProjectProviderAction(cordova);
		return self;
	}

	/** The provider of this kind that extraction may use, or null. */
	public static ProjectProvider getProvider(ParamConstants.PROJECT_PROVIDER kind) {
		if (self == null)
			return null;
		return kind == ParamConstants.PROJECT_PROVIDER.LOCAL ? self.mLocalProvider : self.mServerProvider;
	}

	public void executeAction(final String action, final JSONArray args, CallbackContext callbackContext) {
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
		try {
			final ProjectProvider provider = action.startsWith("kenLocalProjectProvider") ? mLocalProvider
					: action.startsWith("kenServerProjectProvider") ? mServerProvider : mBundleCacheProvider;
			if (action.equals("kenLocalProjectProvider")) {
				mLocalProvider = new LocalProjectProvider(mCordova.getActivity().getApplicationContext());
				ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
			} else if (action.equals("kenServerProjectProvider")) {
				mServerProvider = new ServerProjectProvider(args.getJSONObject(0).getString("serverUrl"));
				ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
			} else if (action.equals("kenBundleCacheProvider")) {
				mBundleCacheProvider = new BundleCacheProvider();
				ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
			} else if (provider == null) {
				ResponseUtil.sendResponseMsg(Status.ERROR, "No Project Provider found", action, false);
			} else if (action.equals("kenLocalProjectProviderUseCacheProvider") || action.equals("kenServerProjectProviderUseCacheProvider")) {
				if (mBundleCacheProvider == null) {
					ResponseUtil.sendResponseMsg(Status.ERROR, "No Bundle Cache Provider found", action, false);
				} else {
					provider.useCacheProvider(mBundleCacheProvider);
					ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
				}
			} else if (action.equals("kenServerProjectProviderSetRequestTimeOut")) {
				int milliseconds = args.getInt(0);
				if (milliseconds <= 0)
					throw new IllegalArgumentException("time out " + milliseconds);
				mServerProvider.setRequestTimeOut(milliseconds);
				ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
			} else if (action.equals("kenServerProjectProviderCancelLoadAllVariants")) {
				mServerProvider.cancelLoadAllVariants();
				ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
			} else if (action.equals("kenBundleCacheProviderCacheProject")) {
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

	/** Answers the project, the variant, {"highestVersion"} / {"latestVersion"} or the loaded variants. */
	private void lookUp(String action, ProjectProvider provider, JSONObject query) {
		try {
			String projectName = query.getString("projectName");
			String version = query.optString("version", null);
			Object found;
			if (action.equals("kenLocalProjectProviderGetVariant") || action.equals("kenServerProjectProviderGetVariant")
					|| action.equals("kenBundleCacheProviderGetVariant")) {
				found = provider.getVariant(projectName, query.getString("variantName"), version);
			} else if (action.equals("kenLocalProjectProviderGetHighestVersion") || action.equals("kenServerProjectProviderGetHighestVersion")) {
				String highest = provider.getHighestVersion(projectName);
				found = highest == null ? null : new JSONObject().put("projectName", projectName).put("highestVersion", highest);
			} else if (action.equals("kenBundleCacheProviderGetLatestVersionForProject")) {
				String latest = ((BundleCacheProvider) provider).getLatestVersionForProject(projectName);
				found = latest == null ? null : new JSONObject().put("projectName", projectName).put("latestVersion", latest);
			} else if (action.equals("kenServerProjectProviderLoadAllVariantsForProject")) {
				found = ((ServerProjectProvider) provider).loadAllVariantsForProject(projectName);
			} else {
				found = provider.getProject(projectName, version);
			}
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

	/** Breaks off a running server load and drops the providers. */
	public static void cleanUp() {
		if (self != null && self.mServerProvider != null)
			self.mServerProvider.cancelLoadAllVariants();
		self = null;
	}
}
