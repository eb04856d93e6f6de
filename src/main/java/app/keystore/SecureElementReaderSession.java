/*
 * Reader session over a secure element connection. Construction selects the given applet AID, and
 * each process call sends one APDU through the connection while the session is open.
 */
package app.keystore;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

import org.slf4j.Logger;

import java.io.IOException;
import org.slf4j.LoggerFactory;

public class SecureElementReaderSession implements ReaderSession {
    private static final Logger log = LoggerFactory.getLogger(SecureElementReaderSession.class);

    private final SecureElementConnection connection;
    private boolean open;

    public SecureElementReaderSession(SecureElementConnection connection, byte[] aid, boolean isSupportExtendedApdu) throws IOException {
        this.connection = connection;

        // If select throws IOException, the constructor fails, so a session exists only after a
        // successful select.
        this.connection.select(aid, isSupportExtendedApdu);
        this.open = true;
    }

    private void checkOpen() {
        if (!isSessionOpen()) {
            log.getClass();
            throw new IllegalStateException(StringDecoder.decode("",
                    (char) (CharKeyA.part() ^ 0x9c699785),
                    (char) (CharKeyB.part() ^ 0xe746d243)));
        }
    }

    @Override
    public void close() {
        // The flag makes close idempotent, and the connection is closed only if it still reports
        // open.
        if (open) {
            if (connection.isConnectionOpen()) {
                connection.close();
            }

            open = false;
        }
    }

    @Override
    public boolean isSessionOpen() {
        return open && connection.isConnectionOpen();
    }

    @Override
    public  ApduResult process(ApduCommand apduCommand)  {
        checkOpen();

        ApduResult result;
        // Any send failure becomes a result with the UNKNOWN status word instead of an exception,
        // so callers must check the status. Only the closed-session check throws.
        try {
            result = connection.send(apduCommand);
        } catch (Exception e) {
            log.getClass();
            result = new ApduResult(StatusWord.UNKNOWN.toBytes());
        }

        return result;
    }
}
