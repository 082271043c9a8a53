/*
 * An Outcome that wraps one Result as its inner value.
 */
package app.io;

public final class Wrapped extends Outcome {
    public final Result inner;

    public Wrapped(Result result) {
        this.inner = result;
    }
}
