/*
 * Stand-in for SpongePowered Mixin (IMixinConnector). Not the real library: no registry serves it here.
 */
package org.spongepowered.asm.mixin.connect;

/** Named in a jar manifest's MixinConnector attribute; the host calls connect() at start. */
public interface IMixinConnector {
	void connect();
}
