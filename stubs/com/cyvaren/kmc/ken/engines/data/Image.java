// Stand-in for the capture SDK's image class (not that product): a bitmap with its file, MIME type and DPI.
package com.cyvaren.kmc.ken.engines.data;

import android.graphics.Bitmap;

public class Image {
    public enum MimeType { MIMETYPE_JPEG, MIMETYPE_PNG, MIMETYPE_TIFF, MIMETYPE_UNKNOWN }

    private Bitmap bitmap;
    private String filePath;
    private MimeType mimeType = MimeType.MIMETYPE_UNKNOWN;
    private int dpi;

    public Image(Bitmap bitmap) { this.bitmap = bitmap; }

    public Bitmap getImageBitmap() { return bitmap; }
    public void setImageBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public void imageClearBitmap() { bitmap = null; }
    public String getImageFilePath() { return filePath; }
    public void setImageFilePath(String filePath) { this.filePath = filePath; }
    public MimeType getImageMimeType() { return mimeType; }
    public void setImageMimeType(MimeType mimeType) { this.mimeType = mimeType; }
    public int getImageDPI() { return dpi; }
    public void setImageDPI(int dpi) { this.dpi = dpi; }
}
