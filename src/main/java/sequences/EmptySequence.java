package sequences;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

import collections.EmptyIterator;

/**
 * A sequence without elements; every derived sequence is this same instance.
 */
public final class EmptySequence implements Sequence, IndexedSequence {

    @NotNull
    public static final EmptySequence instance = new EmptySequence();
    
    /**
     * Any count, including zero or negative, gives back the shared instance, since there is
     * nothing to drop.
     */
    @Override
    public final Sequence drop(int n) {
        return instance;
    }
    
    @Override
    @NotNull
    public final Iterator iterator() {
        return EmptyIterator.instance;
    }
    
}
