// Stand-in for the capture SDK's image review/edit view (not that product): a plain view holding the
// image, the highlight marks it is given and the colours and line style of the marks.
package com.cyvaren.kmc.kui.uicontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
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

    public void setImage(Image image) { this.image = image; }
    public Image getImage() { return image; }
    public void clearImage() { image = null; }

    /** Each mark is a tetragon: top left, top right, bottom right, bottom left, in image pixels. */
    public void showHighlights(List<Point[]> marks) { highlights = new ArrayList<>(marks); }
    public List<Point[]> getHighlights() { return highlights; }
    public void clearHighlights() { highlights = new ArrayList<>(); }

    public int getCropCornerColor() { return cropCornerColor; }
    public void setCropCornerColor(int color) { cropCornerColor = color; }
    public int getLineColor() { return lineColor; }
    public void setLineColor(int color) { lineColor = color; }
    public LineStyle getLineStyle() { return lineStyle; }
    public void setLineStyle(LineStyle style) { lineStyle = style; }
}
