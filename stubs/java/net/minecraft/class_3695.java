/* Stand-in for Minecraft's ProfilerFiller (intermediary names: class_3695). Not the real game. */
package net.minecraft;

public interface class_3695 {
	void method_15396(String name);

	void method_15407();

	void method_15405(String name);
}
