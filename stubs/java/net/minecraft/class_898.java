/* Stand-in for Minecraft's EntityRenderDispatcher (intermediary names: class_898). Not the real game. */
package net.minecraft;

public class class_898 {
	public int method_23839(class_1297 entity, float partialTicks) {
		return 0;
	}
}
