package sequences;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * A sequence that returns values through its iterator.
 *
 * @param <T> the type of element returned by the iterator.
 */
public interface Sequence<T> {

    /** Returns an iterator that returns the values from the sequence. */
    @NotNull
    public Iterator<T> iterator();

}
