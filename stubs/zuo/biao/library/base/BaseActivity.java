package zuo.biao.library.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.picker.CheckListener;
import app.stack.ActivityStack;

/**
 * Stand-in for ZBLibrary (zuo.biao.library.base.BaseActivity), the base of the app's screens:
 * layout with a bottom-drag listener, view lookup, toasts, a progress dialog, starting activities
 * and an exit animation. Written from the app's calls; only the members they use. Each activity is
 * kept in app.stack.ActivityStack from onCreate to onDestroy.
 */
public abstract class BaseActivity extends FragmentActivity {

    /** This activity, used where a Context or an Activity is needed. */
    public BaseActivity context;

    /** The Intent that started this activity; the screens assign it from getIntent(). */
    public Intent intent;

    /** Animation played when this activity finishes; 0 plays the system's default. */
    public int exitAnim = 0;

    /** The title view of the layout (id tvBaseTitle), or null when the layout has none. */
    public TextView tvBaseTitle;

    /** The support FragmentManager. */
    public FragmentManager fragmentManager;

    private CheckListener onBottomDragListener;
    private GestureDetector gestureDetector;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        fragmentManager = getSupportFragmentManager();
        ActivityStack.getInstance().addActivity(this);
    }

    /**
     * Sets the layout and the listener of drags across the bottom quarter of the screen: a
     * horizontal fling there calls listener.onDragBottom(rightToLeft).
     */
    public void setContentView(int layoutResID, CheckListener listener) {
        setContentView(layoutResID);
        onBottomDragListener = listener;
        int titleId = getResources().getIdentifier("tvBaseTitle", "id", getPackageName());
        tvBaseTitle = titleId == 0 ? null : (TextView) findViewById(titleId);
        if (listener != null && gestureDetector == null) {
            gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (e1 == null || e2 == null || onBottomDragListener == null) {
                        return false;
                    }
                    View decor = getWindow().getDecorView();
                    float dx = e2.getRawX() - e1.getRawX();
                    float dy = e2.getRawY() - e1.getRawY();
                    if (e1.getRawY() < decor.getHeight() * 3 / 4f
                            || Math.abs(dx) < decor.getWidth() / 5f || Math.abs(dx) < 2 * Math.abs(dy)) {
                        return false;
                    }
                    onBottomDragListener.onDragBottom(dx < 0);
                    return true;
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
            // The drag was taken: the views below get a cancel instead of the end of the gesture.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Base view setup: shows the INTENT_TITLE extra, when there is one, in tvBaseTitle. */
    public void initTitle() {
        String title = getIntent() == null ? null : getIntent().getStringExtra("INTENT_TITLE");
        if (tvBaseTitle != null && title != null) {
            tvBaseTitle.setText(title);
        }
    }

    /** Finds a view of the layout. */
    public <V extends View> V findView(int id) {
        return findViewById(id);
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initEvent() {
    }

    /** Starts the activity of the intent. */
    public void toActivity(Intent intent) {
        if (intent != null) {
            startActivity(intent);
        }
    }

    /** Runs the action on the main thread. */
    public void runUiThread(Runnable action) {
        runOnUiThread(action);
    }

    /** Shows a short toast. */
    public void showShortToast(String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    /** Shows the progress dialog with the text of the string resource. */
    public void showLoading(int messageResId) {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(getString(messageResId));
            progressDialog.show();
        });
    }

    /** Dismisses the progress dialog. */
    public void hideLoading() {
        runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    /** Hides the soft keyboard. */
    public void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (exitAnim != 0) {
            overridePendingTransition(0, exitAnim);
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
