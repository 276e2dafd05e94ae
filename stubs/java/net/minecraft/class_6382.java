/* Stand-in for Minecraft's NarrationElementOutput (intermediary names: class_6382). Not the real game. */
package net.minecraft;

public interface class_6382 {
}
