/*
 * Lets an interceptor produce the response for a request. intercept takes the concrete
 * InterceptorChainImpl, while the nested Chain declares proceed and request.
 */
package net.jalvovia;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import ye.InterceptorChainImpl;

public interface Interceptor {

    @NotNull
    HttpResponse intercept(@NotNull InterceptorChainImpl chain) throws IOException;

    public interface Chain {
        @NotNull HttpResponse proceed(@NotNull HttpRequest request) throws IOException;

        @NotNull HttpRequest request();
    }

}
