/*
 * Shows purchasable options fetched from the server, lets the user pick one and a payment channel
 * (WeChat or Alipay), creates an order on the server, hands it to the matching payment SDK and
 * then asks the server to confirm the payment. The chosen option comes from the adapter's
 * selectedPosition and the channel from payType. A countdown on the first option is kept in
 * SPUtils under SP_TIME_CUR_DURATION and SP_TIME_CUR_MS: onCreate seeds or resets it,
 * loadRechargeItems derives each item's remaining time from it and ticks it down once a second,
 * convert copies the bound value into countDownDuration, and onStop writes that back with the
 * current time. Alipay results come back through payResultHandler and WeChat results through the
 * SocialComponent callback.
 */
package com.selrivia.zjsyy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.recharge.PurchaseCallback;
import app.util.ApiUrls;
import app.util.ResponseCodes;
import com.blankj.utilcode.util.ToastUtils;

import com.blankj.utilcode.util.SPUtils;

import in.xiandan.countdowntimer.CountDownTimerSupport;
import in.xiandan.countdowntimer.OnCountDownTimerListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gb.socialcore.model.PayParams;
import com.gb.socialcore.model.ResultParams;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.model.ThirdPartyPayBean;
import com.selrivia.zjsyy.model.UserInfoConfiguration;
import com.selrivia.zjsyy.view.dialog.DiscountDialog;
import com.selrivia.zjsyy.view.dialog.TipsDialog;
import com.selrivia.zjsyy.view.dialog.TipsImgDialog;
import social.core.SocialComponent;
import social.sdk.ali.PayResult;

import app.picker.CheckListener;
import app.picker.ErrorListener;
import framework.base.library.util.AppUtils;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;

import in.xiandan.countdowntimer.TimerState;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.WebViewActivity;

/**
 * onDragBottom comes from CheckListener, onClick handles the pay button, channel rows and help
 * links, and onDialogButtonClick handles the "not finished" AlertDialogs, which pass this activity
 * as their listener.
 */
public class RechargeActivity extends BaseActivity implements CheckListener, View.OnClickListener, AlertDialog.OnDialogButtonClickListener {
    public RecyclerView recyclerView;
    public RechargeAdapter adapter;
    public Button payButton;
    public NestedScrollView nestedScrollView;
    public TextView tvFour;
    public TextView priceDetailText;
    public TextView discountText;
    public TextView kefuText;
    public ImageView wechatSelectIcon;
    public ImageView alipaySelectIcon;
    /**
     * Only 0 and 1 are used: onClick sets them from the channel rows, and the pay button sends any
     * value other than 0 to Alipay. WeChat is the default until a row is tapped.
     */
    public int payType = 0; // 0 weixin, 1 alipay

    /**
     * Created and started only when loadRechargeItems gets a non-empty list, so it may still be
     * null in onDestroy, which checks for that.
     */
    public CountDownTimerSupport countDownTimer;
    /**
     * 1000*60*60*36 = 129,600,000 ms, which fits in an int. convert overwrites it with the bound
     * item's remaining time, and onStop persists it. If no row was bound before onStop, this
     * 36-hour default is what gets saved.
     */
    public long countDownDuration = 1000 * 60 * 60 * 36; // 36小时倒计时，单位毫秒

    /**
     * Binds each option row and tracks which row is selected. Text is set in convert, and
     * per-position styling is applied afterwards in onBindViewHolder.
     */
    public class RechargeAdapter extends BaseQuickAdapter<UserInfoConfiguration, BaseViewHolder> {

        /**
         * loadRechargeItems passes the same list to the constructor and to setNewData, so
         * getSelectedItem indexes exactly the rows on screen.
         */
        public List<UserInfoConfiguration> items = new ArrayList<>();
        /**
         * Starts at 0, so the first option is preselected; onCreate fills the price labels for
         * that first option to match.
         */
        public int selectedPosition = 0;

        public RechargeAdapter(int layoutResId, List<UserInfoConfiguration> data) {
            super(layoutResId);
            this.items = data;
        }

