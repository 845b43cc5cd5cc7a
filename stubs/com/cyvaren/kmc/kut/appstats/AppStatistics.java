// Stand-in for the capture SDK's app-statistics module (not that product): while recording it keeps
// sessions and their events as JSON text lines in memory, writes them to the app's files and exports them.
package com.cyvaren.kmc.kut.appstats;

import com.cyvaren.kmc.kut.utilities.AppContextProvider;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppStatistics {
    public enum ThresholdType { FILE, RAM }

    public interface ExportListener { void exported(String text); }
    public interface WriteFileListener { void fileWritten(String filePath, long size); }
    public interface ThresholdListener { void thresholdReached(ThresholdType type, long size); }

    private static final AppStatistics instance = new AppStatistics();

    private final CopyOnWriteArrayList<ExportListener> exportListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<WriteFileListener> writeFileListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ThresholdListener> thresholdListeners = new CopyOnWriteArrayList<>();

    private final StringBuilder held = new StringBuilder();
    private long heldBytes;
    private boolean recording;
    private String sessionKey;
    private long fileSizeThreshold = 1 << 20, ramSizeThreshold = 1 << 18;
    private boolean fileOver, ramOver;

    public static AppStatistics getInstance() { return instance; }

    public void addExportListener(ExportListener l) { exportListeners.addIfAbsent(l); }
    public void removeExportListener(ExportListener l) { exportListeners.remove(l); }
    public void addWriteFileListener(WriteFileListener l) { writeFileListeners.addIfAbsent(l); }
    public void removeWriteFileListener(WriteFileListener l) { writeFileListeners.remove(l); }
    public void addThresholdListener(ThresholdListener l) { thresholdListeners.addIfAbsent(l); }
    public void removeThresholdListener(ThresholdListener l) { thresholdListeners.remove(l); }

    public synchronized void startRecord() { recording = true; }
    public synchronized void stopRecord() { recording = false; }
    public synchronized boolean isRecording() { return recording; }

    public synchronized ErrorInfo beginSession(String key, String category) {
        if (!recording) return ErrorInfo.KMC_UT_APPSTATS_NOT_RECORDING;
        if (sessionKey != null) return ErrorInfo.KMC_UT_APPSTATS_SESSION_OPEN;
        sessionKey = key;
        return record("begin", "category", category);
    }

    public synchronized ErrorInfo logSessionEvent(String type, String data) {
        ErrorInfo gate = gate();
        return gate != null ? gate : record("event", "type", type, "data", data);
    }

    public synchronized ErrorInfo endSession(boolean success, String description) {
        ErrorInfo gate = gate();
        if (gate != null) return gate;
        record("end", "success", Boolean.toString(success), "description", description);
        sessionKey = null;
        return ErrorInfo.KMC_SUCCESS;
    }

    /** Writes what is held to the app's files (replacing the last write). */
    public synchronized ErrorInfo writeToFile() {
        File file = file();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(held.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return ErrorInfo.KMC_GN_FAILED;
        }
        for (WriteFileListener l : writeFileListeners) l.fileWritten(file.getPath(), file.length());
        check();
        return ErrorInfo.KMC_SUCCESS;
    }

    public synchronized String export() {
        String text = held.toString();
        for (ExportListener l : exportListeners) l.exported(text);
        return text;
    }

    /** Empties what is held and deletes the written file. */
    public synchronized void purge() {
        held.setLength(0);
        heldBytes = 0;
        file().delete();
        check();
    }

    public synchronized long getFileSizeThreshold() { return fileSizeThreshold; }
    public synchronized long getRamSizeThreshold() { return ramSizeThreshold; }

    public synchronized void setFileSizeThreshold(long bytes) {
        fileSizeThreshold = positive(bytes);
        fileOver = false;
        check();
    }

    public synchronized void setRamSizeThreshold(long bytes) {
        ramSizeThreshold = positive(bytes);
        ramOver = false;
        check();
    }

    private static long positive(long bytes) {
        if (bytes <= 0) throw new IllegalArgumentException("A threshold must be above 0 bytes");
        return bytes;
    }

    private ErrorInfo gate() {
        if (!recording) return ErrorInfo.KMC_UT_APPSTATS_NOT_RECORDING;
        return sessionKey == null ? ErrorInfo.KMC_UT_APPSTATS_NO_SESSION : null;
    }

    private ErrorInfo record(String kind, String... fields) {
        Map<String, String> line = new LinkedHashMap<>();
        line.put("time", Long.toString(System.currentTimeMillis()));
        line.put("record", kind);
        line.put("session", sessionKey);
        for (int i = 0; i < fields.length; i += 2) line.put(fields[i], fields[i + 1]);
        String text = new JSONObject(line) + "\n";
        held.append(text);
        heldBytes += text.getBytes(StandardCharsets.UTF_8).length;
        check();
        return ErrorInfo.KMC_SUCCESS;
    }

    /** Raises the threshold event once each time what is held (or written) passes a threshold. */
    private void check() {
        ramOver = passed(ThresholdType.RAM, heldBytes, ramSizeThreshold, ramOver);
        fileOver = passed(ThresholdType.FILE, file().length(), fileSizeThreshold, fileOver);
    }

    private boolean passed(ThresholdType type, long size, long threshold, boolean over) {
        boolean now = size > threshold;
        if (now && !over) for (ThresholdListener l : thresholdListeners) l.thresholdReached(type, size);
        return now;
    }

    private static File file() {
        return new File(AppContextProvider.getContext().getFilesDir(), "AppStats.txt");
    }
}
