/*
 * Stand-in for Minecraft's ActiveProfiler (Mojang names, SRG field; push, pop and startTick as the
 * mixin names them): the ProfilerFiller calls reach push and pop. Not the real game: it measures
 * nothing.
 */
package net.minecraft.util.profiling;

public class ActiveProfiler implements ProfilerFiller {
	private boolean f_18378_;

	public void startTick() {
		f_18378_ = true;
	}

	public void push(String name) {
	}

	public void pop() {
	}

	@Override
	public void m_6180_(String name) {
		push(name);
	}

	@Override
	public void m_7238_() {
		pop();
	}

	@Override
	public void m_6182_(String name) {
		pop();
		push(name);
	}
}
