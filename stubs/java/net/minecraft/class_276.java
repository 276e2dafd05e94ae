/* Stand-in for Minecraft's RenderTarget (intermediary names: class_276). Not the real game. */
package net.minecraft;

public class class_276 {
	public int field_1482;
	public int field_1481;
	public int field_1476;

	public int method_30277() {
		return 0;
	}

	public int method_30278() {
		return 0;
	}
}
