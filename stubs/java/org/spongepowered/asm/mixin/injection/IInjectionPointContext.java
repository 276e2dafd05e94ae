/*
 * Stand-in for SpongePowered Mixin (IInjectionPointContext). Not the real library: no registry serves it here.
 */
package org.spongepowered.asm.mixin.injection;

/** What an injection point is asked about: the injector that uses it. */
public interface IInjectionPointContext {
}