        /**
         * Rebinds every row, not just the old and new ones, so both highlights are repainted.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // super binds the row and calls convert first, so the visibility and colour changes
            // below override whatever convert left on the row.
            super.onBindViewHolder(holder, position);
            RelativeLayout relativeLayout = holder.getView(R.id.rl_item_recharge);
            TextView tvTitle = holder.getView(R.id.tv_recharge_name);
            TextView tvPrice = holder.getView(R.id.tv_original_price);
            TextView tvTime = holder.getView(R.id.tv_time);
            TextView tvRMB = holder.getView(R.id.tv_rmb);
            TextView tvDiscountPrice = holder.getView(R.id.tv_discount_price);
            // Only the first row shows the sale badge and the countdown. Recycled rows are hidden
            // explicitly so a reused first-row view does not keep them.
            if (position == 0) {
                holder.setVisible(R.id.iv_sale, true);
                tvTime.setVisibility(View.VISIBLE);
            } else {
                holder.setVisible(R.id.iv_sale, false);
                holder.setVisible(R.id.tv_time, false);
                tvTime.setVisibility(View.GONE);
            }
            // The selected row gets the selected background and light text; every other row gets
            // the normal background and orange text. This is why setSelectedPosition has to rebind
            // all rows.
            if (selectedPosition == position) {
                // 设置背景颜色
                relativeLayout.setBackground(getResources().getDrawable(R.drawable.me_vip_s));
                tvTitle.setTextColor(Color.parseColor("#FFE8C5"));
                tvPrice.setTextColor(Color.parseColor("#FFE8C5"));
                tvTime.setTextColor(Color.parseColor("#FFE8C5"));
                tvDiscountPrice.setTextColor(Color.parseColor("#FFE8C5"));
                tvRMB.setTextColor(Color.parseColor("#FFE8C5"));
            } else {
                // 设置背景颜色
                relativeLayout.setBackground(getResources().getDrawable(R.drawable.me_vip_n));
                tvTitle.setTextColor(Color.parseColor("#FF7920"));
                tvPrice.setTextColor(Color.parseColor("#FF7920"));
                tvTime.setTextColor(Color.parseColor("#FF7920"));
                tvDiscountPrice.setTextColor(Color.parseColor("#FF7920"));
                tvRMB.setTextColor(Color.parseColor("#FF7920"));
            }
            tvRMB.setVisibility(View.VISIBLE);
        }

        /**
         * Returns null when there is no list or the index is past its end. payByAlipay and
         * payByWechat treat that as "nothing to buy" and return without making a request.
         */
        public UserInfoConfiguration getSelectedItem() {
            if (this.items == null) {
                return null;
            }
            if (this.items.size() <= this.selectedPosition){
                return null;
            }

            return this.items.get(this.selectedPosition);
        }

        @Override
        public void convert(BaseViewHolder helper, UserInfoConfiguration item) {
            RelativeLayout relativeLayout = helper.getView(R.id.rl_item_recharge);
            TextView tvTitle = helper.getView(R.id.tv_recharge_name);
            TextView tvPrice = helper.getView(R.id.tv_original_price);
            TextView tvDiscountPrice = helper.getView(R.id.tv_discount_price);
            TextView tvRMB = helper.getView(R.id.tv_rmb);

            tvTitle.setText(item.getTitle());
            tvPrice.setText("原价\uffe5" + item.getPrice());
            // setFlags replaces the paint's whole flag set with strike-through rather than adding
            // it to the existing flags.
            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 从文字中间划横线

            tvRMB.setText("\uffe5");
            // The first row always shows the fixed figure 199, whatever the server sent; other
            // rows show the item's discountPrice.
            if (helper.getAdapterPosition() == 0){
                tvDiscountPrice.setText("199");
            } else {
                tvDiscountPrice.setText(item.getDiscountPrice() + "");
            }
            TextView tvTime = helper.getView(R.id.tv_time);
            // loadRechargeItems marks every item START, so each bind also copies that item's
            // remaining time into countDownDuration. The last row bound wins, and onStop persists
            // that value.
            if (item.getState() == TimerState.START) {
                tvTime.setText(String.format("%s%s", "剩余", formatDuration(item.getRemainingTime())));
                countDownDuration = item.getRemainingTime();
            }
        }

