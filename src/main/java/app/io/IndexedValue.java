/*
 * A Result variant that pairs an int index with a value.
 */
package app.io;

public final class IndexedValue extends Result {
    public final int index;
    public final Object value;

    public IndexedValue(int index, Object value) {
        this.value = value;
        this.index = index;
    }
}
