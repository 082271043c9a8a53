package ads.request;

/**
 * Emitted after an ad of type [adFormat] has been displayed.
 *
 * @property adFormat the type of the ad that was shown
 *
 * @property hasReward whether the ad carries a reward
 */
public final class AdShownEvent implements AdEvent {

    public final AdType adFormat;
    public final boolean hasReward;

    public AdShownEvent(AdType adFormat, boolean hasReward) {
        super();
        this.adFormat = adFormat;
        this.hasReward = hasReward;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof AdShownEvent)) {
            return false;
        }

        AdShownEvent otherEvent = (AdShownEvent) other;
        // adFormat is compared by reference, not through equals().
        if (AdShownEvent.this.adFormat != otherEvent.adFormat) {
            return false;
        }
        return AdShownEvent.this.hasReward == otherEvent.hasReward;
    }

    @Override
    public final int hashCode() {
        // The multiplier 31 and the values 1231 and 1237 match Boolean.hashCode, so equal events
        // hash alike. adFormat must be non-null.
        int hashCode = this.adFormat.hashCode() * 31;

        int rewardHash = this.hasReward ? 1231 : 1237;
        return hashCode + rewardHash;
    }

    @Override
    public final String toString() {
        return "Shown(adFormat=" + AdShownEvent.this.adFormat + ", hasReward=" +
                AdShownEvent.this.hasReward + ")";
    }
}
