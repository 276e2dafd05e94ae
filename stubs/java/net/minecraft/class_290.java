/* Stand-in for Minecraft's DefaultVertexFormat (intermediary names: class_290). Not the real game. */
package net.minecraft;

public class class_290 {
	public static final class_293 field_1575 = new class_293();
	public static final class_293 field_1576 = new class_293();
}
