package com.brivalio.hdsec.unsalableChallenge;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.UCFeedbackBean;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.unsalableChallenge.adapter.UCFeedbackAdapter;
import com.brivalio.hdsec.view.NoScrollListView;

import com.brivalio.hdsec.R;

import java.util.ArrayList;
import java.util.List;
import net.tsz.afinal.http.AjaxParams;

/**
 * Shows who agreed, refused or did not respond to a challenge; type 0 lists own-store users as
 * text, any other type shows agreeing users in a list.
 */
public class UCFeedbackActivity extends BaseActivity {
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.lv)
    NoScrollListView lv;
    @BindView(R.id.tv_tymd)
    TextView tvTymd;
    @BindView(R.id.tv_jjmd_label)
    TextView tvJjmdLabel;
    @BindView(R.id.tv_jjmd)
    TextView tvJjmd;
    @BindView(R.id.tv_wclmd_label)
    TextView tvWclmdLabel;
    @BindView(R.id.tv_wclmd)
    TextView tvWclmd;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    private int type = 0;
    private String sourceId;
    private List<UCFeedbackBean.UsersBean> users = new ArrayList<UCFeedbackBean.UsersBean>();
    private UCFeedbackAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type and id come from the intent; a missing type falls back to 0, the own-store layout.
        type = getIntent().getIntExtra("type", 0);
        sourceId = getIntent().getStringExtra("id");
        setContentView(R.layout.activity_uc_feedback);
        insertLog("滞销品挑战", "人员反馈");
        // Only one of the two layouts is visible, matching the branch used when the response
        // arrives.
        if (type == 0) {
            setTitleText("本店人员反馈");
            lv.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
            tvTymd.setVisibility(View.VISIBLE);
            tvJjmdLabel.setVisibility(View.VISIBLE);
            tvJjmd.setVisibility(View.VISIBLE);
            tvWclmdLabel.setVisibility(View.VISIBLE);
            tvWclmd.setVisibility(View.VISIBLE);
        } else {
            setTitleText("代销人员反馈");
            lv.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.VISIBLE);
            tvTymd.setVisibility(View.GONE);
            tvJjmdLabel.setVisibility(View.GONE);
            tvJjmd.setVisibility(View.GONE);
            tvWclmdLabel.setVisibility(View.GONE);
            tvWclmd.setVisibility(View.GONE);
        }
        getData();
    }

    private void getData() {
        showLoading();
        // The request sends the same type, so the server answers with the lists this layout
        // expects.
        AjaxParams params = new AjaxParams();
        params.put("sourceId", sourceId);
        params.put("type", String.valueOf(type));
        ApiClient<UCFeedbackBean> client = new ApiClient<UCFeedbackBean>();
        client.postWithCallback("http://server.example:8080/hdsec/slowMoverChallenge/feedBackUsers", params,
                new ApiClient.ResultCallback<UCFeedbackBean>() {
                    @Override
                    public void onSuccess(UCFeedbackBean ucFeedbackBean) {
                        dismissLoading();
                        int agree = 0;
                        // Null and empty lists both count as 0.
                        if (ucFeedbackBean.data.agreeUsers != null && ucFeedbackBean.data.agreeUsers.size() > 0) {
                            agree = ucFeedbackBean.data.agreeUsers.size();
                        }
                        int refuse = 0;
                        if (ucFeedbackBean.data.refuseUsers != null && ucFeedbackBean.data.refuseUsers.size() > 0) {
                            refuse = ucFeedbackBean.data.refuseUsers.size();
                        }
                        if (type == 0) {
                            // Each entry is rendered as "id name" and entries are joined by commas
                            // without a trailing one, for example "01 A,02 B".
                            String tymd = "";
                            if (ucFeedbackBean.data.agreeUsers != null && ucFeedbackBean.data.agreeUsers.size() > 0) {
                                for (int i = 0; i < ucFeedbackBean.data.agreeUsers.size(); i++) {
                                    if (i < ucFeedbackBean.data.agreeUsers.size() - 1) {
                                        tymd = tymd + String.format("%s %s,", ucFeedbackBean.data.agreeUsers.get(i).userId,
                                                ucFeedbackBean.data.agreeUsers.get(i).userName);
                                    } else {
                                        tymd = tymd + String.format("%s %s", ucFeedbackBean.data.agreeUsers.get(i).userId,
                                                ucFeedbackBean.data.agreeUsers.get(i).userName);
                                    }
                                }
                            }
                            String jjmd = "";
                            if (ucFeedbackBean.data.refuseUsers != null && ucFeedbackBean.data.refuseUsers.size() > 0) {
                                // This repeats the count already taken above and gives the same
                                // number.
                                refuse = ucFeedbackBean.data.refuseUsers.size();
                                for (int i = 0; i < ucFeedbackBean.data.refuseUsers.size(); i++) {
                                    if (i < ucFeedbackBean.data.refuseUsers.size() - 1) {
                                        jjmd = jjmd + String.format("%s %s,", ucFeedbackBean.data.refuseUsers.get(i).userId,
                                                ucFeedbackBean.data.refuseUsers.get(i).userName);
                                    } else {
                                        jjmd = jjmd + String.format("%s %s", ucFeedbackBean.data.refuseUsers.get(i).userId,
                                                ucFeedbackBean.data.refuseUsers.get(i).userName);
                                    }
                                }
                            }
                            // The untreated count is computed only in this branch; the other
                            // branch's summary leaves it out.
                            int wcl = 0;
                            String wclmd = "";
                            if (ucFeedbackBean.data.untreatedUsers != null && ucFeedbackBean.data.untreatedUsers.size() > 0) {
                                wcl = ucFeedbackBean.data.untreatedUsers.size();
                                for (int i = 0; i < ucFeedbackBean.data.untreatedUsers.size(); i++) {
                                    if (i < ucFeedbackBean.data.untreatedUsers.size() - 1) {
                                        wclmd = wclmd + String.format("%s %s,", ucFeedbackBean.data.untreatedUsers.get(i).userId,
                                                ucFeedbackBean.data.untreatedUsers.get(i).userName);
                                    } else {
                                        wclmd = wclmd + String.format("%s %s", ucFeedbackBean.data.untreatedUsers.get(i).userId,
                                                ucFeedbackBean.data.untreatedUsers.get(i).userName);
                                    }
                                }
                            }
                            tvTymd.setText(tymd);
                            tvJjmd.setText(jjmd);
                            tvWclmd.setText(wclmd);
                            tvContent.setText(String.format("本挑战：同意%s人， 拒绝%s人， 未处理%s人", agree, refuse, wcl));
                        } else {
                            tvContent.setText(String.format("本挑战：同意%s人， 拒绝%s人", agree, refuse));
                            // The list is cleared before refilling, so a repeat call does not
                            // append duplicates; only agreeing users are listed.
                            users.clear();
                            if (ucFeedbackBean.data.agreeUsers != null && ucFeedbackBean.data.agreeUsers.size() > 0) {
                                users.addAll(ucFeedbackBean.data.agreeUsers);
                            }
                            adapter = new UCFeedbackAdapter(users);
                            lv.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onError(String code, String error) {
                        // The loading indicator is dismissed on both paths, so it never stays up
                        // after a failure.
                        dismissLoading();
                        toast(R.string.load_data_failed);
                    }
                }, UCFeedbackBean.class);
    }
}
