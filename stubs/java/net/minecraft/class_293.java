/* Stand-in for Minecraft's VertexFormat (intermediary names: class_293, Mode is class_5596). Not the real game. */
package net.minecraft;

public class class_293 {
	public enum class_5596 {
		field_27382
	}
}
