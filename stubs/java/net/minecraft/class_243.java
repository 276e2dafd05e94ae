/* Stand-in for Minecraft's Vec3 (intermediary names: class_243). Not the real game. */
package net.minecraft;

public class class_243 {
	public double field_1352;
	public double field_1351;
	public double field_1350;
}
