/* Stand-in for Minecraft's Vec3 (Mojang names, SRG members). Not the real game. */
package net.minecraft.world.phys;

public class Vec3 {
	public double f_82479_;
	public double f_82480_;
	public double f_82481_;
}
