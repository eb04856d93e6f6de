/*
 * Both constructors pass 0 to IteratorToIterableKt; the int argument is ignored.
 */
package sequences;

public class SequenceIterable extends IteratorToIterableKt {

    public SequenceIterable() {
        super(0);
    }

    public SequenceIterable(int i) {
        super(0);
    }

}
