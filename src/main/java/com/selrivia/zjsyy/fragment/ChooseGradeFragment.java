/*
 * Lets the user pick a textbook from a list fetched from the server, and saves it as the current
 * choice. When the view is created, it reads the launch flag from the arguments, starts a silent
 * list fetch and shows any textbook already saved. Tapping the chooser opens a TextBookDialog over
 * the cached list. If the list is still null, it fetches the list with a loading indicator and
 * opens the dialog once parsing finishes. Confirming saves the selection through UserDataManager,
 * then either starts MainTabActivity and finishes the host or posts FlagBean(false) on EventBus.
 */
package com.selrivia.zjsyy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import app.util.ApiUrls;
import app.util.ResponseCodes;
import com.blankj.utilcode.util.ToastUtils;
import app.config.UserDataManager;
import app.bean.FlagBean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.activity.MainTabActivity;
import com.selrivia.zjsyy.model.ChooseTextBookEntity;
import com.selrivia.zjsyy.view.dialog.TextBookDialog;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.base.BaseFragment;

/**
 * 选择年级 fragment
 */
public class ChooseGradeFragment extends BaseFragment implements View.OnClickListener{
    public TextView confirmView;
    public TextView textbookNameView;
    public ImageView bookIv;
    public TextView chooseView;
    public TextBookDialog textBookDialog;
    /**
     * Stays null until a response parses successfully, and showTextBookDialog treats null as "not
     * loaded yet".
     */
    public ArrayList<ChooseTextBookEntity> textBookList;
    /**
     * Filled from the saved textbook in initData or from the dialog callback, and the confirm
     * button refuses to proceed while it is null.
     */
    public ChooseTextBookEntity selectedEntity;
    /**
     * Read from the arguments in onCreateView, and it decides which of the two branches the
     * confirm button takes.
     */
    public boolean fromChooseGradeActivity;

    /**
     * The key written here must match the one read in onCreateView, which expects the fragment to
     * have been built through this method.
     */
    public static ChooseGradeFragment newInstance(boolean isFromChooseGradeActivity) {
        ChooseGradeFragment fragment = new ChooseGradeFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromChooseGradeActivity",isFromChooseGradeActivity);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.choose_grade_fragment);
        h_3 = false;
        argument = getArguments();
        // Needs a non-null arguments bundle, so the fragment has to be created via newInstance.
        fromChooseGradeActivity = argument.getBoolean("isFromChooseGradeActivity");
        // Views must be bound before initData(), because initData() may call showSelectedTextBook,
        // which writes to them.
        initView();
        initData();
        initEvent();
        return view;
    }

    /**
     * 初始化事件，点击事件已在 initView() 中设置
     */
    public void initEvent() {

    }

    /**
     * 初始化控件
     */
    public void initView() {
        bookIv = (ImageView) findView(R.id.ivTextbook);
        chooseView = (TextView) findView(R.id.tvChoose);
        textbookNameView = (TextView) findView(R.id.tvTextbookName);
        confirmView = (TextView) findView(R.id.tvConFirm);
        confirmView.setOnClickListener(this);
        chooseView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvConFirm:
                if (selectedEntity == null) {
                    ToastUtils.showShort("请先选择课本");
                } else {
                    // The choice is stored before either branch runs, so both navigation and the
                    // event happen after it is saved.
                    UserDataManager.getInstance().saveTextBook(selectedEntity);
                    // 从选择年级页面来的
                    if (fromChooseGradeActivity) {
                        startActivity(MainTabActivity.newIntent(getContext()));
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }else {
                        // Posts false, the counterpart of the FlagBean(true) that CourseFragment
                        // posts from its change-textbook link.
                        EventBus.getDefault().post(new FlagBean(false));
                    }
                }
                break;
            case R.id.tvChoose:
                showTextBookDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // The list fetch runs without a loading indicator, and the saved textbook below is shown
        // from storage whether or not that request has returned.
        loadTextBooks(false);
        selectedEntity = UserDataManager.getInstance().getTextBook();
        if (selectedEntity != null) {
            showSelectedTextBook();
        }
    }

    /**
     * 显示选择的教材
     */
    public final void showSelectedTextBook() {
        // The label is the entity's toString and its textBook's toString joined by a full-width
        // comma, so textBook must be non-null here.
        chooseView.setText(selectedEntity.toString() + "，"
                + selectedEntity.textBook.toString());
        textbookNameView.setVisibility(View.VISIBLE);
        bookIv.setVisibility(View.VISIBLE);
        // Glide loads the cover image asynchronously into bookIv, which was just made visible.
        Glide.with(context)
                .load(selectedEntity.textBook.getImageUrl())
                .into(bookIv);
    }

