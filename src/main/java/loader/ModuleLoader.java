/*
 * Reports a named module's version for a context, either remotely with a force flag or locally.
 */
package loader;

import android.content.Context;

public interface ModuleLoader {
    int getRemoteVersion(Context context, String moduleName, boolean force);

    int getLocalVersion(Context context, String moduleName);
}
