package wheel.picker.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for a wheel time picker's listener (wheel.picker.listener; no served library): gets the
 * time chosen in a TimeSelectorBuilder dialog.
 */
public interface TimeSelectListener {
    void onTimeSelect(Date date, View v);
}
