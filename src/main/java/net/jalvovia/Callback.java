/*
 * Receives the outcome of a CallImpl: onFailure gets the IOException, while onResponse gets the
 * HttpResponse and may itself throw.
 */
package net.jalvovia;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import app.net.interceptor.CallImpl;

public interface Callback {
    void onFailure(@NotNull final CallImpl call, @NotNull final IOException exception);

    void onResponse(@NotNull final CallImpl call, @NotNull final HttpResponse response) throws IOException;
}
