/*
 * Answers each app-statistics action by calling the SDK module and replying through ResponseUtil
 * under the action's own name. One shared instance also registers itself as the module's export,
 * write-file and threshold listener. Events are then sent to the callback kept for the matching
 * add-listener action, until a remove action or cleanUp detaches it.
 */
package com.cyvaren.hybrid.cordova.kut.appstats;

import com.cyvaren.hybrid.cordova.ParamConstants;
import com.cyvaren.hybrid.cordova.kut.JSONErrorInfo;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.kut.appstats.AppStatistics;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the kutAppStats* actions to the SDK's app-statistics module and sends its export,
 * write-file and threshold events to the listeners the page added.
 */
public class AppStatsAction implements AppStatistics.ExportListener, AppStatistics.WriteFileListener, AppStatistics.ThresholdListener {

	/**
	 * One shared instance, so the module's add and remove calls always see the same listener
	 * object.
	 */
	private static AppStatsAction self = null;
	private CordovaInterface mCordova = null;
	private AppStatistics mAppStats = AppStatistics.getInstance();

	private AppStatsAction(CordovaInterface cordova) {
		mCordova = cordova;
	}

	/**
	 * The CordovaInterface from the first call is kept, and later arguments are ignored until
	 * cleanUp clears the instance.
	 */
	public static AppStatsAction getInstance(CordovaInterface cordova) {
		if (self == null)
			self = new AppStatsAction(cordova);
		return self;
	}

	/**
	 * Utilities routes these names ignoring case; only the exact spellings are answered here.
	 * Session actions take positional args: BeginSession [key, category], LogSessionEvent
	 * [type, data], EndSession [success, description].
	 */
	public void executeAction(String action, final JSONArray args, CallbackContext callbackContext) {
		// The id is stored before dispatch so every reply, the catch's ERROR included, can find
		// it. An action that matches no branch gets no reply, but its id stays stored.
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());

