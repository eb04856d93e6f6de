package sequences;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.RestrictsSuspension;

import org.jetbrains.annotations.NotNull;

/**
 * Scope used to yield values to a sequence being built.
 * Suspension is restricted to members of this scope.
 *
 * @param <T> the type of elements in the sequence being built.
 */
@RestrictsSuspension
public abstract class SequenceBuilder<T> {
    
    /**
     * Yields a value and suspends until the next value is requested.
     */
    public abstract Object yieldValue(T value, @NotNull Continuation<? super Unit> continuation);
    
}
