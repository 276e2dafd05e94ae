/* Stand-in for Minecraft's Vec3 (Mojang names, SRG members). Not the real game. */
package net.minecraft.world.phys;

public class Vec3 {
	public double f_82479_;
	public double f_82480_;
	public double f_82481_;

	public Vec3(double x, double y, double z) {
		this.f_82479_ = x;
		this.f_82480_ = y;
		this.f_82481_ = z;
	}
}
