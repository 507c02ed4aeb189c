/*
 * Builds the photo and prescription-type part of the prescription add screen inside a
 * PrescriptionAddActivity, which every cast in it assumes is the context. When the activity's
 * requestType is 1, the constructor fills the bill number from the activity's prescriptionData and
 * locks the type spinner. It then loads the prescription types on an IO thread and fills the
 * spinner on the main thread. A reused dialog hands the add-photo tap to ImageFileHelper to
 * capture or pick an image. The chosen image path lives in the activity's imagePath field, which
 * setPhoto displays, remove clears and showPhoto reads.
 */
package com.brivalio.hdsec.prescription.view;

import com.brivalio.hdsec.R;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.brivalio.hdsec.App;
import com.brivalio.hdsec.bean.PrescriptionClassifyBean;
import com.brivalio.hdsec.checkOrder.adapter.SpinnerTypeAdapter;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.ImageFileHelper;
import com.brivalio.hdsec.util.ToastUtil;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.prescription.PrescriptionAddActivity;
import com.brivalio.hdsec.view.BaseView;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class PrescriptionAddCameraView extends BaseView {

    @BindView(R.id.et_billno) public EditText etBillno;
    @BindView(R.id.iv_bottom) ImageView ivBottom;
    @BindView(R.id.iv_camera) ImageView ivCamera;
    @BindView(R.id.iv_photo) ImageView ivPhoto;
    @BindView(R.id.llyt_add_camera) LinearLayout llytAddCamera;
    @BindView(R.id.iv_remove) ImageView ivRemove;
    @BindView(R.id.rlyt_photo) RelativeLayout rlytPhoto;
    @BindView(R.id.rlyt_spinner) RelativeLayout rlytSpinner;
    @BindView(R.id.tv_required_prescription_type) public TextView tvRequiredPrescriptionType;
    @BindView(R.id.tv_required_billno) public TextView tvRequiredBillno;
    @BindView(R.id.spinner) public Spinner spinner;
    //Dialog对象
    private Dialog actionDialog;
    /**
     * Kept with actionDialog so the three listeners are attached only once, when the dialog is
     * first built.
     */
    private View actionDialogView;
    //处方类型名称
    private String[] typeNames;
    /**
     * Index i here matches spinner position i, which lets onNext turn a stored type id into a
     * selection.
     */
    public List<PrescriptionClassifyBean.DataBean> classifyList = new ArrayList<>();
    private SpinnerTypeAdapter typeAdapter;

    public PrescriptionAddCameraView(Context context) {
        super(context, R.layout.layout_prescription_add_camera);
        // The bill number is copied only when outPresNo is non-empty, so an empty value leaves the
        // field as the layout defines it.
        if (((PrescriptionAddActivity) getContext()).requestType == 1) {
            if(!CommonUtils.isEmptyOrNull(((PrescriptionAddActivity) getContext()).prescriptionData.outPresNo)) {
                etBillno.setText(((PrescriptionAddActivity) getContext()).prescriptionData.outPresNo);
            }
        }
        if (((PrescriptionAddActivity) getContext()).requestType == 1) {
            // Disabled so the type that onNext selects from the stored data cannot be changed.
            spinner.setEnabled(false);
        }
        // Runs after super has inflated the layout and bound the views, because onNext writes to
        // spinner.
        getData();
    }

    /**
     * @方法功能 加载处方类型list
     **/
    private void getData() {
        // Cleared before each load so a repeated call does not append a second copy of every type.
        classifyList.clear();
        showLoading();
        Observable.create((Observable.OnSubscribe<String[]>) emitter -> {
            // The network check runs before any request, so an offline device gets the error toast
            // without a call.
            if (!CommonUtils.isNetworkAvailable(App.getInstance())) {
                emitter.onError(new Throwable("亲，好像掉线了"));
                return;
            }
            String url = "v1/prescriptionApply/getPrescriptionTypes";
            Map<String, String> params = new HashMap<>();
            ApiClient<PrescriptionClassifyBean> client = new ApiClient<>();
            PrescriptionClassifyBean classifyBean = client.getMap(url, params, PrescriptionClassifyBean.class);
            // On failure, a numeric status of 1000 or more shows the server's errors text; for
            // example "1003" shows errors, while "500" shows the fixed failure message.
            if (classifyBean.result) {
                typeNames = new String[classifyBean.data.size()];
                for (int i = 0; i < classifyBean.data.size(); i++) {
                    typeNames[i] = classifyBean.data.get(i).typeName;
                }
                classifyList.addAll(classifyBean.data);
                // Emits null; onNext ignores its argument and reads typeNames and classifyList,
                // which were already filled here.
                emitter.onNext(null);

            } else {
                if (CommonUtils.parseIntSafe(classifyBean.status) >= 1000) {
                    emitter.onError(new Throwable(classifyBean.errors));
                } else {
                    emitter.onError(new Throwable("处方类型获取失败！"));
                }
            }
            // Reached after onError as well; emitter.onCompleted() is still called when the request fails.
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String[]>() {
            @Override
            public void onError(Throwable e) {
                // Loading is dismissed in both onError and onCompleted, so the indicator ends
                // whichever way the request finishes.
                dismissLoading();
                ToastUtil.getInstance().showToast(e.getMessage());
            }

            @Override
            public void onCompleted() {
                dismissLoading();
            }

            @Override
            public void onNext(String[] strings) {
                //spinner
                typeAdapter = new SpinnerTypeAdapter(typeNames);
                spinner.setAdapter(typeAdapter);
                // Matches on id rather than name; if no id matches, the loop ends without a call
                // and the spinner keeps its default position.
                if(((PrescriptionAddActivity) getContext()).requestType == 1 && !CommonUtils.isEmptyOrNull(((PrescriptionAddActivity) getContext()).prescriptionData.type)){
                    for (int i = 0; i < classifyList.size(); i++){
                        if(classifyList.get(i).id.equals(((PrescriptionAddActivity) getContext()).prescriptionData.type)){
                            // The loop stops at the first match, so a duplicate id selects its
                            // earliest position.
                            spinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        });
    }

    @OnClick(R.id.llyt_add_camera)
    public void onClick() {
        showActionDialog();
    }

    @OnClick(R.id.iv_remove)
    public void remove() {
        ((PrescriptionAddActivity) getContext()).imagePath = null;
        // Only the container is hidden; ivPhoto keeps the old bitmap until setPhoto loads a new
        // path.
        rlytPhoto.setVisibility(GONE);
    }

    //设置照片
    public void setPhoto(String path) {
        // Shown before the load starts, so the placeholder appears while Glide fetches the image.
        rlytPhoto.setVisibility(VISIBLE);
        ((RequestBuilder) Glide.with(getContext()).load(path).placeholder(R.mipmap.bg_placeholder)).into(ivPhoto);
    }

    //查看照片
    @OnClick(R.id.iv_photo)
    public void showPhoto() {
        HdsecDialog dialog = new HdsecDialog(getContext(), R.style.full_screen_dialog);
        // Passes a one-item list with start index 0, so the gallery shows only the current
        // imagePath.
        dialog.showImageGallery(Lists.newArrayList(new String[]{((PrescriptionAddActivity) getContext()).imagePath}), 0, true);
    }

    /**
     * 添加图片操作
     */
    private void showActionDialog() {
        // Built lazily on the first tap and reused afterwards.
        if (actionDialog == null) {
            actionDialog = new Dialog(getContext(), R.style.full_screen_dialog);
            actionDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_prescription_photo_action, null);
            actionDialogView.findViewById(R.id.tv_camera).setOnClickListener(actionClickListener);
            actionDialogView.findViewById(R.id.tv_from_ablum).setOnClickListener(actionClickListener);
            actionDialogView.findViewById(R.id.tv_cancel).setOnClickListener(actionClickListener);
            actionDialog.setContentView(actionDialogView);
        }
        actionDialog.show();
    }

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_camera:
                    ImageFileHelper.captureImage(getContext());
                    break;
                case R.id.tv_from_ablum:
                    ImageFileHelper.pickImage(getContext());
                    break;
                case R.id.tv_cancel:
                    break;
            }
            // Runs for every button, so even cancel closes the dialog, and capture or pick start
            // with the dialog already closing.
            actionDialog.dismiss();
        }
    };

}
