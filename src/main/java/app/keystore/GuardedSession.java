/*
 * Wraps a Seos session and the secure element connection it runs on, so that both are released
 * together and no command reaches a closed session. Each forwarding method first calls checkOpen.
 * checkOpen throws ApiException with API_SESSION_CLOSED once this wrapper is closed or the
 * delegate reports itself closed; otherwise the call goes straight to the delegate. Only the first
 * close() releases anything, first the delegate and then the connection.
 */
package app.keystore;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.SessionBase;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuardedSession implements SessionBase, Session {
    private static final Logger log = LoggerFactory.getLogger(GuardedSession.class);

    private final SecureElementConnection connection;
    private final Session delegate;
    /**
     * Set to true at construction and cleared only by close(), so a wrapper never reopens.
     */
    private boolean open;

    public GuardedSession(SecureElementConnection connection, Session taoSession) {
        this.connection = connection;
        this.delegate = taoSession;
        this.open = true;
    }

    private void checkOpen() {
        if (!isSessionOpen()) {
            log.getClass();
            throw new ApiException(InternalErrorCode.API_SESSION_CLOSED);
        }
    }

    @Override
    public void close() {
        // Only this session's own flag is checked, so a delegate closed elsewhere still gets its
        // connection closed here
        if (!open) {
            return;
        }

        // The flag is cleared before the releases, so any later forwarding call fails in
        // checkOpen.
        open = false;
        delegate.close();
        connection.close();
    }

    @Override
    public <T> CommandResult<T> execute(Command<T> tCommand) {
        checkOpen();
        return delegate.execute(tCommand);
    }

    @Override
    public boolean isOpen() {
        return isSessionOpen();
    }

    @Override
    public boolean isSessionOpen() {
        // Both checks are needed because the wrapper can still be open while other code has closed
        // the delegate.
        return open && delegate.isOpen();
    }

    @Override
    public void reSelect(SessionParameters sessionParameters) throws SessionException {
        checkOpen();
        delegate.reSelect(sessionParameters);
    }

    @Override
    public SelectionResult selectionResult() {
        checkOpen();
        return delegate.selectionResult();
    }
}
