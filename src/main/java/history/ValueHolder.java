/*
 * Holds one object reference, possibly null, in a final field set by the constructor.
 */
package history;

public final class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
