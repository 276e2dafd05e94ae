/* Stand-in for Minecraft's ActiveProfiler (Mojang names, SRG field; push and pop as the mixin names them). Not the real game. */
package net.minecraft.util.profiling;

public class ActiveProfiler {
	private boolean f_18378_;

	public void push(String name) {
	}

	public void pop() {
	}
}
