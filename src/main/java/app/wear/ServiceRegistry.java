/*
 * Holds a lazy value backed by ServiceFactory kind 0, the config with Watches enabled.
 */
package app.wear;

import utils.DeviceUtils;

public abstract class ServiceRegistry {

    public static final core.LazyValue lazyFactory = DeviceUtils.lazy(new ServiceFactory(0));
}
