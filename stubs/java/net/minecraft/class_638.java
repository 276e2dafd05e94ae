/* Stand-in for Minecraft's ClientLevel (intermediary names: class_638). Not the real game. */
package net.minecraft;

public class class_638 extends class_1937 {
}
