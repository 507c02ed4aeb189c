/*
 * Shows one prescription or consultation request, loaded by its id, and lets a pharmacist approve
 * or reject it. onCreate reads the intent extras, decides which panels are visible and calls
 * getData. getData loads the detail on an IO thread, and bindDetail fills the views and the fields
 * that later steps read (presNo, presPic, signPic, storeId); in audit mode the suggestion list is
 * then loaded into the spinner. The audit buttons first check an agency rule and ask for
 * confirmation, then either post the audit directly or go through face verification, a fingerprint
 * check (resumed in onResume from DataCache entries) and a signature or image-generation screen.
 * After a rejection the activity can open the next request from the ids and cfNos lists it was
 * given.
 */
package com.brivalio.hdsec.prescription;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import retrofit2.Call;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.bean.PrescriptionDetailBean;
import com.brivalio.hdsec.bean.PrescriptionSuggestionBean;
import com.brivalio.hdsec.checkOrder.adapter.SpinnerTypeAdapter;
import com.brivalio.hdsec.jetpack.MainActivity;
import com.brivalio.hdsec.net.MedicalApi;
import com.brivalio.hdsec.net.StatusCallback;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class PrescriptionDetailActivity extends BaseActivity {
    @BindView(R.id.et_msg)
    EditText etMsg;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_presno)
    TextView tvPresno;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_out_presno)
    TextView tvOutPresno;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_doctor)
    TextView tvDoctor;
    @BindView(R.id.tv_hospital)
    TextView tvHospital;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.btn_no)
    Button btnNo;
    @BindView(R.id.btn_yes)
    Button btnYes;
    /**
     * Bill number from the intent, passed on as "billno" to the product list and as "cfNo" to the
     * signature and generate screens.
     */
    private String cfNo;
    /**
     * Filled by bindDetail; when empty, approval opens the signature screen, otherwise the
     * generate screen.
     */
    private String signPic;
    private String presId;
    private String storeId;
    /**
     * Overwritten in onCreate, where a missing extra also gives true; true means audit mode, which
     * attaches the spinner listener, loads suggestions and sets the default hint.
     */
    private boolean fromAuditing = true;
    private boolean showChat;
    /**
     * Most recently created instance, used by finishInstance; onDestroy clears it only when it
     * still refers to the instance being destroyed.
     */
    private static PrescriptionDetailActivity instance;
    private boolean isHistory = false;
    /**
     * Index of the current request within ids; a successful rejection advances it to open the next
     * entry.
     */
    private int curPosition = 0;
    /**
     * ids and cfNos are read as parallel lists, where one index selects both a request id and its
     * bill number.
     */
    private ArrayList<String> ids;
    private ArrayList<String> cfNos;
    @BindView(R.id.llyt_auditor_detail)
    LinearLayout llytAuditorDetail;
    @BindView(R.id.llyt_detail)
    LinearLayout llytDetail;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_phnoe)
    TextView tvPhnoe;
    @BindView(R.id.tv_rxtype)
    TextView tvRxtype;
    @BindView(R.id.tv_describe)
    TextView tvDescribe;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.llyt_spinner_holder)
    LinearLayout llytSpinnerHolder;
    @BindView(R.id.rlyt_spinner)
    RelativeLayout rlytSpinner;
    /**
     * presPic is the image chosen in bindDetail and reused by the gallery and the follow-up
     * screens; applyType2 "1" marks a consultation request, which needs no opinion text and skips
     * face and fingerprint checks.
     */
    private String presPic, applyType, applyType2;
    /**
     * Fingerprint dialog, created on first use in checkFingerprint and reused afterwards; onResume
     * and the fingerprint outcomes dismiss it.
     */
    Dialog dialog;
    private View dialogView;
    private FingerprintIdentify fingerprintIdentify;

    @BindView(R.id.llyt_presno)
    LinearLayout llytPresno;

    @BindView(R.id.tv_auditor_name)
    TextView tvAuditorName;
    @BindView(R.id.tv_audit_time)
    TextView tvAuditTime;
    @BindView(R.id.llyt_submit)
    LinearLayout llytSubmit;
    @BindView(R.id.llyt_top)
    LinearLayout llytTop;

    private SpinnerTypeAdapter suggestionAdapter;
    /**
     * Empty until bindDetail runs, and onClick refuses every action while it is empty.
     */
    private String presNo;
    /**
     * Spinner entries: index 0 is a fixed placeholder and index i+1 holds server entry i.
     */
    private String[] suggestions;
    /**
     * Toggle that lets onItemSelected tell a user pick apart from the callback caused by its own
     * setSelection(0) reset.
     */
    private boolean spinnerPrimed = true;
    /**
     * Position last reported to the listener; a callback for the same position is ignored.
     */
    private int lastSpinnerPos = 0;


    /**
     * 初始数据
     */
    private void getData() {
        // The loading indicator is dismissed in onError or onNext; onCompleted does nothing here.
        showLoading();
        Observable.create((Observable.OnSubscribe<PrescriptionDetailBean.DataBean>) emitter -> {
            Map<String, String> map = new HashMap<>();
            map.put("presId", presId);

            // The request runs synchronously inside the subscription, which
            // subscribeOn(Schedulers.io()) keeps off the main thread.
            PrescriptionDetailBean reply = new ApiClient<PrescriptionDetailBean>().getMap("v1/prescriptionApply", map, PrescriptionDetailBean.class);

            if (reply.result) {
                emitter.onNext(reply.data);
            } else {
                // A status of 1000 or more shows the server's error text; any lower status shows a
                // generic message.
                if (CommonUtils.parseIntSafe(reply.status) >= 1000) {
                    emitter.onError(new Throwable(reply.errors));
                } else {
                    emitter.onError(new Throwable("获取详情失败！"));
                }
            }
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PrescriptionDetailBean.DataBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        toast(e.getMessage());
                    }

                    @Override
                    public void onNext(PrescriptionDetailBean.DataBean dataBean) {
                        dismissLoading();
                        bindDetail(dataBean);
                        // Suggestions are requested only after the detail has been bound, and only
                        // in audit mode.
                        if (fromAuditing) loadSuggestions();
                    }
                });

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void menuOnClick() {
        super.menuOnClick();
        // storeId and presNo come from bindDetail, so they are still null if the menu is used
        // before the detail has loaded.
        Intent intent = new Intent(this, PrescriptionSelectApothecaryActivity.class);
        intent.putExtra("applyType", applyType);
        intent.putExtra("presNo", presNo);
        intent.putExtra("storeId", storeId);
        startActivity(intent);
    }

    @OnClick({R.id.btn_yes, R.id.btn_no, R.id.iv_pic, R.id.llyt_presno, R.id.llyt_detail})
    public void onClick(View view) {
        // presNo is set only by bindDetail, so this guard blocks every listed click, including the
        // image and the product list, until the detail has loaded.
        if (CommonUtils.isEmptyOrNull(presNo)) {
            toast("没有详情数据，无法提交");
            return;
        }
        Intent it;
        switch (view.getId()) {

            case R.id.btn_yes:
                auditPrescription(true);
                break;
            case R.id.btn_no:
                auditPrescription(false);
                break;
            case R.id.iv_pic:
                // Opens a full-screen gallery holding the single image chosen in bindDetail,
                // starting at index 0.
                new HdsecDialog(this, R.style.full_screen_dialog)
                        .showImageGallery(com.google.common.collect.Lists.newArrayList(new String[]{presPic}), 0, false);
                break;
            case R.id.llyt_presno:
                // bindDetail writes tvPresno only when fromAuditing is false, so in audit mode
                // this text is whatever the layout left there.
                if (!CommonUtils.isEmptyOrNull(tvPresno.getText().toString())) {
                    it = new Intent(this, PrescriptionBarcodeActivity.class);
                    it.putExtra("code", tvPresno.getText().toString());
                    startActivity(it);
                } else {
                    toast("无处方单号");
                }
                break;
            case R.id.llyt_detail:

                it = new Intent(this, PrescriptionProductListActivity.class);
                it.putExtra("billno", cfNo);
                it.putExtra("fromAuditing", fromAuditing);
                it.putExtra("isHistory", isHistory);
                startActivity(it);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so finishInstance can reach this screen from its creation on.
        instance = this;
        setContentView(R.layout.activity_prescription_detail);
        setTitleText("单据详情");

        cfNo = getIntent().getStringExtra("cfNo");
        getIntent().getStringExtra("source");
        presId = getIntent().getStringExtra("id");
        fromAuditing = getIntent().getBooleanExtra("fromAuditing", true);
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        // Keeps the field default of 0 when the extra is absent.
        curPosition = getIntent().getIntExtra("curPosition", curPosition);
        applyType = getIntent().getStringExtra("applyType");
        applyType2 = getIntent().getStringExtra("applyType2");

        ids = getIntent().getStringArrayListExtra("ids");
        cfNos = getIntent().getStringArrayListExtra("cfNos");

        // Worked cases: fromAuditing true and isHistory false shows the submit bar and spinner and
        // hides the holder and top bar; fromAuditing true with isHistory true hides submit and
        // spinner and shows the holder; fromAuditing false hides submit and spinner and shows both
        // the holder and the top bar.
        llytSubmit.setVisibility(fromAuditing && !isHistory ? View.VISIBLE : View.GONE);
        llytSpinnerHolder.setVisibility(fromAuditing && !isHistory ? View.GONE : View.VISIBLE);
        rlytSpinner.setVisibility(fromAuditing && !isHistory ? View.VISIBLE : View.GONE);
        llytTop.setVisibility(fromAuditing ? View.GONE : View.VISIBLE);

        if (fromAuditing) {
            etMsg.setHint("同意开方，处方合规");
        } else {
            etMsg.setHint("");
            // showChat is read only outside audit mode; when true the chat menu icon is shown and
            // menuOnClick handles it.
            showChat = getIntent().getBooleanExtra("showChat", false);
            if (showChat)
                showMenu(R.mipmap.ic_prescription_chat);
        }

        // Only a live audit gets the editable field; history and non-audit views show the
        // read-only text instead.
        if (fromAuditing && !isHistory) {
            etMsg.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.GONE);
        } else {
            etMsg.setVisibility(View.GONE);
            tvMsg.setVisibility(View.VISIBLE);
        }


        // getData is asynchronous, so the spinner listener below is attached before suggestions
        // arrive; its null check keeps it inert until loadSuggestions fills the array.
        getData();

        if (fromAuditing) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                    if (suggestions != null && suggestions.length > 0 && lastSpinnerPos != position) {
                        lastSpinnerPos = position;
                        // Trace: with lastSpinnerPos 0, picking entry 2 copies suggestions[2] into
                        // both fields, clears spinnerPrimed and resets the spinner to 0; the reset
                        // reports position 0, which differs from 2, so lastSpinnerPos becomes 0
                        // and spinnerPrimed returns to true without touching the text.
                        if (spinnerPrimed) {
                            if (position == 0) {
                                etMsg.setText("");
                                tvMsg.setText("");
                            } else {
                                etMsg.setText(suggestions[position]);
                                // Puts the caret after the inserted suggestion.
                                etMsg.setSelection(etMsg.getText().length());
                                tvMsg.setText(suggestions[position]);
                            }

                            spinnerPrimed = false;
                            spinner.setSelection(0);
                        } else {
                            spinnerPrimed = true;
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // Asks the parent not to intercept this touch sequence so it stays with the message field;
        // returning false still lets the EditText handle the event itself.
        etMsg.setOnTouchListener((view1, motionEvent) -> {
            view1.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //图片识别增加指纹验证
        if (!CommonUtils.isEmptyOrNull((String) DataCache.getInstance().get("faceError"))) {
            DataCache.getInstance().remove("faceError");
            dismissLoading();
            return;
        }
        showLoading();
        // "1" selects the approval path and any other non-null value the rejection path; null
        // means no verification result is waiting.
        String faceType = (String) DataCache.getInstance().get("formFaceType");
        if (faceType != null) {
            // Asks the server whether the "fingerPrint" parameter is active; on success the device
            // fingerprint check starts with the chosen path.
            MedicalApi.Companion.create().isParamActive(1, "fingerPrint").enqueue(new StatusCallback<BaseResult2>() {
                @Override
                public void onSuccess(Call<BaseResult2> call, Response<BaseResult2> response) {
                    dismissLoading();
                    checkFingerprint("1".equals(faceType));
                }

                @Override
                public void onError(int code, String msg) {
                    dismissLoading();
                    // Codes 2000 and 1000 skip the fingerprint check and go straight to the
                    // outcome, as a device without fingerprint support does; other errors only
                    // show a message.
                    if (code == 2000 || code == 1000) {
                        if (dialog != null) dialog.dismiss();
                        if ("1".equals(faceType))
                            openSignOrGenerate();
                        else rejectPrescription();
                    } else
                        toast(CommonUtils.isEmptyOrNull(msg) ? "请求失败，请稍候重试" : msg);

                }

            });
        } else dismissLoading();
        // Removed once read, so a later onResume does not start the check again; the callback
        // above holds its own copy in faceType.
        DataCache.getInstance().remove("formFaceType");
    }

    /**
     * 人脸识别验证
     */
    private void faceVerify(boolean type) {
        // onResume dismisses the loading indicator on each of its paths after verification
        // returns.
        showLoading();
        // Result handling is delegated to FaceVerifyCallback, built with this activity and the
        // approve/reject flag.
        MedicalApi.Companion.create().isParamActive(1, "faceVerify")
                .enqueue(new FaceVerifyCallback(this, type));


    }

    /**
     * 处方审核
     */
    private void auditPrescription(boolean type) {
        // Looks up the agency setting for the stored customer id before any audit; a data value of
        // "1" limits auditing to the desktop and stops here.
        MedicalApi.Companion.create().getMedicineAgencyId(PrefStore.getInstance().get("key_customerid")).enqueue(new StatusCallback<BaseResult>() {
            @Override
            public void onSuccess(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null && "1".equals(response.body().data)) {
                    new HdsecDialog(PrescriptionDetailActivity.this).showMessageDialog("提示", (CharSequence) "您当前只允许在电脑端进行处方审核！", result -> {
                    });
                } else {
                    if (type) {
                        // The pharmacist opinion is required for prescriptions; consultation
                        // requests (applyType2 "1") may be submitted with it empty.
                        if (!"1".equals(applyType2) && etMsg.getText().length() <= 0) {
                            toast("请输入药师意见");
                            return;
                        }


                        // The action runs when the listener reports false: a consultation is
                        // approved at once through approvePrescription, a prescription starts
                        // verification through faceVerify(true).
                        new HdsecDialog(PrescriptionDetailActivity.this).showDialogWithButtons("提示", "1".equals(applyType2) ? "是否通过咨询单" : "是否通过处方", "否", "是", new HdsecDialog.ResultListener() {
                            @Override
                            public void onClick(boolean flag) {
                                if (!flag) {
                                    if ("1".equals(applyType2)) approvePrescription();
                                    else faceVerify(type);
                                }
                            }
                        });
                    } else {
                        if (!"1".equals(applyType2) && etMsg.getText().length() <= 0) {
                            toast("请输入药师意见");
                            return;
                        }

                        // Same structure for rejection: a consultation is rejected at once, a
                        // prescription goes through faceVerify(false).
                        new HdsecDialog(PrescriptionDetailActivity.this).showDialogWithButtons("提示", "1".equals(applyType2) ? "是否作废咨询单" : "是否不通过处方", "否", "是", new HdsecDialog.ResultListener() {
                            @Override
                            public void onClick(boolean flag) {
                                if (!flag) {
                                    if ("1".equals(applyType2)) rejectPrescription();
                                    else faceVerify(type);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Any failure of the agency lookup blocks the audit and only asks the user to
                // retry.
                new HdsecDialog(PrescriptionDetailActivity.this).showMessageDialog("提示", (CharSequence) "请求失败，请重试！", result -> {
                });
            }
        });
    }

    /**
     * 获取加载审方药师意见下拉框数据
     */
    private void loadSuggestions() {
        showLoading();
        Observable.create((Observable.OnSubscribe<String>) emitter -> {
            Map<String, String> map = new HashMap<>();
            // Sent with an empty parameter map.
            PrescriptionSuggestionBean reply = new ApiClient<PrescriptionSuggestionBean>().getMap("v1/pharmacistSuggestion/getList", map, PrescriptionSuggestionBean.class);

            if (reply.result) {
                // Example: 3 server entries give an array of length 4, with the placeholder at 0
                // and entries at 1 to 3, matching spinner positions in onItemSelected.
                suggestions = new String[reply.data.list.size() + 1];
                suggestions[0] = "药师意见";
                for (int i = 0; i < reply.data.list.size(); i++) {
                    suggestions[i + 1] = reply.data.list.get(i).suggestion;
                }

                // The array is written on the IO thread and read in onNext on the main thread; the
                // emitted string carries no data.
                emitter.onNext("");
            } else {
                if (CommonUtils.parseIntSafe(reply.status) >= 1000) {
                    emitter.onError(new Throwable(reply.errors));
                } else {
                    emitter.onError(new Throwable("获取药师意见失败！"));
                }
            }
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        toast(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        // A new adapter fills the spinner at position 0, which matches the initial
                        // lastSpinnerPos.
                        suggestionAdapter = new SpinnerTypeAdapter(suggestions);
                        spinner.setAdapter(suggestionAdapter);
                    }
                });

    }

    /**
     * 不通过
     */
    final void rejectPrescription() {
        showLoading();
        Observable.create((Observable.OnSubscribe<String>) emitter -> {
            Map<String, String> map = new HashMap<>();
            // Rejection sends an empty auditedPic and type "0"; approvePrescription sends type "1"
            // and no auditedPic.
            map.put("auditedPic", "");
            // The message is read when the subscription runs, on the IO thread.
            map.put("auditorSuggestion", etMsg.getText().toString());
            map.put("presId", presId);
            map.put("type", "0");

            BaseResult2 reply = new ApiClient<BaseResult2>().getMap("v1/prescriptionApply/pharmacist/audit", map, BaseResult2.class);

            if (reply.result) {
                // The observer's onNext ignores the value, so null only signals success.
                emitter.onNext(null);
            } else {
                if (CommonUtils.parseIntSafe(reply.status) >= 1000) {
                    emitter.onError(new Throwable(reply.errors));
                } else {
                    emitter.onError(new Throwable("操作失败！"));
                }
            }
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtil.getInstance().showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        toast("操作成功！");
                        // This screen finishes before the next request, if any, is opened.
                        finish();
                        // Queue example: with 3 ids and curPosition 1, the index becomes 2 and
                        // ids[2] opens; with curPosition 2 nothing opens. Consultation requests
                        // never advance.
                        if (!"1".equals(applyType2) && ids != null && ids.size() > 0) {
                            if (curPosition < ids.size() - 1) {
                                curPosition++;
                                Intent intent = new Intent(getContext(), PrescriptionDetailActivity.class);
                                intent.putExtra("fromAuditing", true);
                                intent.putExtra("isHistory", false);
                                intent.putExtra("id", ids.get(curPosition));
                                // cfNos is read at the same index, so it needs at least as many
                                // entries as ids.
                                intent.putExtra("cfNo", cfNos.get(curPosition));
                                intent.putExtra("ids", ids);
                                intent.putExtra("cfNos", cfNos);
                                intent.putExtra("curPosition", curPosition);
                                // The next screen receives the full lists and the new index, so it
                                // can continue the queue the same way.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                });
    }

    /**
     * 通过处方 审核
     */
    private void approvePrescription() {
        showLoading();
        Observable.create((Observable.OnSubscribe<String>) emitter -> {
            Map<String, String> map = new HashMap<>();
            map.put("presId", presId);
            map.put("type", "1");
            map.put("auditorSuggestion", etMsg.getText().toString());

            // Reached only for consultation requests from auditPrescription; prescription approval
            // goes through openSignOrGenerate instead.
            BaseResult2 reply = new ApiClient<BaseResult2>().getMap("v1/prescriptionApply/pharmacist/audit", map, BaseResult2.class);
            if (reply.result) {
                emitter.onNext(null);
            } else {
                if (CommonUtils.parseIntSafe(reply.status) >= 1000) {
                    emitter.onError(new Throwable(reply.errors));
                } else {
                    emitter.onError(new Throwable("审核失败！"));
                }
            }
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtil.getInstance().showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        toast("审核成功！");
                        // Unlike rejectPrescription, a successful approval here does not move on
                        // to the next id.
                        finish();
                    }
                });
    }

    /**
     * 指纹验证
     */
    final void checkFingerprint(boolean type) {
        // A new identifier is made on each call and stored in fingerprintIdentify only after the
        // device checks pass, so onDestroy and the cancel button act on the one in use.
        FingerprintIdentify identify = new FingerprintIdentify(this);
        identify.setSupportAndroidL(true);
        identify.init();
        //判断当前设备是否支持指纹
        boolean fpAvailable = identify.isFingerprintEnable();
        // Without usable hardware the check is skipped and the flow goes straight to the outcome.
        if (!fpAvailable) {
            if (dialog != null) dialog.dismiss();
            if (type) openSignOrGenerate();
            else rejectPrescription();
            return;
        }

        //判断用户是否已经录入了指纹，如果没有可以设置去录入指纹
        boolean isRegedit = identify.isRegisteredFingerprint();

        // With no enrolled fingerprint the flow stops with a message and nothing is submitted.
        if (!isRegedit) {
            toast("未录入指纹，请到系统设置中录入指纹！");
            return;
        }

        fingerprintIdentify = identify;
        // Built once and made non-cancelable, so only the cancel button closes it, which also
        // stops the running identification.
        if (dialog == null) {
            dialog = new Dialog(getContext(), R.style.full_screen_dialog);
            dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_fingerprint, null);
            dialog.setContentView(dialogView);

            dialog.setCancelable(false);
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                dialog.dismiss();
                if (fingerprintIdentify != null) {
                    fingerprintIdentify.cancelIdentify();
                }
            });
        }
        // The prompt is reset each time, since an earlier mismatch may have left the error text.
        TextView tv = dialogView.findViewById(R.id.tvError);
        tv.setText("请验证指纹");
        dialog.show();

        //识别指纹
        identify.startIdentify(3, new BaseFingerprint.IdentifyListener() {
            @Override
            public void onSucceed() {
                // The success is logged before moving on; the log call does not wait for or check
                // its response.
                logFingerprintResult(true);
                if (dialog != null) dialog.dismiss();
                if (type) openSignOrGenerate();
                else rejectPrescription();
            }

            @Override
            public void onFailed(boolean b) {
                // A failure only closes the dialog; nothing is submitted or logged.
                if (dialog != null) dialog.dismiss();
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                if (dialog != null) dialog.dismiss();
                toast("指纹已锁定");
            }

            @Override
            public void onNotMatch(int i) {
                LogUtil.logInfo(PrescriptionDetailActivity.class, "fail");
                if (dialogView != null) {
                    TextView tv = dialogView.findViewById(R.id.tvError);
                    tv.setText(Html.fromHtml("<font color='#c70c1e'>指纹错误，请重试</font>"));
                    tv.startAnimation(AnimationUtils.loadAnimation(PrescriptionDetailActivity.this, 2130772015));
                }

                // Each mismatch is logged with result "0".
                logFingerprintResult(false);
            }
        });
    }

    /**
     * 处方审核通过，打开签名/合并图片界面
     */
    final void openSignOrGenerate() {
        Intent it;
        // Both targets receive the message, presId, the ids and cfNos lists and curPosition; only
        // the signature screen gets type 0 and fromAuditing, only the generate screen gets
        // signPic.
        if (CommonUtils.isEmptyOrNull(signPic)) {
            it = new Intent(this, PrescriptionSignatureActivity.class);
            it.putExtra("msg", etMsg.getText().toString());
            it.putExtra("id", presId);
            it.putExtra("ids", ids);
            it.putExtra("cfNo", cfNo);
            it.putExtra("cfNos", cfNos);
            it.putExtra("curPosition", curPosition);
            it.putExtra("fromAuditing", true);
            it.putExtra("type", 0);
            it.putExtra("presPic", presPic);
            startActivity(it);
        } else {
            it = new Intent(this, PrescriptionGenerateActivity.class);
            it.putExtra("msg", etMsg.getText().toString());
            it.putExtra("id", presId);
            it.putExtra("ids", ids);
            it.putExtra("cfNo", cfNo);
            it.putExtra("cfNos", cfNos);
            it.putExtra("curPosition", curPosition);
            it.putExtra("signPic", signPic);
            it.putExtra("presPic", presPic);
            startActivity(it);
        }
    }

    /**
 * 开始渲染详情数据
 * @param data
 */
    private void bindDetail(PrescriptionDetailBean.DataBean data) {

        // Any status other than "0" shows the auditor's name and audit time.
        if (!"0".equals(data.status)) {
            tvAuditorName.setText(data.auditorName);
            tvAuditTime.setText(data.auditTime);
            llytAuditorDetail.setVisibility(View.VISIBLE);
        } else {
            llytAuditorDetail.setVisibility(View.GONE);
        }


        // Status "0" or "3" shows pic1, any other status shows auditedPic; this choice also drives
        // the gallery and the follow-up screens.
        if ("0".equals(data.status) || "3".equals(data.status)) {
            presPic = data.pic1;
        } else {
            presPic = data.auditedPic;
        }
        signPic = data.signPic;
        presNo = data.presNo;
        storeId = data.storeId;
        com.bumptech.glide.Glide.with(this).load(presPic).placeholder(R.mipmap.bg_placeholder).into(ivPic);
        // The stored suggestion fills both fields; in audit mode a spinner pick can overwrite it
        // later.
        etMsg.setText(CommonUtils.nullToEmpty(data.auditorSuggestion));
        tvMsg.setText(CommonUtils.nullToEmpty(data.auditorSuggestion));

        // Prescription number, type and outside number are filled only outside audit mode.
        if (!fromAuditing) {
            tvPresno.setText(CommonUtils.nullToEmpty(data.presNo));
            tvType.setText(CommonUtils.nullToEmpty(data.typeName));
            tvOutPresno.setText(CommonUtils.nullToEmpty(data.outPresNo));
        }

        tvUsername.setText(CommonUtils.nullToEmpty(data.buyer));
        tvSex.setText(CommonUtils.nullToEmpty(data.buyerSex));
        tvAge.setText(CommonUtils.nullToEmpty(data.buyerAge));
        tvPhnoe.setText(CommonUtils.nullToEmpty(data.buyerMobile));
        tvDescribe.setText(CommonUtils.nullToEmpty(data.presContent));
        // rxType "2" gets the chronic label; any other value, null included, gets the ordinary
        // label.
        tvRxtype.setText("2".equals(data.rxType) ? "慢性病处方，可以重复使用" : "普通处方");
        tvDoctor.setText(CommonUtils.nullToEmpty(data.maker));
        tvHospital.setText(CommonUtils.nullToEmpty(data.hospital));
        // Parsed with the "yyyy-MM-dd HH:mm:ss" pattern, then reformatted by
        // CommonUtils.formatDate; a null or empty time leaves the field empty.
        tvTime.setText(CommonUtils.isEmptyOrNull(data.prescribeTime) ? "" : CommonUtils.formatDate(CommonUtils.parseDate(data.prescribeTime, "yyyy-MM-dd HH:mm:ss")));


    }

    /**
     * 上传指纹日志
     *
     * @param checkResult 验证结果 1=成功 0=失败
     */
    private void logFingerprintResult(boolean checkResult) {
        // Fire-and-forget upload: the reply is not checked and every observer callback is empty,
        // so failures pass silently.
        Observable.create((Observable.OnSubscribe<String>) emitter -> {
            Map<String, String> map = new HashMap<>();
            map.put("result", checkResult ? "1" : "0");
            map.put("type", "2");

            new ApiClient<BaseResult2>().getMap("v1/fingerPrintCheckLog", map, BaseResult2.class);

            emitter.onNext("");
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (fingerprintIdentify != null) fingerprintIdentify.cancelIdentify();
        // Clears the static reference only if it still points here, so a newer instance opened by
        // the rejection queue is not dropped when this older one is destroyed later.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    public static void finishInstance() {
        // Finishes whichever instance last ran onCreate and has not yet been destroyed; does
        // nothing when none exists.
        if (instance != null) instance.finish();
    }

    /**
     * 打开主界面，并传入审核结果
     */
    final void openMainTab(boolean type) {
        // MainActivity receives the approve/reject flag inside a Bundle under "params", together
        // with navId 1.
        Bundle bundle = new Bundle();
        bundle.putBoolean("type", type);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("params", bundle);
        intent.putExtra("navId", 1);
        startActivity(intent);

    }
}
