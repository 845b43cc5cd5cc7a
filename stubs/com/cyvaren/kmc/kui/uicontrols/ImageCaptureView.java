// Stand-in for the capture SDK's camera view (not that product). The camera is a device: its frame is the
// picture file named by the system property "picture" (else plain grey), and a capture hands that frame,
// scaled to the resolution picked, to the image-captured listeners after reporting what a still camera
// sees: in focus, level (pitch 0, roll 0), steady, and the frame's own luminance.
package com.cyvaren.kmc.kui.uicontrols;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Size;
import android.widget.FrameLayout;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The first layout pass decides, once, whether the camera starts: a named picture that cannot be
 * read goes to the failure listeners, and otherwise the creation listeners hear
 * CAMERA_VIEW_CREATED. Every capture rereads the frame from the system property, so changing the
 * property between shots changes the next picture. A capture reports focus only when focus is
 * asked for, then levelness and stability, then, if anyone listens, the mean luminance with
 * weights 299/587/114 per thousand; for the plain grey frame (136 per channel) this gives 136.
 * Listener lists are copied before each notification, so a listener may add or remove listeners
 * meanwhile. The chosen resolution must be the frame's full, half or quarter size, such as
 * 640x480, 320x240 or 160x120 for the grey frame, and setFocusAreas accepts at most one rectangle.
 */
public class ImageCaptureView extends FrameLayout {
    public enum Flash { OFF, ON, AUTO, TORCH }
    public enum CameraType { BACK, FRONT }

    private final List<CameraInitializationListener> initListeners = new ArrayList<>();
    private final List<CameraInitializationFailedListener> failedListeners = new ArrayList<>();
    private final List<ImageCapturedListener> capturedListeners = new ArrayList<>();
    private final List<AutoFocusListener> focusListeners = new ArrayList<>();
    private final List<LevelnessListener> levelnessListeners = new ArrayList<>();
    private final List<StabilityDelayListener> stabilityListeners = new ArrayList<>();
    private final List<TorchLuminanceListener> torchListeners = new ArrayList<>();
    private boolean created;
    private Flash flash = Flash.OFF;
    private CameraType cameraType = CameraType.BACK;
    private boolean continuousFocus = true, pageDetection;
    private int levelPitch = 10, levelRoll = 10, declinationPitch, declinationRoll, stabilityDelay = 95;
    private Size resolution;
    private List<Rect> focusAreas = new ArrayList<>();

    public ImageCaptureView(Context context) { super(context); }

