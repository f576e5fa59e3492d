/*
 * Builds its screen in code rather than from a layout resource: a padded, centred 18sp title above
 * a JavaScript-enabled WebView whose zero height and weight of 1 give it all remaining space; it
 * loads the URL extra only when present and destroys the WebView when the activity is destroyed.
 */
package zuo.biao.library.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import zuo.biao.library.base.BaseActivity;

/**
 * Stand-in for ZBLibrary (zuo.biao.library.ui.WebViewActivity): shows a title and a web page.
 * Written from the app's calls (createIntent). Back goes back in the page's history first.
 */
public class WebViewActivity extends BaseActivity {

    public static final String INTENT_TITLE = "INTENT_TITLE";
    public static final String INTENT_URL = "INTENT_URL";

    /** The Intent that opens url under title. */
    public static Intent createIntent(Context context, String title, String url) {
        return new Intent(context, WebViewActivity.class)
                .putExtra(INTENT_TITLE, title)
                .putExtra(INTENT_URL, url);
    }

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(this);
        titleView.setText(intent.getStringExtra(INTENT_TITLE));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);

        String url = intent.getStringExtra(INTENT_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
