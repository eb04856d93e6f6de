/*
 * String helpers that append an exception's text to the caller's builder and return the builder's
 * whole contents.
 */
package welbemex.kurogo.activity;

import java.io.IOException;

public final class ErrorFormatter {
    public static String appendExceptionString(Exception e, StringBuilder sb) {
        // toString() includes the exception class name as well as its message.
        sb.append(e.toString());
        return sb.toString();
    }

    public static String appendIOExceptionMessage(IOException iOException, StringBuilder sb) {
        // A null message is appended as the text "null". The passed builder is changed in place.
        sb.append(iOException.getMessage());
        return sb.toString();
    }
}
