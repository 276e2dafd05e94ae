/* Stand-in for Minecraft's ResourceLocation (intermediary names: class_2960). Not the real game. */
package net.minecraft;

public class class_2960 {
}
