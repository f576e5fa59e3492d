/*
 * Callback for one request's outcome; in HttpClient exactly one of resultJson and e is non-null on
 * each call.
 */
package app.picker;

/**
 * Listener of an HTTP request made through app.util.ApiUrls. Called once per request with the
 * request code given to the call, the reply body (null when there is none) and the exception that
 * ended the request (null when a reply arrived).
 */
public interface ErrorListener {

    void onHttpResponse(int requestCode, String resultJson, Exception e);
}
