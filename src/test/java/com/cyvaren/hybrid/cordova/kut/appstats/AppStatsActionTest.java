/*
 * Tests the app statistics actions through the Bridge. The statistics module is shared across the
 * process, so setup drives it back to a known state before each test. The tests cover recording a
 * session, exporting and writing it, the rule that events are kept only while recording with a
 * session open, purging, and threshold events. The export helper reads the exported text from the
 * event that arrives before the call's OK.
 */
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
        // startRecord comes first so that endSession is accepted even if no session is open.
        AppStatistics stats = AppStatistics.getInstance();
        stats.startRecord();
        stats.endSession(false, "");
        stats.stopRecord();
        stats.purge();
        // 1 << 20 is 1048576 bytes for the file threshold, and 1 << 18 is 262144 for the RAM
        // threshold.
        stats.setFileSizeThreshold(1 << 20);
        stats.setRamSizeThreshold(1 << 18);
    }

    /** The exported text, from the export event that comes before the OK. */
    private String export() throws Exception {
        List<Reply> replies = bridge.call("kutAppStatsExport");
        // Two replies are expected, and the second must be the call's closing OK.
        assertEquals("kutAppStatsExport OK done ", replies.get(1).toString());
        return new JSONObject(replies.get(0).payload).getString("value");
    }

    @Test
    public void recordsASessionThenExportsAndWritesIt() throws Exception {
        assertTrue(bridge.one("OK", "kutAppStatsAddAppStatsExportListener").keep);
        bridge.one("OK", "kutAppStatsAddAppStatsWriteFileListener");
        bridge.one("OK", "kutAppStatsStartRecord");
        // The boolean result arrives as the text t, or f when recording is off.
        assertEquals("t", bridge.one("OK", "kutAppStatsIsRecording").payload);
        bridge.one("OK", "kutAppStatsBeginSession", "claim-1", "capture");
        bridge.one("OK", "kutAppStatsLogSessionEvent", "tap", "shutter");
        bridge.one("OK", "kutAppStatsLogSessionEvent", "upload", "2 pages");
        bridge.one("OK", "kutAppStatsEndSession", true, "sent");
        String text = export();
        assertTrue(text, text.contains("\"shutter\"") && text.contains("\"2 pages\"") && text.contains("\"sent\""));
        List<Reply> written = bridge.call("kutAppStatsWriteToFile");
        JSONObject event = new JSONObject(written.get(0).payload);
        assertTrue(written.get(0).keep && event.getString("eventType").equals("eventRaised"));
        // The written file holds exactly the exported text, read as UTF-8.
        assertEquals(text, new String(Files.readAllBytes(new File(event.getString("filePath")).toPath()), "UTF-8"));
        assertEquals("kutAppStatsWriteToFile OK done ", written.get(1).toString());
    }

    @Test
    public void onlyRecordingWithAnOpenSessionKeepsEvents() throws Exception {
        bridge.one("OK", "kutAppStatsAddAppStatsExportListener");
        // An action name in the wrong case gets no reply at all, and recording stays off.
        assertTrue(bridge.call("kutappstatsstartrecord").isEmpty());
        assertEquals("f", bridge.one("OK", "kutAppStatsIsRecording").payload);
        assertTrue(bridge.one("ERROR", "kutAppStatsBeginSession", "k", "c").payload.contains("not recording"));
        bridge.one("OK", "kutAppStatsStartRecord");
        assertTrue(bridge.one("ERROR", "kutAppStatsLogSessionEvent", "tap", "x").payload.contains("No app statistics session"));
        assertTrue(bridge.one("ERROR", "kutAppStatsEndSession", true, "d").payload.contains("No app statistics session"));
        bridge.one("OK", "kutAppStatsBeginSession", "k", "c");
        assertTrue(bridge.one("ERROR", "kutAppStatsBeginSession", "k2", "c").payload.contains("already open"));
        // One argument where two are needed gets the generic message.
        assertEquals(PARAMS, bridge.one("ERROR", "kutAppStatsLogSessionEvent", "tap").payload);
        bridge.one("OK", "kutAppStatsStopRecord");
        // Once recording stops, logging is refused even though the session was never ended.
        assertTrue(bridge.one("ERROR", "kutAppStatsLogSessionEvent", "tap", "x").payload.contains("not recording"));
        // Only the session's beginning was kept.
        assertEquals(1, export().split("\n").length);
    }

    @Test
    public void purgeEmptiesWhatIsHeldAndWritten() throws Exception {
        bridge.one("OK", "kutAppStatsAddAppStatsExportListener");
        bridge.one("OK", "kutAppStatsAddAppStatsWriteFileListener");
        bridge.one("OK", "kutAppStatsStartRecord");
        bridge.one("OK", "kutAppStatsBeginSession", "k", "c");
        // The write event's filePath names a file that already holds the session's beginning.
        File file = new File(new JSONObject(bridge.call("kutAppStatsWriteToFile").get(0).payload).getString("filePath"));
        assertTrue(file.length() > 0);
        bridge.one("OK", "kutAppStatsPurge");
        // Purge deletes the written file as well as the held events, so the export that follows is
        // empty.
        assertFalse(file.exists());
        assertEquals("", export());
    }

    @Test
    public void thresholdEventOnceEachTimeOneIsPassed() throws Exception {
        bridge.one("OK", "kutAppStatsAddAppThresholdListener");
        bridge.one("OK", "kutAppStatsStartRecord");
        bridge.one("OK", "kutAppStatsBeginSession", "k", "c");
        // Setting a RAM threshold of 50, below what is already held, raises a RAM event at once.
        // Exactly two replies means no FILE event is raised at that point.
        List<Reply> replies = bridge.call("kutAppStatsSetOptions", new JSONObject().put("ramSizeThreshold", 50).put("fileSizeThreshold", 60));
        JSONObject event = new JSONObject(replies.get(0).payload);
        assertEquals("RAM", event.getString("type"));
        assertTrue(event.getLong("size") > 50 && replies.get(0).keep);
        assertEquals("kutAppStatsSetOptions OK done ", replies.get(1).toString());
        assertEquals(2, replies.size());
        bridge.one("OK", "kutAppStatsLogSessionEvent", "tap", "x");
        // Writing the file passes the 60-byte file threshold, which raises one FILE event.
        replies = bridge.call("kutAppStatsWriteToFile");
        assertEquals("FILE", new JSONObject(replies.get(0).payload).getString("type"));
        assertEquals(2, replies.size());
        bridge.one("OK", "kutAppStatsPurge");
        // Purge empties what is held, so logging one event crosses the RAM threshold again and
        // raises a new RAM event.
        assertEquals("RAM", new JSONObject(bridge.call("kutAppStatsLogSessionEvent", "tap", "x").get(0).payload).getString("type"));

        // Zero, a non-number and no argument are each refused, and the thresholds stay at 50 and
        // 60.
        assertEquals(PARAMS, bridge.one("ERROR", "kutAppStatsSetOptions", new JSONObject().put("ramSizeThreshold", 0)).payload);
        assertEquals(PARAMS, bridge.one("ERROR", "kutAppStatsSetOptions", new JSONObject().put("fileSizeThreshold", "big")).payload);
        assertEquals(PARAMS, bridge.one("ERROR", "kutAppStatsSetOptions").payload);
        JSONObject options = new JSONObject(bridge.one("OK", "kutAppStatsGetOptions").payload);
        assertEquals(50, options.getLong("ramSizeThreshold"));
        assertEquals(60, options.getLong("fileSizeThreshold"));
    }
}
