/*
 * Executable request that returns an HttpResponse or throws IOException.
 */
package net.jalvovia;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface Call extends Cloneable {

    @NotNull HttpResponse execute() throws IOException;
}
