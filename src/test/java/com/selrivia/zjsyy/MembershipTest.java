/*
 * Checks the gate in front of the course content and buying a membership. launch signs in a paid
 * or unpaid user, picks a book and starts the app. throughGate taps the course entry, confirms the
 * recharge prompt and returns the RechargeActivity once the plans load. Payment results are pushed
 * in by hand through payResultHandler or ApiUrls.checkWxPay, and memberStatus asks the backend
 * directly, so each step can assert that the user stays unpaid until BackendServer.markPaid.
 */
package com.selrivia.zjsyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.selrivia.zjsyy.activity.LoginActivity;
import com.selrivia.zjsyy.activity.MainTabActivity;
import com.selrivia.zjsyy.activity.ReadTextDirectoryActivity;
import com.selrivia.zjsyy.activity.RechargeActivity;
import com.selrivia.zjsyy.activity.ServicesActivity;
import com.selrivia.zjsyy.model.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.config.UserDataManager;
import app.recharge.PurchaseCallback;
import app.util.ApiUrls;
import backend.BackendServer;

/**
 * Membership: the login/member gate in front of the course content, and buying in RechargeActivity.
 * The backend and the Alipay stand-in answer unpaid; only BackendServer.markPaid makes a member.
 */
public class MembershipTest extends AppTest {

    /** Main tabs with a textbook, for a signed-in user (a member or not). */
    private User launch(boolean paid) {
        // Order matters: consent, then the stored user and book, and only then the launch that
        // reads them.
        consent();
        User user = signIn(paid);
        chooseBook(1, 1);
        phone.launch();
        phone.waitFor(800);
        return user;
    }

    /** The course gate's recharge prompt, confirmed, up to the loaded plans. */
    private RechargeActivity throughGate() {
        // Only an unpaid user reaches the prompt; a member goes straight to the content, as
        // gateSendsMemberToContentAndNoUserToLogin shows.
        phone.exec("tap rlyt_course_book");
        phone.find("开通会员即可学习全部内容，是否前往开通？");
        phone.exec("tap 确定");
        waitUntil("终身会员");
        return (RechargeActivity) phone.current();
    }

    /**
     * Polls up to 100 × 100 ms = 10 s. The final find throws if the text never showed, so a
     * timeout fails the test with the finder's exception.
     */
    private void waitUntil(String text) {
        for (int i = 0; i < 100; i++) {
            try {
                phone.find(text);
                return;
            } catch (IllegalArgumentException e) {
                phone.waitFor(100);
            }
        }
        phone.find(text);
    }

    private String memberStatus() {
        // Reads memberStatus from the data object of the user info answer, independent of what the
        // screen shows.
        return answer(l -> ApiUrls.getUserInfo(0, l)).getJSONObject("data").getString("memberStatus");
    }

