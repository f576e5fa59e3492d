package zuo.biao.library.ui;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for ZBLibrary (zuo.biao.library.ui.AlertDialog): a title, a message, a positive
 * button and, optionally, a negative one. Written from the app's calls. A button click closes
 * the dialog and tells the listener the request code and which button was clicked.
 */
public class AlertDialog extends android.app.AlertDialog {

    /** Listener of the dialog's buttons. */
    public interface OnDialogButtonClickListener {

        void onDialogButtonClick(int requestCode, boolean isPositive);
    }

    public AlertDialog(Context context, String title, String message, boolean showNegativeButton,
                       int requestCode, OnDialogButtonClickListener listener) {
        this(context, title, message, showNegativeButton, "确定", requestCode, listener);
    }

    public AlertDialog(Context context, String title, String message, boolean showNegativeButton,
                       String positiveText, int requestCode, OnDialogButtonClickListener listener) {
        super(context);
        if (title != null && !title.isEmpty()) {
            setTitle(title);
        }
        setMessage(message);
        setButton(DialogInterface.BUTTON_POSITIVE, positiveText, (dialog, which) -> {
            if (listener != null) {
                listener.onDialogButtonClick(requestCode, true);
            }
        });
        if (showNegativeButton) {
            setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog, which) -> {
                if (listener != null) {
                    listener.onDialogButtonClick(requestCode, false);
                }
            });
        }
    }
}
