package com.cyvaren.hybrid.cordova.kld;

import org.apache.cordova.CordovaInterface;

public class DocumentArray {

	private static DocumentArray self = null;
	private CordovaInterface mCordova = null;

	public static DocumentArray getInstance() {
		if (self == null)
			self = new DocumentArray();
		return self;
	}

	public void setBackgroundProcess(CordovaInterface cordova) {
		mCordova = cordova;
	}

	public static void cleanUp() {
		self = null;
	}
}
