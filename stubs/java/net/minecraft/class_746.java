/* Stand-in for Minecraft's LocalPlayer (intermediary names: class_746). Not the real game: it answers from the world's plain state. */
package net.minecraft;

import standin.WorldState;

public class class_746 extends class_1297 {
	public class_746(WorldState state) {
		super(state);
	}

	public boolean method_6059(class_1291 effect) {
		return state.effects.contains(effect.name);
	}

	public class_1799 method_6047() {
		return new class_1799(new class_1792(state.mainHand));
	}

	public class_1799 method_6079() {
		return new class_1799(new class_1792(state.offHand));
	}
}
