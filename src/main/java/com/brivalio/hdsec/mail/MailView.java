/*
 * Shows one mail category as a paged list with load-more on scroll, row selection and deletion.
 * loadMails queries on an IO thread and delivers rows on the main thread, appending them to
 * mailList, which MailAdapter shows through the endless adapter. deleteMails posts the delete the
 * same way and then reloads from page one. The isLoading flag keeps the scroll trigger from
 * starting a request while another is in flight. The context must be a MailActivity, which
 * supplies the search keyword and receives counts and the edit-mode exit.
 */
package com.brivalio.hdsec.mail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.mail.adapter.MailAdapter;
import com.brivalio.hdsec.view.BaseView;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;

import com.google.common.collect.Lists;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 按邮件类型分页展示邮件列表
 */
public class MailView extends BaseView {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.llyt_editor)
    LinearLayout llytEditor;
    @BindView(R.id.llyt_nodata)
    LinearLayout llytNodata;

    /**
     * 1-based page number sent as pageindex; raised before each load-more and reset to 1 on
     * refresh.
     */
    private int pageIndex = 1;
    /**
     * Each row is a list of string columns from the server; column 8 is sent as the mail number
     * when deleting, and columns 9 to 12 of the first row go to updateCounts.
     */
    private List<List<String>> mailList = new ArrayList<>();   //邮件列表
    private MailAdapter mailAdapter;
    private EndlessRecyclerViewAdapter endlessAdapter;
    private int mailType;                   //邮件类型
    /**
     * Starts true, so the scroll trigger does nothing until the first load finishes and clears it.
     */
    private boolean isLoading = true;
    public MailView(Context context, int mailType) {
        super(context, R.layout.view_mail);
        this.mailType = mailType;
        mailAdapter = new MailAdapter(mailList);
        // Runs when the list scrolls to its end; the isLoading check prevents overlapping page
        // requests.
        endlessAdapter = new EndlessRecyclerViewAdapter(getContext(), mailAdapter, () -> {
            if (!isLoading) {
                loadMails(true);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(endlessAdapter);
        initItemClick();
    }

    @OnClick({R.id.deleteAll_button, R.id.deleteSelected_button})
    public void delete(View view) {
        if (view.getId() == R.id.deleteAll_button) {
            // Delete-all is refused when nothing is listed, even though the request itself sends
            // only the category type.
            if (mailList.size() <= 0) {
                ToastUtil.getInstance().showToast("当前分类无邮件可删除！");
                return;
            }
            new HdsecDialog(getContext()).showConfirmDialog("提示", "请确认是否要将本分类全部删除？", (sure) -> {
                if (sure) {
                    deleteMails(true);
                }
            });
        } else {
            if (mailAdapter.getSelectedPositions().size() <= 0) {
                ToastUtil.getInstance().showToast("请勾选后再点击删除！");
                return;
            }
            new HdsecDialog(getContext()).showConfirmDialog("提示", "请确认是否要将选择的邮件删除？", (sure) -> {
                if (sure) {
                    deleteMails(false);
                }
            });
        }
    }


    /**
     * all deletes the whole category; otherwise only the selected rows are deleted, identified by
     * their column 8 values.
     */
    private void deleteMails(boolean all) {

        showLoading();

        Observable.create((Observable.OnSubscribe<String>) emitter -> {

            if (all) {
                new ApiClient<String>().postFormRaw("contactDelAllMail", new AjaxParams("type", String.valueOf(mailType)));
            } else {
                // Selected adapter positions index mailList; for example, positions [0, 2] send
                // the column 8 values of rows 0 and 2 as a JSON string array.
                String[] mailNos = new String[mailAdapter.getSelectedPositions().size()];
                for (int i = 0; i < mailAdapter.getSelectedPositions().size(); i++) {
                    mailNos[i] = mailList.get(mailAdapter.getSelectedPositions().get(i)).get(8);
                }

                new ApiClient<String>().postFormRaw("contactDelMail", new AjaxParams("mailnolist", new Gson().toJson(mailNos)));
            }

            // The server reply is not inspected; only an exception thrown by the post reaches
            // onError.
            emitter.onNext("");
            emitter.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onError(Throwable throwable) {
                        dismissLoading();
                        ToastUtil.getInstance().showToast("删除失败，请稍后重试！");
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(String s) {
                        // A refresh also clears the selection; then the host activity leaves edit
                        // mode.
                        loadMails(false);
                        ((MailActivity) getContext()).exitEditMode();
                    }
                });

    }

    /**
     * 加载数据，loadMore为false时，表示为刷新
     */
    public void loadMails(boolean loadMore) {
        isLoading = true;
        showLoading();
        // Example: after two pages, a load-more moves pageIndex from 2 to 3, while a refresh sets
        // it to 1 and empties the list and selection so the new rows replace the old ones.
        if (loadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
            mailAdapter.clearSelection();
            mailList.clear();
        }

        Observable.create((Observable.OnSubscribe<List<List<String>>>) emitter -> {

            ContactDataManager.getInstance().getUserById("");

            //查询参数
            AjaxParams params = new AjaxParams();
            params.put("pagesize", "10");                        //数量
            params.put("pageindex", String.valueOf(pageIndex));      //页码
            params.put("type", String.valueOf(mailType));            //邮件类型
            // Requires the host to be a MailActivity; trimming means a keyword of only spaces is
            // sent as empty.
            params.put("keyword", ((MailActivity) getContext()).searchKeyword.trim());       //关键字
            params.put("receiver", PrefStore.getInstance().get("key_userid"));

            List<List<String>> data = new ApiClient<String>().queryRows("contactGetMail", params);
            // An empty result is turned into an error, so onError handles the empty state.
            if (CommonUtils.isEmptyNestedList(data)) {
                emitter.onError(new Throwable(""));
                return;
            }

            emitter.onNext(data);
            emitter.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<List<String>>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        endlessAdapter.onDataReady(false);
                        // The empty state changes only when nothing is listed, so a failed
                        // load-more keeps the shown rows; with a keyword the panel stays hidden
                        // and a toast asks for new input.
                        if (mailList.size() <= 0) {
                            if (!CommonUtils.isEmptyOrNull(((MailActivity) getContext()).searchKeyword.trim())) {
                                ToastUtil.getInstance().showToast("搜索数据为空，请重新输入！");
                                llytNodata.setVisibility(View.GONE);
                            } else {
                                llytNodata.setVisibility(View.VISIBLE);
                            }
                        }

                        dismissLoading();
                        isLoading = false;
                    }

                    @Override
                    public void onNext(List<List<String>> data) {
                        //更新条数
                        ((MailActivity) getContext()).updateCounts(data.get(0).get(9), data.get(0).get(10), data.get(0).get(12), data.get(0).get(11));

                        // Counts were already updated from the first row; a single row with an
                        // empty column 1 is treated as no mails while still carrying those counts.
                        if (data.size() == 1 && CommonUtils.isEmptyOrNull(data.get(0).get(1))) {
                            //未查询到数据
                            endlessAdapter.onDataReady(false);
                            if (mailList.size() <= 0) {
                                if (!CommonUtils.isEmptyOrNull(((MailActivity) getContext()).searchKeyword.trim())) {
                                    ToastUtil.getInstance().showToast("搜索数据为空，请重新输入！");
                                    llytNodata.setVisibility(View.GONE);
                                } else {
                                    llytNodata.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // New rows are appended, so pages accumulate in order.
                            mailList.addAll(data);
                            mailAdapter.notifyDataSetChanged();
                            llytNodata.setVisibility(View.GONE);
                            endlessAdapter.onDataReady(true);
                        }

                        // Loading ends here rather than in onCompleted, which is empty.
                        isLoading = false;
                        dismissLoading();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }


    private void initItemClick() {
        mailAdapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(getContext(), MailDetailActivity.class);
            // The row is copied into an ArrayList for the extra, and the detail screen also
            // receives the category type.
            intent.putStringArrayListExtra("data", Lists.newArrayList(mailList.get(position)));
            intent.putExtra("type", mailType);
            getContext().startActivity(intent);
        });
    }

    /**
     * 设置是否开启邮件编辑模式
     */
    public void setEditMode(boolean isMode) {
        // Shows the delete buttons and switches the adapter's selection mode together.
        llytEditor.setVisibility(isMode ? View.VISIBLE : View.GONE);
        mailAdapter.setEditMode(isMode);
    }
}
