/* Stand-in for Minecraft's ResourceKey (intermediary names: class_5321). Not the real game. */
package net.minecraft;

public class class_5321<T> {
}
