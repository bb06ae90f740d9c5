/*
 * Declares an empty public class with no fields or methods of its own.
 */
package net.alralia.lib.cache;

public class NdkCacheManager {
	
}
