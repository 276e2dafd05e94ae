/* Stand-in for Minecraft's EntityRenderDispatcher (intermediary names: class_898). Not the real game. */
package net.minecraft;

public class class_898 {
	/** The light at the entity, packed: block light in bits 4 to 7, sky light in bits 20 to 23. */
	public int method_23839(class_1297 entity, float partialTicks) {
		return entity.state.blockLight << 4 | entity.state.skyLight << 20;
	}
}