    public void addCameraInitializationListener(CameraInitializationListener listener) { initListeners.add(listener); }
    public void removeCameraInitializationListener(CameraInitializationListener listener) { initListeners.remove(listener); }
    public void addCameraInitializationFailedListener(CameraInitializationFailedListener listener) { failedListeners.add(listener); }
    public void addOnImageCapturedListener(ImageCapturedListener listener) { capturedListeners.add(listener); }
    public void removeOnImageCapturedListener(ImageCapturedListener listener) { capturedListeners.remove(listener); }
    public void addOnAutoFocusListener(AutoFocusListener listener) { focusListeners.add(listener); }
    public void addLevelnessListener(LevelnessListener listener) { levelnessListeners.add(listener); }
    public void addStabilityDelayListener(StabilityDelayListener listener) { stabilityListeners.add(listener); }
    public void addTorchLuminanceListener(TorchLuminanceListener listener) { torchListeners.add(listener); }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!created) {
            created = true;
            String picture = System.getProperty("picture", "");
            if (!picture.isEmpty() && picture(picture) == null) {
                for (CameraInitializationFailedListener l : new ArrayList<>(failedListeners))
                    l.onCameraInitializationFailed(new CameraInitializationFailedEvent(this, "Cannot read picture " + picture));
            } else {
                initialized(CameraInitializationEvent.CameraInitStatus.CAMERA_VIEW_CREATED);
            }
        }
    }

    private void initialized(CameraInitializationEvent.CameraInitStatus status) {
        for (CameraInitializationListener l : new ArrayList<>(initListeners))
            l.onCameraInitialized(new CameraInitializationEvent(this, status));
    }

    /** The camera's frame: the picture file named by the system property "picture", else plain grey. */
    public static Bitmap frame() {
        String picture = System.getProperty("picture", "");
        Bitmap frame = picture.isEmpty() ? null : picture(picture);
        if (frame == null) {
            frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
        }
        return frame;
    }

    /** The file's picture, or null. Read as bytes: decodeFile needs java.io opened to Robolectric. */
    private static Bitmap picture(String file) {
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(file));
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }

    /** Takes one picture of the current frame and hands it to every image-captured listener. */
    public void forceTakePicture() { capture(continuousFocus); }

    /** Focuses first, whatever the focus setting, then takes the picture. */
    public void forceTakePictureFocusAgain() { capture(true); }

    private void capture(boolean focus) {
        Bitmap frame = frame();
        if (focus)
            for (AutoFocusListener l : new ArrayList<>(focusListeners)) l.onAutoFocus(new AutoFocusResultEvent(this, true));
        for (LevelnessListener l : new ArrayList<>(levelnessListeners)) l.onLevelnessChanged(new LevelnessEvent(this, 0, 0));
        for (StabilityDelayListener l : new ArrayList<>(stabilityListeners)) l.onStabilityDelay(new StabilityDelayEvent(this, 100));
        if (!torchListeners.isEmpty()) {
            int[] pixels = new int[frame.getWidth() * frame.getHeight()];
            frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
            long sum = 0;
            for (int p : pixels) sum += (299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p)) / 1000;
            for (TorchLuminanceListener l : new ArrayList<>(torchListeners))
                l.onTorchLuminance(new TorchLuminanceEvent(this, (int) (sum / pixels.length)));
        }
        if (resolution != null) frame = Bitmap.createScaledBitmap(frame, resolution.getWidth(), resolution.getHeight(), true);
        Image image = new Image(frame);
        image.setImageMimeType(Image.MimeType.MIMETYPE_JPEG);
        for (ImageCapturedListener l : new ArrayList<>(capturedListeners))
            l.onImageCaptured(new ImageCapturedEvent(this, image));
    }

    /** The frame's size, its half and its quarter. */
    public List<Size> getAllowableResolutions() {
        Bitmap frame = frame();
        List<Size> sizes = new ArrayList<>();
        for (int d = 1; d <= 4; d *= 2) sizes.add(new Size(Math.max(1, frame.getWidth() / d), Math.max(1, frame.getHeight() / d)));
        return sizes;
    }

    public void setImageResolution(Size size) {
        if (!getAllowableResolutions().contains(size)) throw new IllegalArgumentException("Resolution not allowed: " + size);
        resolution = size;
    }

    /** Switching cameras closes the open one and opens the other. */
    public void setCameraType(CameraType type) {
        if (type == cameraType) return;
        cameraType = type;
        if (created) {
            initialized(CameraInitializationEvent.CameraInitStatus.CAMERA_VIEW_DESTROYED);
            initialized(CameraInitializationEvent.CameraInitStatus.CAMERA_VIEW_CREATED);
        }
    }

    public int getMaxFocusAreas() { return 1; }

    public void setFocusAreas(List<Rect> areas) {
        if (areas.size() > getMaxFocusAreas()) throw new IllegalArgumentException("Too many focus areas");
        focusAreas = areas;
    }

    public Flash getFlash() { return flash; }
    public void setFlash(Flash flash) { this.flash = flash; }
    public boolean getUseContinuousFocus() { return continuousFocus; }
    public void setUseContinuousFocus(boolean on) { continuousFocus = on; }
    public boolean getPageDetectionEnabled() { return pageDetection; }
    public void setPageDetectionEnabled(boolean on) { pageDetection = on; }
    public int getLevelThresholdPitch() { return levelPitch; }
    public void setLevelThresholdPitch(int degrees) { levelPitch = degrees; }
    public int getLevelThresholdRoll() { return levelRoll; }
    public void setLevelThresholdRoll(int degrees) { levelRoll = degrees; }
    public int getDeviceDeclinationPitch() { return declinationPitch; }
    public void setDeviceDeclinationPitch(int degrees) { declinationPitch = degrees; }
    public int getDeviceDeclinationRoll() { return declinationRoll; }
    public void setDeviceDeclinationRoll(int degrees) { declinationRoll = degrees; }
    public int getStabilityDelay() { return stabilityDelay; }
    public void setStabilityDelay(int delay) { stabilityDelay = delay; }
}
