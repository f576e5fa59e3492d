package in.xiandan.countdowntimer;

/**
 * Stand-in for CountDownTimerSupport's TimerState (in.xiandan.countdowntimer): the state of a
 * countdown. START while it runs, FINISH once it has ended or been stopped.
 */
public enum TimerState {
    START,
    FINISH
}
