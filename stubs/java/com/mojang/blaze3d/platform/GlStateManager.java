/* Stand-in for Minecraft's GlStateManager with OptiFine's alpha lock. Not the real game. */
package com.mojang.blaze3d.platform;

import net.optifine.render.GlAlphaState;

public class GlStateManager {
	public static void unlockAlpha() {
	}

	public static void lockAlpha(GlAlphaState state) {
	}
}
