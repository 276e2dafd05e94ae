/*
 * Login form that runs the credential check on a worker thread so the screen's own calls don't
 * wait on it. The Login button clears the shared result fields, changes its own label and state,
 * and starts the thread, which stores a COPPLoginResponse or an exception message. method_25393
 * waits for a finished thread with a successful response and then opens a ProductManagerScreen;
 * until then preDraw shows the failure message or exception text below the password field.
 */
package graphics.continuum.fabric120.gui.screen;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.data.copp.models.responses.impl.COPPLoginResponse;
import graphics.continuum.fabric120.gui.widget.PasswordFieldWidget;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class AccountLoginScreen extends GuiScreen {
    protected class_342 usernameField;
    protected PasswordFieldWidget passwordField;
    private class_4185 loginButton;
    private Thread loginThread;
    /**
     * Written by the worker thread and read by tick and draw; null before an attempt finishes and
     * after one that threw. A failed response passed to the constructor has its message shown on
     * the first draw.
     */
    private COPPLoginResponse attemptedLoginResponse;
    /**
     * Volatile, so writing errorMessage before setting this flag makes the message visible to any
     * thread that then reads the flag as true.
     */
    private volatile boolean errorThrown;
    private String errorMessage;

    public AccountLoginScreen(class_437 previousScreen, COPPLoginResponse attemptedLoginResponse) {
        super(previousScreen, class_2561.method_43470("Continuum Account Login"));
        this.attemptedLoginResponse = attemptedLoginResponse;
    }

    @Override
    protected void method_25426() {
        // The password field sits 40 below the username field; with field_22790 = 300 their y
        // values are 100 and 140.
        int offsetY = 50;
        this.usernameField = new class_342(field_22793, field_22789 / 2 - 100, field_22790 / 2 - offsetY, 200, 20, class_2561.method_43470("text"));
        this.passwordField = new PasswordFieldWidget(field_22793, field_22789 / 2 - 100, field_22790 / 2 - offsetY + 40, 200, 20, "text");
        this.method_37063(usernameField);
        this.method_37063(passwordField);
        this.loginButton = class_4185.method_46430(class_2561.method_43470("Login"), button -> {
            // Both are cleared before the thread starts, so the previous attempt's message
            // disappears and method_25393 can't act on an old success while the new attempt runs.
            errorThrown = false;
            attemptedLoginResponse = null;
            loginThread = new Thread(() -> {
                try {
                    // attemptLogin runs on this worker thread; if it throws, the assignment never
                    // happens and attemptedLoginResponse stays null, which lets preDraw fall
                    // through to the errorThrown branch.
                    this.attemptedLoginResponse = FocalEngineCore.getInstance().attemptLogin(this.usernameField.method_1882(), this.passwordField.method_1882());
                    if (!this.attemptedLoginResponse.isSuccess()) {
                        this.loginButton.method_25355(class_2561.method_43470("Login"));
                        this.loginButton.field_22763 = true;
                    }
                } catch (Exception e) {
                    errorMessage = e.getLocalizedMessage();
                    errorThrown = true;
                    this.loginButton.method_25355(class_2561.method_43470("Login"));
                    this.loginButton.field_22763 = true;
                    FocalEngineCore.getInstance().getLogger().error("Failed to log " + this.usernameField.method_1882() + " in: ", e);
                }
            }, "Account Login Thread");
            // The label and field_22763 change before start(); the worker restores them only after
            // a failed response or an exception, and after a success they stay as set here while
            // the screen is replaced.
            loginButton.method_25355(class_2561.method_43470("Logging In..."));
            loginButton.field_22763 = false;
            loginThread.start();
        }).method_46433(field_22789 / 2 - 100, field_22790 - 50).method_46437(200, 20).method_46431();
        this.method_37063(loginButton);
        class_4185 backButton = class_4185.method_46430(class_2561.method_43470("Back"), button -> {
            // interrupt() only sets the thread's interrupt flag; the login call carries on unless
            // it reacts to that flag, and the screen returns to previousScreen either way.
            if(loginThread != null) loginThread.interrupt();
            this.returnToPreviousScreen();
        }).method_46433(field_22789 / 2 - 100, field_22790 - 25).method_46437(200, 20).method_46431();
        this.method_37063(backButton);
    }


    @Override
    public void method_25393() {
        this.usernameField.method_1865();
        this.passwordField.method_1865();
        // Navigates only once an attempt started from this screen has ended with success; a
        // successful response passed to the constructor alone never triggers it, because
        // loginThread is still null.
        if (loginThread != null && !loginThread.isAlive() && attemptedLoginResponse != null && attemptedLoginResponse.isSuccess()) {
            class_437 previous = previousScreen;
            // When this screen was opened from a ProductManagerScreen, the new manager takes that
            // screen's predecessor, so the old manager is not kept behind the new one.
            if (previousScreen instanceof ProductManagerScreen) {
                previous = ((ProductManagerScreen) previousScreen).previousScreen;
            }

            class_310.method_1551().method_1507(new ProductManagerScreen(previous));
        }
    }

    @Override
    protected void preDraw(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.method_25420(guiGraphics);
        this.usernameField.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        this.passwordField.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        guiGraphics.method_25303(field_22793, "Username or Email", usernameField.method_46426(), usernameField.method_46427() - 10,
                10526880);
        guiGraphics.method_25303(field_22793, "Password", passwordField.method_46426(), passwordField.method_46427() - 10,
                10526880);
        // The response message takes precedence; the exception text shows only when no failed
        // response is stored, which holds after a throw because the click cleared the response.
        if (attemptedLoginResponse != null && !attemptedLoginResponse.isSuccess()) {
            int offsetY = passwordField.method_46427() + 40;
            guiGraphics.method_25300(field_22793, attemptedLoginResponse.getMessage(), field_22789 / 2, offsetY, 16711680);
        } else if (errorThrown) {
            int offsetY = passwordField.method_46427() + 40;
            guiGraphics.method_25300(field_22793, errorMessage, field_22789 / 2, offsetY, 16711680);
        }

        guiGraphics.method_25303(field_22793, "Username or Email", usernameField.method_46426(), usernameField.method_46427() - 10,
                10526880);
        guiGraphics.method_25303(field_22793, "Password", passwordField.method_46426(), passwordField.method_46427() - 10,
                10526880);
        if (attemptedLoginResponse != null && !attemptedLoginResponse.isSuccess()) {
            int offsetY = passwordField.method_46427() + 40;
            guiGraphics.method_25300(field_22793, attemptedLoginResponse.getMessage(), field_22789 / 2, offsetY, 16711680);
        }else if(errorThrown){
            int offsetY = passwordField.method_46427() + 40;
            guiGraphics.method_25300(field_22793, errorMessage, field_22789 / 2, offsetY, 16711680);
        }
    }

    @Override
    protected void postDraw(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {

    }
}
