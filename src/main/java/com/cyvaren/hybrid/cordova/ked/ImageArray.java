/*
 * Keeps images under generated ids and serves the page's image actions: listing, removing, reading
 * and setting properties, and converting images to and from Base64, byte lists and files.
 * executeAction files the callback id under the action name, then runs doAction on the calling
 * thread or, for the six encode, decode and file actions, on the Cordova pool. Images enter the
 * map only through addImage, which other classes call as well. Every action that takes an id finds
 * its image through image(), so an unknown id answers "No image found". encode and decode convert
 * between the bitmap and JPEG or PNG bytes.
 */
package com.cyvaren.hybrid.cordova.ked;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.ken.engines.data.Image;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Holds the captured and loaded images by id and answers the page's image actions. Encoding,
 * decoding and file work run on Cordova's thread pool.
 */
public class ImageArray {

	/**
	 * Sent for JSON, argument and I/O failures, so those answers carry this fixed text rather than
	 * the exception's message.
	 */
	private static final String PARAMS_ERROR = "Failed to complete Action - check parameters passed";
	/**
	 * Made on the first getInstance and dropped by cleanUp; the next getInstance then starts with
	 * no images and the id count at zero.
	 */
	private static ImageArray self = null;
	/**
	 * Must be set through setBackgroundProcess before executeAction gets any of the six pooled
	 * actions, because their dispatch takes its thread pool.
	 */
	private CordovaInterface mCordova = null;
	/**
	 * Insertion order is kept, so kedGetImageIds lists the oldest id first. The wrapper covers
	 * single calls, but iterating, or pairing the count with a put, needs a lock on the map
	 * itself.
	 */
	private final Map<String, Image> images = Collections.synchronizedMap(new LinkedHashMap<String, Image>());
	/** Ids are "Image" and a count, so the page and the examples can name them. */
	private int count = 0;

	public static ImageArray getInstance() {
		if (self == null)
			self = new ImageArray();
		return self;
	}

	public void setBackgroundProcess(CordovaInterface cordova) {
		mCordova = cordova;
	}

	/** Stores the image and answers its JSON: "imageID" and its properties. */
	public JSONObject addImage(Image image) {
		String imageID;
		synchronized (images) {
			// The count only grows, even across removals and kedRemoveAllImages, so ids are never
			// reused: with the count at 2, the next image is "Image3".
			imageID = "Image" + (++count);
			images.put(imageID, image);
		}
		return properties(imageID, image);
	}

	/** The stored image with this id, or null. */
	public Image getImage(String imageID) {
		return images.get(imageID);
	}

	public void executeAction(final String action, final JSONArray args, CallbackContext callbackContext) {
		// Filed before dispatch so that answers sent later from a pool thread still find this
		// call's id under the action's name.
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());

