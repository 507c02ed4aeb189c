/*
 * Lets the user pick one row from a server-queried list and hands its first two columns back to
 * the calling screen as the activity result. onCreate reads the "type" and "customid" extras,
 * which set the title, whether the search bar shows and which query search runs. search empties
 * the shared list, runs the query on an io thread through an Rx Observable and appends the rows on
 * the main thread. Tapping a row returns its id and name and closes the screen.
 */
package com.brivalio.hdsec.checkOrder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.checkOrder.adapter.CheckOrderSelectAdapter;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class CheckOrderSelectActivity extends BaseActivity {

    /**
     * Values 0 to 4 pick the title and the query; it is also reused as the result code.
     */
    private int selectType = 0;
    /**
     * Same list instance the adapter displays, so it is only changed on the main thread and
     * followed by notifyDataSetChanged.
     */
    private List<List<String>> rows = new ArrayList<>();
    private String customId;
    private CheckOrderSelectAdapter adapter;
    /**
     * Last submitted search text; the query sends it only when selectType is 0.
     */
    private String keyword = "";

    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.llyt_search)
    LinearLayout llytSearch;

    private void search() {

        showLoading();
        // Clearing before the query hides stale rows while loading, and the list stays empty if
        // the query fails.
        rows.clear();
        adapter.notifyDataSetChanged();

        rx.Observable.create((rx.Observable.OnSubscribe<List<List<String>>>) emitter -> {

            net.tsz.afinal.http.AjaxParams rp = new net.tsz.afinal.http.AjaxParams();
            String dao = "";

            // Types 1 and 2 filter by customId; any type outside 0 to 4 leaves dao empty.
            if (selectType == 0) {

                dao = "hookSheet_customer";

            } else if (selectType == 1) {

                rp.put("customid", customId);
                dao = "hookSheet_sub_house";

            } else if (selectType == 2) {

                rp.put("customid", customId);
                dao = "hookSheet_owner";

            } else if (selectType == 3) {

                dao = "hookSheet_paytype";

            } else if (selectType == 4) {

                dao = "hookSheet_get_department";

            }

            if (selectType == 0) rp.put("abc", keyword);

            // This local list shadows the field; results reach the field only through onNext on
            // the main thread.
            List<List<String>> rows = new ApiClient().queryRows(dao, rp);

            // An empty result is routed to onError so the user sees the no-data toast; the
            // Throwable's message is never read.
            if (CommonUtils.isEmptyNestedList(rows)) {

                emitter.onError(new Throwable(""));

            } else {

                emitter.onNext(rows);
                emitter.onCompleted();

            }

        }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<List<String>>>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        toast("暂无数据");
                    }


                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(List<List<String>> rows) {
                        // Qualified with the outer class because the parameter shadows the field.
                        CheckOrderSelectActivity.this.rows.addAll(rows);
                        adapter.notifyDataSetChanged();
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_order_select);

        // The adapter must exist before search runs, since search calls notifyDataSetChanged on
        // it.
        adapter = new CheckOrderSelectAdapter(rows);
        lv.setAdapter(adapter);

        customId = getIntent().getStringExtra("customid");
        // Defaults to 0 when the extra is missing.
        selectType = getIntent().getIntExtra("type", 0);

        if (selectType == 0) {
            setTitleText("选择客户");
        } else if (selectType == 1) {
            setTitleText("选择子结算户");
        } else if (selectType == 2) {
            setTitleText("选择货主");
        } else if (selectType == 3) {
            setTitleText("选择财务付款方式");
        } else if (selectType == 4) {
            setTitleText("选择部门");
        }

        // Only type 0 waits for a keyword; the other types load their full list at once.
        if (selectType == 0) {
            llytSearch.setVisibility(View.VISIBLE);
        } else {
            llytSearch.setVisibility(View.GONE);
            search();
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box also resets keyword, so searching the same text again later
                // passes the button's equality check.
                if (etSearch.getText().toString().length() <= 0) {

                    rows.clear();
                    keyword = "";
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lv.setOnItemClickListener((parent, view, position, id) -> {

            Intent data = new Intent();
            // Assumes each row has at least two columns: id first, then name.
            data.putExtra("id", rows.get(position).get(0));
            data.putExtra("name", rows.get(position).get(1));
            // For example, type 2 returns result code 2 with the chosen owner's id and name.
            setResult(selectType, data);
            finish();

        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard search action re-queries even when the text is unchanged, unlike
                // the button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    keyword = etSearch.getText().toString();
                    search();

                    return true;
                }

                return false;
            }
        });
    }

    @OnClick(R.id.btn_search)
    public void onSearch() {

        // Pressing the button twice with the same text queries only once.
        if (!etSearch.getText().toString().equals(keyword)) {
            keyword = etSearch.getText().toString();
            search();
        }

    }

}
