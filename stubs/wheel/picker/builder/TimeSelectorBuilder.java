package wheel.picker.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import java.util.Calendar;

import wheel.picker.listener.TimeSelectListener;

/**
 * Stand-in for a wheel time picker's builder (wheel.picker.builder; no served library): builds a
 * dialog with an hour and minute picker (android.widget.TimePicker) that hands the chosen time,
 * today's date at that hour and minute, to the TimeSelectListener on "确定".
 */
public class TimeSelectorBuilder {

    public final Context context;
    public final TimeSelectListener listener;
    /**
     * Which of year, month, day, hour, minute, second to show. Only hour and minute can be picked
     * here, and they are always shown.
     */
    public boolean[] type = new boolean[]{true, true, true, true, true, false};

    public TimeSelectorBuilder(Context context, TimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimeSelectorBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public Dialog build() {
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        return new AlertDialog.Builder(context)
                .setView(timePicker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                        calendar.set(Calendar.MINUTE, timePicker.getMinute());
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        listener.onTimeSelect(calendar.getTime(), timePicker);
                    }
                })
                .create();
    }
}
