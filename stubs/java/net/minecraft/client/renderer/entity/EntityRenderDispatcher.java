/* Stand-in for Minecraft's EntityRenderDispatcher (Mojang names, SRG members). Not the real game. */
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
	/** The light at the entity, packed: block light in bits 4 to 7, sky light in bits 20 to 23. */
	public int m_114394_(Entity entity, float partialTicks) {
		return entity.state.blockLight << 4 | entity.state.skyLight << 20;
	}
}
