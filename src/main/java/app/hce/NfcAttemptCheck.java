package app.hce;

import com.assaabloy.mobilekeys.api.hce.AttemptNfcPredicate;

/**
 * Predicate to determine if NFC should be attempted
 */
public interface NfcAttemptCheck extends AttemptNfcPredicate {
}
