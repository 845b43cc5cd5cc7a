package com.cyvaren.hybrid.cordova.kut;

import com.cyvaren.kmc.kut.utilities.SdkLogging;

/**
 * Turns the SDK's logging on or off.
 */
public class LoggingAction {

	public static void enableLogging(boolean enable) {
		SdkLogging.setLoggingEnabled(enable);
	}
}
