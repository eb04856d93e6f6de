/*
 * Builds, once at class load, the registry entries for the AES-GCM-SIV key type, and converts
 * proto output-prefix settings into the matching parameter variant. The static block creates one
 * TypeUrl and passes that same instance to both the serializer entry and the key-manager-factory
 * entry, so the two are keyed by the same URL.
 */
package app.crypto.aesgcmsiv;

import com.google.crypto.tink.proto.OutputPrefixType;

import java.security.GeneralSecurityException;

import registry.KeyManagerEntry;
import registry.KeyManagerFactoryEntry;
import registry.KeyTypeEntry;
import registry.SerializerEntry;
import registry.TypeUrls;
import util.TypeUrl;

public final class AesGcmSivKeys {
    public static final KeyTypeEntry aesGcmSivKeyType;

    public static final SerializerEntry aesGcmSivSerializer;

    public static final KeyManagerEntry aesGcmSivKeyManager;

    public static final KeyManagerFactoryEntry aesGcmSivKeyCreator;

    static {
        TypeUrl typeUrl = TypeUrls.toTypeUrl("type.googleapis.com/google.crypto.tink.AesGcmSivKey");
        aesGcmSivKeyType = new KeyTypeEntry(AesGcmSivParameters.class);
        aesGcmSivSerializer = new SerializerEntry(typeUrl);
        aesGcmSivKeyManager = new KeyManagerEntry(AesGcmSivKeyManager.class);
        AesGcmSivKeyFormat keyFormat = new AesGcmSivKeyFormat();
        aesGcmSivKeyCreator = new KeyManagerFactoryEntry(keyFormat, typeUrl);
    }

    /**
     * TINK maps to TINK and RAW maps to NO_PREFIX, while CRUNCHY and LEGACY both map to CRUNCHY.
     * Any other constant raises GeneralSecurityException carrying its proto number, and a null
     * argument fails in the switch itself with NullPointerException.
     */
    public static AesGcmSivParameters.AesGcmSivVariant toVariant(OutputPrefixType outputPrefixType)
            throws GeneralSecurityException {
        switch (outputPrefixType) {
            case TINK:
                return AesGcmSivParameters.AesGcmSivVariant.TINK;
            case RAW:
                return AesGcmSivParameters.AesGcmSivVariant.NO_PREFIX;
            case CRUNCHY:
            case LEGACY:
                return AesGcmSivParameters.AesGcmSivVariant.CRUNCHY;
            default:
                throw new GeneralSecurityException(
                        "Unable to parse OutputPrefixType: " + outputPrefixType.getNumber());
        }
    }
}
