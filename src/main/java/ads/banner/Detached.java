/*
 * An ExpiryState that is never active and carries only an expired flag. Equality and hashing
 * depend on that flag alone, so any two instances with the same flag compare equal and hash alike.
 */
package ads.banner;

public final class Detached implements ExpiryState {
    public final boolean isExpired;

    public Detached(boolean isExpired) {
        this.isExpired = isExpired;
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final boolean isExpired() {
        return isExpired;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Detached)) {
            return false;
        }
        Detached other = (Detached) o;
        return isExpired == other.isExpired;
    }

    @Override
    public final int hashCode() {
        // Uses the same two constants as Boolean.hashCode, so equal instances always produce equal
        // hashes.
        return isExpired ? 1231 : 1237;
    }

    @Override
    public final String toString() {
        return "Detached(expired=" + isExpired + ")";
    }
}
