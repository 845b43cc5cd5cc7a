// Stands in for the capture SDK's page (not that product): a sheet side holding images.
package com.cyvaren.kmc.klo.logistics.data;

import com.cyvaren.kmc.ken.engines.data.Image;

import java.util.ArrayList;
import java.util.List;

public class Page {
    private final String id;
    private final List<Image> images = new ArrayList<>();
    private String sheetId = "";
    private String side = "FRONT";

    public Page(String id) { this.id = id; }

    public String getPageId() { return id; }
    public List<Image> getImages() { return images; }
    public String getSheetId() { return sheetId; }
    public void setSheetId(String sheetId) { this.sheetId = sheetId; }
    public String getSide() { return side; }
    public void setSide(String side) { this.side = side; }
}
