package unnamed;

import java.util.Timer;
import java.util.TimerTask;

// Runs its target once after the delay, unless cancelled first
public final class TapTimer extends TimerTask {
    private static final Timer timer = new Timer();
    private Runnable target;

    public TapTimer(Runnable target, int delayMs) {
        this.target = target;
        timer.schedule(this, delayMs);
    }

    public final void run() {
        this.target.run();
    }
}
