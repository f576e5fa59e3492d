package in.xiandan.countdowntimer;

/**
 * Stand-in for CountDownTimerSupport's OnCountDownTimerListener (in.xiandan.countdowntimer):
 * receives the ticks and the end of a CountDownTimerSupport.
 */
public interface OnCountDownTimerListener {

    /**
     * Called every interval with the time left in milliseconds.
     */
    void onTick(long millisUntilFinished);

    /**
     * Called when the timer runs out.
     */
    void onFinish();

    /**
     * Called when a running timer is stopped before it runs out.
     */
    void onCancel();
}
