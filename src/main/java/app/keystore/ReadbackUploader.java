/*
 * Carries out one readback exchange for a single key between a remote endpoint and the secure
 * element. performReadback sends an initial Open request and then loops. Each reply carries a
 * batch of APDU hex strings, which sendApdus runs on the card, and the card's answers go back as a
 * follow-up with the session id. The loop ends when the endpoint returns an empty batch. A card
 * session is opened only if the first batch is non-empty, and the finally block closes it whatever
 * the outcome.
 */
package app.keystore;

import com.assaabloy.mobilekeys.api.internal.readback.Apdus;
import com.assaabloy.mobilekeys.api.internal.readback.Open;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;

import json.JsonEncoder;

import java.util.ArrayList;
import java.util.List;

public class ReadbackUploader {
    /**
     * Defaults to EndpointHttpClient. setProtocol replaces it, and the change applies to later
     * performReadback calls.
     */
    private ReadbackProtocol protocol = new EndpointHttpClient();
    private final SecureElementAccess secureElementAccess;
    private final String keyIdentifier;
    private final String externalId;

    public ReadbackUploader(SecureElementAccess secureElementAccess,
                            String keyIdentifier,
                            String externalId) {
        this.secureElementAccess = secureElementAccess;
        this.keyIdentifier = keyIdentifier;
        this.externalId = externalId;
    }

    /**
     * Replies are collected in order, one hex string per card response, so the list can be longer
     * than the request. Example: three APDUs, where the second returns a more-data status once,
     * give four replies. If the second APDU's final result is not valid, sending stops there and
     * the list holds three replies.
     */
    private List<String> sendApdus(ReaderSession session, List<String> request) {
        List<String> response = new ArrayList<>(request.size());

        for (String apdu : request) {
            ApduCommand command = ApduCommand.parseHexString(apdu);
            ApduResult result;

            while (true) {
                result = session.process(command);
                response.add(result.toHexString());

                if (!result.isMoreDataStatus()) {
                    break;
                }

                // The response command is built from the more-data status word, and every partial
                // result has already been added to the list.
                command = SeosApduFactory.getResponseCommand(result.status());
            }

            if (!result.isValidStatus()) {
                break;
            }
        }

        return response;
    }

    public void performReadback(String endpointUrl) throws ReadbackException {
        final String ERR_START = StringDecoder.decode("",
                (char) (CharKeyA.part() ^ 0x9c699703),
                (char) (CharKeyD.part() ^ 0x7f185eed));
        ReaderSession session = null;

        try {
            String requestJson = new JsonEncoder().encode(new Open(keyIdentifier, externalId));

            ReadbackResponse response = protocol.sendRequestSimple(endpointUrl, requestJson, ReadbackProtocol.Kind.INITIAL, null);
            if (!response.isSuccess()) {
                // A failed initial response aborts the readback before any card session is opened.
                throw new ReadbackResponseException(ERR_START + response.getErrorMessage());
            }

            Apdus apdus = new JsonEncoder().decode(Apdus.class, response.getPayload());
            if (!apdus.getReadbackApdus().isEmpty()) {
                session = secureElementAccess.openSession(SeosConstants.getSeosAppletAid(), false);
            }

            while (!apdus.getReadbackApdus().isEmpty()) {
                List<String> readbackApdus = apdus.getReadbackApdus();
                List<String> readbackReply = sendApdus(session, readbackApdus);

                requestJson = new JsonEncoder().encode(new Apdus(apdus.getSessionId(), readbackReply));

                response = protocol.sendRequestSimple(endpointUrl, requestJson, ReadbackProtocol.Kind.FOLLOW_UP, null);
                // A failed follow-up throws out of the loop, and the finally block still closes
                // the session.
                if (!response.isSuccess()) {
                    throw new ReadbackResponseException(StringDecoder.decode("",
                            (char) (CharKeyD.part() ^ 0x7f185e3d),
                            (char) (CharKeyC.part() ^ 0x7563c)) + response.getErrorMessage());
                }

                apdus = new JsonEncoder().decode(Apdus.class, response.getPayload());
            }
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    public void setProtocol(ReadbackProtocol protocol) {
        this.protocol = protocol;
    }
}
