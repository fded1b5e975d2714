/*
 * Sends GET and JSON POST requests through one lazily built Volley queue. Each string answer or
 * error goes back to the ApiListener with the caller's request code, so one listener can serve
 * several requests. An optional progress dialog appears when a request starts and closes on either
 * outcome. Both public methods funnel into request, and the calls differ only by method, body and
 * key.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.networkutils;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley requests whose answers go to one ApiListener. When the system property
 * BASE_URL_PROPERTY is set (never on a device), it replaces the scheme and host of every request,
 * so runs and tests reach a local server.
 */
public class ApiHelper {
    public static final String BASE_URL_PROPERTY = "api.base.url";
    /**
     * Created on the first request and reused by every later one from this helper; each ApiHelper
     * has its own queue.
     */
    private RequestQueue requestQueue;
    private Context context;
    private ApiListener apiListener;

    public ApiHelper(Context context, ApiListener apiListener) {
        this.context = context;
        this.apiListener = apiListener;
    }

    public void requestGetStringApi(String url, int requestCode, boolean showProgress) {
        request(Request.Method.GET, url, requestCode, null, null, showProgress);
    }

    /**
     * Posts the JSON with the legacy FCM header "Authorization: key=<key>".
     */
    public void requestJsonPostData(String url, int requestCode, JSONObject body, String key, boolean showProgress) {
        request(Request.Method.POST, url, requestCode, body, key, showProgress);
    }

    private void request(int method, String url, final int requestCode, final JSONObject body, final String key, boolean showProgress) {
        // ProgressDialog.show needs a Context that can host a window, such as an Activity. The
        // value is null when no progress is wanted, which dismiss accepts.
        final ProgressDialog progressDialog = showProgress ? ProgressDialog.show(context, null, "Loading...") : null;
        StringRequest request = new StringRequest(method, localUrl(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismiss(progressDialog);
                // Volley delivers both callbacks on the main thread, so listeners may update views
                // directly.
                apiListener.onResponse(response, requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss(progressDialog);
                apiListener.onResponseError(error, requestCode);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // A GET passes a null body, so nothing is written. A POST sends the JSON text as
                // UTF-8, matching the content type above.
                return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public Map<String, String> getHeaders() {
                // A new map on each call. Only a POST given a key carries Authorization; a GET
                // sends no extra headers.
                Map<String, String> headers = new HashMap<>();
                if (key != null)
                    headers.put("Authorization", "key=" + key);
                return headers;
            }
        };
        if (requestQueue == null) {
            // With NoCache, every request goes to the network and no response is stored. The queue
            // is started once, before the first add.
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        requestQueue.add(request);
    }

    private void dismiss(ProgressDialog progressDialog) {
        // Dismissing can throw once the dialog's window is gone; the catch keeps that from
        // breaking the callback that follows.
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String localUrl(String url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        // The pattern takes the scheme and host up to the first slash, so the path and query are
        // kept after the base. Text without an http or https prefix comes back unchanged.
        return base == null ? url : url.replaceFirst("^https?://[^/]+", base);
    }
}
