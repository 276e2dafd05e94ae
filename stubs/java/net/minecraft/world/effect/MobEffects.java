/* Stand-in for Minecraft's MobEffects (Mojang names, SRG members). Not the real game. */
package net.minecraft.world.effect;

public class MobEffects {
	public static final MobEffect f_19604_ = new MobEffect("nausea");
	public static final MobEffect f_19610_ = new MobEffect("blindness");
	public static final MobEffect f_19611_ = new MobEffect("night_vision");
}
