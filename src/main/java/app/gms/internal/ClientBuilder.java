/*
 * Adds no members; all behavior comes from its library superclass.
 */
package app.gms.internal;

public class ClientBuilder extends com.google.android.gms.common.api.b_2 {}
