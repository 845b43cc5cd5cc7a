// Stand-in for the capture SDK (not that product): a message shown over the camera, held as set.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.graphics.Color;

public class CaptureMessage {
    public enum KUIMessageOrientation { PORTRAIT, LANDSCAPE }

    private String message;
    private boolean visible = true;
    private int backgroundColor = 0x99000000;
    private int textColor = Color.WHITE;
    private KUIMessageOrientation orientation = KUIMessageOrientation.PORTRAIT;
    private int textSize = 20;
    private int width = 400;
    private int height = 80;

    public CaptureMessage(String message) { this.message = message; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public boolean getVisibility() { return visible; }
    public void setVisibility(boolean visible) { this.visible = visible; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int color) { textColor = color; }
    public KUIMessageOrientation getOrientation() { return orientation; }
    public void setOrientation(KUIMessageOrientation orientation) { this.orientation = orientation; }
    public int getTextSize() { return textSize; }
    public void setTextSize(int textSize) { this.textSize = textSize; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
