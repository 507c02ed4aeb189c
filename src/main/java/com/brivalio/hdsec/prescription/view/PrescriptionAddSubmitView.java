/*
 * Holds the patient and prescription detail form of the add screen, plus the dialog shown after a
 * submit. The constructor keeps the hosting PrescriptionAddActivity, then initFormData fills the
 * fields from prescriptionData when requestType is 1, or only sets today's date otherwise. It also
 * builds a date picker whose upper limit is the end of today. Taps on the text labels are
 * forwarded to their RadioGroups. showResultDialog ends the add flow through exitAfterSubmit, then
 * either stops or opens PrescriptionSelectApothecaryActivity with the submitted details.
 */
package com.brivalio.hdsec.prescription.view;

import com.brivalio.hdsec.R;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.prescription.PrescriptionAddActivity;
import com.brivalio.hdsec.prescription.PrescriptionSelectApothecaryActivity;
import com.brivalio.hdsec.view.BaseView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PrescriptionAddSubmitView extends BaseView {
    private DatePickerDialog datePickerDialog;
    private Dialog resultDialog;
    /**
     * Null until a date is picked; after that it holds the same yyyy-MM-dd text that is written to
     * tvTime.
     */
    private String selectedDate; //选择的日期
    private View resultDialogView;
    /**
     * Cast in the constructor, so building this view with any other Context type throws
     * ClassCastException.
     */
    private PrescriptionAddActivity activity;

    @BindView(R.id.et_name) public EditText etName;
    @BindView(R.id.et_age) public EditText etAge;
    @BindView(R.id.et_phnoe) public EditText etPhnoe;
    @BindView(R.id.et_describe) public EditText etDescribe;
    @BindView(R.id.et_doctor) public EditText etDoctor;
    @BindView(R.id.et_hospital) public EditText etHospital;
    @BindView(R.id.tv_required_name) public TextView tvRequiredName;
    @BindView(R.id.tv_required_age) public TextView tvRequiredAge;
    @BindView(R.id.tv_required_phone) public TextView tvRequiredPhone;
    @BindView(R.id.tv_required_describe)  public TextView tvRequiredDescribe;
    @BindView(R.id.tv_required_doctor) public TextView tvRequiredDoctor;
    @BindView(R.id.tv_required_hospital) public TextView tvRequiredHospital;
    @BindView(R.id.tv_required_time) public TextView tvRequiredTime;
    @BindView(R.id.tv_time) public TextView tvTime;
    @BindView(R.id.llyt_time) LinearLayout llytTime;
    @BindView(R.id.rg_type) public RadioGroup rgType;
    @BindView(R.id.rg_sex) public RadioGroup rgSex;

    public PrescriptionAddSubmitView(Context context) {
        super(context, R.layout.layout_prescription_add_submit);
        activity = (PrescriptionAddActivity) context;
        // Called after super has bound the views, because every step writes to bound fields.
        initFormData();
    }

    //提交后的对话框：继续选择药师或返回
    public void showResultDialog(final String presNo, final String applyType, final String storeId) {
        // Built once; each call sets the listeners again, so they carry this call's presNo,
        // applyType and storeId.
        if (resultDialog == null) {
            resultDialog = new Dialog(getContext(), R.style.full_screen_dialog);
            resultDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_prescription_submit_result, null);
            resultDialog.setContentView(resultDialogView);
        }
        // Dismisses first and calls exitAfterSubmit, then starts the apothecary screen with
        // applyType, presNo and storeId as extras.
        resultDialogView.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            resultDialog.dismiss();
            ((PrescriptionAddActivity) getContext()).exitAfterSubmit();
            Intent intent=new Intent(getContext(),PrescriptionSelectApothecaryActivity.class);
            intent.putExtra("applyType", applyType);
            intent.putExtra("presNo",presNo);
            intent.putExtra("storeId",storeId);
            getContext().startActivity(intent);
        });
        resultDialogView.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            resultDialog.dismiss();
            ((PrescriptionAddActivity) getContext()).exitAfterSubmit();
        });
        resultDialog.show();
    }

    // 选择日期
    @OnClick(R.id.llyt_time)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llyt_time:
                // datePickerDialog is always non-null here, because the constructor's initFormData
                // creates it.
                datePickerDialog.show();
                break;
        }
    }

    /**
     * Lets a tap on each text label act like a tap on the radio button next to it.
     */
    @OnClick({R.id.tv_type_one, R.id.tv_type_two, R.id.tv_female, R.id.tv_male})
    public void onRadioClick(View view) {
        switch (view.getId()) {
            case R.id.tv_type_one:
                rgType.check(R.id.rb_type_one);
                break;
            case R.id.tv_type_two:
                rgType.check(R.id.rb_type_two);
                break;
            case R.id.tv_female:
                rgSex.check(R.id.rb_female);
                break;
            case R.id.tv_male:
                rgSex.check(R.id.rb_male);
                break;
            default:
                break;
        }
    }

    //初始化表单数据
    private void initFormData() {
        Calendar calendar = Calendar.getInstance();
        //输入框数据加载
        if (((PrescriptionAddActivity) getContext()).requestType == 1) {
            if(!CommonUtils.isEmptyOrNull(activity.prescriptionData.buyer)) {
                etName.setText(activity.prescriptionData.buyer);
            }
            // The age is shown only when parseIntSafe gives a value other than 0, so a stored "0"
            // leaves the field blank.
            if(!CommonUtils.isEmptyOrNull(activity.prescriptionData.buyerAge) && CommonUtils.parseIntSafe(activity.prescriptionData.buyerAge) != 0){
                etAge.setText(activity.prescriptionData.buyerAge);
            }
            if(!CommonUtils.isEmptyOrNull(activity.prescriptionData.presContent)) {
                etDescribe.setText(activity.prescriptionData.presContent);
            }
            if(!CommonUtils.isEmptyOrNull(activity.prescriptionData.buyerMobile)) {
                etPhnoe.setText(activity.prescriptionData.buyerMobile);
            }
            // Only rxType "1" checks type one; any other value, including null, checks type two.
            rgType.check("1".equals(activity.prescriptionData.rxType) ? R.id.rb_type_one : R.id.rb_type_two);
            // Only "男" selects the R.id.rb_male button; anything else, including null, selects
            // 2131297553.
            rgSex.check("男".equals(activity.prescriptionData.buyerSex) ? R.id.rb_male : R.id.rb_female);
            if(!CommonUtils.isEmptyOrNull(activity.prescriptionData.maker)) {
                etDoctor.setText(activity.prescriptionData.maker);
            }
            if(!CommonUtils.isEmptyOrNull(activity.prescriptionData.hospital)) {
                etHospital.setText(activity.prescriptionData.hospital);
            }
            if(!CommonUtils.isEmptyOrNull(activity.prescriptionData.prescribeTime)) {
                // A stored prescribeTime is cut to its date part for display; when it is empty,
                // tvTime falls back to today's date in yyyy-MM-dd.
                tvTime.setText(CommonUtils.getDatePart(activity.prescriptionData.prescribeTime));
            }else {
                tvTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
            }
        } else {
            tvTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        }
        //时间选择器
        final Calendar c = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getContext(), (datePicker, year, month, day) -> {
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            tvTime.setText(selectedDate);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The upper limit is set to 23:59:59 today, so today itself can be picked and any later
        // day cannot.
        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.HOUR_OF_DAY, 23);
        ca.set(Calendar.MINUTE, 59);
        ca.set(Calendar.SECOND, 59);
        datePickerDialog.getDatePicker().setMaxDate(ca.getTimeInMillis());
        resultDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_prescription_submit_result, null);
    }
}
