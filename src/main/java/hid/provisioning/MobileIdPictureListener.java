/*
 * Parses the reply to a picture request. On an OK Status it stores the ResultBase64 string on the
 * reporter and reports result 9, passing the bundleId from ApiRequest.getInstance() as the second
 * argument. Any other Status, and any parse error, reports 11. Those failure paths do not touch
 * resultBase64 and do not reset the reporter.
 */
package hid.provisioning;

import app.resources2.ApiRequest;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class MobileIdPictureListener implements Response.Listener<JSONObject> {
    public final ReaderInfoReporter provisioner;

    public MobileIdPictureListener(ReaderInfoReporter instance) {
        provisioner = instance;
    }

    @Override
    public final void onResponse(JSONObject response) {
        String statusData;
        try {
            response.toString();
            statusData = response.getString("Status");
            if (statusData.equals("OK")) {
                // The value is stored before the result is reported, so a callback reacting to
                // result 9 finds it already set on the reporter.
                provisioner.resultBase64 = response.getString("ResultBase64");
                String bundleId = ApiRequest.getInstance().bundleId;
                ReaderInfoReporter.notifyResult(9, bundleId, "HID Mobile ID Get Picture completed.", "", "", provisioner.callback);
            } else {
                String statusMessage;
                JSONObject responseStatus = response.getJSONObject("ResponseStatus");
                // A non-empty server ErrorCode is passed through as the code. When it is empty,
                // the StackTrace text is shown with -7801, the same code the catch below uses for
                // parse failures, so -7801 alone does not tell the two cases apart.
                if (responseStatus.getString("ErrorCode").length() > 0) {
                    statusMessage = "ID Mobile ID get picture failed! \n" + responseStatus.getString("Message");
                    statusData = responseStatus.getString("ErrorCode");
                    ReaderInfoReporter.notifyResult(11, "", statusMessage, statusData, "", provisioner.callback);
                } else {
                    statusMessage = "ID Mobile ID get picture failed! \n" + responseStatus.getString("StackTrace");
                    ReaderInfoReporter.notifyResult(11, "", statusMessage, "-7801", "", provisioner.callback);
                }
            }
        } catch (JSONException ex) {
            String error = "ID Mobile ID get picture failed! \n" + ex.getMessage();
            ReaderInfoReporter.notifyResult(11, "", error, "-7801", "", provisioner.callback);
        }
    }
}
