/* Stand-in for Minecraft's ChatComponent (intermediary names: class_338). Not the real game. */
package net.minecraft;

public class class_338 {
	public void method_1812(class_2561 message) {
	}
}
