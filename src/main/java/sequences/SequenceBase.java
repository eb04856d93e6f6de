/*
 * Subclass of SequenceSupport; neither constructor adds behavior, and the int is ignored.
 */
package sequences;

public class SequenceBase extends SequenceSupport {

    public SequenceBase() {}

    public SequenceBase(int i) {}

}
