/*
 * A reusable countdown: the setters fill fields that are read only when start builds a new
 * CountDownTimer, so changes made after start take effect at the next start. The delegates are
 * read from their fields each time a callback fires, so they may be set or replaced while running;
 * a null delegate is skipped.
 */
package com.dormenex.doctorside.utlis;

import android.os.CountDownTimer;

/**
 * Builder around CountDownTimer: set the length, the tick interval and the two delegates, then
 * start. start restarts from the full length; cancel stops without calling onFinish.
 */
public class CountDownUtil {
    private long millisInFuture;
    /**
     * One-second ticks unless setCountDownInterval is called; millisInFuture defaults to 0, with
     * which CountDownTimer goes straight to onFinish.
     */
    private long countDownInterval = 1000;
    private TickDelegate tickDelegate;
    private FinishDelegate finishDelegate;
    private CountDownTimer countDownTimer;

    public static CountDownUtil getCountDownTimer() {
        return new CountDownUtil();
    }

    public CountDownUtil setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        return this;
    }

    public CountDownUtil setCountDownInterval(long countDownInterval) {
        this.countDownInterval = countDownInterval;
        return this;
    }

    public CountDownUtil setTickDelegate(TickDelegate tickDelegate) {
        this.tickDelegate = tickDelegate;
        return this;
    }

    public CountDownUtil setFinishDelegate(FinishDelegate finishDelegate) {
        this.finishDelegate = finishDelegate;
        return this;
    }

    public void start() {
        // Cancelling the previous timer first keeps only one running, so calling start twice never
        // gives two streams of ticks.
        cancel();
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tickDelegate != null) {
                    tickDelegate.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (finishDelegate != null) {
                    finishDelegate.onFinish();
                }
            }
        };
        countDownTimer.start();
    }

    public void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Dropping the reference makes a second cancel a no-op.
            countDownTimer = null;
        }
    }

    public interface TickDelegate {
        void onTick(long millisUntilFinished);
    }

    public interface FinishDelegate {
        void onFinish();
    }
}