		// These actions encode, decode or touch files and leave the calling thread; every other
		// action is answered before executeAction returns.
		if (action.equals("kedGetImageToBase64") || action.equals("kedGetImageFromBase64")
				|| action.equals("kedGetImageFromFilePath") || action.equals("kedImageWriteToFile")
				|| action.equals("kedImageReadFromFile") || action.equals("kedGetImageAsBlob")) {
			mCordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					doAction(action, args);
				}
			});
		} else {
			doAction(action, args);
		}
	}

	private void doAction(String action, JSONArray args) {
		try {
			if (action.equals("kedGetImageIds")) {
				JSONArray ids;
				synchronized (images) {
					// The JSONArray constructor iterates the key set, which a synchronized map
					// allows only while its lock is held.
					ids = new JSONArray(images.keySet());
				}
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, ids, "kedGetImageIds", false);
			} else if (action.equals("kedGetTotalImages")) {
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, images.size(), "kedGetTotalImages", false);
			} else if (action.equals("kedRemoveImages")) {
				// Every id must be known before any image is removed.
				JSONArray ids = args.getJSONArray(0);
				List<String> known = new ArrayList<String>();
				for (int i = 0; i < ids.length(); i++) {
					// An unknown id throws here and the catch answers "No image found", so
					// removeAll never runs with part of the list. Duplicate ids do no harm to
					// removeAll.
					image(ids.getString(i));
					known.add(ids.getString(i));
				}
				images.keySet().removeAll(known);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kedRemoveImages", false);
			} else if (action.equals("kedRemoveAllImages")) {
				images.clear();
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kedRemoveAllImages", false);
			} else if (action.equals("kedGetImageProperties")) {
				String imageID = args.getString(0);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, properties(imageID, image(imageID)), "kedGetImageProperties", false);
			} else if (action.equals("kedSetImageProperties")) {
				// Reads what kedGetImageProperties answers; the size comes from the bitmap and is not set.
				JSONObject properties = args.getJSONObject(0);
				Image image = image(properties.getString("imageID"));
				// All three values are parsed before any setter runs, so an unknown MIME type name
				// makes valueOf throw, answers the parameters error and leaves the image
				// unchanged.
				Image.MimeType mimeType = properties.has("mimeType") ? Image.MimeType.valueOf(properties.getString("mimeType")) : image.getImageMimeType();
				int dpi = properties.has("dpi") ? properties.getInt("dpi") : image.getImageDPI();
				String filePath = properties.has("filePath") ? properties.getString("filePath") : image.getImageFilePath();
				image.setImageMimeType(mimeType);
				image.setImageDPI(dpi);
				// An empty path is stored as null. properties reports a null path as "", so
				// passing back what kedGetImageProperties gave keeps the image without a file.
				image.setImageFilePath(filePath == null || filePath.isEmpty() ? null : filePath);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kedSetImageProperties", false);
			} else if (action.equals("kedGetImageToBase64")) {
				JSONObject request = args.getJSONObject(0);
				String base64 = Base64.encodeToString(encode(image(request.getString("imageID")), request), Base64.NO_WRAP);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, base64, "kedGetImageToBase64", false);
			} else if (action.equals("kedGetImageAsBlob")) {
				// The encoded bytes, each 0 to 255, for the page to make a Blob of.
				JSONObject request = args.getJSONObject(0);
				JSONArray blob = new JSONArray();
				// The mask lifts the signed byte -1 to 255 and leaves 0 to 127 as they are.
				for (byte b : encode(image(request.getString("imageID")), request))
					blob.put(b & 0xFF);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, blob, "kedGetImageAsBlob", false);
			} else if (action.equals("kedGetImageFromBase64")) {
				// Android's decoder throws IllegalArgumentException for text it rejects, and
				// decode throws the same for bytes that are not a picture; both answer the
				// parameters error.
				Image image = decode(Base64.decode(args.getString(0), Base64.DEFAULT));
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, addImage(image), "kedGetImageFromBase64", false);
			} else if (action.equals("kedGetImageFromFilePath")) {
				String filePath = args.getString(0);
				// A missing or unreadable file throws IOException before anything is stored, and
				// the path is recorded only after the decode succeeds.
				Image image = decode(Files.readAllBytes(new File(filePath).toPath()));
				image.setImageFilePath(filePath);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, addImage(image), "kedGetImageFromFilePath", false);
			} else if (action.equals("kedImageWriteToFile")) {
				// Writes to the "filePath" given, else to the image's own file.
				JSONObject request = args.getJSONObject(0);
				String imageID = request.getString("imageID");
				Image image = image(imageID);
				String filePath = request.has("filePath") ? request.getString("filePath") : image.getImageFilePath();
				// This throw, like a failed write, answers the generic parameters error, not its
				// own message.
				if (filePath == null)
					throw new IllegalArgumentException("No file path");
				byte[] bytes = encode(image, request);
				Files.write(new File(filePath).toPath(), bytes);
				// Path and type are updated only after the write succeeds, and the type becomes
				// the one written: a JPEG image written with "mimeType" "MIMETYPE_PNG" reports PNG
				// afterwards.
				image.setImageFilePath(filePath);
				image.setImageMimeType(mimeType(image, request));
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, properties(imageID, image), "kedImageWriteToFile", false);
			} else if (action.equals("kedImageReadFromFile")) {
				// Reads the image's own file back into its bitmap.
				String imageID = args.getString(0);
				Image image = image(imageID);
				if (image.getImageFilePath() == null)
					throw new NoSuchElementException("No image file found");
				// The file is decoded into a separate image and only its bitmap and MIME type are
				// copied, so the id, DPI and path stay as they were.
				Image read = decode(Files.readAllBytes(new File(image.getImageFilePath()).toPath()));
				image.setImageBitmap(read.getImageBitmap());
				image.setImageMimeType(read.getImageMimeType());
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, properties(imageID, image), "kedImageReadFromFile", false);
			} else if (action.equals("kedDeleteFileFromDisk")) {
				Image image = image(args.getString(0));
				// A failed delete answers the same error as a missing path, and the path is
				// cleared only when the delete succeeds.
				if (image.getImageFilePath() == null || !new File(image.getImageFilePath()).delete())
					throw new NoSuchElementException("No image file found");
				image.setImageFilePath(null);
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kedDeleteFileFromDisk", false);
			} else if (action.equals("kedClearimageBitMap")) {
				// After this, encoding the image throws "No image bitmap found", and its
				// properties report a width and height of 0.
				image(args.getString(0)).imageClearBitmap();
				ResponseUtil.sendResponseMsg(PluginResult.Status.OK, "", "kedClearimageBitMap", false);
			} else {
				ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, "Action Undefined", action, false);
			}
		} catch (NoSuchElementException e) {
			// Look-up failures keep their own message, such as "No image found".
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, e.getMessage(), action, false);
		} catch (JSONException | IllegalArgumentException | IOException e) {
			ResponseUtil.sendResponseMsg(PluginResult.Status.ERROR, PARAMS_ERROR, action, false);
		}
	}

	/**
	 * Turns an unknown id into NoSuchElementException, whose message doAction sends straight back
	 * to the page.
	 */
	private Image image(String imageID) {
		Image image = images.get(imageID);
		if (image == null)
			throw new NoSuchElementException("No image found");
		return image;
	}

	/**
	 * Builds the object that kedSetImageProperties reads back. Width and height come from the
	 * bitmap and are 0 once it has been cleared.
	 */
	private static JSONObject properties(String imageID, Image image) {
		JSONObject properties = new JSONObject();
		Bitmap bitmap = image.getImageBitmap();
		try {
			properties.put("imageID", imageID);
			properties.put("mimeType", image.getImageMimeType().name());
			properties.put("dpi", image.getImageDPI());
			properties.put("filePath", image.getImageFilePath() == null ? "" : image.getImageFilePath());
			properties.put("width", bitmap == null ? 0 : bitmap.getWidth());
			properties.put("height", bitmap == null ? 0 : bitmap.getHeight());
		} catch (JSONException e) {
			// A failing put is only printed, and the object comes back with the keys added before
			// the failure.
			e.printStackTrace();
		}
		return properties;
	}

	/** The MIME type asked ("mimeType"), else the image's own. */
	private static Image.MimeType mimeType(Image image, JSONObject request) throws JSONException {
		return request.has("mimeType") ? Image.MimeType.valueOf(request.getString("mimeType")) : image.getImageMimeType();
	}

	/** The bitmap as JPEG (at "jpegQuality", 100 if not given) or PNG. */
	private static byte[] encode(Image image, JSONObject request) throws JSONException {
		Bitmap bitmap = image.getImageBitmap();
		if (bitmap == null)
			throw new NoSuchElementException("No image bitmap found");
		Image.MimeType mimeType = mimeType(image, request);
		// Only JPEG and PNG can be written. An image decoded as MIMETYPE_UNKNOWN must have one of
		// these two given in the request or set on it.
		if (mimeType != Image.MimeType.MIMETYPE_JPEG && mimeType != Image.MimeType.MIMETYPE_PNG)
			throw new IllegalArgumentException("Cannot encode " + mimeType);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality matters only for JPEG. Bitmap.compress throws IllegalArgumentException for a
		// quality outside 0 to 100, and doAction answers that as the parameters error.
		bitmap.compress(mimeType == Image.MimeType.MIMETYPE_PNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
				request.has("jpegQuality") ? request.getInt("jpegQuality") : 100, out);
		return out.toByteArray();
	}

	/** A new image of the bytes, with the MIME type they are in. */
	private static Image decode(byte[] bytes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		// decodeByteArray returns null instead of throwing when it cannot read the bytes;
		// options.outMimeType is filled by this decode.
		if (bitmap == null)
			throw new IllegalArgumentException("Not a picture");
		Image image = new Image(bitmap);
		// Only PNG and JPEG sources are recognised. Any other format the decoder reads, such as
		// WebP, becomes MIMETYPE_UNKNOWN and cannot be encoded again under its own type.
		image.setImageMimeType("image/png".equals(options.outMimeType) ? Image.MimeType.MIMETYPE_PNG
				: "image/jpeg".equals(options.outMimeType) ? Image.MimeType.MIMETYPE_JPEG : Image.MimeType.MIMETYPE_UNKNOWN);
		return image;
	}

	public static void cleanUp() {
		// The images and the id count go with the dropped instance, and the new instance needs
		// setBackgroundProcess again.
		self = null;
	}
}
