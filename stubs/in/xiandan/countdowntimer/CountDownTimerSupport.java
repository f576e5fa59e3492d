package in.xiandan.countdowntimer;

import android.os.CountDownTimer;

/**
 * Stand-in for CountDownTimerSupport (in.xiandan.countdowntimer): a countdown that really counts
 * down, on the looper of the thread that calls start, through android.os.CountDownTimer.
 */
public class CountDownTimerSupport {

    public final long millisInFuture;
    public final long countDownInterval;
    public OnCountDownTimerListener listener;
    public CountDownTimer timer;
    /**
     * Only START and FINISH are set here. The library's timer can also pause and resume from the
     * remaining time.
     */
    public TimerState state = TimerState.FINISH;

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    /**
     * Starts counting from millisInFuture. Starting a running timer restarts it.
     */
    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        state = TimerState.START;
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                state = TimerState.FINISH;
                timer = null;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    /**
     * Stops a running timer and reports onCancel; does nothing when it is not running.
     */
    public void stop() {
        if (timer == null) {
            return;
        }
        timer.cancel();
        timer = null;
        state = TimerState.FINISH;
        if (listener != null) {
            listener.onCancel();
        }
    }
}
