/*
 * Shows a login form whose button runs the login request on a separate thread, so the draw and
 * tick passes keep running. The thread writes attemptedLoginResponse, or writes errorMessage and
 * errorThrown on an exception, and re-enables the button on failure. Each tick checks whether the
 * thread has ended with a successful response and then opens a ProductManagerScreen; otherwise the
 * draw pass shows the failure message or error text below the password field. A response passed to
 * the constructor is shown the same way until the next attempt.
 */
package graphics.continuum.forge1204.gui.screen;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.models.responses.impl.COPPLoginResponse;
import graphics.continuum.forge1204.gui.widget.PasswordFieldWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AccountLoginScreen extends GuiScreen {
    protected EditBox usernameField;
    protected PasswordFieldWidget passwordField;

    private Button loginButton;

    private Thread loginThread;

    private COPPLoginResponse attemptedLoginResponse;
    /**
     * Volatile because the login thread sets it and the draw pass reads it.
     */
    private volatile boolean errorThrown;
    private String errorMessage;

    /**
     * A failed response passed here is displayed at once by preDraw; null shows no message.
     */
    public AccountLoginScreen(Screen previousScreen, COPPLoginResponse attemptedLoginResponse) {
        super(previousScreen, Component.m_237113_("Continuum Account Login"));

        this.attemptedLoginResponse = attemptedLoginResponse;
    }

    @Override
    protected void m_7856_() {
        final int offsetY = 50;

        // Both fields are 200 wide starting at f_96543_ / 2 - 100, so their middle sits on
        // f_96543_ / 2; with f_96544_ at 240 the username field lands at y 70 and the password
        // field at y 110.
        usernameField = new EditBox(this.f_96547_, this.f_96543_ / 2 - 100, this.f_96544_ / 2 - offsetY, 200, 20, Component.m_237113_("text"));
        passwordField = new PasswordFieldWidget(this.f_96547_, this.f_96543_ / 2 - 100, this.f_96544_ / 2 - offsetY + 40, 200, 20, "text");

        this.m_142416_(usernameField);
        this.m_142416_(passwordField);

        loginButton = this.m_142416_(Button.m_253074_(Component.m_237113_("Login"), button -> {
            // Immediately set error thrown to false.
            errorThrown = false;
            // Clearing the previous response hides any old failure message while the new attempt
            // runs.
            attemptedLoginResponse = null;

            loginThread = new Thread(() -> {
                try {
                    // Runs on the login thread; a null response would make isSuccess throw and
                    // land in the catch block.
                    this.attemptedLoginResponse = FocalEngineCore.getInstance().attemptLogin(usernameField.m_94155_(), passwordField.m_94155_());

                    // If we didn't get a successful response, re-enable the button.
                    if (!attemptedLoginResponse.isSuccess()) {
                        this.loginButton.m_93666_(Component.m_237113_("Login"));
                        this.loginButton.f_93623_ = true;
                    }
                } catch (Exception e) {
                    // The message is set before the flag, so the draw pass never sees the flag
                    // without it.
                    errorMessage = e.getLocalizedMessage();

                    errorThrown = true;

                    // If an exception was thrown, re-enable the button immediately.
                    this.loginButton.m_93666_(Component.m_237113_("Login"));
                    this.loginButton.f_93623_ = true;

                    FocalEngineCore.getInstance().getLogger().error("Failed to log " + usernameField.m_94155_() + " in: ", e);
                }
            }, "Account Login Thread");

            // The button is relabelled and f_93623_ cleared before the thread starts; the thread
            // sets the same field back to true on failure.
            loginButton.m_93666_(Component.m_237113_("Logging In..."));
            loginButton.f_93623_ = false;

            loginThread.start();
        }).m_252794_(this.f_96543_ / 2 - 100, this.f_96544_ - 50).m_253046_(200, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), button -> {
            // loginThread is null until the first Login click; interrupt only asks a running
            // attempt to stop, and the screen is left either way.
            if (loginThread != null) {
                loginThread.interrupt();
            }

            this.returnToPreviousScreen();
        }).m_252794_(this.f_96543_ / 2 - 100, this.f_96544_ - 25).m_253046_(200, 20).m_253136_());
    }

    @Override
    public void m_86600_() {
        // Acts only once a thread exists and has finished; a running thread or a failed response
        // leaves this screen in place.
        if (loginThread != null && !loginThread.isAlive()) {
            if (this.attemptedLoginResponse != null && this.attemptedLoginResponse.isSuccess()) {
                var previous = previousScreen;

                // When this screen was opened from a ProductManagerScreen, the new one takes that
                // screen's previousScreen, so Back skips the old product manager instead of
                // stacking a second one.
                if (previousScreen instanceof ProductManagerScreen) {
                    previous = ((ProductManagerScreen) previousScreen).previousScreen;
                }

                Minecraft.m_91087_().m_91152_(new ProductManagerScreen(previous));
            }
        }
    }

    @Override
    protected void preDraw(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(guiGraphics, mouseX, mouseY, partialTicks);

        usernameField.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        passwordField.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);

        guiGraphics.m_280488_(this.f_96547_, "Username or Email", usernameField.m_252754_(), usernameField.m_252907_() - 10, 10526880);
        guiGraphics.m_280488_(this.f_96547_, "Password", passwordField.m_252754_(), passwordField.m_252907_() - 10, 10526880);

        // A failed response's message takes precedence over an exception message; both are drawn
        // at the password field's y plus 40.
        if (this.attemptedLoginResponse != null && !this.attemptedLoginResponse.isSuccess()) {
            int offsetY = this.passwordField.m_252907_() + 40;

            guiGraphics.m_280137_(this.f_96547_, this.attemptedLoginResponse.getMessage(), this.f_96543_ / 2, offsetY, 0xFF0000);
        } else if (errorThrown) {
            int offsetY = this.passwordField.m_252907_() + 40;

            guiGraphics.m_280137_(this.f_96547_, this.errorMessage, this.f_96543_ / 2, offsetY, 0xFF0000);
        }

        guiGraphics.m_280488_(this.f_96547_, "Username or Email", this.usernameField.m_252754_(), this.usernameField.m_252907_() - 10, 10526880);
        guiGraphics.m_280488_(this.f_96547_, "Password", this.passwordField.m_252754_(), this.passwordField.m_252907_() - 10, 10526880);

        if (this.attemptedLoginResponse != null && !this.attemptedLoginResponse.isSuccess()) {
            int offsetY = this.passwordField.m_252907_() + 40;

            guiGraphics.m_280137_(this.f_96547_, this.attemptedLoginResponse.getMessage(), this.f_96543_ / 2, offsetY, 0xFF0000);
        } else if (this.errorThrown) {
            int offsetY = this.passwordField.m_252907_() + 40;

            guiGraphics.m_280137_(this.f_96547_, this.errorMessage, this.f_96543_ / 2, offsetY, 0xFF0000);
        }
    }

    @Override
    protected void postDraw(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {

    }
}
