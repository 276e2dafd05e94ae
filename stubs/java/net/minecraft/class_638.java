/* Stand-in for Minecraft's ClientLevel (intermediary names: class_638). Not the real game. */
package net.minecraft;

import standin.WorldState;

public class class_638 extends class_1937 {
	public class_638(WorldState state) {
		super(state);
	}
}
