/*
 * Drives the app's own request helpers in ApiUrls against the backend replacement and checks the
 * JSON replies. The tests cover filtering lists by grade and term, the error path when no server
 * listens, login identity across calls, and the payment check changing once the backend marks the
 * user paid. Each request goes through answer(...), which hands a listener to an ApiUrls call and
 * returns the parsed reply, so the tests read top to bottom. The payment test depends on its
 * order: create the order, check it unpaid, mark the user paid on the server, then check again.
 */
package com.selrivia.zjsyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrivia.zjsyy.model.User;

import org.junit.Test;

import app.util.ApiUrls;
import backend.BackendServer;

/** The app's requests, through ApiUrls and HttpClient as the app makes them, answered by the backend replacement. */
public class BackendTest extends AppTest {
    @Test
    public void listsAreFilteredByGradeAndTerm() {
        // Grade 1, term 1. Every entry must carry exactly those values, and the list must not be
        // empty, or the loop below would pass without checking anything.
        JSONArray grade1 = answer(l -> ApiUrls.getAfterClassWordList(0, 1, 1, l)).getJSONArray("data");
        assertFalse(grade1.isEmpty());
        for (int i = 0; i < grade1.size(); i++) {
            assertEquals(1, grade1.getJSONObject(i).getIntValue("grade"));
            assertEquals(1, grade1.getJSONObject(i).getIntValue("term"));
        }
        // Changing only the grade to 3 must give a different list, which shows the grade argument
        // reaches the filter.
        assertNotEquals(grade1, answer(l -> ApiUrls.getAfterClassWordList(0, 3, 1, l)).getJSONArray("data"));
        // -1 leaves the textbook filter out.
        assertEquals(2, answer(l -> ApiUrls.getLectureList(0, -1, 1, 1, l)).getJSONArray("data").size());
    }

    @Test
    public void unreachableServerReachesTheListenerOnTheMainThread() {
        // Nothing listens on port 1 of the loopback address, so the request can only fail.
        ApiUrls.baseUrl = "http://127.0.0.1:1/api/";
        // The slots hold the request code handed back, the exception, and the looper of the thread
        // that ran the listener.
        Object[] got = new Object[3];
        ApiUrls.getCourseList(7, (code, json, e) -> {
            got[0] = code;
            got[1] = e;
            got[2] = Looper.myLooper();
        });
        // Runs the phone up to 100 times for 50 ms each, about 5 s in all, and stops early once
        // the exception slot is filled.
        for (int i = 0; i < 100 && got[1] == null; i++) phone.waitFor(50);
        // 7 is the code passed to getCourseList, and it comes back unchanged with the failure.
        assertEquals(7, got[0]);
        assertTrue(got[1] instanceof Exception);
        assertSame(Looper.getMainLooper(), got[2]);
    }

    @Test
    public void loginThenUserInfoGiveTheSameUser() {
        JSONObject first = answer(l -> ApiUrls.login("", "device-a", 0, l)).getJSONObject("data");
        // A second login from the same device must resolve to the same user id.
        JSONObject again = answer(l -> ApiUrls.login("", "device-a", 0, l)).getJSONObject("data");
        assertEquals(first.getLongValue("id"), again.getLongValue("id"));
        app.config.UserDataManager.getInstance().saveUser(first.toJavaObject(User.class));
        // getUserInfo is asked only after the logged-in user is saved through UserDataManager. Its
        // reply must name the same openId, and a fresh user is not a member.
        JSONObject info = answer(l -> ApiUrls.getUserInfo(0, l)).getJSONObject("data");
        assertEquals(first.getString("openId"), info.getString("openId"));
        assertEquals("INVALID", info.getString("memberStatus"));
    }

    @Test
    public void paymentCheckIsUnpaidUntilTheTestMarksTheUserPaid() {
        User user = signIn(false);
        // The prepayid from the created order is the handle that both payment checks use.
        String prepayId = answer(l -> ApiUrls.createWxPayOrder(1, 0, l)).getJSONObject("data").getString("prepayid");
        JSONObject unpaid = answer(l -> ApiUrls.checkWxPay(prepayId, 0, l));
        assertFalse(unpaid.getBooleanValue("success"));
        // Unpaid means success is false and there is no data at all.
        assertNull(unpaid.get("data"));

        // Once the backend records the payment for this user id, the same prepay id checks as paid
        // and the member status turns VALID.
        BackendServer.markPaid(user.getId());
        assertTrue(answer(l -> ApiUrls.checkWxPay(prepayId, 0, l)).getBooleanValue("success"));
        assertEquals("VALID", answer(l -> ApiUrls.getUserInfo(0, l)).getJSONObject("data").getString("memberStatus"));
    }
}
