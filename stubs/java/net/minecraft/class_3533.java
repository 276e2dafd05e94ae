/* Stand-in for Minecraft's ActiveProfiler (intermediary names: class_3533; push and pop under the names the mixin gives). Not the real game. */
package net.minecraft;

public class class_3533 {
	private boolean field_15733;

	public void push(String name) {
	}

	public void pop() {
	}
}
