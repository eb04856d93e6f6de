/*
 * Checks the account configuration reply before provisioning continues. An OK Status is accepted
 * only when IsExpired and IsNotYetValid are false and CanAdd2Wallet is true. In that case it
 * reports result 1 and then calls completeProvisioning with the reporter. Every other outcome
 * reports 11 with a server code or a local one, and none of these paths resets the reporter.
 */
package hid.provisioning;

import app.resources2.ApiRequest;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProvisioningConfigListener implements Response.Listener<JSONObject> {
    public final ReaderInfoReporter provisioner;

    public ProvisioningConfigListener(ReaderInfoReporter reporter) {
        provisioner = reporter;
    }

    @Override
    public final void onResponse(JSONObject response) {
        String statusData;
        try {
            response.toString();
            statusData = response.getString("Status");
            if (statusData.equals("OK")) {
                // hasError starts at 1 and drops to 0 only when all three flags pass. For example,
                // IsExpired=false and IsNotYetValid=true leaves it at 1 and reports -1001. A
                // missing flag key throws instead and reports -1201.
                int hasError = 1;
                if (!response.getBoolean("IsExpired") && !response.getBoolean("IsNotYetValid")
                        && response.getBoolean("CanAdd2Wallet")) {
                    hasError = 0;
                }

                // Both calls discard their results, but a missing CardHolderName still throws and
                // turns an otherwise valid reply into -1201.
                ApiRequest.getInstance();
                response.getString("CardHolderName");
                if (hasError == 0) {
                    ReaderInfoReporter.notifyResult(1, "", "HID Provisioning Config Completed.", "", "", provisioner.callback);
                    // Result 1 is reported before completeProvisioning runs.
                    ReaderInfoReporter.completeProvisioning(provisioner);
                } else {
                    String errorMessage = "HID Provisioning Config failed!. \n Account expired, not yet valid or can not add pass! ";
                    ReaderInfoReporter.notifyResult(11, "", errorMessage, "-1001", "", provisioner.callback);
                }
            } else {
                String errorMessage;
                JSONObject responseStatus = response.getJSONObject("ResponseStatus");
                // A non-empty server ErrorCode is forwarded as the code; an empty one falls back
                // to the StackTrace text with -1101.
                if (responseStatus.getString("ErrorCode").length() > 0) {
                    errorMessage = "HID Provisioning Config failed!. \n" + responseStatus.getString("Message");
                    statusData = responseStatus.getString("ErrorCode");
                    ReaderInfoReporter.notifyResult(11, "", errorMessage, statusData, "", provisioner.callback);
                } else {
                    errorMessage = "HID Provisioning Config failed!. \n" + responseStatus.getString("StackTrace");
                    ReaderInfoReporter.notifyResult(11, "", errorMessage, "-1101", "", provisioner.callback);
                }
            }
        } catch (JSONException ex) {
            String errorMessage = "HID Provisioning Config failed!. \n" + ex.getMessage();
            ReaderInfoReporter.notifyResult(11, "", errorMessage, "-1201", "", provisioner.callback);
        }
    }
}
