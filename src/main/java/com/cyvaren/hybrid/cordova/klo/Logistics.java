/*
 * Receives every klo action and routes by prefix: kloCaptureServer and kloServerExtractor actions
 * go to their own singletons, and the rest run documentsAndPages on the calling thread through
 * answer. Documents, pages and fetched types live in the DocumentArray, PageArray and
 * DocumentTypeArray singletons; images come from ImageArray by imageID, and PageArray records the
 * imageID each image was added under so page answers can list ids again. answer turns a returned
 * value into one OK answer and an exception into one ERROR answer. The static helpers document,
 * images, documentToJSON and answerOnPool are shared with the two server action classes.
 */
package com.cyvaren.hybrid.cordova.klo;

import com.cyvaren.hybrid.cordova.ParamConstants;
import com.cyvaren.hybrid.cordova.ked.ImageArray;
import com.cyvaren.hybrid.cordova.kld.DocumentArray;
import com.cyvaren.hybrid.cordova.kld.DocumentTypeArray;
import com.cyvaren.hybrid.cordova.kld.PageArray;
import com.cyvaren.hybrid.cordova.kut.ResponseUtil;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.klo.logistics.data.Document;
import com.cyvaren.kmc.klo.logistics.data.DocumentType;
import com.cyvaren.kmc.klo.logistics.data.Field;
import com.cyvaren.kmc.klo.logistics.data.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every "klo" action. Documents and pages are handled here; the capture server and the
 * server extractor have their own classes.
 */
public class Logistics {

	private static Logistics self = null;
	private CordovaInterface mCordova = null;

	private Logistics(CordovaInterface cordova) {
		mCordova = cordova;
	}

	public static Logistics getInstance(CordovaInterface cordova) {
		if (self == null)
			self = new Logistics(cordova);
		return self;
	}

