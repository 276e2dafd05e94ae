/* Stand-in for Minecraft's ActiveProfiler (intermediary names: class_3533; push and pop under the names the mixin gives): started, it takes the sections pushed and popped. Not the real game. */
package net.minecraft;

public class class_3533 implements class_3695 {
	private boolean field_15733;

	/** The host's: the profiler's tick starts. */
	public void startTick() {
		field_15733 = true;
	}

	/**
	 * Records nothing; the game's profiler times each section.
	 */
	public void push(String name) {
	}

	public void pop() {
	}

	@Override
	public void method_15396(String name) {
		push(name);
	}

	@Override
	public void method_15407() {
		pop();
	}

	@Override
	public void method_15405(String name) {
		pop();
		push(name);
	}
}
