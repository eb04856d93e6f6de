/*
 * Declares the events a mobile ID provisioning flow reports to its owner, one method per step or
 * state. onProvisioned carries an id string, and onError carries a message and a code.
 */
package callback;

/**
 * What the card's mobile ID reporter tells its owner: the provisioning steps' results, the
 * holder's picture, the card's state and errors (message and code).
 */
public interface ProvisionCallback {

    void onIdle();

    void onClear();

    void onFailed();

    void onDismissed();

    void onPrepare();

    void onReset();

    void onPictureReceived();

    void onRetry();

    void onProvisioned(String bundleId);

    void onPause();

    void onStopped();

    void onClosed();

    void onError(String message, String errorCode);

    void onReady();
}
