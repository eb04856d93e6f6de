/*
 * One-argument function type: invoke maps a P1 to an R, and the type also extends kotlin.Function.
 */
package app.functional;

public interface Function1<P1, R> extends kotlin.Function<R> {
	R invoke(P1 arg);
}
