/*
 * Drives the app through the inherited phone helper to check one-tap and WeChat login, the Me
 * tab's entries and sharing. Most tests start with meTab, then tap views by id or visible text and
 * assert on the current activity, the latest toast and the user that UserDataManager holds. The
 * toast helpers walk the toast's own view tree instead of reading its text directly. The last test
 * installs a bare package under WeChat's package name first, so the social kit takes its
 * installed-app path and reports errors to the listeners.
 */
package com.selrivia.zjsyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.gb.socialcore.model.ResultParams;
import com.gb.socialcore.model.ShareEntity;
import com.selrivia.zjsyy.activity.LoginActivity;
import com.selrivia.zjsyy.activity.MainTabActivity;
import com.selrivia.zjsyy.activity.MoreAppActivity;
import com.selrivia.zjsyy.activity.MyAboutActivity;
import com.selrivia.zjsyy.activity.RechargeActivity;
import com.selrivia.zjsyy.activity.ServicesActivity;
import com.selrivia.zjsyy.activity.SettingActivity;
import com.selrivia.zjsyy.model.User;
import com.selrivia.zjsyy.util.FileUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.config.UserDataManager;
import social.core.SocialComponent;

/** Login (one-tap and WeChat), the Me tab with its entries, and sharing through the social kit. */
public class LoginTest extends AppTest {

    /** The text of the latest toast (ToastUtils shows its own view). */
    private static String toast() {
        // Null when no toast has been shown yet, so an assertEquals against expected text fails
        // instead of throwing.
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : text(t.getView());
    }

