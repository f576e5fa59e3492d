package zuo.biao.library.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for ZBLibrary (zuo.biao.library.base.BaseFragment), the base of the app's fragments: the
 * layout, view lookup, toasts, a progress dialog and starting activities. Written from the app's
 * calls; only the members they use. A subclass calls super.onCreateView, then
 * setContentView(layout), looks its views up with findView(id) and returns view.
 */
public abstract class BaseFragment extends Fragment {

    /** The hosting activity. */
    public BaseActivity context;

    /** The fragment's arguments; the subclasses assign them from getArguments(). */
    public Bundle argument;

    /**
     * A flag that the tab-page fragments (course, pinyin, me, grade choice) set to false when
     * they are created. Nothing else reads or writes it.
     */
    public boolean h_3;

    /** The fragment's view, set by setContentView(layout). */
    public View view;

    private LayoutInflater inflater;
    private ViewGroup container;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(@NonNull Context host) {
        super.onAttach(host);
        if (host instanceof BaseActivity) {
            context = (BaseActivity) host;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        return view;
    }

    /** Inflates the layout as this fragment's view. */
    public void setContentView(int layoutResID) {
        view = inflater.inflate(layoutResID, container, false);
    }

    /** Finds a view of the layout. */
    public <V extends View> V findView(int id) {
        return view == null ? null : view.findViewById(id);
    }

    /** Loads the data; a subclass calls it after initView(). */
    public void initData() {
    }

    /** Sets the listeners; a subclass calls it after initView(). */
    public void initEvent() {
    }

    /** Finds the views; a subclass calls it after setContentView(layout). */
    public void initView() {
    }

    /** Starts the activity of the intent. */
    public void toActivity(Intent intent) {
        if (intent != null) {
            startActivity(intent);
        }
    }

    /** Shows a short toast. */
    public void showShortToast(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show());
        }
    }

    /** Shows the progress dialog with the message. */
    public void showLoading(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        });
    }

    /** Shows the progress dialog with the text of the string resource. */
    public void showLoading(int messageResId) {
        if (getActivity() != null) {
            showLoading(getString(messageResId));
        }
    }

    /** Dismisses the progress dialog. */
    public void hideLoading() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }
}
