/*
 * Enumerates provisioning states, including UNKNOWN and NULL as ordinary constants, and exposes
 * them as a Kotlin EnumEntries list built once from values().
 */
package com.welbemex.touchnet.api;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import org.jetbrains.annotations.NotNull;

public enum ProvisionStatus {
  
  ACTIVE,
  REMOVED,
  SUSPENDED_BY_ADMIN,
  SUSPENDED_BY_USER,
  UNKNOWN,
  NULL;
  
  @NotNull
  public static EnumEntries<ProvisionStatus> getEntries() {
    return ENTRIES;
  }
  
  private static final EnumEntries<ProvisionStatus> ENTRIES =
      EnumEntriesKt.enumEntries(ProvisionStatus.values());
}
