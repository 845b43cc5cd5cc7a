package com.cyvaren.hybrid.cordova.kld;

import org.apache.cordova.CordovaInterface;

public class PageArray {

	private static PageArray self = null;
	private CordovaInterface mCordova = null;

	public static PageArray getInstance() {
		if (self == null)
			self = new PageArray();
		return self;
	}

	public void setBackgroundProcess(CordovaInterface cordova) {
		mCordova = cordova;
	}

	public static void cleanUp() {
		self = null;
	}
}
