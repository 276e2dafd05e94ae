/* Stand-in for Minecraft's MobEffects (intermediary names: class_1294). Not the real game. */
package net.minecraft;

public class class_1294 {
	public static final class_1291 field_5919 = new class_1291("blindness");
	public static final class_1291 field_5916 = new class_1291("nausea");
	public static final class_1291 field_5925 = new class_1291("night_vision");
}
