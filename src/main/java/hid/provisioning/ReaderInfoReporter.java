/*
 * Drives a mobile-ID pass through two channels: requests to the card API and the keys SDK's
 * transaction callbacks. Each request body comes from passAction and is put on requestQueue for
 * manageUrl. Both of these read the base URL, session id and bundle id from the ApiRequest
 * singleton at call time. The nested listeners write each reply into this object's public fields
 * and report to callback, either directly or through notifyResult's numeric codes. The
 * endpointSetupStarted flag decides whether a finished keys transaction is the setup or a later
 * update, and reset returns the run fields to their empty state.
 */
package hid.provisioning;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import app.resources2.ApiRequest;
import callback.ProvisionCallback;
import content.ContextHelper;
import provisioning.ReaderEventHandler;

import com.selbevia.origo.OrigoMobileKeysImpl;
import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card's mobile ID: its provisioning, status, removal and reader info. The card API's replies
 * come back through the hid listeners, which report each step with {@link #notifyResult}; the
 * owner hears of them through {@link #callback}. Pass operations are POSTs to
 * {baseUrl}/android/ocpay/manage/pass with a PassAction.
 */
public class ReaderInfoReporter implements OrigoMobileKeysCallback {

    /** The keys SDK's endpoint for this mobile ID: it runs the endpoint setup and the updates. */
    public OrigoMobileKeysImpl mobileKeys;

    /** Polls for the key's delivery once the endpoint is set up; cancelled when the key is there. */
    public DeliveryPollTimer deliveryPoll;

    /**
     * May be null; notifyResult, reset and both listeners then report nothing, though the fields
     * are still updated.
     */
    public ProvisionCallback callback;

    /** Volley's queue without a disk cache, started at once, so no Context is needed for it. */
    public final RequestQueue requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));

    /**
     * reset puts these three back to empty strings.
     */
    public String containerId = "";
    public String credentialId = "";
    public String invitationCode = "";
    public String resultBase64;
    /**
     * While true, the next completed keys transaction starts activation and delivery polling, and
     * the next failed one reports code 11 and resets. Both paths clear it, so it covers one
     * transaction only.
     */
    public boolean endpointSetupStarted;

    /** "active", "removed", "suspended by admin", "suspended by user" or "unknown"; "" until fetched. */
    public String status = "";
    /**
     * start copies ApiRequest's bundle id here; passAction reads the singleton again rather than
     * this field.
     */
    public String bundleId;
    public String accountId;
    /**
     * Set by any status reply, OK or not, and cleared by reset.
     */
    public boolean isReady;
    /**
     * True from start until the status reply or its error arrives; reset also clears it.
     */
    public boolean isFetching;
    public String errorCode = "";
    public String errorMessage = "";
    public String errorDetail = "";

    public String serialNumber = "";
    public String firmwareVersion = "";
    public String hardwareVersion = "";
    public String readerId = "";
    public String modelName = "";
    public String vendorName = "";
    public String protocolVersion = "";
    public String statusMessage = "";

    public Context context;
    public Application application;
    public ContextHelper contextHelper;
    public ReaderEventHandler readerEvents;

    /**
     * The queue's dispatcher threads start here, so requests added later by start,
     * notifyAccountSynced or completeProvisioning are sent without a further call.
     */
    public ReaderInfoReporter() {
        requestQueue.start();
    }

    /**
     * Passes a step's result to the callback: 1 config read, 2 provisioned (with its bundle id),
     * 3 activated, 5 resumed, 9 picture received, 11 failed (message and code), 12 suspended.
     */
    public static void notifyResult(int result, String bundleId, String message, String errorCode,
            String detail, ProvisionCallback callback) {
        // With no callback, every code is dropped before the switch.
        if (callback == null) {
            return;
        }
        // Codes 4, 6 to 8, 10 and any other value fall to default and do nothing. bundleId matters
        // only for 2, and message and errorCode only for 11. For example, notifyResult(11, "",
        // "msg", "-8101", "", cb) calls cb.onError("msg", "-8101").
        switch (result) {
            case 1:
                callback.onPrepare();
                break;
            case 2:
                callback.onProvisioned(bundleId);
                break;
            case 3:
                callback.onReady();
                break;
            case 5:
                callback.onIdle();
                break;
            case 9:
                callback.onPictureReceived();
                break;
            case 11:
                callback.onError(message, errorCode);
                break;
            case 12:
                callback.onPause();
                break;
            default:
                break;
        }
    }

    /**
     * After the pass configuration: asks the card API to provision the pass for the session.
     */
    public static void completeProvisioning(ReaderInfoReporter reporter) {
        // passAction always returns a body, so the request is queued even when building the body
        // reported an error.
        JSONObject body = passAction(reporter, "provision");
        reporter.requestQueue.add(new ProvisionRequest(manageUrl(), body,
                new ProvisioningResponseListener(reporter), new ProvisioningErrorListener(reporter)));
    }

    /**
     * Fetches the stored pass's status; the callback hears onReady once {@link #status} is set.
     */
    public void start() {
        // Raised before the request is queued; StatusListener lowers it on both the reply and the
        // error.
        isFetching = true;
        // A snapshot taken now; if ApiRequest's bundle id changes later, this field keeps the old
        // value.
        bundleId = ApiRequest.getInstance().bundleId;
        // One listener class serves both outcomes, so any answer or failure ends fetching.
        requestQueue.add(new ProvisionRequest(manageUrl(), passAction(this, "status"),
                new StatusListener(this), new StatusListener(this)));
    }

    /**
     * Removes the pass (the card) from the account; the callback hears onDismissed once it is gone.
     */
    public void notifyAccountSynced(boolean removePass) {
        // False does nothing and tells the callback nothing.
        if (!removePass) {
            return;
        }
        requestQueue.add(new ProvisionRequest(manageUrl(), passAction(this, "remove"),
                new RemoveListener(this), new RemoveListener(this)));
    }

    /**
     * The keys SDK is done with a transaction. After the endpoint setup the pass is activated and
     * the key's delivery polled; an update that brought a key ends the polling.
     */
    @Override
    public void handleMobileKeysTransactionCompleted() {
        // Cleared first, so every later completion takes the update branch.
        if (endpointSetupStarted) {
            endpointSetupStarted = false;
            // deliveryPoll is kept so that a later update that brings a key, or reset, can cancel
            // it.
            new ActivationTimer(this).start();
            deliveryPoll = new DeliveryPollTimer(this);
            deliveryPoll.start();
        } else if (deliveryPoll != null) {
            try {
                // Any key in the list means delivery has happened, so polling stops; an empty list
                // keeps it running.
                if (!mobileKeys.listMobileKeys().isEmpty()) {
                    deliveryPoll.cancel();
                    deliveryPoll = null;
                }
            } catch (OrigoMobileKeysException ex) {
                ex.printStackTrace();
            }
        }
    }

    /** A failed endpoint setup ends the run; a failed update is tried again by the polling. */
    @Override
    public void handleMobileKeysTransactionFailed(OrigoMobileKeysException exception) {
        // Outside the setup, a failure is left to the next poll and nothing is reported.
        if (endpointSetupStarted) {
            String message = "HID Mobile ID setup failed! \nError: " + exception.getMessage();
            // The SDK's numeric error code is passed on as text.
            notifyResult(11, "", message, String.valueOf(exception.getErrorCode()), "", callback);
            // Reset runs after the report, so the callback hears onError before onReset.
            reset();
        }
    }

    /** Clears the state of a failed run; the callback hears onReset. */
    public void reset() {
        // status, bundleId and resultBase64 keep their values; only the run flags and ids are
        // cleared.
        isReady = false;
        isFetching = false;
        endpointSetupStarted = false;
        invitationCode = "";
        containerId = "";
        credentialId = "";
        // Cancelled before onReset, so no poll outlives the run.
        if (deliveryPoll != null) {
            deliveryPoll.cancel();
            deliveryPoll = null;
        }
        if (callback != null) {
            callback.onReset();
        }
    }

    public static String manageUrl() {
        // Built on each call, so a changed base URL applies to the next request.
        return ApiRequest.getInstance().baseUrl + "/android/ocpay/manage/pass";
    }

    public static JSONObject passAction(ReaderInfoReporter reporter, String action) {
        JSONObject body = new JSONObject();
        try {
            body.put("PassAction", action);
            body.put("SessionID", ApiRequest.getInstance().sessionId);
            body.put("ProvisioningBundleIdentifier", ApiRequest.getInstance().bundleId);
        } catch (JSONException ex) {
            // -8001 marks a body that could not be built. The other codes are -8101 for a failed
            // status request, -8201 for a remove the API answered without OK, and -8301 for a
            // failed remove request.
            notifyResult(11, "", "HID MobileID " + action + " failed! \n" + ex.getMessage(), "-8001", "", reporter.callback);
        }
        return body;
    }

    /** The status reply: PassStatus on OK; a failure counts as "unknown". */
    static final class StatusListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        final ReaderInfoReporter reporter;

        StatusListener(ReaderInfoReporter reporter) {
            this.reporter = reporter;
        }

        @Override
        public void onResponse(JSONObject response) {
            // Status must be exactly "OK"; anything else, or a missing PassStatus, gives
            // "unknown". For example, {"Status":"OK","PassStatus":"active"} sets "active", while
            // {"Status":"Error"} sets "unknown".
            reporter.status = "OK".equals(response.optString("Status"))
                    ? response.optString("PassStatus", "unknown") : "unknown";
            reporter.isFetching = false;
            // A reply that was not OK still marks the reporter ready and calls onReady, with
            // status "unknown".
            reporter.isReady = true;
            if (reporter.callback != null) {
                reporter.callback.onReady();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A transport failure leaves status and isReady as they were and reports code 11.
            reporter.isFetching = false;
            String message = "HID MobileID status failed! \nError: " + error.getMessage();
            notifyResult(11, "", message, "-8101", "", reporter.callback);
        }
    }

    /** The remove reply: on OK the pass is gone and the callback hears onDismissed. */
    static final class RemoveListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        final ReaderInfoReporter reporter;

        RemoveListener(ReaderInfoReporter reporter) {
            this.reporter = reporter;
        }

        @Override
        public void onResponse(JSONObject response) {
            if ("OK".equals(response.optString("Status"))) {
                // status becomes "removed" only on an OK reply; a failed remove leaves it
                // unchanged.
                reporter.status = "removed";
                if (reporter.callback != null) {
                    reporter.callback.onDismissed();
                }
            } else {
                // The reason, when present, is ResponseStatus.Message; without that object the
                // message ends after the fixed text.
                JSONObject responseStatus = response.optJSONObject("ResponseStatus");
                String message = "HID MobileID remove failed! \n"
                        + (responseStatus == null ? "" : responseStatus.optString("Message"));
                notifyResult(11, "", message, "-8201", "", reporter.callback);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            String message = "HID MobileID remove failed! \nError: " + error.getMessage();
            notifyResult(11, "", message, "-8301", "", reporter.callback);
        }
    }
}