        /**
         * Splits milliseconds into hours, minutes and seconds without capping hours or
         * zero-padding. For example, 93,784,000 gives 26 hours, 184,000 % 3,600,000 / 60,000 = 3
         * minutes and 4000 / 1000 = 4 seconds, so "26 : 3 : 4".
         */
        public String formatDuration(long remainingTime) {
            return "" + remainingTime / 3600000 + " : " + remainingTime % 3600000 / 60000 + " : " + remainingTime % 60000 / 1000;
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // runAlipayPay is the only sender shown, and it uses what = 1 with the result map from
            // payV2 as obj.
            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                LogUtils.vTag("RechargeActivity", "返回结果payResult：" + payResult);
                if (TextUtils.equals(resultStatus, "9000")) {
                    // resultInfo is JSON text. The nested response object is serialised back to a
                    // string and parsed again to read out_trade_no. A null resultInfo sends an
                    // empty trade number to the server check.
                    String outTradeNo = resultInfo != null ? (String) JSON.parseObject(JSON.toJSONString(JSON.parseObject(resultInfo).get("alipay_trade_app_pay_response"))).get("out_trade_no") : "";
                    showLoading(R.string.loading);
                    // The SDK status alone does not finish the purchase; the server is asked to
                    // confirm the trade, and only its answer decides the dialog shown.
                    ApiUrls.checkAlipay(outTradeNo, 0, new ErrorListener() {
                        @Override
                        public void onHttpResponse(int code, String msg, Exception e) {
                            hideLoading();
                            JSONObject jsonObject = JSON.parseObject(msg);
                            final TipsDialog dialog = new TipsDialog(RechargeActivity.this);
                            dialog.setTitleText("提示");
                            // If the body does not parse to an object, no dialog appears and the
                            // user is left with the loading indicator already hidden.
                            if (jsonObject != null) {
                                Integer status = (Integer) jsonObject.get("status");
                                // Success means status is non-null and equals OK_CODE, and success
                                // is present and true. The same test is repeated in each server
                                // callback in this class.
                                if (!(status == null || !status.equals(ResponseCodes.OK_CODE) || jsonObject.get("success") == null || !(Boolean) jsonObject.get("success"))) {
                                    dialog.setContentText("充值成功");
                                    dialog.setListener(new TipsDialog.OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            dialog.dismiss();
                                            // Leaves the screen only after the user confirms the
                                            // success dialog. The failure branch just dismisses
                                            // the dialog and stays.
                                            finish();
                                        }
                                    });
                                } else {
                                    if (!(jsonObject.get("msg") == null)) {
                                        dialog.setContentText((String) jsonObject.get("msg"));
                                    }
                                    dialog.setListener(new TipsDialog.OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                                dialog.show();
                            }
                        }
                    });
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    new AlertDialog(context, "", "未完成支付，遇到什么问题了吗？", true, "咨询客服", 0
                            , RechargeActivity.this).show();
                }
            }
        }
    };

    /**
     * Must run before loadRechargeItems and before onCreate writes the price labels, because both
     * use the views found here.
     */
    public final void initViews() {
        recyclerView = findViewById(R.id.rv_recharge);
        payButton = findViewById(R.id.btn_pay);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        tvFour = findViewById(R.id.tv_four);
        payButton.setOnClickListener(this);
        kefuText = findViewById(R.id.tv_to_kefu);
        wechatSelectIcon = findViewById(R.id.iv_select_wechat);
        alipaySelectIcon = findViewById(R.id.iv_select_alipay);

        priceDetailText = findViewById(R.id.tv_price_detail);
        discountText = findViewById(R.id.tv_youhui);

        findViewById(R.id.rlyt_wechat).setOnClickListener(this);
        findViewById(R.id.rlyt_alipay).setOnClickListener(this);
        findViewById(R.id.tv_four).setOnClickListener(this);
        findViewById(R.id.tv_to_kefu).setOnClickListener(this);
        findViewById(R.id.tv_question_right).setOnClickListener(this);

        SpannableStringBuilder builder = new SpannableStringBuilder(tvFour.getText().toString());
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
        // Colours the characters at indexes 17 and 18 of the layout text. The text must be at
        // least 19 characters long or setSpan throws.
        builder.setSpan(blueSpan, 17, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFour.setText(builder);
        kefuText.setTextColor(Color.BLUE);

    }

    /**
     * Sets up the list, then requests the options asynchronously. The adapter, click handling and
     * countdown are created only inside the response callback.
     */
    public void loadRechargeItems() {
        showLoading(R.string.loading);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        if (nestedScrollView != null) {
            // Resets the scroll position before new data arrives, so a reload starts at the top.
            nestedScrollView.scrollTo(0, 0);
        }
        ApiUrls.getMemberConfigList(0, new ErrorListener() {
            @Override
            public void onHttpResponse(int code, String msg, Exception e) {
                // The loading indicator is hidden before parsing, so it also disappears when
                // parsing fails.
                hideLoading();
                try {
                    JSONObject jsonObject = JSON.parseObject(msg);
                    if (jsonObject != null) {
                        Integer status = (Integer) jsonObject.get("status");
                        if (!(status == null || !status.equals(ResponseCodes.OK_CODE) || jsonObject.get("success") == null || !(Boolean) jsonObject.get("success"))) {
                            // A missing data array makes data.size() throw; the catch below only
                            // prints it, so no adapter is set.
                            JSONArray data = jsonObject == null ? null : jsonObject.getJSONArray("data");
                            List<UserInfoConfiguration> uis = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                JSONObject obj = (JSONObject) data.get(i);
                                WeakReference<UserInfoConfiguration> ui = new WeakReference<UserInfoConfiguration>(new UserInfoConfiguration());

                                // fastjson yields Integer for whole numbers and BigDecimal for
                                // decimals. Decimals go through convertPrice, which keeps only the
                                // integer part, so a price of 19.90 becomes 19.
                                if (!(obj.get("canPay") instanceof BigDecimal)) {
                                    ui.get().setCanPay((Integer) obj.get("canPay"));
                                } else {
                                    ui.get().setCanPay(convertPrice((BigDecimal) obj.get("canPay")));
                                }

                                if (!(obj.get("price") instanceof BigDecimal)) {
                                    ui.get().setPrice((Integer) obj.get("price"));
                                } else {
                                    ui.get().setPrice(convertPrice((BigDecimal) obj.get("price")));
                                }

                                if (!(obj.get("discountPrice") instanceof BigDecimal)) {
                                    ui.get().setDiscountPrice((Integer) obj.get("discountPrice"));
                                } else {
                                    ui.get().setDiscountPrice(convertPrice((BigDecimal) obj.get("discountPrice")));
                                }
                                // The id uses the same integer-part conversion as the prices.
                                if (!(obj.get("id") instanceof BigDecimal)) {
                                    ui.get().setId((Integer) obj.get("id"));
                                } else {
                                    ui.get().setId(convertPrice((BigDecimal) obj.get("id")));
                                }
                                ui.get().setTitle((String) obj.get("title"));

                                // Remaining = stored duration minus the time since it was stored.
                                // For example, 129,600,000 ms saved 10 hours ago (36,000,000 ms)
                                // leaves 93,600,000 ms, shown as 26 hours. Every item gets the
                                // same starting value.
                                long timeDiff = SPUtils.getInstance().getLong("SP_TIME_CUR_DURATION") - (System.currentTimeMillis() - SPUtils.getInstance().getLong("SP_TIME_CUR_MS"));
                                ui.get().setRemainingTime(timeDiff);
                                ui.get().setState(TimerState.START);
                                uis.add(ui.get());
                            }
                            // With an empty list no adapter is created, so adapter stays null and
                            // the pay button does nothing.
                            if (uis.size() > 0) {
                                adapter = new RechargeAdapter(R.layout.item_recharge, uis);
                                // The constructor only keeps the list in items; setNewData is what
                                // actually gives the rows to the base adapter.
                                adapter.setNewData(uis);
                                recyclerView.setAdapter(adapter);
                                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                                        // The listener's own adapter parameter hides the field, so
                                        // the field is named explicitly to reach
                                        // setSelectedPosition.
                                        RechargeActivity.this.adapter.setSelectedPosition(position);
                                        UserInfoConfiguration uc = (UserInfoConfiguration) adapter.getData().get(position);
                                        // The first option always shows the fixed discount label
                                        // and price 169, matching the fixed 199 in convert. Other
                                        // options show no discount and their server discountPrice.
                                        if (position == 0) {
                                            discountText.setText("已优惠30元");
                                            discountText.setTextColor(Color.parseColor("#ff3d01"));
                                            priceDetailText.setText("169");

                                        } else {
                                            discountText.setText("暂无优惠");
                                            discountText.setTextColor(Color.parseColor("#ff404040"));
                                            priceDetailText.setText("" + uc.getDiscountPrice());
                                        }
                                    }
                                });

                                long timeDiff = SPUtils.getInstance().getLong("SP_TIME_CUR_DURATION") - (System.currentTimeMillis() - SPUtils.getInstance().getLong("SP_TIME_CUR_MS"));
                                // The timer only drives ticks every 1000 ms. Each item keeps its
                                // own remaining time and is decremented by 1000 per tick,
                                // independent of the value the timer passes in.
                                countDownTimer = new CountDownTimerSupport(timeDiff, 1000L);
                                countDownTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                                    @Override
                                    public void onTick(long l) {
                                        LogUtils.dTag("CountDownTimerSupport", "onTick : " + l + "ms");
                                        // Here adapter is the activity field, since this listener
                                        // has no parameter of that name.
                                        for (UserInfoConfiguration uc : adapter.getData()) {

                                            if (uc.getState() == TimerState.START) {
                                                long remainingTime = uc.getRemainingTime();
                                                remainingTime -= 1000;
                                                // Clamped at zero so a late tick never leaves a
                                                // negative time, which would print negative figures
                                                // in formatDuration.
                                                remainingTime = Math.max(0, remainingTime);
                                                uc.setRemainingTime(remainingTime);
                                                uc.setState(TimerState.START);

                                                // 倒计时结束后重新开始36小时
                                                if (remainingTime <= 0) {
                                                    // When an item reaches zero, the item and the stored
                                                    // duration restart at 36 hours. SP_TIME_CUR_MS is
                                                    // not updated here, so the restart is measured from
                                                    // the old start time until onStop rewrites both
                                                    // keys.
                                                    SPUtils.getInstance().put("SP_TIME_CUR_DURATION", 1000L * 60 * 60 * 36);
                                                    uc.setRemainingTime(1000L * 60 * 60 * 36);
                                                }
                                            }
                                        }
                                        // Rebinds every row each second, which also refreshes
                                        // countDownDuration through convert.
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onCancel() {
                                        LogUtils.dTag("CountDownTimerSupport", "onCancel");
                                    }

                                    @Override
                                    public void onFinish() {
                                        LogUtils.dTag("CountDownTimerSupport", "onFinish");
                                    }
                                });
                                countDownTimer.start();
                            }
                        } else {
                            if (!(jsonObject.get("msg") == null))
                                ToastUtils.showShort((String) jsonObject.get("msg"));
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化界面
     */
    public void initData() {
        // initTitle runs before initViews, and both run before loadRechargeItems and the label
        // writes in onCreate.
        initTitle();
        initViews();
    }

    public void initCustom() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing this as the second argument registers the activity with the base class's layout
        // handling; onDragBottom is its callback.
        setContentView(R.layout.recharge_activity, this);

        intent = getIntent();
        intent.getStringExtra("INTENT_TITLE");

        // Restarts a fresh 36-hour window when none is stored or when less than one second would
        // remain. For example, 5,000,000 ms saved 4,999,500 ms ago leaves 500 ms, 500 - 1000 <= 0,
        // so both keys are reset to 36 hours and now.
        if (!SPUtils.getInstance().contains("SP_TIME_CUR_DURATION") || SPUtils.getInstance().getLong("SP_TIME_CUR_DURATION") - (System.currentTimeMillis() - SPUtils.getInstance().getLong("SP_TIME_CUR_MS")) - 1000 <= 0) {
            SPUtils.getInstance().put("SP_TIME_CUR_DURATION", 1000L * 60 * 60 * 36);
            SPUtils.getInstance().put("SP_TIME_CUR_MS", System.currentTimeMillis());
        }
        // Makes sure a start time exists even when a duration is already stored, because the reads
        // in loadRechargeItems subtract it.
        if (!SPUtils.getInstance().contains("SP_TIME_CUR_MS")) {
            SPUtils.getInstance().put("SP_TIME_CUR_MS", System.currentTimeMillis());
        }

        // Views first, then the async load, so the response callback finds the RecyclerView. The
        // price labels below can be filled before the list arrives.
        initData();
        loadRechargeItems();
        initCustom();
        // A missing flag reads as false, so the discount dialog shows. This class never writes the
        // flag, and either branch ends with the same first-option labels.
        if (!SPUtils.getInstance().getBoolean("SHOW_BUY_HINT_DIALOG")) {
            showDiscountDialog();
        } else {
            discountText.setText("已优惠30元");
            discountText.setTextColor(Color.parseColor("#ff3d01"));
            priceDetailText.setText("169");
        }
    }

    public void showDiscountDialog() {
        DiscountDialog dialog = new DiscountDialog(RechargeActivity.this);
        // The labels are filled only when the dialog closes, whichever way it is closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                discountText.setText("已优惠30元");
                discountText.setTextColor(Color.parseColor("#ff3d01"));
                priceDetailText.setText("169");
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks so the listener no longer touches the adapter after the activity is
        // gone.
        if (countDownTimer != null) countDownTimer.stop();

        // Drops the prepay id that payByWechat saved for the WeChat confirmation check.
        SPUtils.getInstance().remove("PREPAY_ID");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Puts the title under INTENT_TITLE, the key onCreate reads from the intent.
     */
    public static Intent newIntent(Context context, String name) {
        return new Intent(context, RechargeActivity.class)
                .putExtra("INTENT_TITLE", name);
    }

    @Override
    public void onStop() {
        // Saves the last bound remaining time together with now, so the next onCreate and
        // loadRechargeItems subtract only the time spent away.
        SPUtils.getInstance().put("SP_TIME_CUR_DURATION", countDownDuration);
        SPUtils.getInstance().put("SP_TIME_CUR_MS", System.currentTimeMillis());
        super.onStop();
    }

    // 取小数点前的整数部分，没有小数点时为0
    public final Integer convertPrice(BigDecimal price) {
        String priceStr = price.toString();
        String priceInt = "0";
        if (priceStr.contains(".")) {
            String[] parts = priceStr.split("\\.");
            if (parts.length > 0) {
                priceInt = parts[0];
            }
        }
        return new Integer(priceInt);
    }

    @Override
    public void onDragBottom(boolean isContinued) {
        if (isContinued) {
            return;
        }
        finish();
    }

    /**
     * Asks the server to create an Alipay order for the selected item. The returned data string is
     * passed unchanged to the SDK in runAlipayPay.
     */
    public final void payByAlipay() {
        if (adapter == null || adapter.getSelectedItem() == null) {
            return;
        }
        showLoading(R.string.loading);
        ApiUrls.createAlipayOrder(adapter.getSelectedItem().getId(), 0, new ErrorListener() {
            @Override
            public void onHttpResponse(int code, String msg, Exception e) {
                LogUtils.vTag("RechargeActivity", "返回结果" + msg);
                hideLoading();
                try {
                    JSONObject jsonObject = JSON.parseObject(msg);
                    if (jsonObject != null) {
                        Integer status = (Integer) jsonObject.get("status");
                        if (!(status == null || !status.equals(ResponseCodes.OK_CODE) || jsonObject.get("success") == null || !(Boolean) jsonObject.get("success"))) {
                            String paymentString = jsonObject.getString("data");
                            // Without an order string nothing happens and no message is shown.
                            if (paymentString != null) {
                                runAlipayPay(paymentString.toString());

                            }
                        } else {
                            if (!(jsonObject.get("msg") == null)) ToastUtils.showShort((String) jsonObject.get("msg"));
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // runAlipayPay declares Exception, so failures starting the payment thread
                    // land here along with parse errors and show a toast.
                    ToastUtils.showShort("请重启应用");
                }
            }
        });
    }

    /**
     * Asks the server for WeChat payment parameters for the selected item, copies them into
     * ThirdPartyPayBean and starts the SDK payment.
     */
    public final void payByWechat() {
        if (adapter == null || adapter.getSelectedItem() == null) {
            return;
        }

        showLoading(R.string.loading);
        ApiUrls.createWxPayOrder(adapter.getSelectedItem().getId(), 0, new ErrorListener() {
            @Override
            public void onHttpResponse(int code, String msg, Exception e) {
                hideLoading();
                try {
                    JSONObject jsonObject = JSON.parseObject(msg);
                    if (jsonObject != null) {
                        Integer status = (Integer) jsonObject.get("status");
                        if (!(status == null || !status.equals(ResponseCodes.OK_CODE) || jsonObject.get("success") == null || !(Boolean) jsonObject.get("success"))) {
                            JSONObject payment = jsonObject.getJSONObject("data");
                            if (payment != null) {
                                ThirdPartyPayBean thirdPartyPayBean = new ThirdPartyPayBean();
                                thirdPartyPayBean.setAppId((String) payment.get("appid"));
                                thirdPartyPayBean.setNonceStr((String) payment.get("noncestr"));
                                thirdPartyPayBean.setSign((String) payment.get("sign"));
                                thirdPartyPayBean.setPrepayId((String) payment.get("prepayid"));
                                thirdPartyPayBean.setPartnerId((String) payment.get("partnerid"));
                                thirdPartyPayBean.setTimeStamp((String) payment.get("timestamp"));
                                thirdPartyPayBean.setPackages((String) payment.get("package"));
                                // Persisted so the WeChat result callback can send it to
                                // checkWxPay after the SDK returns. onDestroy removes it.
                                SPUtils.getInstance().put("PREPAY_ID", thirdPartyPayBean.getPrepayId());

                                startWechatPay(thirdPartyPayBean);
                            }
                        } else {
                            if (!(jsonObject.get("msg") == null)) ToastUtils.showShort((String) jsonObject.get("msg"));
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                if (payType == 0) { // 微信支付
                    // When the check on context fails, a tips dialog is shown instead and no order is
                    // created.
                    if (!AppUtils.isWechatInstalled(context)) {
                        // The dialog only offers a dismiss button; payType stays 0, so the user
                        // has to pick Alipay to continue.
                        final TipsImgDialog dialog = new TipsImgDialog(RechargeActivity.this);
                        dialog.setListener(new TipsImgDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        return;
                    }

                    //调起微信支付的代码。
                    payByWechat();

                } else { // 支付宝支付

                    payByAlipay();

                }
                break;
            case R.id.rlyt_wechat:
                payType = 0;
                wechatSelectIcon.setImageResource(R.drawable.ic_pay_balance_selected);
                alipaySelectIcon.setImageResource(R.drawable.ic_pay_balance_unselected);
                break;
            case R.id.rlyt_alipay:
                payType = 1;
                wechatSelectIcon.setImageResource(R.drawable.ic_pay_balance_unselected);
                alipaySelectIcon.setImageResource(R.drawable.ic_pay_balance_selected);
                break;
            // Both the styled hint text and the customer-service link open the same
            // customer-service screen.
            case R.id.tv_four:
            case R.id.tv_to_kefu:
                //进入联系客服界面
                toActivity(ServicesActivity.createIntent(context, "联系客服"));
                break;
            // Opens a fixed help page in the library's WebViewActivity.
            case R.id.tv_question_right:
                //进入用户答疑界面
                toActivity(WebViewActivity.createIntent(context, "用户答疑", "http://help.example/attachment/qanda.html"));
                break;
            default:
                break;
        }
    }

    /**
     * payV2 blocks until the payment UI returns, so it runs on a new thread. The result is handed
     * back to the main thread through payResultHandler with what = 1.
     */
    public final void runAlipayPay(final String paymentString) throws Exception {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(paymentString, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // The Message is built by hand with what = 1, the only value handleMessage acts
                // on.
                payResultHandler.sendMessage(msg);
            }
        };

        // 在子线程中调起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies the server parameters into the SDK's PayParams and starts payment through
     * SocialComponent. The result lambda handles three error codes.
     */
    public final void startWechatPay(ThirdPartyPayBean payreq) {

        PayParams params = new PayParams();
        params.partnerid = payreq.getPartnerId();
        params.prepayId = payreq.getPrepayId();
        params.packageName = payreq.getPackages();
        params.noncestr = payreq.getNonceStr();
        params.timestamp = payreq.getTimeStamp();
        params.sign = payreq.getSign();
        final String keyName = "pay_wx";
        SocialComponent.getInstance().startPay(this, "wei_xin", keyName, params, (ResultParams result) -> {
            // Code -101 shows the same "not finished" dialog as Alipay, -102 shows a failure
            // toast, and 100 starts the server check. Any other code is ignored.
            switch (result.getErrCode()) {
                case -101:
                    new AlertDialog(context, "", "未完成支付，遇到什么问题了吗？", true, "咨询客服", 0, RechargeActivity.this).show();
                    break;
                case -102:
                    ToastUtils.showShort("支付失败");
                    break;
                case 100:
                    showLoading(R.string.loading);
                    // Uses the prepay id saved in payByWechat rather than the one in payreq. The
                    // response goes to PurchaseCallback, which is given this activity.
                    ApiUrls.checkWxPay(SPUtils.getInstance().getString("PREPAY_ID"), 0, new PurchaseCallback(RechargeActivity.this));
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void onDialogButtonClick(int position, boolean isPositive) {
        if (!isPositive) {
            return;
        }

        if (position == 0) {
            toActivity(ServicesActivity.createIntent(context, "联系客服"));
        }
    }


}
