/*
 * Shows one employee's contact card, filling the name, id, department, title and office phone from
 * the launching intent's extras. loadDetail then posts to the server for the favourite flag and a
 * mobile number, and looks up the employee's store name on a background thread. The avatar opens a
 * full-size gallery, and each phone row dials only when its number is non-empty and passes
 * CommonUtils.isInteger. The star toggles the favourite on the server and then calls loadDetail
 * again, so the icon always shows the server's state.
 */
package com.brivalio.hdsec.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.ContactUserDetail;
import com.brivalio.hdsec.daogen.OrgBusi;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 员工
 */

public class ContactUserDetailActivity extends BaseActivity {


    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_userid)
    TextView tvUserid;
    @BindView(R.id.tv_department)
    TextView tvDepartment;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.iv_tel)
    ImageView ivTel;
    @BindView(R.id.tv_tel2)
    TextView tvTel2;
    @BindView(R.id.iv_tel2)
    ImageView ivTel2;
    @BindView(R.id.rlyt_tel1)
    RelativeLayout rlytTel1;
    @BindView(R.id.rlyt_tel2)
    RelativeLayout rlytTel2;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.tv_store_name)
    TextView tvStoreName;

    /**
     * Trimmed office number from the "tel" extra; it is "" rather than null once onCreate has run.
     */
    private String tel;
    /**
     * Id of the employee being shown; the requests send it as favoriterId.
     */
    private String userId;
    /**
     * Latest successful detail response; null until the first load succeeds, and replaced on each
     * reload.
     */
    private ContactUserDetail detail;


    /**
     * Starts two independent loads that can finish in either order: the detail post and the
     * store-name lookup.
     */
    private void loadDetail() {
        showLoading();

        AjaxParams params = new AjaxParams();
        // userId and customerId belong to the logged-in user, read from PrefStore, not to the
        // employee being viewed.
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("favoriterId", userId);

        new ApiClient<ContactUserDetail>().postWithCallback("http://app.example:8080/hdsec//app/mobilebook/detail", params, new ApiClient.ResultCallback<ContactUserDetail>() {
            @Override
            public void onSuccess(ContactUserDetail data) {
                detail = data;

                // Only the exact string "1" shows a full star; "0", null or any other value shows
                // an empty one.
                if ("1".equals(detail.data.favoritVal)) {
                    ivCollect.setImageResource(R.mipmap.star_full);
                } else {
                    ivCollect.setImageResource(R.mipmap.star_null);
                }

                // The text is set even when the row ends up hidden below.
                tvTel2.setText(detail.data.mobileNo);
                if (!CommonUtils.isEmptyOrNull(detail.data.mobileNo) && CommonUtils.isInteger(detail.data.mobileNo)) {
                    // The second row is hidden when it would repeat the first: tel "88001234" and
                    // mobileNo " 88001234 " match after trim, so the row is GONE.
                    if(!detail.data.mobileNo.trim().equals(tel)){
                        rlytTel2.setVisibility(View.VISIBLE);
                    }else {
                        rlytTel2.setVisibility(View.GONE);
                    }
                } else {
                    rlytTel2.setVisibility(View.GONE);
                }

                // The loading indicator is dismissed on both success and error.
                dismissLoading();
            }

            @Override
            public void onError(String code, String message) {
                dismissLoading();
                ToastUtil.getInstance().showToast(R.string.request_failed);
            }
        }, ContactUserDetail.class);

        // 在后台查出员工所属门店名称
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            // Runs on the io scheduler; the user's getOrgname value is used as the busno key for
            // the OrgBusi lookup.
            String busno = ContactDataManager.getInstance().getUserById(userId).getOrgname();
            OrgBusi busi = ContactDataManager.getInstance().getOrgBusiByBusno(busno);
            String busn = "";
            // When no OrgBusi matches, the fallback label "暂无设置" is shown instead of a store name.
            if (busi == null) {
                busn = "暂无设置";
            } else {
                busn = busi.getName();
            }
            subscriber.onNext(busn);
            subscriber.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String name) {
                        // Delivered on the main thread through observeOn, which view updates
                        // require.
                        tvStoreName.setText(name);
                    }
                });
    }

    /**
     * One handler serves three views and branches on the clicked view's id.
     */
    @OnClick({R.id.rlyt_tel1, R.id.iv_face, R.id.rlyt_tel2})
    public void callPhone(View v) {

        switch (v.getId()) {
            case R.id.iv_face:
                List<String> imgs = new ArrayList<>();
                // The full image URL is the server base plus the "imgpath" extra, shown as a
                // one-item gallery opened at index 0.
                imgs.add("http://app.example:8080/hdsec/" + getIntent().getStringExtra("imgpath"));
                HdsecDialog dialog = new HdsecDialog(this, R.style.dialog);
                dialog.showImageGallery(imgs, 0, false);
                break;
            case R.id.rlyt_tel1:
                // Same emptiness and digit check that decided rlytTel1's visibility in onCreate.
                if (!CommonUtils.isEmptyOrNull(tel) && CommonUtils.isInteger(tel)) {
                    // Records a visit time for the employee, then dials, then logs the operation.
                    ContactDataManager.getInstance().updateVisitTime(getIntent().getStringExtra("userId"));
                    CommonUtils.dialPhone(tel);
                    CommonUtils.logSimpleOperation(this, "通讯录", "员工拨号");
                }
                break;
            case R.id.rlyt_tel2:
                if (!CommonUtils.isEmptyOrNull(detail.data.mobileNo) && CommonUtils.isInteger(detail.data.mobileNo)) {
                    ContactDataManager.getInstance().updateVisitTime(getIntent().getStringExtra("userId"));
                    CommonUtils.dialPhone(detail.data.mobileNo);
                    CommonUtils.logSimpleOperation(this, "通讯录", "员工拨号");
                }
                break;
        }
    }

    @OnClick(R.id.iv_collect)
    public void collect() {
        // Taps before the first detail load succeeds do nothing.
        if (detail == null || detail.data == null)
            return;

        // Toggles the flag: "1" becomes "0", and any other value, including "0" or null, becomes
        // "1".
        String flag = "1".equals(detail.data.favoritVal) ? "0" : "1";

        showLoading();

        AjaxParams params = new AjaxParams();
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("favoriterId", userId);
        // Sends the new value, not the current one.
        params.put("favoritVal", flag);

        new ApiClient<BaseResult>().postWithCallback("http://app.example:8080/hdsec//app/mobilebook/favorit", params, new ApiClient.ResultCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {

                dismissLoading();
                // Reloads rather than flipping the icon locally, so the star reflects what the
                // server stored.
                loadDetail();
            }

            @Override
            public void onError(String code, String message) {

                dismissLoading();
                ToastUtil.getInstance().showToast(R.string.request_failed);
            }
        }, BaseResult.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdetail);
        // Binding must come before any use of the view fields that follow.
        ButterKnife.bind(this);

        setTitleText("员工通讯录详情");

        // The avatar loads circle-cropped, with a placeholder shown until it arrives.
        Glide.with(this).load(CommonUtils.prependServerUrl(getIntent().getStringExtra("imgpath"))).apply(RequestOptions.circleCropTransform()).placeholder(R.mipmap.ic_stub).into(ivFace);
        tvName.setText(getIntent().getStringExtra("userName"));

        // userId must be set before loadDetail runs at the end of onCreate.
        userId = getIntent().getStringExtra("userId");
        tvUserid.setText(userId);
        tvDepartment.setText(getIntent().getStringExtra("department"));
        tvTitle.setText(getIntent().getStringExtra("title"));

        tel = getIntent().getStringExtra("tel") == null ? "" : getIntent().getStringExtra("tel").trim();

        tvTel.setText(tel);

        // The office row is shown only when tel is non-empty and passes isInteger.
        if (CommonUtils.isEmptyOrNull(tel) || !CommonUtils.isInteger(tel)) {
            rlytTel1.setVisibility(View.GONE);
        } else {
            rlytTel1.setVisibility(View.VISIBLE);
        }


        CommonUtils.logSimpleOperation(this, "通讯录", "员工详情");

        loadDetail();
        showIssue("007");
    }
}
