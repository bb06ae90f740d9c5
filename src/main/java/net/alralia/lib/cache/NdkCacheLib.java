/*
 * Declares an empty package-private class with no fields or methods.
 */
package net.alralia.lib.cache;

class NdkCacheLib {
	
}
