package sequences;

import org.jetbrains.annotations.NotNull;

/**
 * An interface for indexed Sequences.
 * @param <T> Type of elements in the sequence.
 */
public interface IndexedSequence<T> extends Sequence<T> {

    /**
     * Returns a sequence derived from this one for the given count.
     * @param n Count applied to this sequence.
     * @return The derived sequence.
     */
    @NotNull
    public Sequence<T> drop(int n);

}
