/* Stand-in for Minecraft's AbstractContainerEventHandler (intermediary names: class_362). Not the real game. */
package net.minecraft;

import java.util.List;

public abstract class class_362 implements class_364 {
	public abstract List<? extends class_364> method_25396();
}