    /**
     * Joins the text of every TextView in tree order, each followed by ";". A toast with a single
     * TextView therefore gives "text;", as the WeChat test expects.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + ";";
        StringBuilder all = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void unpaidUserReachesPlansThroughGate() {
        launch(false);
        throughGate();
        phone.find("年度会员");
        phone.find("限时优惠");
        // Claiming the offer sets the price to 169. Switching to the yearly plan shows 79 and the
        // no-discount text.
        phone.exec("tap 立即领取");
        assertEquals("169", ((TextView) phone.find("tv_price_detail")).getText().toString());
        phone.exec("tap 年度会员");
        assertEquals("79", ((TextView) phone.find("tv_price_detail")).getText().toString());
        assertEquals("暂无优惠", ((TextView) phone.find("tv_youhui")).getText().toString());
        phone.exec("tap tv_to_kefu");
        assertEquals(ServicesActivity.class, phone.current().getClass());
    }

    @Test
    public void gateSendsMemberToContentAndNoUserToLogin() {
        launch(true);
        phone.exec("tap rlyt_course_book");
        assertEquals(ReadTextDirectoryActivity.class, phone.current().getClass());
        phone.exec("back");

        UserDataManager.getInstance().removeUser("");
        phone.exec("tap rlyt_course_book");
        assertEquals(LoginActivity.class, phone.current().getClass());
    }

    @Test
    public void offerCountdownKeepsStoredDeadlineAndRestartsAnEndedOne() {
        launch(false);
        // A 2 h duration (7,200,000 ms) stored with the current time shows as 1:59 remaining.
        // After leaving, the stored duration must lie between 2 h minus 60 s and 2 h, so the time
        // left is written back rather than reset.
        long now = System.currentTimeMillis();
        SPUtils.getInstance().put("SP_TIME_CUR_DURATION", 2 * 3600_000L);
        SPUtils.getInstance().put("SP_TIME_CUR_MS", now);
        throughGate();
        phone.find("剩余1 : 59 : ");
        phone.exec("back");
        phone.exec("back");
        long kept = SPUtils.getInstance().getLong("SP_TIME_CUR_DURATION");
        assertTrue(kept + " kept", kept < 2 * 3600_000L && kept > 2 * 3600_000L - 60_000);

        // An offer whose saved time ran out an hour ago starts a new 36 h window; the discount
        // dialog came once, so the price shows the offer at once.
        SPUtils.getInstance().put("SP_TIME_CUR_DURATION", 10_000L);
        // 10 s saved an hour ago has long run out, so a fresh 36 h window starts and shows 35:59
        // remaining.
        SPUtils.getInstance().put("SP_TIME_CUR_MS", now - 3600_000L);
        throughGate();
        phone.find("剩余35 : 59 : ");
        assertEquals("169", ((TextView) phone.find("tv_price_detail")).getText().toString());
    }

    @Test
    public void alipayStaysUnpaidUntilTheOrderIsPaid() {
        User user = launch(false);
        RechargeActivity recharge = throughGate();
        phone.exec("tap 立即领取");
        phone.exec("tap rlyt_alipay");
        phone.exec("tap btn_pay");
        waitUntil("未完成支付，遇到什么问题了吗？");
        phone.exec("tap 取消");
        assertEquals("INVALID", memberStatus());

        // A client result of "9000" alone: the server check of the order answers unpaid.
        String order = answer(l -> ApiUrls.createAlipayOrder(1, 0, l)).getString("data");
        // Keeps only the value of out_trade_no from the order string, so the result below refers
        // to the order just created.
        String tradeNo = order.replaceAll(".*out_trade_no=([^&]*).*", "$1");
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"" + tradeNo + "\"}}");
        // Message what 1 carrying the result map gives the handler a client result with status
        // 9000. The handler then checks the order with the server, which still answers unpaid.
        recharge.payResultHandler.sendMessage(Message.obtain(null, 1, result));
        waitUntil("订单未支付");
        phone.exec("tap 确定");
        assertEquals("INVALID", memberStatus());

        BackendServer.markPaid(user.getId());
        // The same message after markPaid now passes the server check and ends at the main tabs,
        // where the Me tab shows 365 days left.
        recharge.payResultHandler.sendMessage(Message.obtain(null, 1, result));
        waitUntil("充值成功");
        phone.exec("tap 确定");
        assertEquals(MainTabActivity.class, phone.current().getClass());
        phone.exec("tap 我的");
        waitUntil("365天后到期");
    }

    @Test
    public void wechatPayStaysUnpaidUntilTheOrderIsPaid() {
        User user = launch(false);
        RechargeActivity recharge = throughGate();
        phone.exec("tap 立即领取");
        phone.exec("tap btn_pay");
        phone.find("您还未安装微信，请先安装微信后再支付");
        phone.exec("tap 知道了");
        // Without WeChat installed, no order is made and no prepay id is stored.
        assertEquals("", SPUtils.getInstance().getString("PREPAY_ID"));

        // A WeChat package whose signature the SDK does not accept: the order is made, pay_wx fails.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        int toasts = ShadowToast.shownToastCount();
        phone.exec("tap btn_pay");
        // Waits up to 50 × 100 ms = 5 s for the toast count to rise past the count taken before
        // the tap.
        for (int i = 0; i < 50 && ShadowToast.shownToastCount() == toasts; i++) phone.waitFor(100);
        assertEquals("支付失败;", texts(ShadowToast.getLatestToast().getView()));
        String prepayId = SPUtils.getInstance().getString("PREPAY_ID");
        assertFalse(prepayId.isEmpty());

        // The check that the SDK's success result starts, with the stored prepay id.
        ApiUrls.checkWxPay(prepayId, 0, new PurchaseCallback(recharge));
        waitUntil("订单未支付");
        phone.exec("tap 确定");
        assertEquals("INVALID", memberStatus());
        BackendServer.markPaid(user.getId());
        ApiUrls.checkWxPay(prepayId, 0, new PurchaseCallback(recharge));
        waitUntil("购买成功");
        phone.exec("tap 确定");
        assertEquals(MainTabActivity.class, phone.current().getClass());
        assertEquals("VALID", memberStatus());
    }
}
