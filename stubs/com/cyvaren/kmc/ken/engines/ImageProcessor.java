// Stand-in for the capture SDK's image processor (not that product): a plain engine working on the pixels it is given.
package com.cyvaren.kmc.ken.engines;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.cyvaren.kmc.ken.engines.data.Image;

import java.io.FileOutputStream;
import java.io.IOException;

/** Crops (to the document found against the background, or a centred frame of the document's shape), rotates by
 *  quarter turns, converts to the colour depth and records the DPI, one image at a time. It does no deskew and reads
 *  no IPP string. */
public class ImageProcessor {
    public enum CropType { NONE, AUTO }
    public enum RotateType { NONE, DEGREES_90, DEGREES_180, DEGREES_270 }
    public enum DeskewType { NONE }
    public enum ColorDepth { BITONAL, GRAYSCALE, COLOR }
    public enum TargetFrameCropType { OFF, ON }

    public static class Configuration {
        public CropType cropType = CropType.NONE;
        public RotateType rotateType = RotateType.NONE;
        public DeskewType deskewType = DeskewType.NONE;
        public ColorDepth outputColorDepth = ColorDepth.COLOR;
        public int outputDPI;
        public TargetFrameCropType targetFrameCropType = TargetFrameCropType.OFF;
        public double longEdge, shortEdge;
        public String ippString = "";
    }

    public static class QuickAnalysisSettings {
        public boolean blurDetection = true, glareDetection = true, saturationDetection = true;
        /** Least variance of the Laplacian of a sharp picture; least share of near-white pixels that is glare. */
        public double blurThreshold = 100, glareThreshold = 0.05;
    }

    public static class QuickAnalysisFeedback {
        public boolean blurry, glareDetected, missingBorders, overSaturated, underSaturated;
    }

    public interface Progress { void onProgress(int percent); }

    private Configuration configuration = new Configuration();
    private String processedImageFilePath = "";
    private volatile boolean cancelled;

    public Configuration getConfiguration() { return configuration; }
    public void setConfiguration(Configuration configuration) { this.configuration = configuration; }
    public String getProcessedImageFilePath() { return processedImageFilePath; }
    public void setProcessedImageFilePath(String path) { processedImageFilePath = path == null ? "" : path; }
    public void cancel() { cancelled = true; }

