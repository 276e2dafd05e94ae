/*
 * Collects a username and password and, when Login is pressed, runs FocalEngineCore.attemptLogin
 * on a separate thread. The screen shows either the failed response's message or the exception
 * text under the password field. The worker re-enables the Login button on any failure, while
 * m_86600_ polls for a finished thread and, on success, replaces this screen with a
 * ProductManagerScreen. A response passed to the constructor is only displayed, because the switch
 * also needs a started thread.
 */
package graphics.continuum.forge120.gui.screen;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.models.responses.impl.COPPLoginResponse;
import graphics.continuum.forge120.gui.widget.PasswordFieldWidget;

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
     * Written by the login thread, read while drawing, and cleared at the start of each attempt.
     */
    private volatile boolean errorThrown;
    private String errorMessage;

    public AccountLoginScreen(Screen previousScreen, COPPLoginResponse attemptedLoginResponse) {
        super(previousScreen, Component.m_237113_("Continuum Account Login"));
        this.attemptedLoginResponse = attemptedLoginResponse;
    }

    @Override
    protected void m_7856_() {
        // The username field's top sits 50 above the vertical centre and the password field 40
        // below that, while Login and Back are placed 50 and 25 above the bottom edge.
        int offsetY = 50;
        this.usernameField = new EditBox(f_96547_, f_96543_ / 2 - 100, f_96544_ / 2 - offsetY, 200, 20, Component.m_237113_("text"));
        this.passwordField = new PasswordFieldWidget(f_96547_, f_96543_ / 2 - 100, f_96544_ / 2 - offsetY + 40, 200, 20, "text");
        this.m_142416_(usernameField);
        this.m_142416_(passwordField);
        this.loginButton = Button.m_253074_(Component.m_237113_("Login"), button -> {
            errorThrown = false;
            // Clearing the old response hides the previous failure message while the new attempt
            // runs.
            attemptedLoginResponse = null;
            loginThread = new Thread(() -> {
                try {
                    this.attemptedLoginResponse = FocalEngineCore.getInstance().attemptLogin(this.usernameField.m_94155_(), this.passwordField.m_94155_());
                    // A null response would throw here and land in the catch branch, so it is
                    // reported like any other exception.
                    if (!this.attemptedLoginResponse.isSuccess()) {
                        this.loginButton.m_93666_(Component.m_237113_("Login"));
                        this.loginButton.f_93623_ = true;
                    }
                } catch (Exception e) {
                    errorMessage = e.getLocalizedMessage();
                    errorThrown = true;
                    this.loginButton.m_93666_(Component.m_237113_("Login"));
                    this.loginButton.f_93623_ = true;
                    FocalEngineCore.getInstance().getLogger().error("Failed to log " + this.usernameField.m_94155_() + " in: ", e);
                }
            }, "Account Login Thread");
            // The label and f_93623_ are set before start(), so the worker's restore on failure
            // cannot be overwritten by these lines.
            loginButton.m_93666_(Component.m_237113_("Logging In..."));
            loginButton.f_93623_ = false;
            loginThread.start();
        }).m_252794_(f_96543_ / 2 - 100, f_96544_ - 50).m_253046_(200, 20).m_253136_();
        this.m_142416_(loginButton);
        Button backButton = Button.m_253074_(Component.m_237113_("Back"), button -> {
            // Only a started login is interrupted; leaving goes to the previous screen either way.
            if(loginThread != null) loginThread.interrupt();
            this.returnToPreviousScreen();
        }).m_252794_(f_96543_ / 2 - 100, f_96544_ - 25).m_253046_(200, 20).m_253136_();
        this.m_142416_(backButton);
    }


    @Override
    public void m_86600_() {
        this.usernameField.m_94120_();
        this.passwordField.m_94120_();
        // The thread must have ended with a successful response, so a failed, thrown or
        // interrupted attempt leaves this screen open.
        if (loginThread != null && !loginThread.isAlive() && attemptedLoginResponse != null && attemptedLoginResponse.isSuccess()) {
            Screen previous = previousScreen;
            // Avoids stacking managers: for a chain A, then ProductManagerScreen, then this
            // screen, the new ProductManagerScreen's previous screen is A.
            if (previousScreen instanceof ProductManagerScreen) {
                previous = ((ProductManagerScreen) previousScreen).previousScreen;
            }

            Minecraft.m_91087_().m_91152_(new ProductManagerScreen(previous));
        }
    }

    @Override
    protected void preDraw(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(guiGraphics);
        this.usernameField.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        this.passwordField.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        guiGraphics.m_280488_(f_96547_, "Username or Email", usernameField.m_252754_(), usernameField.m_252907_() - 10,
                10526880);
        guiGraphics.m_280488_(f_96547_, "Password", passwordField.m_252754_(), passwordField.m_252907_() - 10,
                10526880);
        // A failed response takes precedence over an exception message, and either is centred 40
        // pixels below the password field's top.
        if (attemptedLoginResponse != null && !attemptedLoginResponse.isSuccess()) {
            int offsetY = passwordField.m_252907_() + 40;
            guiGraphics.m_280137_(f_96547_, attemptedLoginResponse.getMessage(), f_96543_ / 2, offsetY, 16711680);
        } else if (errorThrown) {
            int offsetY = passwordField.m_252907_() + 40;
            guiGraphics.m_280137_(f_96547_, errorMessage, f_96543_ / 2, offsetY, 16711680);
        }

        guiGraphics.m_280488_(f_96547_, "Username or Email", usernameField.m_252754_(), usernameField.m_252907_() - 10,
                10526880);
        guiGraphics.m_280488_(f_96547_, "Password", passwordField.m_252754_(), passwordField.m_252907_() - 10,
                10526880);
        if (attemptedLoginResponse != null && !attemptedLoginResponse.isSuccess()) {
            int offsetY = passwordField.m_252907_() + 40;
            guiGraphics.m_280137_(f_96547_, attemptedLoginResponse.getMessage(), f_96543_ / 2, offsetY, 16711680);
        }else if(errorThrown){
            int offsetY = passwordField.m_252907_() + 40;
            guiGraphics.m_280137_(f_96547_, errorMessage, f_96543_ / 2, offsetY, 16711680);
        }
    }

    @Override
    protected void postDraw(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {

    }
}
