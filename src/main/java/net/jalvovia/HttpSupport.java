/*
 * Abstract holder exposing one shared anonymous instance and a marker Tag interface.
 */
package net.jalvovia;

import org.jetbrains.annotations.NotNull;

public abstract class HttpSupport {

    public interface Tag { }

    @NotNull
    public static final HttpSupport INSTANCE = new HttpSupport() { };

}
