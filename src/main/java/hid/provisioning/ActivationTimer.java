/*
 * Sends one activate request for the reporter's container each time the timer is started, using
 * CountDownTimer only to run the work on its tick. The tick builds a JSON body from the reporter's
 * containerId and credentialId plus the session and bundle values held by
 * ApiRequest.getInstance(). It pairs that body with the activation response and error listeners
 * and queues the request on the reporter's Volley queue.
 */
package hid.provisioning;

import android.os.CountDownTimer;

import app.resources2.ApiRequest;
import com.android.volley.DefaultRetryPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivationTimer extends CountDownTimer {
    public final ReaderInfoReporter provisioner;

    public ActivationTimer(ReaderInfoReporter instance) {
        // Total and interval are both 3000 ms, so the countdown produces a single tick and
        // therefore a single request per start.
        super(3000L, 3000L);
        provisioner = instance;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        JSONObject postData;
        ProvisionRequest request;
        String baseUrl = ApiRequest.getInstance().baseUrl;
        String url = baseUrl + "/android/ocpay/manage/pass";
        String sessionID = ApiRequest.getInstance().sessionId;
        String BundleID = ApiRequest.getInstance().bundleId;
        postData = new JSONObject();
        try {
            postData.put("PassAction", "activate");
            postData.put("ContainerID", provisioner.containerId);
            // CredentialID is left out of the body entirely when credentialId is empty.
            if (!provisioner.credentialId.isEmpty()) {
                postData.put("CredentialID", provisioner.credentialId);
            }
            postData.put("SessionID", sessionID);
            postData.put("ProvisioningBundleIdentifier", BundleID);
        } catch (JSONException ex) {
            provisioner.reset();
            String error = "HID Mobile ID activation failed! \n" + ex.getMessage();
            ReaderInfoReporter.notifyResult(11, "", error, "-3001", "", provisioner.callback);
        }
        request = new ProvisionRequest(url, postData,
                new ActivateResponseListener(provisioner),
                new ActivateErrorListener(provisioner));
        // 20 s timeout, zero retries and a backoff multiplier of 1, so a slow or failed POST goes
        // straight to ActivateErrorListener without being resent.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        try {
            // The indented string is discarded; only a JSONException from building it is printed.
            postData.toString(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        provisioner.requestQueue.add(request);
    }

    /**
     * All work happens in the tick, so the end of the countdown does nothing.
     */
    @Override
    public final void onFinish() {

    }
}
