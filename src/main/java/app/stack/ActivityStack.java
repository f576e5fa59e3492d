/*
 * Process-wide singleton list of live activities in creation order. Lifecycle calls add and remove
 * entries. The finish methods take entries out before calling finish, so a later removeActivity
 * for the same activity finds nothing and changes nothing.
 */
package app.stack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first. Each activity is added when it is created and removed
 * when it is destroyed (see zuo.biao.library.base.BaseActivity).
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public void addActivity(Activity activity) {
        // Ignores null and repeats, so each instance appears once, at the place of its first add.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes the activities below the newest instance of activityClass, from the oldest up,
     * until that instance is reached, so it is left at the bottom of the stack. Does nothing when
     * no activity of that class is open.
     */
    public void finishUntil(Class<? extends Activity> activityClass) {
        int index = -1;
        // Scans from the newest end, so when two instances of the class are open the later one is
        // kept.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == activityClass) {
                index = i;
                break;
            }
        }
        // A value of -1 means none is open; 0 means it is already the oldest, with nothing below
        // it.
        if (index <= 0) {
            return;
        }
        // Loops over a copy, since removing from the list while iterating over its own subList
        // view would fail.
        List<Activity> below = new ArrayList<>(activities.subList(0, index));
        for (Activity activity : below) {
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open activity.
     */
    public void finishAllActivities() {
        List<Activity> all = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