		try {
			if (action.equals("kutAppStatsStartRecord")) {
				mAppStats.startRecord();
				ResponseUtil.sendResponseMsg(Status.OK, "", "kutAppStatsStartRecord", false);
			} else if (action.equals("kutAppStatsStopRecord")) {
				mAppStats.stopRecord();
				ResponseUtil.sendResponseMsg(Status.OK, "", "kutAppStatsStopRecord", false);
			} else if (action.equals("kutAppStatsIsRecording")) {
				ResponseUtil.sendResponseMsg(Status.OK, mAppStats.isRecording(), "kutAppStatsIsRecording", false);
			} else if (action.equals("kutAppStatsBeginSession")) {
				// Missing or wrongly typed args make getString throw JSONException, which ends in
				// the generic ERROR reply below.
				answer(mAppStats.beginSession(args.getString(0), args.getString(1)), "kutAppStatsBeginSession");
			} else if (action.equals("kutAppStatsLogSessionEvent")) {
				answer(mAppStats.logSessionEvent(args.getString(0), args.getString(1)), "kutAppStatsLogSessionEvent");
			} else if (action.equals("kutAppStatsEndSession")) {
				answer(mAppStats.endSession(args.getBoolean(0), args.getString(1)), "kutAppStatsEndSession");
			} else if (action.equals("kutAppStatsWriteToFile")) {
				// File work runs on the thread pool; the write-file event comes before this answer.
				mCordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						answer(mAppStats.writeToFile(), "kutAppStatsWriteToFile");
					}
				});
			} else if (action.equals("kutAppStatsExport")) {
				// The OK reply comes only after export returns; the exported text itself reaches
				// the page through the export listener's event.
				mCordova.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						mAppStats.export();
						ResponseUtil.sendResponseMsg(Status.OK, "", "kutAppStatsExport", false);
					}
				});
			} else if (action.equals("kutAppStatsPurge")) {
				mAppStats.purge();
				ResponseUtil.sendResponseMsg(Status.OK, "", "kutAppStatsPurge", false);
			} else if (action.equals("kutAppStatsGetOptions")) {
				JSONObject options = new JSONObject();
				// Both thresholds are read from the module on every call, so the reply shows the
				// module's current values.
				options.put(ParamConstants.FILE_SIZE_THRESHOLD, mAppStats.getFileSizeThreshold());
				options.put(ParamConstants.RAM_SIZE_THRESHOLD, mAppStats.getRamSizeThreshold());
				ResponseUtil.sendResponseMsg(Status.OK, options, "kutAppStatsGetOptions", false);
			} else if (action.equals("kutAppStatsSetOptions")) {
				// Each threshold given is set; one left out keeps its value.
				JSONObject options = args.getJSONObject(0);
				if (options.has(ParamConstants.FILE_SIZE_THRESHOLD))
					mAppStats.setFileSizeThreshold(options.getLong(ParamConstants.FILE_SIZE_THRESHOLD));
				if (options.has(ParamConstants.RAM_SIZE_THRESHOLD))
					mAppStats.setRamSizeThreshold(options.getLong(ParamConstants.RAM_SIZE_THRESHOLD));
				ResponseUtil.sendResponseMsg(Status.OK, "", "kutAppStatsSetOptions", false);
			} else if (action.equals("kutAppStatsAddAppStatsExportListener")) {
				mAppStats.addExportListener(this);
				// The reply keeps its callback open, so later exported events can reach the same
				// JavaScript callback.
				registered("kutAppStatsAddAppStatsExportListener");
			} else if (action.equals("kutAppStatsRemoveAppStatsExportListener")) {
				mAppStats.removeExportListener(this);
				// Removing the add action's id makes ResponseUtil drop any event still raised for
				// that listener.
				removed("kutAppStatsAddAppStatsExportListener", "kutAppStatsRemoveAppStatsExportListener");
			} else if (action.equals("kutAppStatsAddAppStatsWriteFileListener")) {
				mAppStats.addWriteFileListener(this);
				registered("kutAppStatsAddAppStatsWriteFileListener");
			} else if (action.equals("kutAppStatsRemoveAppStatsWriteFileListener")) {
				mAppStats.removeWriteFileListener(this);
				removed("kutAppStatsAddAppStatsWriteFileListener", "kutAppStatsRemoveAppStatsWriteFileListener");
			} else if (action.equals("kutAppStatsAddAppThresholdListener")) {
				mAppStats.addThresholdListener(this);
				registered("kutAppStatsAddAppThresholdListener");
			} else if (action.equals("kutAppStatsRemoveAppStatsThresholdListener")) {
				mAppStats.removeThresholdListener(this);
				removed("kutAppStatsAddAppThresholdListener", "kutAppStatsRemoveAppStatsThresholdListener");
			}
		} catch (JSONException | com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException e) {
			// Only JSONException and the SDK's IllegalArgumentException are caught here; both get
			// the same fixed message under the current action.
			e.printStackTrace();
			ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", action, false);
		}
	}

	/** Success answers OK ""; anything else the module reports goes out as ERROR with its ErrorInfo. */
	private static void answer(ErrorInfo result, String action) {
		// The result is compared by identity with the success constant; any other ErrorInfo is
		// sent as JSON.
		if (result == ErrorInfo.KMC_SUCCESS)
			ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
		else
			ResponseUtil.sendResponseMsg(Status.ERROR, JSONErrorInfo.ErrorInfoToJSON(result), action, false);
	}

	private static void registered(String action) throws JSONException {
		// The registration reply carries only the event type and keeps the callback for later
		// raised events.
		JSONObject info = new JSONObject().put(ParamConstants.EVENT_TYPE, ParamConstants.EVENT_REGISTERED);
		ResponseUtil.sendResponseMsg(Status.OK, info, action, true);
	}

	/**
	 * The add action's callback id is dropped first, then the remove action gets a plain OK.
	 */
	private static void removed(String addAction, String action) {
		ResponseUtil.callbackIDs.remove(addAction);
		ResponseUtil.sendResponseMsg(Status.OK, "", action, false);
	}

	/** Sends an event (key, value pairs) to the add action's callback, keeping it. */
	private static void raise(String addAction, Object... pairs) {
		try {
			JSONObject info = new JSONObject();
			// Arguments are read as key, value pairs: fileWritten passes four items, so i takes
			// the values 0 and 2 and two keys are written.
			for (int i = 0; i < pairs.length; i += 2)
				info.put((String) pairs[i], pairs[i + 1]);
			// Event type is put last, so it wins over any pair that used the same key.
			info.put(ParamConstants.EVENT_TYPE, ParamConstants.EVENT_RAISED);
			ResponseUtil.sendResponseMsg(Status.OK, info, addAction, true);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON failure the ERROR reply sets keepCallback to false, which closes that
			// listener's callback on the page.
			ResponseUtil.sendResponseMsg(Status.ERROR, e.toString(), addAction, false);
		}
	}

	/** Export event: the exported text under "value". */
	@Override
	public void exported(String text) {
		raise("kutAppStatsAddAppStatsExportListener", ParamConstants.VALUE, text);
	}

	/** Write-file event: the written file's path and its size in bytes. */
	@Override
	public void fileWritten(String filePath, long size) {
		raise("kutAppStatsAddAppStatsWriteFileListener", ParamConstants.FILE_PATH, filePath, ParamConstants.SIZE, size);
	}

	/** Threshold event: which threshold was passed ("FILE" or "RAM") and the size in bytes. */
	@Override
	public void thresholdReached(AppStatistics.ThresholdType type, long size) {
		raise("kutAppStatsAddAppThresholdListener", ParamConstants.TYPE, type.name(), ParamConstants.SIZE, size);
	}

	/**
	 * Detaches the instance from all three listener lists before clearing it, so a later
	 * getInstance builds a fresh listener with new arguments; stored callback ids stay in
	 * ResponseUtil.
	 */
	public static void cleanUp() {
		if (self != null) {
			self.mAppStats.removeExportListener(self);
			self.mAppStats.removeWriteFileListener(self);
			self.mAppStats.removeThresholdListener(self);
		}
		self = null;
	}
}
