/*
 * Lets callers reset a despawn cache held by the implementing object.
 */
package dev.dorbetro.kineticcore.internal.runtime;

public interface DespawnCacheAccess {
   void kineticcore$resetDespawnCache();
}
