/* Stand-in for Minecraft's MobEffect (intermediary names: class_1291). Not the real game. */
package net.minecraft;

public class class_1291 {
}
