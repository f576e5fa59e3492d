/*
 * Walks the app's first start: the consent dialog and its privacy link, confirming or cancelling
 * it, choosing a textbook, and landing on the main tabs. The SHOW_PROTOCOL_DIALOG preference
 * written by the dialog decides whether the next launch shows the dialog again. A stored textbook
 * decides whether tab 0 shows the book pane or the choice control. The local await and launch
 * helpers poll the phone in steps of 50 ms, at most 100 times, so a screen that never appears
 * fails at the next lookup instead of hanging.
 */
package com.selrivia.zjsyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.selrivia.zjsyy.activity.ChooseGradeActivity;
import com.selrivia.zjsyy.activity.MainTabActivity;
import com.selrivia.zjsyy.activity.SplashActivity;
import com.selrivia.zjsyy.model.ChooseTextBookEntity;

import org.junit.Test;

import app.config.UserDataManager;
import zuo.biao.library.ui.WebViewActivity;

/** First run: the consent dialog, then the textbook choice, then the main tabs. */
public class FirstRunTest extends AppTest {
    /** Runs the phone (bounded, 5 s) until the view shows. */
    private void await(String view) {
        // Tries up to 100 times, 50 ms apart. find throws IllegalArgumentException while the view
        // is absent, and after the last try the method returns without failing, which leaves the
        // failure to the caller's next lookup.
        for (int i = 0; i < 100; i++) {
            try {
                phone.find(view);
                return;
            } catch (IllegalArgumentException e) {
                phone.waitFor(50);
            }
        }
    }

    /** Starts the app and waits (bounded) until the splash has routed. */
    private void launch() {
        phone.launch();
        // Stops polling as soon as the current screen is no longer the splash, or after about 5 s.
        for (int i = 0; i < 100 && phone.current() instanceof SplashActivity; i++) phone.waitFor(50);
    }

    @Test
    public void consentThenChosenBookLeadsToTheTabs() {
        launch();
        TextView content = (TextView) phone.find("dialog_protocol_content_tv");
        Spanned text = (Spanned) content.getText();
        // Clicks only the span that covers the privacy agreement title and leaves any other links
        // in the text alone.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().equals("《隐私协议》")) link.onClick(content);
        }
        phone.settle();
        assertEquals(WebViewActivity.class, phone.current().getClass());
        // The web view must be opened on the privacy policy page, identified by the end of its
        // INTENT_URL extra.
        assertTrue(phone.current().getIntent().getStringExtra("INTENT_URL").endsWith("/attachment/privacyPolicy.html"));
        phone.exec("back");

        phone.exec("tap 确定");
        // Confirming stores the flag as true, which is what lets later launches skip the dialog.
        assertTrue(SPUtils.getInstance().getBoolean("SHOW_PROTOCOL_DIALOG"));
        phone.exec("tap tvChoose");
        await("tvSure");
        phone.exec("tap 外研版");
        phone.exec("tap 三年级下册");
        phone.exec("tap tvSure");
        assertEquals("外研版，三年级下册", ((TextView) phone.find("tvChoose")).getText().toString());
        phone.exec("tap tvConFirm");
        // Gives the confirm step 300 ms to route to the main tabs.
        phone.waitFor(300);

        assertEquals(MainTabActivity.class, phone.current().getClass());
        ChooseTextBookEntity book = UserDataManager.getInstance().getTextBook();
        // The chosen edition and volume are stored as textbook id 22, and tab 0 then shows the
        // book pane rlyt_course_book.
        assertEquals(22, book.textBook.id);
        phone.find("rlyt_course_book");

        // With both the flag and the book stored, a new launch goes straight to the main tabs.
        launch();
        assertEquals(MainTabActivity.class, phone.current().getClass());
    }

    /** Cancel leaves without the flag, so the dialog comes again; confirm alone, without a book, opens tab 0 on the choice. */
    @Test
    public void consentFlagDecidesTheNextStart() {
        launch();
        phone.exec("tap 取消");
        // Cancel closes the app (no screen is current) and leaves the flag false.
        assertNull(phone.current());
        assertFalse(SPUtils.getInstance().getBoolean("SHOW_PROTOCOL_DIALOG"));

        launch();
        // Because the flag is still false, the next launch stops at ChooseGradeActivity with the
        // dialog to answer again.
        assertEquals(ChooseGradeActivity.class, phone.current().getClass());
        phone.exec("tap 确定");
        launch();
        assertEquals(MainTabActivity.class, phone.current().getClass());
        // Confirmed but with no book stored, tab 0 shows the choice control tvChoose instead of
        // the book pane.
        phone.find("tvChoose");
    }
}
