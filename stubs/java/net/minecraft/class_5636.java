/* Stand-in for Minecraft's FogType (intermediary names: class_5636; LAVA, WATER, NONE). Not the real game. */
package net.minecraft;

public enum class_5636 {
	field_27885,
	field_27886,
	field_27888
}
