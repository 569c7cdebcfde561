/*
 * Adapts loopj's byte-array callbacks to two abstract text callbacks that run on the context's
 * main looper, so subclasses can update views directly. The status code and headers are dropped,
 * leaving each subclass to judge the body itself, as LoginActivity does with StatusCode.
 */
package library.decora;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Hands the answer on as text, on the context's main thread. A missing body arrives as "".
 */
public abstract class AsyncResponseHandler extends AsyncHttpResponseHandler {

	public AsyncResponseHandler(Context context) {
		// Binding the handler to the main looper is what puts subclass callbacks on the UI thread.
		super(context.getMainLooper());
	}

	public abstract void onSuccess(String content);

	public abstract void onFailure(Throwable e, String content);

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		onSuccess(text(responseBody));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		onFailure(error, text(responseBody));
	}

	private String text(byte[] body) {
		try {
			// The body is decoded with the handler's response charset.
			return body == null ? "" : new String(body, getCharset());
		} catch (java.io.UnsupportedEncodingException e) {
			// body is non-null here, because only the charset constructor can throw, so this falls
			// back to the platform default charset.
			return new String(body);
		}
	}
}
