package library.decora;

import com.loopj.android.http.AsyncHttpClient;

public class AsyncHttpRequest {

	/**
	 * A new client for each request, so no headers or state carry over between calls.
	 */
	public static AsyncHttpClient newRequest() {
		return new AsyncHttpClient();
	}
}
