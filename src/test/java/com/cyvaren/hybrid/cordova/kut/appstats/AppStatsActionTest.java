package com.cyvaren.hybrid.cordova.kut.appstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvaren.kmc.kut.appstats.AppStatistics;
import com.lorsafen.claimconnect.Bridge;
import com.lorsafen.claimconnect.Bridge.Reply;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStatsActionTest {
    private static final String PARAMS = "Failed to complete Action - check parameters passed";
    private Bridge bridge;

    @Before
    public void start() throws Exception {
        bridge = new Bridge(Bridge.launch());
        // The module is process-wide: close any session, stop, purge and restore the thresholds.
        AppStatsAction.cleanUp();
        AppStatistics stats = AppStatistics.getInstance();
        stats.startRecord();
        stats.endSession(false, "");
        stats.stopRecord();
        stats.purge();
        stats.setFileSizeThreshold(1 << 20);
        stats.setRamSizeThreshold(1 << 18);
    }

    private Reply one(String status, String action, Object... args) throws Exception {
        List<Reply> replies = bridge.call(action, args);
        assertEquals(replies.toString(), 1, replies.size());
        assertEquals(replies.toString(), status, replies.get(0).status);
        return replies.get(0);
    }

    /** The exported text, from the export event that comes before the OK. */
    private String export() throws Exception {
        List<Reply> replies = bridge.call("kutAppStatsExport");
        assertEquals("kutAppStatsExport OK done ", replies.get(1).toString());
        return new JSONObject(replies.get(0).payload).getString("value");
    }

    @Test
    public void recordsASessionThenExportsAndWritesIt() throws Exception {
        assertTrue(one("OK", "kutAppStatsAddAppStatsExportListener").keep);
        one("OK", "kutAppStatsAddAppStatsWriteFileListener");
        one("OK", "kutAppStatsStartRecord");
        assertEquals("t", one("OK", "kutAppStatsIsRecording").payload);
        one("OK", "kutAppStatsBeginSession", "claim-1", "capture");
        one("OK", "kutAppStatsLogSessionEvent", "tap", "shutter");
        one("OK", "kutAppStatsLogSessionEvent", "upload", "2 pages");
        one("OK", "kutAppStatsEndSession", true, "sent");
        String text = export();
        assertTrue(text, text.contains("\"shutter\"") && text.contains("\"2 pages\"") && text.contains("\"sent\""));
        List<Reply> written = bridge.call("kutAppStatsWriteToFile");
        JSONObject event = new JSONObject(written.get(0).payload);
        assertTrue(written.get(0).keep && event.getString("eventType").equals("eventRaised"));
        assertEquals(text, new String(Files.readAllBytes(new File(event.getString("filePath")).toPath()), "UTF-8"));
        assertEquals("kutAppStatsWriteToFile OK done ", written.get(1).toString());
    }

    @Test
    public void onlyRecordingWithAnOpenSessionKeepsEvents() throws Exception {
        one("OK", "kutAppStatsAddAppStatsExportListener");
        assertTrue(bridge.call("kutappstatsstartrecord").isEmpty());
        assertEquals("f", one("OK", "kutAppStatsIsRecording").payload);
        assertTrue(one("ERROR", "kutAppStatsBeginSession", "k", "c").payload.contains("not recording"));
        one("OK", "kutAppStatsStartRecord");
        assertTrue(one("ERROR", "kutAppStatsLogSessionEvent", "tap", "x").payload.contains("No app statistics session"));
        assertTrue(one("ERROR", "kutAppStatsEndSession", true, "d").payload.contains("No app statistics session"));
        one("OK", "kutAppStatsBeginSession", "k", "c");
        assertTrue(one("ERROR", "kutAppStatsBeginSession", "k2", "c").payload.contains("already open"));
        assertEquals(PARAMS, one("ERROR", "kutAppStatsLogSessionEvent", "tap").payload);
        one("OK", "kutAppStatsStopRecord");
        assertTrue(one("ERROR", "kutAppStatsLogSessionEvent", "tap", "x").payload.contains("not recording"));
        // Only the session's beginning was kept.
        assertEquals(1, export().split("\n").length);
    }

    @Test
    public void purgeEmptiesWhatIsHeldAndWritten() throws Exception {
        one("OK", "kutAppStatsAddAppStatsExportListener");
        one("OK", "kutAppStatsAddAppStatsWriteFileListener");
        one("OK", "kutAppStatsStartRecord");
        one("OK", "kutAppStatsBeginSession", "k", "c");
        File file = new File(new JSONObject(bridge.call("kutAppStatsWriteToFile").get(0).payload).getString("filePath"));
        assertTrue(file.length() > 0);
        one("OK", "kutAppStatsPurge");
        assertFalse(file.exists());
        assertEquals("", export());
    }

    @Test
    public void thresholdEventOnceEachTimeOneIsPassed() throws Exception {
        one("OK", "kutAppStatsAddAppThresholdListener");
        one("OK", "kutAppStatsStartRecord");
        one("OK", "kutAppStatsBeginSession", "k", "c");
        List<Reply> replies = bridge.call("kutAppStatsSetOptions", new JSONObject().put("ramSizeThreshold", 50).put("fileSizeThreshold", 60));
        JSONObject event = new JSONObject(replies.get(0).payload);
        assertEquals("RAM", event.getString("type"));
        assertTrue(event.getLong("size") > 50 && replies.get(0).keep);
        assertEquals("kutAppStatsSetOptions OK done ", replies.get(1).toString());
        assertEquals(2, replies.size());
        one("OK", "kutAppStatsLogSessionEvent", "tap", "x");
        replies = bridge.call("kutAppStatsWriteToFile");
        assertEquals("FILE", new JSONObject(replies.get(0).payload).getString("type"));
        assertEquals(2, replies.size());
        one("OK", "kutAppStatsPurge");
        assertEquals("RAM", new JSONObject(bridge.call("kutAppStatsLogSessionEvent", "tap", "x").get(0).payload).getString("type"));

        assertEquals(PARAMS, one("ERROR", "kutAppStatsSetOptions", new JSONObject().put("ramSizeThreshold", 0)).payload);
        assertEquals(PARAMS, one("ERROR", "kutAppStatsSetOptions", new JSONObject().put("fileSizeThreshold", "big")).payload);
        assertEquals(PARAMS, one("ERROR", "kutAppStatsSetOptions").payload);
        JSONObject options = new JSONObject(one("OK", "kutAppStatsGetOptions").payload);
        assertEquals(50, options.getLong("ramSizeThreshold"));
        assertEquals(60, options.getLong("fileSizeThreshold"));
    }
}
