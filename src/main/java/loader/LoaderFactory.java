/*
 * Builds a ResourceComparison for a named module in a given context, using the supplied
 * ModuleLoader.
 */
package loader;

import android.content.Context;

public interface LoaderFactory {
    ResourceComparison createLoader(Context context, String moduleName, ModuleLoader moduleLoader);
}
