/* Stand-in for Minecraft's EntityRenderDispatcher (Mojang names, SRG members). Not the real game. */
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
	public int m_114394_(Entity entity, float partialTicks) {
		return 0;
	}
}
