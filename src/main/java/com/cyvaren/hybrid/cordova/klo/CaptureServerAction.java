/*
 * Serves every kloCaptureServer action against one CaptureServer held by this singleton. The
 * listener add and remove actions answer at once on the calling thread. Every other action is
 * refused until kloCaptureServerCreate has made a server; the allowed ones run serve on Cordova's
 * thread pool through Logistics.answerOnPool, which turns the returned value or thrown exception
 * into the answer. kloCaptureServerCleanCaptureServer drops the server, so Create must run again
 * before further server calls. Progress from a submission comes back through onProgress and is
 * sent under the add-listener action's callback.
 */
package com.cyvaren.hybrid.cordova.klo;

import com.cyvaren.hybrid.cordova.ParamConstants;
import com.cyvaren.hybrid.cordova.kld.DocumentTypeArray;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.klo.logistics.CaptureServer;
import com.cyvaren.kmc.klo.logistics.ReplacementServer;
import com.cyvaren.kmc.klo.logistics.data.DocumentType;
import com.cyvaren.kmc.klo.logistics.data.FieldType;

import java.util.concurrent.Callable;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The capture server actions: one server client, its device and login, document types, image jobs
 * and document submission with progress events.
 */
public class CaptureServerAction implements ReplacementServer.Progress {

	private static CaptureServerAction self = null;
	private CordovaInterface mCordova = null;
	/**
	 * Null until Create succeeds and again after CleanCaptureServer; while it is null,
	 * executeAction refuses every action except Create and the listener actions.
	 */
	private CaptureServer mCaptureServer = null;

	private CaptureServerAction(CordovaInterface cordova) {
		mCordova = cordova;
	}

	/**
	 * Only the first call's cordova is kept, until cleanUp clears self.
	 */
	public static CaptureServerAction getInstance(CordovaInterface cordova) {
		if (self == null)
			self = new CaptureServerAction(cordova);
		return self;
	}

