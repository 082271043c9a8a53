/*
 * An immutable value holding four network flags, with equals, hashCode and toString that use all
 * four.
 */
package app.constraints;

import app.format.Formatter;

public final class NetworkState {
    public final boolean isConnected;
    public final boolean isMetered;
    public final boolean isNotRoaming;
    public final boolean isValidated;

    /**
     * The parameter order differs from the field order: validated comes second and metered third,
     * so positional callers must follow this order.
     */
    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NetworkState)) {
            return false;
        }
        NetworkState networkState = (NetworkState) obj;
        return this.isConnected == networkState.isConnected && this.isValidated == networkState.isValidated && this.isMetered == networkState.isMetered && this.isNotRoaming == networkState.isNotRoaming;
    }

    @Override
    public final int hashCode() {
        // It uses Boolean.hashCode's values, 1231 for true and 1237 for false, in a 31-multiplier
        // chain. With all four flags false, 1237*31+1237=39584, then 39584*31+1237=1228341, then
        // 1228341*31+1237=38079808.
        return ((((((this.isConnected ? 1231 : 1237) * 31) + (this.isValidated ? 1231 : 1237)) * 31) + (this.isMetered ? 1231 : 1237)) * 31) + (this.isNotRoaming ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("NetworkState(isConnected=");
        sb.append(this.isConnected);
        sb.append(", isValidated=");
        sb.append(this.isValidated);
        sb.append(", isMetered=");
        sb.append(this.isMetered);
        sb.append(", isNotRoaming=");
        // Formatter.appendAndClose finishes the text with the last flag and the closing
        // parenthesis.
        return Formatter.appendAndClose(sb, this.isNotRoaming, ')');
    }
}
