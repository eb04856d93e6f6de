/*
 * Resolves a hostname to its addresses and throws UnknownHostException on failure, with SYSTEM as
 * a shared implementation constant.
 */
package net.jalvovia;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Dns {

    @NotNull List<InetAddress> lookup(@NotNull String hostname) throws UnknownHostException;

    @NotNull
    public static final SystemDns SYSTEM = new SystemDns();
}
