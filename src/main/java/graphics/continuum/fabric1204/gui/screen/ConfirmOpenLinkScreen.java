/*
 * A confirmation screen for opening a link, with a copy button between the confirm and cancel
 * buttons. The constructor picks the title key and the outer button labels from trusted;
 * method_25426 adds three buttons that each pass a boolean to field_2403 and then show
 * previousScreen; method_25394 draws through super and, for untrusted links only, adds a warning
 * line.
 */
package graphics.continuum.fabric1204.gui.screen;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_410;
import net.minecraft.class_4185;

public class ConfirmOpenLinkScreen extends class_410
{
    private final GuiScreen previousScreen;
    private final String openLinkWarning;
    private final String copyLinkButtonText;
    private final String linkText;
    private final boolean showSecurityWarning;

    public ConfirmOpenLinkScreen(GuiScreen previousScreen, BooleanConsumer callback, String link, boolean trusted)
    {
        // The trusted flag chooses the title key, and the link itself becomes the message text.
        super(callback, class_2561.method_43471(trusted ? "chat.link.confirmTrusted" : "chat.link.confirm"), class_2561.method_43470(link));
        this.previousScreen = previousScreen;
        // field_2402 labels the confirming button below: chat.link.open when trusted, gui.yes
        // otherwise; field_2399 labels the last button the same way.
        this.field_2402 = class_2561.method_43470(class_1074.method_4662(trusted ? "chat.link.open" : "gui.yes"));
        this.field_2399 = class_2561.method_43470(class_1074.method_4662(trusted ? "gui.cancel" : "gui.no"));
        this.copyLinkButtonText = class_1074.method_4662("chat.copy");
        this.openLinkWarning = class_1074.method_4662("chat.link.warning");
        this.showSecurityWarning = !trusted;
        this.linkText = link;
    }

    @Override
    protected void method_25426()
    {
        super.method_25426();
        this.method_37067();
        // Only this button passes true; the copy and cancel buttons both pass false, so copying
        // never counts as agreeing.
        this.method_37063(class_4185.method_46430(this.field_2402, button -> {
            this.field_2403.accept(true);
            // The assert checks field_22787 only when assertions are enabled.
            assert this.field_22787 != null;
            this.field_22787.method_1507(this.previousScreen);
        }).method_46433(this.field_22789 / 2 - 50 - 105, this.field_22790 / 6 + 96).method_46437(100, 20).method_46431());
        // The three buttons share the second coordinate and step by 105 in the first around
        // field_22789 / 2 - 50: with field_22789 = 854 that gives 272, 377 and 482, 5 apart given
        // the 100 passed to method_46437.
        this.method_37063(class_4185.method_46430(class_2561.method_43470(this.copyLinkButtonText), button -> {
            this.copyLinkToClipboard();
            this.field_2403.accept(false);
            assert this.field_22787 != null;
            this.field_22787.method_1507(this.previousScreen);
        }).method_46433(this.field_22789 / 2 - 50, this.field_22790 / 6 + 96).method_46437(100, 20).method_46431());
        this.method_37063(class_4185.method_46430(this.field_2399, button -> {
            this.field_2403.accept(false);
            assert this.field_22787 != null;
            this.field_22787.method_1507(this.previousScreen);
        }).method_46433(this.field_22789 / 2 - 50 + 105, this.field_22790 / 6 + 96).method_46437(100, 20).method_46431());
    }

    public void copyLinkToClipboard()
    {
        // Uses linkText, the link exactly as passed in; the copy button calls this before passing
        // false.
        this.field_22787.field_1774.method_1455(this.linkText);
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks)
    {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        if (this.showSecurityWarning)
        {
            // Drawn after super.method_25394, so it lies over the screen, centred on field_22789 /
            // 2 at y = 110 in 0xFFCCCC.
            guiGraphics.method_25300(this.field_22793, this.openLinkWarning, this.field_22789 / 2, 110, 0xFFCCCC);
        }
    }
}
