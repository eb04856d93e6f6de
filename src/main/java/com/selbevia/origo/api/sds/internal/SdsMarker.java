/*
 * Declares an empty interface with no members, usable only as a type marker.
 */
package com.selbevia.origo.api.sds.internal;

public interface SdsMarker {}