    /**
     * Depth-first search that returns the first TextView text in child order. A view that is
     * neither a TextView nor a ViewGroup gives null, because the loop condition fails at once.
     */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = text(((ViewGroup) v).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private String shown(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /**
     * Consent comes before launch, and the waits give startup and the tab switch time to finish
     * before the first tap.
     */
    private void meTab() {
        consent();
        phone.launch();
        phone.waitFor(800);
        phone.exec("tap tvBottomTabTab2");
        phone.waitFor(1000);
    }

    @Test
    public void oneTapLoginSavesTheUserThatTheMeTabShows() {
        meTab();
        phone.exec("tap tv_login_register");
        phone.exec("tap iv_login");
        phone.exec("tap 一键登录");
        phone.waitFor(1500);
        assertEquals(MainTabActivity.class, phone.current().getClass());
        assertEquals("登录成功", toast());
        // Kept so that the member id can be compared after the same device logs in again below.
        User saved = UserDataManager.getInstance().getUser();
        phone.exec("tap tvBottomTabTab2");
        phone.waitFor(1000);
        // The tab is tapped again so it rereads the stored user. A user made by one-tap login
        // shows as an expired member.
        assertEquals("ID:" + saved.getMemberId(), shown("tv_id_no"));
        assertEquals("会员已到期", shown("tv_vip_status"));

        // The same device id logs in the same user again.
        UserDataManager.getInstance().removeUser(UserDataManager.KEY_CURRENT_USER);
        // With the user removed, tapping the head leads to the login page again.
        phone.exec("tap ivSettingHead");
        phone.exec("tap iv_login");
        phone.exec("tap 一键登录");
        phone.waitFor(1500);
        assertEquals(saved.getMemberId(), UserDataManager.getInstance().getUser().getMemberId());

        // Without a storage card there is no device id: no login.
        UserDataManager.getInstance().removeUser(UserDataManager.KEY_CURRENT_USER);
        // The removed storage state lasts until it is set back to mounted further down, so this
        // login stays on LoginActivity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        phone.exec("tap tvBottomTabTab2");
        phone.exec("tap ivSettingHead");
        phone.exec("tap iv_login");
        phone.exec("tap 一键登录");
        phone.waitFor(1500);
        assertEquals(LoginActivity.class, phone.current().getClass());
        assertNull(UserDataManager.getInstance().getUser());

        // A cache file that can't be opened (here a folder) gives no device id either.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cache = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "cache.txt");
        // Both calls must succeed, so the earlier logins must have written cache.txt. Replacing it
        // with a directory of the same name makes it impossible to open as a file.
        assertTrue(cache.delete() && cache.mkdir());
        phone.exec("tap iv_login");
        phone.exec("tap 一键登录");
        phone.waitFor(1500);
        assertEquals(LoginActivity.class, phone.current().getClass());
        assertNull(UserDataManager.getInstance().getUser());
    }

    @Test
    public void meTabShowsTheMemberAndOpensItsEntries() {
        signIn(true);
        meTab();
        assertEquals("365天后到期", shown("tv_vip_status"));
        // Each pair is a tapped id and the activity it must open. The back after each tap returns
        // to the tabs before the next entry.
        Object[][] entries = {{"ll_server", ServicesActivity.class}, {"ll_about", MyAboutActivity.class},
                {"ll_setting", SettingActivity.class}, {"ll_more_app", MoreAppActivity.class}};
        for (Object[] e : entries) {
            phone.exec("tap " + e[0]);
            assertEquals(e[1], phone.current().getClass());
            phone.exec("back");
        }
        assertEquals(View.INVISIBLE, phone.current().findViewById(R.id.ic_red_point).getVisibility());

        // The tab's view made again keeps a single event subscription.
        FragmentManager fm = ((FragmentActivity) phone.current()).getSupportFragmentManager();
        Fragment me = fm.findFragmentById(R.id.flMainTabFragmentContainer);
        fm.beginTransaction().detach(me).commitNow();
        fm.beginTransaction().attach(me).commitNow();
        phone.waitFor(1000);
        assertEquals("365天后到期", shown("tv_vip_status"));
        phone.exec("tap ll_open_member");
        assertEquals(RechargeActivity.class, phone.current().getClass());
    }

    @Test
    public void shareSendsTheAppsImageAndShowsTheAnswer() {
        meTab();
        // The image must be absent before the tap, so its non-empty presence afterwards shows that
        // the share wrote it.
        File image = FileUtils.getCacheFile("share_new.jpg");
        assertFalse(image.exists());
        phone.exec("tap ll_share");
        phone.waitFor(1000);
        assertTrue(image.length() > 0);
        // The share_cache preferences map the image's file name to its path.
        assertEquals(image.getPath(), SPUtils.getInstance("share_cache").getString("share_new.jpg"));
        // No WeChat on this phone: the kit answers a failure.
        assertEquals("分享失败", toast());
    }

    @Test
    public void socialKitErrorsReachTheCallersListener() {
        // A package named like WeChat that the SDK does not accept as WeChat.
        PackageInfo wx = new PackageInfo();
        // A PackageInfo with only a package name set. With it installed, the WeChat login tap
        // gives a failure toast and no stored user.
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        meTab();
        phone.exec("tap tv_login_register");
        phone.exec("tap iv_login");
        assertEquals(LoginActivity.class, phone.current().getClass());
        assertEquals("登录失败", toast());
        assertNull(UserDataManager.getInstance().getUser());

        // Array slots let the lambdas record results. Slot 0 is the share result and slot 1 is the
        // request result, each as "code message".
        String[] got = new String[2];
        SocialComponent.getInstance().startShare(phone.current(), "wei_xin", "share_wx_friend",
                ShareEntity.builder(2), r -> got[0] = r.getErrCode() + " " + r.getMsg());
        SocialComponent.getInstance().startRequest(phone.current(), "qq", "login_qq", r -> got[1] = r.getErrCode() + " " + r.getMsg());
        // These asserts run straight after the calls, with no wait, so both listeners must have
        // been called before startShare and startRequest returned.
        assertEquals(ResultParams.ReturnCode.ERR_FAIL + " 请先安装微信", got[0]);
        assertEquals(ResultParams.ReturnCode.ERR_FAIL + " 不支持的平台", got[1]);
    }
}
