/*
 * Parses the JSON reply to the activation POST sent by ActivationTimer. An OK Status reports
 * result 3 and leaves the reporter as it is. Any other Status, or a JSON parse failure, reports 11
 * and calls reset on the reporter. Failure codes are the server's ErrorCode when it is non-empty,
 * else -3001 for a server status that carries only a StackTrace, or -3101 for a parse error.
 */
package hid.provisioning;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivateResponseListener implements Response.Listener<JSONObject> {
    public final ReaderInfoReporter provisioner;

    public ActivateResponseListener(ReaderInfoReporter instance) {
        provisioner = instance;
    }

    @Override
    public final void onResponse(JSONObject response) {
        String statusMessage;
        String statusData;
        // Result 3 is reported only for an OK Status; a failed activation yields 11.
        try {
            // The string result is discarded, so this call has no effect on the outcome.
            response.toString();
            statusData = response.getString("Status");
            // Any Status other than exactly "OK", including a different letter case, takes the
            // failure path. A missing Status key throws JSONException and ends in the catch with
            // -3101.
            if (!statusData.equals("OK")) {
                JSONObject responseStatus = response.getJSONObject("ResponseStatus");
                if (responseStatus.getString("ErrorCode").length() > 0) {
                    statusMessage = "HID Mobile ID activation failed! \n" + responseStatus.getString("Message");
                    statusData = responseStatus.getString("ErrorCode");
                    ReaderInfoReporter.notifyResult(11, "", statusMessage, statusData, "", provisioner.callback);
                } else {
                    statusMessage = "HID Mobile ID activation failed! \n" + responseStatus.getString("StackTrace");
                    ReaderInfoReporter.notifyResult(11, "", statusMessage, "-3001", "", provisioner.callback);
                }
                provisioner.reset();
            } else {
                ReaderInfoReporter.notifyResult(3, "", "HID Provisioning OneCard API Mobile ID activate completed.", "", "", provisioner.callback);
            }
        } catch (JSONException ex) {
            provisioner.reset();
            statusMessage = "HID Mobile ID activation failed! \n" + ex.getMessage();
            ReaderInfoReporter.notifyResult(11, "", statusMessage, "-3101", "", provisioner.callback);
        }
    }
}
