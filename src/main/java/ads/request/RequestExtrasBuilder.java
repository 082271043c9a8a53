/*
 * Base type for builders that take an extras bundle and return a builder for chaining.
 */
package ads.request;

import android.os.Bundle;

public abstract class RequestExtrasBuilder {
    public abstract RequestExtrasBuilder addExtras(Bundle bundle);
}
