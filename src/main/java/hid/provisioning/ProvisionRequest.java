/*
 * Always sends a POST through Volley's JsonObjectRequest, which writes body as the JSON request
 * body and parses the reply as a JSONObject. Volley's default delivery calls both listeners on the
 * main thread.
 */
package hid.provisioning;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A JSON POST to the card API; the reply goes to the given listener, a failure to the error
 * listener.
 */
public class ProvisionRequest extends JsonObjectRequest {

    public ProvisionRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(Method.POST, url, body, listener, errorListener);
    }
}
