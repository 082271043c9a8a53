/*
 * Two boolean queries: whether something is active and whether it has expired.
 */
package ads.banner;

public interface ExpiryState {
    boolean isActive();

    boolean isExpired();
}
