/* Stand-in for Minecraft's AbstractTexture (intermediary names: class_1044). Not the real game. */
package net.minecraft;

public class class_1044 {
}
