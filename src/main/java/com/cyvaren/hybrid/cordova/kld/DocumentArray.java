/*
 * Keeps one shared registry of Document objects keyed by documentID, in insertion order, so
 * getDocuments and getDocumentIds list documents in the order they were added. Logistics and
 * ServerExtractorAction add documents, and the document actions look them up and remove them by
 * id. newDocumentId counts upward and skips any id already held. cleanUp drops the instance, so
 * the next getInstance starts with an empty map and a counter at zero.
 */
package com.cyvaren.hybrid.cordova.kld;

import com.cyvaren.kmc.klo.logistics.data.Document;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;

/**
 * Holds the documents Logistics creates, by their documentID.
 */
public class DocumentArray {

	private static DocumentArray self = null;
	private CordovaInterface mCordova = null;
	/**
	 * Insertion order is what keeps the id list answered to the page stable from call to call.
	 */
	private final Map<String, Document> documents = new LinkedHashMap<String, Document>();
	private int created = 0;

	public static DocumentArray getInstance() {
		if (self == null)
			self = new DocumentArray();
		return self;
	}

	public void setBackgroundProcess(CordovaInterface cordova) {
		mCordova = cordova;
	}

	/** A documentID no held document has. */
	public String newDocumentId() {
		String id;
		do {
			// created never goes down, so ids are not reissued after removal; example: with a
			// caller-chosen "document1" already held and created at 0, the loop tries document1,
			// finds it taken, and returns document2.
			id = "document" + (++created);
		} while (documents.containsKey(id));
		return id;
	}

	public void addDocument(Document document) {
		// An existing document with the same id is replaced, so callers that need uniqueness check
		// getDocument first.
		documents.put(document.getDocumentId(), document);
	}

	/** The held document, or null. */
	public Document getDocument(String documentID) {
		return documents.get(documentID);
	}

	public Document removeDocument(String documentID) {
		return documents.remove(documentID);
	}

	public Collection<Document> getDocuments() {
		return documents.values();
	}

	public JSONArray getDocumentIds() {
		return new JSONArray(documents.keySet());
	}

	public static void cleanUp() {
		self = null;
	}
}
