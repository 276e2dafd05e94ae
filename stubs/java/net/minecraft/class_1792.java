/* Stand-in for Minecraft's Item (intermediary names: class_1792). Not the real game. */
package net.minecraft;

public class class_1792 {
}
