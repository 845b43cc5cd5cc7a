package com.cyvaren.hybrid.cordova.kld;

import org.apache.cordova.CordovaInterface;

public class DocumentTypeArray {

	private static DocumentTypeArray self = null;
	private CordovaInterface mCordova = null;

	public static DocumentTypeArray getInstance() {
		if (self == null)
			self = new DocumentTypeArray();
		return self;
	}

	public void setBackgroundProcess(CordovaInterface cordova) {
		mCordova = cordova;
	}

	public static void cleanUp() {
		self = null;
	}
}
