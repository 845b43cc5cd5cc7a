// Stand-in for the capture SDK (not that product): what every capture experience shares. Pictures
// come from the ImageCaptureView and go to the experience's own listeners while it is capturing.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEvent;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedListener;

import java.util.ArrayList;
import java.util.List;

abstract class BaseCaptureExperience {
    private ImageCaptureView view;
    private final List<ImageCapturedListener> listeners = new ArrayList<>();
    private boolean capturing, continual;
    private boolean vibrationEnabled = true;
    private int outerViewFinderColor = 0x99000000;
    private CaptureMessage userInstructionMessage;
    private CaptureMessage holdSteadyMessage = new CaptureMessage("Hold Steady");
    private CaptureMessage capturedMessage = new CaptureMessage("Done!");

    private final ImageCapturedListener relay = new ImageCapturedListener() {
        @Override
        public void onImageCaptured(ImageCapturedEvent event) {
            if (!capturing) return;
            if (!continual) capturing = false;
            ImageCapturedEvent own = new ImageCapturedEvent(BaseCaptureExperience.this, event.getImage());
            for (ImageCapturedListener l : new ArrayList<>(listeners)) l.onImageCaptured(own);
        }
    };

    // While capturing continually, the camera takes another picture every half second.
    private final Runnable again = new Runnable() {
        @Override
        public void run() {
            if (!capturing || !continual || view == null) return;
            view.forceTakePicture();
            view.postDelayed(this, 500);
        }
    };

    BaseCaptureExperience(ImageCaptureView view, String instruction) {
        if (view == null) throw new NullPointerException("view");
        this.view = view;
        userInstructionMessage = new CaptureMessage(instruction);
        view.addOnImageCapturedListener(relay);
    }

    public void addOnImageCapturedListener(ImageCapturedListener l) { if (!listeners.contains(l)) listeners.add(l); }
    public void removeOnImageCapturedListener(ImageCapturedListener l) { listeners.remove(l); }

    public void takePicture() { capture(false); }
    public void takePictureContinually() { capture(true); }

    private void capture(boolean keepOn) {
        if (view == null) throw new IllegalStateException("Capture experience destroyed");
        capturing = true;
        continual = keepOn;
        view.removeCallbacks(again);
        view.forceTakePicture();
        if (keepOn) view.postDelayed(again, 500);
    }

    public void stopCapture() { capturing = false; continual = false; }

    public void destroy() {
        stopCapture();
        listeners.clear();
        if (view != null) view.removeOnImageCapturedListener(relay);
        view = null;
    }

    public boolean isVibrationEnabled() { return vibrationEnabled; }
    public void setVibrationEnabled(boolean enabled) { vibrationEnabled = enabled; }
    public int getOuterViewFinderColor() { return outerViewFinderColor; }
    public void setOuterViewFinderColor(int color) { outerViewFinderColor = color; }
    public CaptureMessage getUserInstructionMessage() { return userInstructionMessage; }
    public void setUserInstructionMessage(CaptureMessage m) { userInstructionMessage = m; }
    public CaptureMessage getHoldSteadyMessage() { return holdSteadyMessage; }
    public void setHoldSteadyMessage(CaptureMessage m) { holdSteadyMessage = m; }
    public CaptureMessage getCapturedMessage() { return capturedMessage; }
    public void setCapturedMessage(CaptureMessage m) { capturedMessage = m; }
}
