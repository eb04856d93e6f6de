package app.hce;

import com.assaabloy.mobilekeys.api.hce.NfcParameters;

/**
 * Extension of {@link NfcParameters}
 */
public interface NfcSettingsSource extends NfcParameters {
}