	public void executeAction(final String action, final JSONArray args, CallbackContext callbackContext) {
		ResponseUtil.callbackIDs.put(action, callbackContext.getCallbackId());
		// Prefix routing means any new capture-server or extractor action must start with its
		// class's prefix to reach it.
		if (action.startsWith("kloCaptureServer")) {
			CaptureServerAction.getInstance(mCordova).executeAction(action, args, callbackContext);
		} else if (action.startsWith("kloServerExtractor")) {
			ServerExtractorAction.getInstance(mCordova).executeAction(action, args, callbackContext);
		} else {
			// Document and page work is all in memory, so unlike the server actions it is not
			// moved to the thread pool.
			answer(action, new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					return documentsAndPages(action, args);
				}
			});
		}
	}

	private Object documentsAndPages(String action, JSONArray args) throws Exception {
		DocumentArray documents = DocumentArray.getInstance();
		final PageArray pages = PageArray.getInstance();
		// Both create actions share this path; the first makes its id with newDocumentId, the
		// second takes the caller's DOC_ID, and either needs its type already fetched by
		// kloCaptureServerGetDocumentType.
		if (action.equals("kloCreateDocumentWithDocumentType") || action.equals("kloCreateDocumentWithDocumentTypeAndId")) {
			JSONObject params = args.getJSONObject(0);
			DocumentType type = DocumentTypeArray.getInstance().getDocumentType(params.getString(ParamConstants.DOC_TYPE_NAME));
			if (type == null)
				throw new Exception("No Document Type found");
			String id = action.equals("kloCreateDocumentWithDocumentType") ? documents.newDocumentId() : params.getString(ParamConstants.DOC_ID);
			// A JSONException is thrown here, so answer replaces the text with its generic
			// parameter message and the page never sees "documentID in use".
			if (documents.getDocument(id) != null)
				throw new JSONException("documentID in use");
			Document document = new Document(type, id);
			documents.addDocument(document);
			return documentToJSON(document);
		} else if (action.equals("kloCreatePageObject")) {
			return pageToJSON(pages.createPage());
		} else if (action.equals("kloAddImageToPage") || action.equals("kloRemoveImageFromPage")) {
			JSONObject params = args.getJSONObject(0);
			Page page = page(params.getString(ParamConstants.DOC_PAGEID));
			final String imageID = params.getString(ParamConstants.IMAGE_ID);
			if (action.equals("kloAddImageToPage")) {
				// images fails with "No Image found" for an unknown imageID, before the page
				// changes.
				Image image = images(new JSONArray().put(imageID)).get(0);
				page.getImages().add(image);
				// The map is keyed by object identity, so adding the same Image object again under
				// another imageID replaces the id recorded for it.
				pages.putImageID(image, imageID);
			} else {
				// Matches are collected first and removed afterwards, so every image recorded
				// under this imageID leaves the page and the list is not changed while it is
				// iterated.
				List<Image> held = new ArrayList<Image>();
				for (Image image : page.getImages())
					if (imageID.equals(pages.getImageID(image)))
						held.add(image);
				if (held.isEmpty())
					throw new Exception("No Image found");
				page.getImages().removeAll(held);
			}
			return pageToJSON(page);
		} else if (action.equals("kloAddPageToDocument") || action.equals("kloRemovePageFromDocument")) {
			JSONObject params = args.getJSONObject(0);
			Document document = document(params.getString(ParamConstants.DOC_ID));
			Page page = page(params.getString(ParamConstants.DOC_PAGEID));
			if (action.equals("kloRemovePageFromDocument")) {
				// remove returns false when the page was not in this document, which becomes "No
				// Page found".
				if (!document.getPages().remove(page))
					throw new Exception("No Page found");
			} else if (!document.getPages().contains(page)) {
				document.getPages().add(page);
			}
			return documentToJSON(document);
		} else if (action.equals("kloGetDocumentIds")) {
			return documents.getDocumentIds();
		} else if (action.equals("kloGetPageIds")) {
			return pages.getPageIds();
		} else if (action.equals("kloGetDocumentProperties")) {
			return documentToJSON(document(args.getJSONObject(0).getString(ParamConstants.DOC_ID)));
		} else if (action.equals("kloGetPageProperties")) {
			return pageToJSON(page(args.getJSONObject(0).getString(ParamConstants.DOC_PAGEID)));
		} else if (action.equals("kloSetPageProperties")) {
			JSONObject params = args.getJSONObject(0);
			Page page = page(params.getString(ParamConstants.DOC_PAGEID));
			// The opt defaults are the current values, so keys left out keep the sheet id and
			// side.
			page.setSheetId(params.optString(ParamConstants.PAGE_SHEET_ID, page.getSheetId()));
			page.setSide(params.optString(ParamConstants.PAGE_SIDE, page.getSide()));
			return pageToJSON(page);
		} else if (action.equals("kloUpdateFields")) {
			// Every named field must exist before any value is set. The answer lists all the
			// document's fields, each valid or not for its value now (a read-only field refuses
			// only in the update that tried it).
			JSONObject params = args.getJSONObject(0);
			Document document = document(params.getString(ParamConstants.DOC_ID));
			JSONArray updates = params.getJSONArray(ParamConstants.DOC_FIELDS);
			List<Field> fields = new ArrayList<Field>();
			// This first pass only resolves names; an unknown one throws "No Field found" before
			// any value is changed.
			for (int i = 0; i < updates.length(); i++)
				fields.add(field(document, updates.getJSONObject(i).getString(ParamConstants.FIELD_TYPE_NAME)));
			for (Field field : document.getFields())
				field.validate();
			for (int i = 0; i < updates.length(); i++)
				fields.get(i).updateFieldProperties(updates.getJSONObject(i).getString(ParamConstants.VALUE));
			// Only the fields array of the document JSON is answered, in the order getFields
			// gives.
			return documentToJSON(document).getJSONArray(ParamConstants.DOC_FIELDS);
		} else if (action.equals("kloDeletePages") || action.equals("kloRemoveAllPages")) {
			// Checked first, so an unknown id deletes nothing. Deleted pages leave their documents too.
			JSONArray ids = action.equals("kloDeletePages") ? args.getJSONArray(0) : pages.getPageIds();
			for (int i = 0; i < ids.length(); i++)
				page(ids.getString(i));
			for (int i = 0; i < ids.length(); i++) {
				// The removed page is also taken out of every held document's page list, so no
				// document keeps a deleted page.
				Page page = pages.removePage(ids.getString(i));
				for (Document document : documents.getDocuments())
					document.getPages().remove(page);
			}
			return pages.getPageIds();
		} else if (action.equals("kloDeleteDocuments") || action.equals("kloRemoveAllDocuments")) {
			// Deleting a document leaves its pages in PageArray; they can still be listed and
			// added to other documents.
			JSONArray ids = action.equals("kloDeleteDocuments") ? args.getJSONArray(0) : documents.getDocumentIds();
			for (int i = 0; i < ids.length(); i++)
				document(ids.getString(i));
			for (int i = 0; i < ids.length(); i++)
				documents.removeDocument(ids.getString(i));
			return documents.getDocumentIds();
		}
		throw new Exception("Action Undefined");
	}

	/**
	 * Shared with CaptureServerAction so an unknown documentID gives the same "No Document found"
	 * answer there.
	 */
	static Document document(String documentID) throws Exception {
		Document document = DocumentArray.getInstance().getDocument(documentID);
		if (document == null)
			throw new Exception("No Document found");
		return document;
	}

	private static Page page(String pageID) throws Exception {
		Page page = PageArray.getInstance().getPage(pageID);
		if (page == null)
			throw new Exception("No Page found");
		return page;
	}

	/**
	 * Linear search by field type name; the first matching field is returned.
	 */
	private static Field field(Document document, String name) throws Exception {
		for (Field field : document.getFields())
			if (field.getFieldType().getName().equals(name))
				return field;
		throw new Exception("No Field found");
	}

	/** The ImageArray images with these imageIDs; an unknown id fails the whole list. */
	static List<Image> images(JSONArray imageIDs) throws Exception {
		List<Image> images = new ArrayList<Image>();
		for (int i = 0; i < imageIDs.length(); i++) {
			Image image = ImageArray.getInstance().getImage(imageIDs.getString(i));
			if (image == null)
				throw new Exception("No Image found");
			images.add(image);
		}
		return images;
	}

	/**
	 * The DOC_FIELDS array built here is also what kloUpdateFields answers, and pages are nested
	 * through pageToJSON.
	 */
	static JSONObject documentToJSON(Document document) throws JSONException {
		JSONArray fields = new JSONArray();
		for (Field field : document.getFields()) {
			fields.put(new JSONObject().put(ParamConstants.FIELD_TYPE_NAME, field.getFieldType().getName())
					.put(ParamConstants.VALUE, field.getValue())
					.put(ParamConstants.DOC_FIELD_VALID, field.isValid())
					.put(ParamConstants.DOC_FIELD_ERROR, field.getErrorDescription()));
		}
		JSONArray pages = new JSONArray();
		for (Page page : document.getPages())
			pages.put(pageToJSON(page));
		return new JSONObject().put(ParamConstants.DOC_ID, document.getDocumentId())
				.put(ParamConstants.DOC_TYPE, document.getDocumentType().getTypeName())
				.put(ParamConstants.DOC_FIELDS, fields).put(ParamConstants.DOC_PAGES, pages);
	}

	private static JSONObject pageToJSON(Page page) throws JSONException {
		JSONArray imageIDs = new JSONArray();
		// Each image is written as the imageID recorded when kloAddImageToPage added it.
		for (Image image : page.getImages())
			imageIDs.put(PageArray.getInstance().getImageID(image));
		return new JSONObject().put(ParamConstants.DOC_PAGEID, page.getPageId()).put(ParamConstants.PAGE_SHEET_ID, page.getSheetId())
				.put(ParamConstants.PAGE_SIDE, page.getSide()).put(ParamConstants.PAGE_IMAGES, imageIDs);
	}

	/** Runs the work on Cordova's thread pool and answers its result as answer does. */
	static void answerOnPool(CordovaInterface cordova, final String action, final Callable<Object> work) {
		// Returns at once; the answer is sent later from a pool thread, and the callback id stored
		// for the action ties it to the request.
		cordova.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				answer(action, work);
			}
		});
	}

	/**
	 * Answers OK with what the work returns, or ERROR: bad or missing arguments give the parameter
	 * message, anything else its own message.
	 */
	static void answer(String action, Callable<Object> work) {
		try {
			// The payload's runtime type picks the sendResponseMsg overload; actions with nothing
			// to return give "" and fall to the String branch.
			Object payload = work.call();
			if (payload instanceof JSONObject)
				ResponseUtil.sendResponseMsg(Status.OK, (JSONObject) payload, action, false);
			else if (payload instanceof JSONArray)
				ResponseUtil.sendResponseMsg(Status.OK, (JSONArray) payload, action, false);
			else if (payload instanceof Integer)
				ResponseUtil.sendResponseMsg(Status.OK, (Integer) payload, action, false);
			else
				ResponseUtil.sendResponseMsg(Status.OK, (String) payload, action, false);
		} catch (JSONException | IllegalArgumentException e) {
			// JSONException covers missing or wrong-typed keys, and IllegalArgumentException
			// covers enum valueOf on an unknown name, as in ServerExtractorAction's Create; both
			// give this fixed text.
			ResponseUtil.sendResponseMsg(Status.ERROR, "Failed to complete Action - check parameters passed", action, false);
		} catch (Exception e) {
			// Other failures answer their own text, such as "No Page found" or "Action Undefined".
			ResponseUtil.sendResponseMsg(Status.ERROR, e.getMessage(), action, false);
		}
	}

	/**
	 * Only the two action singletons and this one are reset; the document, page and type
	 * registries are not touched here.
	 */
	public static void cleanUp() {
		CaptureServerAction.cleanUp();
		ServerExtractorAction.cleanUp();
		self = null;
	}
}
