/*
 * Handles each request intent on the IntentService worker thread, one after another: a GET to the
 * URL in the REQUEST_STRING extra with a sourceSystem header, whose body text is broadcast back to
 * MainActivity's receiver.
 */
package com.lorsafen.claimconnect;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyWebService extends IntentService 
{
	public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	public static final String REQUEST_STRING = "myRequest";
	public static final String RESPONSE_STRING = "myResponse";
	public static final String RESPONSE_MESSAGE = "myResponseMessage";
	private  final static String LOG_TAG = "MyWebService";
	private static final int WAIT_TIMEOUT = 30000;
	private static final int REGISTRATION_TIMEOUT = 3 * 1000;

	public MyWebService()
	{
		super("MyWebService");
	}
		
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		String url = intent.getStringExtra(REQUEST_STRING);
		Log.v(LOG_TAG, url);
		String result;
		try {
			OkHttpClient client = new OkHttpClient();

			Request request = new Request.Builder()
					.header("sourceSystem", "M")
					.url(url)
					.get()
					.build();

			Response response = client.newCall(request).execute();
			result = response.body().string();
		} catch (Exception e) {
			Log.w("HTTP4:", e);
			// On any failure the exception message is sent instead, which the receiver either
			// drops when null or fails to parse as JSON.
			result = e.getMessage();
		}
		
		Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MainActivity.MyWebReceiver.PROCESS_RESPONSE);
        // Limiting the broadcast to this package lets the non-exported receiver accept it; the
        // action and category match its filter.
        broadcastIntent.setPackage(getPackageName());
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(RESPONSE_MESSAGE, result);
        sendBroadcast(broadcastIntent);
	}
}
