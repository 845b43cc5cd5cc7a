package com.cyvaren.hybrid.cordova.kld;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.klo.logistics.data.Page;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;

/**
 * Holds the pages Logistics creates, by their pageID, and the imageID each page image was added under.
 */
public class PageArray {

	private static PageArray self = null;
	private CordovaInterface mCordova = null;
	private final Map<String, Page> pages = new LinkedHashMap<String, Page>();
	private final Map<Image, String> imageIDs = new IdentityHashMap<Image, String>();
	private int created = 0;

	public static PageArray getInstance() {
		if (self == null)
			self = new PageArray();
		return self;
	}

	public void setBackgroundProcess(CordovaInterface cordova) {
		mCordova = cordova;
	}

	/** Makes a page with a new pageID and holds it. */
	public Page createPage() {
		Page page = new Page("page" + (++created));
		pages.put(page.getPageId(), page);
		return page;
	}

	/** The held page, or null. */
	public Page getPage(String pageID) {
		return pages.get(pageID);
	}

	public Page removePage(String pageID) {
		return pages.remove(pageID);
	}

	public JSONArray getPageIds() {
		return new JSONArray(pages.keySet());
	}

	public void putImageID(Image image, String imageID) {
		imageIDs.put(image, imageID);
	}

	public String getImageID(Image image) {
		return imageIDs.get(image);
	}

	public static void cleanUp() {
		self = null;
	}
}
