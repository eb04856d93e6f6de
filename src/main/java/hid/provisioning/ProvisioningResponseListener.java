/*
 * Handles the provisioning reply, the step that hands an invitation code to the reporter's
 * mobileKeys. On an OK Status it stores InvitationCode on the reporter, overwrites the bundleId
 * held by ApiRequest.getInstance() with the reply's BundelID, reports result 2 and starts endpoint
 * setup with that code. Any failure reports 11 with a server or local code, then resets the
 * reporter. DeliveryPollTimer's ticks call endpointUpdate only once this setup reports complete.
 */
package hid.provisioning;

import app.resources2.ApiRequest;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProvisioningResponseListener implements Response.Listener<JSONObject> {
    public final ReaderInfoReporter provisioner;

    public ProvisioningResponseListener(ReaderInfoReporter reporter) {
        provisioner = reporter;
    }

    @Override
    public final void onResponse(JSONObject response) {
        String statusData;
        try {
            response.toString();
            statusData = response.getString("Status");
            if (statusData.equals("OK")) {
                String invitationCode = response.getString("InvitationCode");
                if (invitationCode != null) {
                    provisioner.invitationCode = invitationCode;
                    // The key is spelled BundelID in the reply. Its value replaces the shared
                    // bundleId, which ActivationTimer later sends as ProvisioningBundleIdentifier
                    // and which the result 2 and 9 reports pass as their second argument.
                    ApiRequest.getInstance().bundleId = response.getString("BundelID");
                    // PassTemplateModel is required: a reply without it throws and reports -2101.
                    JSONObject passTemplateModel = response.getJSONObject("PassTemplateModel");
                    // The optional template fields are read only when present, and their values
                    // are discarded.
                    if (passTemplateModel.has("TCIS")) {
                        passTemplateModel.getString("TCIS");
                    }
                    if (passTemplateModel.has("SuicidePreventionLine")) {
                        passTemplateModel.getString("SuicidePreventionLine");
                    }
                    if (passTemplateModel.has("SuicidePreventionLineDisplayText")) {
                        passTemplateModel.getString("SuicidePreventionLineDisplayText");
                    }
                    if (passTemplateModel.has("SuicidePreventionTextLineNumber")) {
                        passTemplateModel.getString("SuicidePreventionTextLineNumber");
                    }
                    if (passTemplateModel.has("SuicidePreventionTextLineBody")) {
                        passTemplateModel.getString("SuicidePreventionTextLineBody");
                    }
                    if (passTemplateModel.has("CrisisPreventionLine")) {
                        passTemplateModel.getString("CrisisPreventionLine");
                    }
                    if (passTemplateModel.has("CrisisTextLineDisplayText")) {
                        passTemplateModel.getString("CrisisTextLineDisplayText");
                    }
                    if (passTemplateModel.has("CrisisTextLineNumber")) {
                        passTemplateModel.getString("CrisisTextLineNumber");
                    }
                    if (passTemplateModel.has("CrisisTextLineBody")) {
                        passTemplateModel.getString("CrisisTextLineBody");
                    }
                    String bundleId = ApiRequest.getInstance().bundleId;
                    // Result 2 is reported before endpoint setup starts, so it marks receipt of
                    // the code, not completion of setup.
                    ReaderInfoReporter.notifyResult(2, bundleId, "HID Provisioning OneCard API Mobile ID provisioning completed.\n Invitation Code submit to HID follows.", "", "", provisioner.callback);
                    // The flag is raised before endpointSetup runs. That call gets the reporter as
                    // its callback and the invitationCode just stored on it.
                    provisioner.endpointSetupStarted = true;
                    provisioner.mobileKeys.endpointSetup(provisioner, provisioner.invitationCode);
                } else {
                    String errorMessage = "HID Provisioning failed!. \n Empty HID Invitation Code received! ";
                    ReaderInfoReporter.notifyResult(11, "", errorMessage, "-2002", "", provisioner.callback);
                    provisioner.reset();
                }
            } else {
                String errorMessage;
                JSONObject responseStatus = response.getJSONObject("ResponseStatus");
                // A non-empty server ErrorCode is forwarded as the code; otherwise the StackTrace
                // text is reported with -2003.
                if (responseStatus.getString("ErrorCode").length() > 0) {
                    errorMessage = "HID Provisioning failed!. \n" + responseStatus.getString("Message");
                    statusData = responseStatus.getString("ErrorCode");
                    ReaderInfoReporter.notifyResult(11, "", errorMessage, statusData, "", provisioner.callback);
                } else {
                    errorMessage = "HID Provisioning failed!. \n" + responseStatus.getString("StackTrace");
                    ReaderInfoReporter.notifyResult(11, "", errorMessage, "-2003", "", provisioner.callback);
                }
                provisioner.reset();
            }
        } catch (JSONException ex) {
            // Parse failures, including a missing Status, BundelID or PassTemplateModel, report
            // -2101 and then reset the reporter.
            String errorMessage = "HID Provisioning failed!. \n" + ex.getMessage();
            ReaderInfoReporter.notifyResult(11, "", errorMessage, "-2101", "", provisioner.callback);
            provisioner.reset();
        }
    }
}
