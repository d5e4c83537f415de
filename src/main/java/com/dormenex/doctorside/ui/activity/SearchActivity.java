/*
 * Search entry screen: a keyword typed in the field opens SearchResultActivity, and past keywords
 * are kept through RecordsDao and shown as tappable tags in a TagFlowLayout. initSearch reads
 * history on an IO thread and delivers it on the main thread; it runs on first load, on every
 * restart, and after the clear-history dialog confirms. Pressing Enter both searches and records
 * the keyword, while the search icon and history tags only open results. The delete icon opens
 * SearchDialog, whose finish(String) callback wipes the stored records.
 */
package com.dormenex.doctorside.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.doctorside.R;
import com.dormenex.doctorside.base.BaseActivity;
import com.dormenex.doctorside.db.RecordsDao;
import com.dormenex.doctorside.dialog.SearchDialog;
import com.dormenex.doctorside.utlis.ToastUtil;
import com.dormenex.doctorside.view.search.FlowLayout;
import com.dormenex.doctorside.view.search.TagAdapter;
import com.dormenex.doctorside.view.search.TagFlowLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, SearchDialog.CallBack {
    private ImageView back;
    private EditText searchEd;
    private ImageView searchImg;
    private TextView searchClose;
    private TagAdapter mRecordsAdapter;
    private TagFlowLayout recycleSearch;
    private ImageView searchDelete;
    private com.dormenex.doctorside.db.RecordsDao recordsDao;
    private List<String> recordList = new ArrayList<>();
    private com.dormenex.doctorside.dialog.SearchDialog searchDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // searchEd is used right after super.onCreate, so initView must already have bound it.
        searchEd.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter triggers a search, so one press does not search
                // twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //软键盘关闭
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //搜索操作
                    search();
                }
                // Returning false leaves the key event unconsumed, so default handling still runs.
                return false;
            }
        });
    }

    /**
     * Opens results first, then records the keyword; the new tag appears when initSearch runs
     * again on restart.
     */
    private void search() {
        String string_search = searchEd.getText().toString();
        if (TextUtils.isEmpty(string_search)) {
            ToastUtil.showLong(getActivity(), "请正确输入关键字");
            return;
        }
        startActivity(new Intent(getActivity(), SearchResultActivity.class).putExtra("search", string_search));
        recordsDao.addRecords(string_search);


    }

    @Override
    protected void initPresenter() {
        recordsDao = new RecordsDao(getActivity());
        // The database is opened for writing up front, before history is read or added.
        recordsDao.getWritableDatabase();
    }

    @Override
    protected void initView() {
        back = (ImageView) findViewById(R.id.back);
        searchImg = (ImageView) findViewById(R.id.search_img);
        searchEd = (EditText) findViewById(R.id.search_ed);
        searchClose = (TextView) findViewById(R.id.search_close);
        searchDelete = (ImageView) findViewById(R.id.search_delete);
        back.setOnClickListener(this);
        searchDelete.setOnClickListener(this);
        searchClose.setOnClickListener(this);
        searchImg.setOnClickListener(this);
        recycleSearch = (TagFlowLayout) findViewById(R.id.recycle_search);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads history on return, so a keyword recorded before SearchResultActivity opened
        // appears as a tag.
        initSearch();
    }

    @Override
    protected void initData() {
        // initSearch delivers its list later on the main thread, after this method has finished
        // and mRecordsAdapter exists; the adapter starts on the empty recordList and receives the
        // real list through setData.
        initSearch();
        mRecordsAdapter = new TagAdapter<String>(recordList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_history, recycleSearch, false);
                TextView tv = (TextView) itemView.findViewById(R.id.text1);
                tv.setText(s);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A history tag opens results directly and is not recorded again.
                        startActivity(new Intent(getActivity(), SearchResultActivity.class).putExtra("search", s));
                    }
                });
                return itemView;
            }
        };
        recycleSearch.setAdapter(mRecordsAdapter);

    }

    private void initSearch() {
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                // Emits one snapshot of the stored keywords per call.
                e.onNext(recordsDao.getRecordsByNumber());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> strings) throws Exception {
                        // The previous list is emptied, then the field is pointed at the new list,
                        // which setData hands to the adapter before it redraws.
                        recordList.clear();
                        recordList = strings;
                        if (mRecordsAdapter != null) {
                            mRecordsAdapter.setData(recordList);
                            mRecordsAdapter.notifyDataChanged();
                        }
                    }
                });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_img:
                // Unlike the Enter path, the icon search does not add the keyword to history.
                String string_search = searchEd.getText().toString();
                if (TextUtils.isEmpty(string_search)) {
                    ToastUtil.showLong(getActivity(), "请正确输入关键字");
                    return;
                }
                startActivity(new Intent(getActivity(), SearchResultActivity.class).putExtra("search", string_search));

                break;
            case R.id.search_close:
                // Only clears the field; history is untouched.
                searchEd.setText("");
                break;
            case R.id.search_delete:
                // A new dialog is built on each tap; this activity receives its confirmation
                // through finish(String).
                searchDialog = new SearchDialog(getActivity(), R.style.HomeDialog);
                searchDialog.setCallBack(this);
                Window window = searchDialog.getWindow();
                if (searchDialog != null) {
                    if (window != null) {
                        // Requests a wrap-content, centered window on the dialog's attributes
                        // before it is shown.
                        WindowManager.LayoutParams lp = window.getAttributes();
                        if (lp != null) {
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;           //设置Dialog高度
                            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;            //设置Dialog宽度
                            lp.gravity = Gravity.CENTER;    //设置Dialog重力为居中显示
                        }
                    }
                }
                searchDialog.show();

                break;
        }

    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void finish(String string) {
        searchDialog.dismiss();
        recordsDao.deleteAllRecords();
        initSearch();
    }
}