    /** The processed image, or null when cancelled; written to the processed image file path when one is set
     *  (JPEG for a .jpg or .jpeg name, else PNG). */
    public synchronized Image processImage(Image in, Progress progress) throws IOException {
        cancelled = false;
        Configuration c = configuration;
        Bitmap b = in.getImageBitmap();
        Rect crop = c.cropType == CropType.AUTO ? documentBounds(b) : null;
        if (c.targetFrameCropType == TargetFrameCropType.ON && c.longEdge > 0 && c.shortEdge > 0) {
            Rect r = crop == null ? new Rect(0, 0, b.getWidth(), b.getHeight()) : crop;
            double ratio = c.longEdge / c.shortEdge;
            int w = r.width(), h = r.height();
            if (w >= h) { w = Math.min(w, (int) (h * ratio)); h = Math.min(h, (int) (w / ratio)); }
            else { h = Math.min(h, (int) (w * ratio)); w = Math.min(w, (int) (h / ratio)); }
            crop = new Rect(r.centerX() - w / 2, r.centerY() - h / 2, r.centerX() - w / 2 + w, r.centerY() - h / 2 + h);
        }
        if (crop != null) b = Bitmap.createBitmap(b, crop.left, crop.top, crop.width(), crop.height());
        if (step(progress, 25)) return null;
        if (c.rotateType != RotateType.NONE) {
            Matrix m = new Matrix();
            m.postRotate(90 * c.rotateType.ordinal());
            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, false);
        }
        if (step(progress, 50)) return null;
        if (c.outputColorDepth != ColorDepth.COLOR) {
            int[] px = pixels(b);
            int[] lum = luminance(px);
            int mean = (int) mean(lum);
            for (int i = 0; i < px.length; i++) {
                int v = c.outputColorDepth == ColorDepth.GRAYSCALE ? lum[i] : lum[i] < mean ? 0 : 255;
                px[i] = 0xFF000000 | v << 16 | v << 8 | v;
            }
            b = Bitmap.createBitmap(px, b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        } else if (b == in.getImageBitmap()) {
            b = b.copy(Bitmap.Config.ARGB_8888, false);
        }
        if (step(progress, 75)) return null;
        Image out = new Image(b);
        out.setImageDPI(c.outputDPI > 0 ? c.outputDPI : in.getImageDPI());
        if (!processedImageFilePath.isEmpty()) {
            boolean jpeg = processedImageFilePath.toLowerCase().matches(".*\\.jpe?g");
            try (FileOutputStream file = new FileOutputStream(processedImageFilePath)) {
                b.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 95, file);
            }
            out.setImageFilePath(processedImageFilePath);
            out.setImageMimeType(jpeg ? Image.MimeType.MIMETYPE_JPEG : Image.MimeType.MIMETYPE_PNG);
        }
        progress.onProgress(100);
        return out;
    }

    /** Measures the picture: Laplacian variance (blur), near-white share (glare), mean (saturation), document edges. */
    public synchronized QuickAnalysisFeedback doQuickAnalysis(Image in, QuickAnalysisSettings s, Progress progress) {
        cancelled = false;
        Bitmap b = in.getImageBitmap();
        int w = b.getWidth(), h = b.getHeight();
        int[] lum = luminance(pixels(b));
        QuickAnalysisFeedback f = new QuickAnalysisFeedback();
        if (step(progress, 25)) return null;
        double sum = 0, sq = 0;
        for (int y = 1; y < h - 1; y++)
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x, l = 4 * lum[i] - lum[i - 1] - lum[i + 1] - lum[i - w] - lum[i + w];
                sum += l;
                sq += (double) l * l;
            }
        double n = Math.max(1, (w - 2) * (h - 2));
        f.blurry = s.blurDetection && sq / n - (sum / n) * (sum / n) < s.blurThreshold;
        if (step(progress, 50)) return null;
        int white = 0;
        for (int l : lum) if (l >= 250) white++;
        f.glareDetected = s.glareDetection && white > s.glareThreshold * lum.length;
        if (step(progress, 75)) return null;
        double mean = mean(lum);
        f.overSaturated = s.saturationDetection && mean > 220;
        f.underSaturated = s.saturationDetection && mean < 35;
        Rect d = documentBounds(b);
        f.missingBorders = d == null || d.left == 0 || d.top == 0 || d.right == w || d.bottom == h;
        progress.onProgress(100);
        return f;
    }

    private boolean step(Progress progress, int percent) {
        if (!cancelled) progress.onProgress(percent);
        return cancelled;
    }

    /** Bounds of the pixels that differ from the background (the corners' mean) by more than 48, or null. */
    private static Rect documentBounds(Bitmap b) {
        int w = b.getWidth(), h = b.getHeight();
        int[] lum = luminance(pixels(b));
        int bg = (lum[0] + lum[w - 1] + lum[w * (h - 1)] + lum[w * h - 1]) / 4;
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (Math.abs(lum[y * w + x] - bg) > 48) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = y;
                }
        return right < 0 ? null : new Rect(left, top, right + 1, bottom + 1);
    }

    public static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    public static int[] luminance(int[] px) {
        int[] lum = new int[px.length];
        for (int i = 0; i < px.length; i++)
            lum[i] = (299 * (px[i] >> 16 & 255) + 587 * (px[i] >> 8 & 255) + 114 * (px[i] & 255)) / 1000;
        return lum;
    }

    public static double mean(int[] values) {
        double sum = 0;
        for (int v : values) sum += v;
        return values.length == 0 ? 0 : sum / values.length;
    }
}
