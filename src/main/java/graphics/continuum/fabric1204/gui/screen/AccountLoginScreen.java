/*
 * Login form that checks credentials on a background thread: the Login button clears the last
 * result, changes its own label and state, and starts the thread, which stores the
 * COPPLoginResponse or an exception message. Each tick, once the thread has ended with a
 * successful response, the screen switches to a ProductManagerScreen; until then preDraw shows the
 * failure message or exception text under the password field.
 */
package graphics.continuum.fabric1204.gui.screen;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.models.responses.impl.COPPLoginResponse;
import graphics.continuum.fabric1204.gui.widget.PasswordFieldWidget;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class AccountLoginScreen extends GuiScreen
{
    protected class_342 usernameField;
    protected PasswordFieldWidget passwordField;

    private class_4185 loginButton;

    private Thread loginThread;

    /**
     * Shared with the login thread; null before any attempt completes and after one that threw. A
     * failed response passed to the constructor is shown on the first draw.
     */
    private COPPLoginResponse attemptedLoginResponse;
    private volatile boolean errorThrown;
    private String errorMessage;

    public AccountLoginScreen(class_437 previousScreen, COPPLoginResponse attemptedLoginResponse)
    {
        super(previousScreen, class_2561.method_43470("Continuum Account Login"));

        this.attemptedLoginResponse = attemptedLoginResponse;
    }

    @Override
    protected void method_25426()
    {
        // With field_22790 = 300 the username field's y is 100 and the password field's is 140.
        final int offsetY = 50;

        usernameField = new class_342(this.field_22793, this.field_22789 / 2 - 100, this.field_22790 / 2 - offsetY, 200, 20, class_2561.method_43470("text"));
        passwordField = new PasswordFieldWidget(this.field_22793, this.field_22789 / 2 - 100, this.field_22790 / 2 - offsetY + 40, 200, 20, "text");

        this.method_37063(usernameField);
        this.method_37063(passwordField);

        loginButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Login"), button -> {
            // Immediately set error thrown to false.
            errorThrown = false;
            // Clearing the old response stops method_25393 from acting on a previous success and
            // drops the previous failure message from preDraw while the new attempt runs.
            attemptedLoginResponse = null;

            loginThread = new Thread(() -> {
                try
                {
                    // The call runs on this thread only; a throw skips the assignment, leaving the
                    // response null so preDraw shows errorMessage instead.
                    this.attemptedLoginResponse = FocalEngineCore.getInstance().attemptLogin(usernameField.method_1882(), passwordField.method_1882());

                    // If we didn't get a successful response, re-enable the button.
                    if (!attemptedLoginResponse.isSuccess())
                    {
                        this.loginButton.method_25355(class_2561.method_43470("Login"));
                        this.loginButton.field_22763 = true;
                    }
                }
                catch (Exception e)
                {
                    // The message is set before the flag, so the draw pass never sees the flag
                    // without it.
                    errorMessage = e.getLocalizedMessage();

                    errorThrown = true;

                    // If an exception was thrown, re-enable the button immediately.
                    this.loginButton.method_25355(class_2561.method_43470("Login"));
                    this.loginButton.field_22763 = true;

                    FocalEngineCore.getInstance().getLogger().error("Failed to log " + usernameField.method_1882() + " in: ", e);
                }
            }, "Account Login Thread");

            // field_22763 is set false before start(), and the worker sets it true again only on a
            // failed response or an exception; after a success it stays false while the screen is
            // replaced.
            loginButton.method_25355(class_2561.method_43470("Logging In..."));
            loginButton.field_22763 = false;

            loginThread.start();
        }).method_46433(this.field_22789 / 2 - 100, this.field_22790 - 50).method_46437(200, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), button -> {
            if (loginThread != null)
            {
                // interrupt() sets the thread's interrupt flag; the login call keeps running
                // unless it responds to that flag, and the screen returns to previousScreen at
                // once.
                loginThread.interrupt();
            }

            this.returnToPreviousScreen();
        }).method_46433(this.field_22789 / 2 - 100, this.field_22790 - 25).method_46437(200, 20).method_46431());
    }

    @Override
    public void method_25393()
    {
        // Nothing happens while the thread is alive or before any click; a successful response
        // given only to the constructor never causes the switch.
        if (loginThread != null && !loginThread.isAlive())
        {
            if (this.attemptedLoginResponse != null && this.attemptedLoginResponse.isSuccess())
            {
                var previous = previousScreen;

                // When the previous screen is a ProductManagerScreen, the new manager reuses that
                // screen's predecessor, so the old manager is not stacked beneath the new one.
                if (previousScreen instanceof ProductManagerScreen)
                {
                    previous = ((ProductManagerScreen) previousScreen).previousScreen;
                }

                class_310.method_1551().method_1507(new ProductManagerScreen(previous));
            }
        }
    }

    @Override
    protected void preDraw(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks)
    {
        this.method_25420(guiGraphics, mouseX, mouseY, partialTicks);

        usernameField.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        passwordField.method_25394(guiGraphics, mouseX, mouseY, partialTicks);

        guiGraphics.method_25303(this.field_22793, "Username or Email", usernameField.method_46426(), usernameField.method_46427() - 10, 10526880);
        guiGraphics.method_25303(this.field_22793, "Password", passwordField.method_46426(), passwordField.method_46427() - 10, 10526880);

        // A stored failed response wins over errorThrown; after an exception the response is null,
        // so the else branch shows errorMessage.
        if (this.attemptedLoginResponse != null && !this.attemptedLoginResponse.isSuccess())
        {
            int offsetY = this.passwordField.method_46427() + 40;

            guiGraphics.method_25300(this.field_22793, this.attemptedLoginResponse.getMessage(), this.field_22789 / 2, offsetY, 0xFF0000);
        }
        else if (errorThrown)
        {
            int offsetY = this.passwordField.method_46427() + 40;

            guiGraphics.method_25300(this.field_22793, this.errorMessage, this.field_22789 / 2, offsetY, 0xFF0000);
        }

        guiGraphics.method_25303(this.field_22793, "Username or Email", this.usernameField.method_46426(), this.usernameField.method_46427() - 10, 10526880);
        guiGraphics.method_25303(this.field_22793, "Password", this.passwordField.method_46426(), this.passwordField.method_46427() - 10, 10526880);

        if (this.attemptedLoginResponse != null && !this.attemptedLoginResponse.isSuccess())
        {
            int offsetY = this.passwordField.method_46427() + 40;

            guiGraphics.method_25300(this.field_22793, this.attemptedLoginResponse.getMessage(), this.field_22789 / 2, offsetY, 0xFF0000);
        }
        else if (this.errorThrown)
        {
            int offsetY = this.passwordField.method_46427() + 40;

            guiGraphics.method_25300(this.field_22793, this.errorMessage, this.field_22789 / 2, offsetY, 0xFF0000);
        }
    }

    @Override
    protected void postDraw(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks)
    {

    }
}
