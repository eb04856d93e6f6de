/*
 * Holds a service's version, identifier and capability bits, parsed from a DER SEQUENCE of three
 * INTEGERs. parse accepts only version 1 and reports a version mismatch or a read failure as an
 * ApiException with INTERNAL_ERROR. UNKNOWN is a sentinel that isValid tells apart by identity.
 */
package app.keystore;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.seos.access.domain.SeosTag;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Enumeration;

public class ServiceInfo2 {

    public final static SeosTag ACCESS_TAG = new SeosTag(0xFF01);

    public final static ServiceInfo2 UNKNOWN = new ServiceInfo2(1, null, -1);

    private final int version;

    private final String identifier;

    private final int capabilities;

    public ServiceInfo2(final int version, final String identifier, final int capabilities) {
        this.version = version;
        this.identifier = identifier;
        this.capabilities = capabilities;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean isValid() {
        // Identity check: a separately built object with the same fields as UNKNOWN still counts
        // as valid.
        return this != UNKNOWN;
    }

    public int getCapabilities() {
        return capabilities;
    }

    public int getVersion() {
        return version;
    }

    public static ServiceInfo2 parse(final byte[] data) {
        final String errorPrefix = StringDecoder.decodeWithTwoKeys("",
                (char) (CharTableA.value() ^ 0xe746d20e),
                (char) (CharTableB.value() ^ 0x9c699739));
        try (final ASN1InputStream ais = new ASN1InputStream(data)) {
            // A first object that is not a sequence, or elements that are not INTEGERs, throw
            // ClassCastException, and fewer than three elements throw NoSuchElementException;
            // neither is caught here.
            final ASN1Sequence seq = (ASN1Sequence) ais.readObject();
            final Enumeration<?> elements = seq.getObjects();

            final ASN1Integer version =(ASN1Integer) elements.nextElement();
            final int versionValue = version.getValue().intValue();
            if (versionValue != 0x01) {
                throw new ApiException(InternalErrorCode.INTERNAL_ERROR,
                        new StringBuilder(errorPrefix).append(versionValue).toString());
            }
            final ASN1Integer identifier =(ASN1Integer) elements.nextElement();
            final ASN1Integer capabilities =(ASN1Integer) elements.nextElement();

            // new BigInteger(1, ...) reads the two's-complement bytes as unsigned, so an INTEGER
            // of -1 (byte 0xFF) becomes 255. The identifier is kept as its decimal string, and
            // capabilities keep only the low 32 bits.
            return new ServiceInfo2(versionValue, String.valueOf(new BigInteger(1, identifier.getValue().toByteArray())),
                    new BigInteger(1, capabilities.getValue().toByteArray()).intValue());
        } catch (final IOException e) {
            throw new ApiException(InternalErrorCode.INTERNAL_ERROR, e, StringDecoder.decodeWithThreeKeys("",
                    (char) (CharTableC.value() ^ 0x7562d),
                    (char) (CharTableC.value() ^ 0x756b4),
                    (char) (CharTableA.value() ^ 0xe746d24b)));
        }
    }
}