	public void executeAction(final String action, final JSONArray args, CallbackContext callbackContext) {
		// The id is stored under the action name, and the answer for this call is later sent by
		// that same name; onProgress relies on the entry stored under
		// kloCaptureServeraddProgressListener.
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
		if (action.equals("kloCaptureServeraddProgressListener")) {
			try {
				// Answered with the keep flag true, the same way onProgress answers, so this
				// callback can also carry the later progress events.
				ResponseUtil.sendResponseMsg(Status.OK, new JSONObject().put(ParamConstants.EVENT_TYPE, ParamConstants.EVENT_REGISTERED), action, true);
			} catch (JSONException e) {
				ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), action, false);
			}
		} else if (action.equals("kloCaptureServerremoveProgressListener")) {
			// Drops the stored id of the add-listener call that onProgress answers under.
			ResponseUtil.callbackIDs.remove("kloCaptureServeraddProgressListener");
			ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
		} else if (mCaptureServer == null && !action.equals("kloCaptureServerCreate")) {
			ResponseUtil.sendResponseMsg(Status.ERROR, "No Capture Server found", action, false);
		} else {
			// The server is reached over the network, so the calls run on Cordova's thread pool.
			Logistics.answerOnPool(mCordova, action, new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					return serve(action, args);
				}
			});
		}
	}

	private Object serve(String action, JSONArray args) throws Exception {
		if (action.equals("kloCaptureServerCreate")) {
			JSONObject params = args.getJSONObject(0);
			// The server URL is required, so a missing one becomes a JSONException and the
			// parameter message; the timeout falls back to 60 when absent.
			mCaptureServer = new CaptureServer(params.getString(ParamConstants.SERVER_URL), params.optInt(ParamConstants.SERVER_TIME_OUT, 60));
			// Create answers with the same properties as GetProperties, so the page sees the new
			// server's settings at once.
			return properties();
		} else if (action.equals("kloCaptureServerGetProperties")) {
			return properties();
		} else if (action.equals("kloCaptureServerSetProperties")) {
			JSONObject params = args.getJSONObject(0);
			// Each opt call defaults to the current value, so keys left out of the request keep
			// their settings.
			mCaptureServer.setServerUrl(params.optString(ParamConstants.SERVER_URL, mCaptureServer.getServerUrl()));
			mCaptureServer.setServerTimeout(params.optInt(ParamConstants.SERVER_TIME_OUT, mCaptureServer.getServerTimeout()));
			return "";
		} else if (action.equals("kloCaptureServerRegisterDevice")) {
			return new JSONObject().put(ParamConstants.DEVICE_ID, mCaptureServer.registerDevice());
		} else if (action.equals("kloCaptureServerLogin")) {
			JSONObject params = args.getJSONObject(0);
			mCaptureServer.login(params.getString(ParamConstants.USER_NAME), params.getString(ParamConstants.PASSWORD));
			return "";
		} else if (action.equals("kloCaptureServerLoginAnonymously")) {
			// The anonymous login passes null for both the user name and the password.
			mCaptureServer.login(null, null);
			return "";
		} else if (action.equals("kloCaptureServerLogout")) {
			mCaptureServer.logout();
			return "";
		} else if (action.equals("kloCaptureServerGetDocumentType")) {
			DocumentType type = mCaptureServer.getDocumentType(args.getJSONObject(0).getString(ParamConstants.DOC_TYPE_NAME));
			// Cached by name so kloCreateDocumentWithDocumentType can find it; document creation
			// answers "No Document Type found" until a type has been fetched here.
			DocumentTypeArray.getInstance().addDocumentType(type);
			return typeToJSON(type);
		} else if (action.equals("kloCaptureServerSendImageService")) {
			// Logistics.images resolves every imageID first, so one unknown id fails the call
			// before anything is sent.
			return mCaptureServer.sendImages(Logistics.images(args.getJSONObject(0).getJSONArray(ParamConstants.EXTRACTOR_SERVER_IMAGE_IDS)));
		} else if (action.equals("kloCaptureServerStartJobService")) {
			String job = mCaptureServer.startJob(args.getJSONObject(0).getString(ParamConstants.DOC_TYPE_NAME));
			return new JSONObject().put(ParamConstants.SUBMISSION_JOB_ID, job);
		} else if (action.equals("kloCaptureServerSubmitDocument")) {
			// Passing this as the progress listener routes the submission's progress to
			// onProgress; an unknown documentID fails first with "No Document found".
			String job = mCaptureServer.submitDocument(Logistics.document(args.getJSONObject(0).getString(ParamConstants.DOC_ID)), this);
			return new JSONObject().put(ParamConstants.SUBMISSION_JOB_ID, job);
		} else if (action.equals("kloCaptureServerCancelSubmission")) {
			// Whatever cancelSubmission returns is answered by its type in Logistics.answer: a
			// JSONObject, a JSONArray or an Integer as such, anything else cast to String.
			return mCaptureServer.cancelSubmission(args.getJSONObject(0).getString(ParamConstants.SUBMISSION_JOB_ID));
		} else if (action.equals("kloCaptureServerCleanCaptureServer")) {
			mCaptureServer = null;
			return "";
		}
		// Reached only by names that no branch matched; answer sends this message as an ERROR.
		throw new Exception("Action Undefined");
	}

	/** The settings set-properties reads, with the logged-in user and what the server holds. */
	private JSONObject properties() throws Exception {
		// The first two keys are the ones SetProperties reads; "submissions" is a literal key and
		// is not among them.
		return new JSONObject().put(ParamConstants.SERVER_URL, mCaptureServer.getServerUrl())
				.put(ParamConstants.SERVER_TIME_OUT, mCaptureServer.getServerTimeout())
				.put(ParamConstants.USER_NAME, mCaptureServer.getUserName())
				.put("submissions", mCaptureServer.getSubmissions());
	}

	/**
	 * Builds the answer for a fetched type: its name plus one object per field type, with the
	 * options copied into a JSON array in the order getOptions gives them.
	 */
	private static JSONObject typeToJSON(DocumentType type) throws JSONException {
		JSONArray fieldTypes = new JSONArray();
		for (FieldType fieldType : type.getFieldTypes()) {
			JSONArray options = new JSONArray();
			for (String option : fieldType.getOptions())
				options.put(option);
			fieldTypes.put(new JSONObject().put(ParamConstants.FIELD_TYPE_NAME, fieldType.getName())
					.put(ParamConstants.FIELD_TYPE_LABEL, fieldType.getLabel())
					.put(ParamConstants.FIELD_TYPE_DATA_TYPE, fieldType.getDataType())
					.put(ParamConstants.FIELD_TYPE_REQUIRED, fieldType.isRequired())
					.put(ParamConstants.FIELD_TYPE_MIN, fieldType.getMin())
					.put(ParamConstants.FIELD_TYPE_MAX, fieldType.getMax())
					.put(ParamConstants.FIELD_TYPE_OPTIONS, options)
					.put(ParamConstants.FIELD_TYPE_FORCE_MATCH, fieldType.isForceMatch())
					.put(ParamConstants.FIELD_TYPE_READ_ONLY, fieldType.isReadOnly())
					.put(ParamConstants.FIELD_TYPE_HIDDEN, fieldType.isHidden())
					.put(ParamConstants.FIELD_TYPE_DEFAULT_VALUE, fieldType.getDefault()));
		}
		return new JSONObject().put(ParamConstants.DOC_TYPE_NAME, type.getTypeName()).put(ParamConstants.FIELD_TYPES, fieldTypes);
	}

	/** Each share of a submission the server has received raises a progress event. */
	@Override
	public void onProgress(int percent) {
		try {
			// Each event carries the percent and eventRaised, sent with the keep flag true like
			// the registration answer.
			ResponseUtil.sendResponseMsg(Status.OK, new JSONObject().put(ParamConstants.PROGRESS_PERCENT, percent)
					.put(ParamConstants.EVENT_TYPE, ParamConstants.EVENT_RAISED), "kloCaptureServeraddProgressListener", true);
		} catch (JSONException e) {
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), "kloCaptureServeraddProgressListener", false);
		}
	}

	/**
	 * Dropping the singleton drops its server too, so the next getInstance starts without one;
	 * Logistics.cleanUp calls this.
	 */
	public static void cleanUp() {
		self = null;
	}
}
