/*
 * Serves every kloServerExtractor action against one ServerExtractor. Every action but Create is
 * refused until an extractor exists; CancelExtraction then runs on the calling thread, and the
 * rest run serve on the thread pool through Logistics.answerOnPool. Options are strings in the
 * extractor's parameter map, read and written only for the keys in OPTIONS. ExtractData resolves
 * imageIDs through Logistics.images and stores each resulting document in DocumentArray, so the
 * document actions work on it afterwards.
 */
package com.cyvaren.hybrid.cordova.klo;

import com.cyvaren.hybrid.cordova.ParamConstants;
import com.cyvaren.hybrid.cordova.kld.DocumentArray;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.klo.logistics.ServerExtractor;
import com.cyvaren.kmc.klo.logistics.data.Document;

import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server extraction actions: one SERVER_KTA or SERVER_RTTI extractor, its options and login,
 * and extraction of ImageArray images into documents with fields.
 */
public class ServerExtractorAction {

	/** The option keys get-options answers and set-options reads, besides extractionType. */
	private static final String[] OPTIONS = {ParamConstants.SERVER_URL, ParamConstants.EXTRACTOR_USER_NAME, ParamConstants.PASSWORD,
			ParamConstants.EXTRACTOR_SERVER_KTA_PROCESS_IDENTITY_NAME, ParamConstants.EXTRACTOR_SERVER_KTA_SESSION_ID,
			ParamConstants.EXTRACTOR_SERVER_KTA_STORE_FOLDER_AND_DOCUMENTS, ParamConstants.PROJECT_NAME};

	private static ServerExtractorAction self = null;
	private CordovaInterface mCordova = null;
	private ServerExtractor mServerExtractor = null;

	private ServerExtractorAction(CordovaInterface cordova) {
		mCordova = cordova;
	}

	public static ServerExtractorAction getInstance(CordovaInterface cordova) {
		if (self == null)
			self = new ServerExtractorAction(cordova);
		return self;
	}

	public void executeAction(final String action, final JSONArray args, CallbackContext callbackContext) {
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
		// The null check comes before the cancel branch, so cancelling without an extractor
		// answers an error.
		if (mServerExtractor == null && !action.equals("kloServerExtractorCreate")) {
			ResponseUtil.sendResponseMsg(Status.ERROR, "No Server Extractor found", action, false);
		} else if (action.equals("kloServerExtractorCancelExtraction")) {
			// Not queued behind the extraction it cancels.
			mServerExtractor.cancelExtraction();
			ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
		} else {
			Logistics.answerOnPool(mCordova, action, new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					return serve(action, args);
				}
			});
		}
	}

	private Object serve(String action, JSONArray args) throws Exception {
		if (action.equals("kloServerExtractorCreate")) {
			JSONObject params = args.getJSONObject(0);
			// An unknown extraction type makes valueOf throw IllegalArgumentException, which
			// answer turns into the parameter message; the same request's option keys are then
			// applied by setOptions.
			mServerExtractor = new ServerExtractor(ServerExtractor.ServerType.valueOf(params.getString(ParamConstants.EXTRACTION_TYPE)));
			setOptions(params);
			return options();
		} else if (action.equals("kloServerExtractorLogin")) {
			// optJSONObject gives null when no object was passed, and setOptions then changes
			// nothing, so login uses the options already stored.
			setOptions(args.optJSONObject(0));
			// Whatever login returns is answered under the session id key.
			return new JSONObject().put(ParamConstants.EXTRACTOR_SERVER_KTA_SESSION_ID, mServerExtractor.login());
		} else if (action.equals("kloServerExtractorGetOptions")) {
			return options();
		} else if (action.equals("kloServerExtractorSetOptions")) {
			setOptions(args.getJSONObject(0));
			return "";
		} else if (action.equals("kloServerExtractorExtractData")) {
			// Each extracted document is kept in DocumentArray like a created one.
			JSONArray results = new JSONArray();
			// All imageIDs are resolved before extraction starts, so one unknown id fails the call
			// with "No Image found".
			for (Document document : mServerExtractor.extractData(Logistics.images(args.getJSONObject(0).getJSONArray(ParamConstants.EXTRACTOR_SERVER_IMAGE_IDS)))) {
				// Stored by the extractor's documentID; a held document with the same id is
				// replaced.
				DocumentArray.getInstance().addDocument(document);
				results.put(Logistics.documentToJSON(document));
			}
			return new JSONObject().put(ParamConstants.EXTRACTION_RESULTS, results);
		} else if (action.equals("kloServerExtractorClean")) {
			mServerExtractor = null;
			return "";
		}
		throw new Exception("Action Undefined");
	}

	private JSONObject options() throws Exception {
		// extractionType is the enum name, the same form Create accepts.
		JSONObject options = new JSONObject().put(ParamConstants.EXTRACTION_TYPE, mServerExtractor.getServerType().name());
		for (String key : OPTIONS)
			options.put(key, mServerExtractor.getParameters().get(key));
		return options;
	}

	private void setOptions(JSONObject params) throws Exception {
		Map<String, String> parameters = mServerExtractor.getParameters();
		for (String key : OPTIONS)
			if (params != null && params.has(key))
				parameters.put(key, params.getString(key));
	}

	/**
	 * Dropping the singleton also drops the extractor, so the next getInstance needs Create again.
	 */
	public static void cleanUp() {
		self = null;
	}
}
