/*
 * Lets callers mark an attribute instance dirty; AttributeInstanceInvoker implements it.
 */
package dev.dorbetro.kineticcore.internal.registry;

public interface RuntimeAttributeInstanceAccess {
   void kineticcore$invalidate();
}