    /**
     * 选择教材的dialog
     */
    public void showTextBookDialog(){
        // A null list means no load has succeeded yet, so this tap starts a visible fetch whose
        // success path calls this method again.
        if (textBookList == null) {
            loadTextBooks(true);
        } else {
            if (textBookDialog == null) {
                // The dialog is built once and reused, and its callback stores the picked entity
                // and refreshes the views.
                textBookDialog = new TextBookDialog(getContext(), entity -> {
                    selectedEntity = entity;
                    showSelectedTextBook();
                });
            }
            textBookDialog.showWithData(textBookList, selectedEntity);
        }
    }

    /**
     * 获取课本列表
     */
    public final void loadTextBooks(boolean isShow) {
        if (isShow) {
            showLoading("加载中...");
        }
        ApiUrls.getTeachingMaterialList(0, (requestCode, resultJson, exception) -> {
            try {
            // Runs on every response, including silent loads where no indicator was shown.
            hideLoading();
                JSONObject findData = JSON.parseObject(resultJson);
                if (findData != null) {
                    // A response is accepted only when status equals ResponseCodes.OK_CODE and
                    // success is true. Otherwise a msg field, if present, is shown as a toast.
                    if (findData.get("status") != null && findData.get("status").equals(ResponseCodes.OK_CODE)
                            && findData.get("success") != null && (boolean) findData.get("success")) {
                            JSONArray dataArray = findData.getJSONArray("data");
                            if (dataArray != null) {
                                // A fresh list replaces the old one, so a repeated load does not
                                // duplicate entries.
                                textBookList = new ArrayList<ChooseTextBookEntity>();
                                for (int j = 0; j < dataArray.size(); j++) {
                                    JSONObject bookObject = (JSONObject) dataArray.get(j);
                                    ChooseTextBookEntity chooseTextBookEntity = new ChooseTextBookEntity();
                                    chooseTextBookEntity.id = bookObject.getIntValue("id");
                                    chooseTextBookEntity.name = bookObject.getString("name");
                                    chooseTextBookEntity.afterClassWord = bookObject.getIntValue("afterClassWord");
                                    chooseTextBookEntity.lecture = bookObject.getIntValue("lecture");
                                    chooseTextBookEntity.textbookReading = bookObject.getIntValue("textbookReading");
                                    JSONArray subArray = bookObject.getJSONArray("list");
                                    // A material whose list is missing or empty is skipped
                                    // entirely. For example, three materials where one has an
                                    // empty list give a textBookList of two.
                                    if (subArray != null && !subArray.isEmpty()) {
                                        ArrayList<ChooseTextBookEntity.TextBook> subList = new ArrayList<>();
                                        for (int k = 0; k < subArray.size(); k++) {
                                            JSONObject subObject = (JSONObject) subArray.get(k);
                                            ChooseTextBookEntity.TextBook textBook = new ChooseTextBookEntity.TextBook();
                                            textBook.id = subObject.getIntValue("id");
                                            textBook.teachingMaterialId = subObject.getIntValue("teachingMaterialId");
                                            textBook.imageFileName = subObject.getString("imageFileName");
                                            textBook.grade = subObject.getIntValue("grade");
                                            textBook.term = subObject.getIntValue("term");
                                            subList.add(textBook);
                                        }
                                        chooseTextBookEntity.list = subList;
                                        textBookList.add(chooseTextBookEntity);
                                    }
                                }
                                // This runs only for a load started by a tap, while the fragment
                                // is still attached. It cannot loop, because textBookList is no
                                // longer null.
                                if (isShow && getActivity() != null) {
                                    showTextBookDialog();
                                }
                            }


                    } else if (findData.get("msg") != null) {
                        ToastUtils.showShort((String) findData.get("msg"));
                    }
                }
            } catch (Exception e1) {
                LogUtils.eTag("ChooseGradeFragment", "onHttpResponse  try { user = Json.parseObject(... >> } catch (JSONException e1) {\n" + e1.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and dropped only if it is showing, so the fragment's destruction
        // does not leave a visible dialog behind.
        if (textBookDialog != null && textBookDialog.isShowing()) {
            textBookDialog.dismiss();
            textBookDialog = null;
        }
        super.onDestroy();
    }
}
