/* Stand-in for Minecraft's Button and its builder (Mojang names, SRG members). Not the real game. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Unlike the game's, this builder leaves the size at 0 by 0 unless it is set, where the game's
 * starts at 150 by 20.
 */
public class Button extends AbstractButton {
	private final OnPress onPress;

	protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
		super(x, y, width, height, message);
		this.onPress = onPress;
	}

	public static Builder m_253074_(Component message, OnPress onPress) {
		return new Builder(message, onPress);
	}

	@Override
	public void m_5691_() {
		onPress.onPress(this);
	}

	@Override
	protected void m_168797_(NarrationElementOutput output) {
	}

	public interface OnPress {
		void onPress(Button button);
	}

	public static class Builder {
		private final Component message;
		private final OnPress onPress;
		private int x;
		private int y;
		private int width;
		private int height;

		public Builder(Component message, OnPress onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public Builder m_252794_(int x, int y) {
			this.x = x;
			this.y = y;
			return this;
		}

		public Builder m_253046_(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public Builder m_252987_(int x, int y, int width, int height) {
			return m_252794_(x, y).m_253046_(width, height);
		}

		public Button m_253136_() {
			return new Button(x, y, width, height, message, onPress);
		}
	}
}
