/*
 * A ConstraintState that carries an int reason code and compares by value.
 */
package app.constraints;

import app.text.Clock2;

public final class ConstraintsNotMet extends ConstraintState {
    public final int reason;

    public ConstraintsNotMet(int reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConstraintsNotMet)) {
            return false;
        }
        ConstraintsNotMet constraintsNotMet = (ConstraintsNotMet) obj;
        // Two instances are equal exactly when their reason codes match, e.g. reason 2 equals
        // reason 2.
        return this.reason == constraintsNotMet.reason;
    }

    @Override
    public final int hashCode() {
        // The hash is the reason itself, which matches equals: equal reasons give equal hashes.
        return this.reason;
    }

    @Override
    public final String toString() {
        // The text starts with ConstraintsNotMet(reason= and Clock2.appendAndClose completes it.
        return Clock2.appendAndClose(new StringBuilder("ConstraintsNotMet(reason="), this.reason, ')');
    }
}
