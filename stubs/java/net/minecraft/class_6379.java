/* Stand-in for Minecraft's NarratableEntry (intermediary names: class_6379, NarrationPriority is class_6380). Not the real game. */
package net.minecraft;

public interface class_6379 {
	class_6380 method_37018();

	void method_37020(class_6382 output);

	enum class_6380 {
		field_33784
	}
}
