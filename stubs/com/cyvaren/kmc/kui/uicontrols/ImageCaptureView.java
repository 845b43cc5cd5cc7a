// Stand-in for the capture SDK's camera view (not that product). The camera is a device: frames are a
// plain grey picture, and a capture hands a copy of the frame to the image-captured listeners.
package com.cyvaren.kmc.kui.uicontrols;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.cyvaren.kmc.ken.engines.data.Image;

import java.util.ArrayList;
import java.util.List;

public class ImageCaptureView extends FrameLayout {
    private final List<CameraInitializationListener> initListeners = new ArrayList<>();
    private final List<ImageCapturedListener> capturedListeners = new ArrayList<>();
    private boolean created;

    public ImageCaptureView(Context context) { super(context); }

    public void addCameraInitializationListener(CameraInitializationListener listener) { initListeners.add(listener); }
    public void removeCameraInitializationListener(CameraInitializationListener listener) { initListeners.remove(listener); }
    public void addOnImageCapturedListener(ImageCapturedListener listener) { capturedListeners.add(listener); }
    public void removeOnImageCapturedListener(ImageCapturedListener listener) { capturedListeners.remove(listener); }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!created) {
            created = true;
            for (CameraInitializationListener l : new ArrayList<>(initListeners))
                l.onCameraInitialized(new CameraInitializationEvent(this, CameraInitializationEvent.CameraInitStatus.CAMERA_VIEW_CREATED));
        }
    }

    /** The camera's frame: the picture file named by the system property "picture", else plain grey. */
    public static Bitmap frame() {
        String picture = System.getProperty("picture", "");
        Bitmap frame = picture.isEmpty() ? null : android.graphics.BitmapFactory.decodeFile(picture);
        if (frame == null) {
            frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
        }
        return frame;
    }

    /** Takes one picture of the current frame and hands it to every image-captured listener. */
    public void forceTakePicture() {
        Image image = new Image(frame());
        image.setImageMimeType(Image.MimeType.MIMETYPE_JPEG);
        for (ImageCapturedListener l : new ArrayList<>(capturedListeners))
            l.onImageCaptured(new ImageCapturedEvent(this, image));
    }
}
