/*
 * A Result variant that carries a Throwable as its error.
 */
package app.io;

public final class Failure extends Result {
    public final Throwable error;

    public Failure(Throwable error) {
        this.error = error;
    }
}
