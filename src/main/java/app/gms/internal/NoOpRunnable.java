/*
 * Stateless runnable whose run does nothing; one shared INSTANCE is provided.
 */
package app.gms.internal;

/**
 * Runnable that does nothing.
 */
public final class NoOpRunnable implements Runnable {
  public static final NoOpRunnable INSTANCE = new NoOpRunnable();

  @Override
  public final void run() {}
}
