/*
 * Parses the reply to a suspend request in the same shape as the resume listener but with its own
 * codes. OK reports result 12 with code 9000. Other statuses report 11 with the server's
 * ErrorCode, or -9001 when it is empty, and parse errors report -9101. No path resets the
 * reporter.
 */
package hid.provisioning;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class SuspendResponseListener implements Response.Listener<JSONObject> {
    public final ReaderInfoReporter provisioner;

    public SuspendResponseListener(ReaderInfoReporter reporter) {
        provisioner = reporter;
    }

    @Override
    public final void onResponse(JSONObject response) {
        String statusData;
        try {
            response.toString();
            statusData = response.getString("Status");
            // Status must equal "OK" exactly. A reply with no Status key throws and is reported as
            // -9101 rather than -9001.
            if (!statusData.equals("OK")) {
                String statusMessage;
                JSONObject responseStatus = response.getJSONObject("ResponseStatus");
                if (responseStatus.getString("ErrorCode").length() > 0) {
                    statusMessage = "HID MobileID Suspend failed! \n" + responseStatus.getString("Message");
                    statusData = responseStatus.getString("ErrorCode");
                    ReaderInfoReporter.notifyResult(11, "", statusMessage, statusData, "", provisioner.callback);
                } else {
                    statusMessage = "HID MobileID Suspend failed! \n" + responseStatus.getString("StackTrace");
                    ReaderInfoReporter.notifyResult(11, "", statusMessage, "-9001", "", provisioner.callback);
                }
            } else {
                ReaderInfoReporter.notifyResult(12, "", "HID MobileID Suspended Successfully.", "9000", "", provisioner.callback);
            }
        } catch (JSONException ex) {
            // statusData is reused to hold the message text here; ex.toString() includes the
            // exception class name.
            statusData = "HID MobileID Suspend failed! \n" + ex.toString();
            ReaderInfoReporter.notifyResult(11, "", statusData, "-9101", "", provisioner.callback);
        }
    }
}
