/*
 * Holds a shared settings slot, an empty settings instance, and a boolean boxing helper.
 */
package util2;

import settings.Settings2;

abstract public class Values
{
	public static Settings2 shared;
	public static final Settings2 empty = new Settings2(null, null, null);
	
	@SuppressWarnings("boxing")
	public static final Boolean box(boolean value)
	{
		// Autoboxing goes through Boolean.valueOf, so this returns the cached Boolean.TRUE or
		// Boolean.FALSE.
		return value;
	}
}
