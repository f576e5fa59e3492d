/*
 * Loads the reading directory for the textbook the user has chosen, lists its sections, and opens
 * the reader when a section is tapped. onCreate runs initView, which finds the list view, and then
 * loadData, which attaches a vertical layout manager and requests the menus for the chosen book's
 * grade and term. The response callback parses the sections and flattens every section's pages
 * into the shared pages list through collectPages. Only then does it install the adapter, so the
 * list is filled before any tap can reach openReadPage. openReadPage sends the tapped section
 * together with that flattened list to ReadTextActivity.
 */
package com.selrivia.zjsyy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.UserDataManager;
import app.util.ApiUrls;
import app.util.JsonUtils;
import app.util.ResponseCodes;
import com.blankj.utilcode.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.adapter.ReadTextDirectoryAdapter;
import com.selrivia.zjsyy.model.ChooseTextBookEntity;
import com.selrivia.zjsyy.model.ReadTextDirectoryEntity;

import app.picker.CheckListener;
import app.picker.ErrorListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;

public class ReadTextDirectoryActivity extends BaseActivity implements CheckListener  {

    public RecyclerView recyclerView;

    /**
     * Holds the pages of all sections in list order; collectPages rebuilds it on each successful
     * load, and it is passed whole to the reader. It starts as an ArrayList, which lets
     * openReadPage pass it as Serializable.
     */
    public List<ReadTextDirectoryEntity.PageEntity> pages = new ArrayList<>();


    public static Intent createIntent(Context context, String title) {
        return new Intent(context, ReadTextDirectoryActivity.class).putExtra("INTENT_TITLE", title);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_text_directory_activity, this);

          intent = getIntent();

        initView();
        loadData();
        initData();
    }

    /**
     * A drag to the left ends the screen; a right-to-left drag is ignored.
     */
    @Override
    public void onDragBottom(boolean rightToLeft) {
        if (rightToLeft) {
            return;
        }
        finish();
    }

    public void initView() {
        initTitle();
        recyclerView = findView(R.id.recyclerview);
    }

    public void initData() {

    }


    public void loadData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        ChooseTextBookEntity chosenBook = UserDataManager.getInstance().getTextBook();

        // Without a chosen textbook no request is made, no loading indicator appears and the list
        // stays empty.
        if (chosenBook != null) {
          showLoading(R.string.loading);
          // Request code 0 is handed back to the callback, which does not read it.
          ApiUrls.getTextbookReadingMenus(0, chosenBook.getGrade(), chosenBook.getTerm(), new ErrorListener() {
            @Override
            public void onHttpResponse(int requestCode, String result, Exception e) {
                // The indicator is hidden first, so it goes away on every outcome, including the
                // failures caught below.
                hideLoading();
                try {
                    JSONObject object = JSON.parseObject(result);

                    // When parsing yields null, nothing is shown and the screen stays empty.
                    if (object != null) {
                        // A status that is not an Integer throws ClassCastException. The catch
                        // below shows the failure toast.
                        if (object.get("status") != null && ((Integer) object.get("status")).equals(ResponseCodes.OK_CODE)
                                && object.get("success") != null && (Boolean) object.get("success")) {
                                String data = object.getString("data");
                                // An empty data string or an empty parsed list leaves the screen
                                // without an adapter and shows no message.
                                if (!TextUtils.isEmpty(data)) {
                                    List<ReadTextDirectoryEntity> list = JsonUtils.parseList(data, ReadTextDirectoryEntity.class);
                                    if (list != null && !list.isEmpty()) {
                                        final BaseQuickAdapter adapter = new ReadTextDirectoryAdapter(list);

                                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int pos) {
                                                  // pos indexes the adapter's own data, which is the
                                                  // parsed section list.
                                                  List list = baseQuickAdapter.getData();
                                                if (list != null && !list.isEmpty()) {
                                                    openReadPage((ReadTextDirectoryEntity) list.get(pos));
                                                }
                                            }
                                        });

                                        // This runs before setAdapter, so the pages are in place
                                        // before any item can be tapped.
                                        collectPages(list);

                                        recyclerView.setAdapter(adapter);
                                    }
                                }
                        } else if (object.get("msg") != null) {
                            // show error message
                            ToastUtils.showShort((String) object.get("msg"));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtils.showShort(R.string.get_failed);
                }
            }
          });
        }
    }

    /**
     * Copies each page, in order, into the pages field after stamping it with its section's grade,
     * term and title. For example, sections with 3 and 2 pages yield 5 entries, and the first
     * three carry the first section's title. A section whose page list is null or empty adds
     * nothing.
     */
    public final void collectPages(List<ReadTextDirectoryEntity> list) {
        // The list is cleared first so that a repeated load does not append duplicates.
        pages.clear();
        for (ReadTextDirectoryEntity entity: list) {
            // This local shadows the field, so the add below names the field as
            // ReadTextDirectoryActivity.this.pages.
            List<ReadTextDirectoryEntity.PageEntity> pages = entity.getList();
            if (pages != null && !pages.isEmpty()) {
                for (int i = 0;  i < pages.size(); ++i) {
                    ReadTextDirectoryEntity.PageEntity page = pages.get(i);
                    // The page objects are changed in place, so the section entities in list also
                    // carry these values.
                    page.setGrade(entity.getGrade());
                    page.setTerm(entity.getTerm());
                    page.setTitle(entity.getTitle());
                    ReadTextDirectoryActivity.this.pages.add(page);
                }
            }
        }
    }

    public void openReadPage(ReadTextDirectoryEntity readTextDirectoryEntity) {
          Intent intent = ReadTextActivity.newIntent(this);
          intent.putExtra("CHOSED_SECTION", readTextDirectoryEntity);
          // The reader gets every page of the textbook, not only the pages of the tapped section.
          intent.putExtra("ALL_PAGES", (Serializable) pages);
          startActivity(intent);
    }
}
