/*
 * Represents an outcome with two nested singleton subclasses, Failure and Success, that carry no
 * data; callers compare against each INSTANCE.
 */
package welbemex.kurogo.extensions;

import org.jetbrains.annotations.NotNull;

public abstract class ResultType {

    public static final class Failure extends ResultType {
        @NotNull
        public static final Failure INSTANCE = new Failure();
    }

    public static final class Success extends ResultType {
        @NotNull
        public static final Success INSTANCE = new Success();
    }
}
