// Stand-in for the capture SDK's image review/edit view (not that product): a plain view holding the
// image and the highlight marks it is given, drawn in the mark colour and line style.
package com.cyvaren.kmc.kui.uicontrols;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.cyvaren.kmc.ken.engines.data.Image;

import java.util.ArrayList;
import java.util.List;

public class ImgReviewEditCntrl extends View {
    public enum LineStyle { SOLID, DASHED, DOTTED }

    private Image image;
    private List<Point[]> highlights = new ArrayList<>();
    private int cropCornerColor = Color.WHITE;
    private int lineColor = Color.YELLOW;
    private LineStyle lineStyle = LineStyle.SOLID;

    public ImgReviewEditCntrl(Context context) { super(context); }

    public void setImage(Image image) { this.image = image; invalidate(); }
    public Image getImage() { return image; }
    public void clearImage() { image = null; invalidate(); }

    /** Each mark is a tetragon: top left, top right, bottom right, bottom left, in image pixels. */
    public void showHighlights(List<Point[]> marks) { highlights = new ArrayList<>(marks); invalidate(); }
    public List<Point[]> getHighlights() { return highlights; }
    public void clearHighlights() { highlights = new ArrayList<>(); invalidate(); }

    public int getCropCornerColor() { return cropCornerColor; }
    public void setCropCornerColor(int color) { cropCornerColor = color; }
    public int getLineColor() { return lineColor; }
    public void setLineColor(int color) { lineColor = color; invalidate(); }
    public LineStyle getLineStyle() { return lineStyle; }
    public void setLineStyle(LineStyle style) { lineStyle = style; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || image.getImageBitmap() == null) return;
        canvas.drawBitmap(image.getImageBitmap(), null, new Rect(0, 0, getWidth(), getHeight()), null);
        canvas.scale((float) getWidth() / image.getImageBitmap().getWidth(), (float) getHeight() / image.getImageBitmap().getHeight());
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(lineColor);
        if (lineStyle != LineStyle.SOLID)
            paint.setPathEffect(new DashPathEffect(lineStyle == LineStyle.DASHED ? new float[] {12, 6} : new float[] {3, 6}, 0));
        for (Point[] mark : highlights) {
            Path path = new Path();
            path.moveTo(mark[0].x, mark[0].y);
            for (int i = 1; i < 4; i++) path.lineTo(mark[i].x, mark[i].y);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
