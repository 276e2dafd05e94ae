/*
 * A ConfirmScreen for a link, with a copy button between confirm and cancel. The constructor picks
 * the title key and the button labels from trusted. m_7856_ adds three buttons that each pass a
 * boolean to f_95649_ and then show previousScreen. m_88315_ adds a warning line for untrusted
 * links.
 */
package graphics.continuum.forge1204.gui.screen;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

public class ConfirmOpenLinkScreen extends ConfirmScreen {
    private final GuiScreen previousScreen;
    private final String openLinkWarning;
    private final String copyLinkButtonText;
    private final String linkText;
    private final boolean showSecurityWarning;

    public ConfirmOpenLinkScreen(GuiScreen previousScreen, BooleanConsumer callback, String link, boolean trusted) {
        // The link itself becomes the message under the title.
        super(callback, Component.m_237115_(trusted ? "chat.link.confirmTrusted" : "chat.link.confirm"), Component.m_237113_(link));
        this.previousScreen = previousScreen;
        // f_95647_ labels the confirming button below: chat.link.open when trusted, gui.yes
        // otherwise; f_95648_ labels the last button the same way.
        this.f_95647_ = Component.m_237113_(I18n.m_118938_(trusted ? "chat.link.open" : "gui.yes"));
        this.f_95648_ = Component.m_237113_(I18n.m_118938_(trusted ? "gui.cancel" : "gui.no"));
        this.copyLinkButtonText = I18n.m_118938_("chat.copy");
        this.openLinkWarning = I18n.m_118938_("chat.link.warning");
        this.showSecurityWarning = !trusted;
        this.linkText = link;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.m_169413_();
        // Only this button passes true; copy and cancel both pass false.
        this.m_142416_(Button.m_253074_(this.f_95647_, button -> {
            this.f_95649_.accept(true);
            // The assert checks f_96541_ only when assertions are enabled.
            assert this.f_96541_ != null;
            this.f_96541_.m_91152_(this.previousScreen);
        }).m_252794_(this.f_96543_ / 2 - 50 - 105, this.f_96544_ / 6 + 96).m_253046_(100, 20).m_253136_());
        // All three buttons share the second coordinate and step by 105 around f_96543_ / 2 - 50:
        // with f_96543_ = 854 that gives 272, 377 and 482, 5 apart given the 100 passed to
        // m_253046_.
        this.m_142416_(Button.m_253074_(Component.m_237113_(this.copyLinkButtonText), button -> {
            this.copyLinkToClipboard();
            this.f_95649_.accept(false);
            assert this.f_96541_ != null;
            this.f_96541_.m_91152_(this.previousScreen);
        }).m_252794_(this.f_96543_ / 2 - 50, this.f_96544_ / 6 + 96).m_253046_(100, 20).m_253136_());
        this.m_142416_(Button.m_253074_(this.f_95648_, button -> {
            this.f_95649_.accept(false);
            assert this.f_96541_ != null;
            this.f_96541_.m_91152_(this.previousScreen);
        }).m_252794_(this.f_96543_ / 2 - 50 + 105, this.f_96544_ / 6 + 96).m_253046_(100, 20).m_253136_());
    }

    public void copyLinkToClipboard() {
        // Uses linkText, the link exactly as passed in; the copy button calls this before passing
        // false.
        this.f_96541_.f_91068_.m_90911_(this.linkText);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        if (this.showSecurityWarning) {
            // Drawn after super, so it lies over the screen, centred on f_96543_ / 2 at y = 110 in
            // 0xFFCCCC.
            guiGraphics.m_280137_(this.f_96547_, this.openLinkWarning, this.f_96543_ / 2, 110, 0xFFCCCC);
        }
    }
}
