/*
 * append, charAt, substring and toString each cast data to one array kind, so each works only with
 * the matching mode.
 */
package util.pool;

import util.text.CharUtils;

// Holds either an object pool or, in mode 1, a char buffer.
public final class TextBuffer
{
  public Object data;
  public int size;
  public final int mode;

  public TextBuffer(int max, int mode)
  {
    this.mode = mode;
    if (mode == POOLTYPE_1) {
      // Char mode accepts a capacity of zero, while other modes need at least one slot.
      if (max < 0) {
        throw new IllegalArgumentException("Buffer capacity may not be negative");
      }
      data = new char[max];
    } else {
      if (max <= 0) {
        throw new IllegalArgumentException("The max pool size must be > 0");
      }
      data = new Object[max];
    }
  }

  public final void append(Object t)
  {
    // Once the array is full, further items are dropped silently; size counts the stored items.
    if (size < ((Object[]) data).length) {
      ((Object[]) data)[size++] = t;
    }
  }

  public final char charAt(int index) {
    return ((char[]) data)[index];
  }

  /**
   * Requires 0 <= pos <= max <= size, then trims whitespace from both ends, e.g. " ab " over 0..4
   * gives "ab", and a range of only whitespace gives an empty string.
   */
  public final String substring(int pos, int max) {
    if (pos < 0) {
      throw new IndexOutOfBoundsException();
    }
    if (max > size) {
      throw new IndexOutOfBoundsException();
    }
    if (pos > max) {
      throw new IndexOutOfBoundsException();
    }
    int start = pos;
    while (start < max && CharUtils.isWhitespace(((char[]) data)[start])) {
      start++;
    }
    int end = max;
    while (end > start && CharUtils.isWhitespace(((char[]) data)[end - 1])) {
      end--;
    }
    return new String((char[]) data, start, end - start);
  }

  public static final int POOLTYPE_1 = 1;

  @Override
  public final String toString() {
    switch (mode) {
      case POOLTYPE_1:
        // In char mode the text is the first size characters of the buffer.
        return new String((char[]) data, 0, size);
      default:
        return super.toString();
    }
  }
}
