/*
 * A TimerTask whose work is a replaceable Runnable, so one scheduled task can change or drop its
 * action without being rescheduled.
 */
package graphics.continuum.data.copp.models;

import java.util.TimerTask;

public class CallbackTimerTask extends TimerTask {

    private volatile Runnable timerRunnable;

    @Override
    public void run() {
        // The volatile field is read once, so the null check and the call use the same Runnable
        // even if another thread swaps it. A null Runnable makes the tick a no-op.
        Runnable runnable = timerRunnable;
        if (runnable != null) {
            runnable.run();
        }
    }

    public Runnable getTimerRunnable() {
        return timerRunnable;
    }

    public void setTimerRunnable(final Runnable timerRunnable) {
        this.timerRunnable = timerRunnable;
    }
}
