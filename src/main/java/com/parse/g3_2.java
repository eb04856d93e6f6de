/*
 * Orders File objects by delegating each pairwise comparison to ParseKeyValueCache.a.
 */
package com.parse;

import java.io.File;
import java.util.Comparator;

public final class g3_2 implements Comparator {
  @Override
  public final int compare(Object first, Object second) {
    // Both values must be Files or the cast throws.
    return ParseKeyValueCache.a((File) first, (File) second);
  }
}
