/*
 * Keeps one shared map of DocumentType objects keyed by type name. CaptureServerAction fills it
 * when it fetches a type, and Logistics reads it by name when creating a document, so a type must
 * be fetched before documents of it can be made. Fetching the same name again replaces the held
 * type, and cleanUp empties the registry for the next getInstance.
 */
package com.cyvaren.hybrid.cordova.kld;

import com.cyvaren.kmc.klo.logistics.data.DocumentType;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaInterface;

/**
 * Holds the document types the capture server gave, by their documentTypeName.
 */
public class DocumentTypeArray {

	private static DocumentTypeArray self = null;
	private CordovaInterface mCordova = null;
	private final Map<String, DocumentType> types = new HashMap<String, DocumentType>();

	public static DocumentTypeArray getInstance() {
		if (self == null)
			self = new DocumentTypeArray();
		return self;
	}

	public void setBackgroundProcess(CordovaInterface cordova) {
		mCordova = cordova;
	}

	public void addDocumentType(DocumentType type) {
		types.put(type.getTypeName(), type);
	}

	/** The held type, or null. */
	public DocumentType getDocumentType(String documentTypeName) {
		return types.get(documentTypeName);
	}

	public static void cleanUp() {
		self = null;
	}
}
