/*
 * Empty generic base type for unregister methods; it declares no members.
 */
package app.gms.internal;

public abstract class UnregisterMethod<A, L> {}
