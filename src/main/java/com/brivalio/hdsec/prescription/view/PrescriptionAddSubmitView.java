/*
 * Shows the buyer and prescription details step of the same form, plus the dialog offered after
 * submitting. The constructor keeps the host PrescriptionAddActivity and runs initFormData. In
 * requestType 1, initFormData copies non-empty prescriptionData values into the inputs, sets both
 * radio groups, and sets tvTime to the stored date part or today; other modes only set today's
 * date. It also builds a date picker capped at the end of the current day, and a chosen date is
 * written to tvTime as yyyy-MM-dd. onRadioClick mirrors taps on four other views into the radio
 * groups, and showResultDialog offers either the apothecary selection screen or a plain exit
 * through exitAfterSubmit.
 */
package com.brivalio.hdsec.prescription.view;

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
    private String selectedDate; //选择的日期
    private View resultDialogView;
    private PrescriptionAddActivity activity;

    @BindView(2131296750) public EditText etName;
    @BindView(2131296730) public EditText etAge;
    @BindView(2131296754) public EditText etPhnoe;
    @BindView(2131296738) public EditText etDescribe;
    @BindView(2131296739) public EditText etDoctor;
    @BindView(2131296745) public EditText etHospital;
    @BindView(2131298466) public TextView tvRequiredName;
    @BindView(2131298459) public TextView tvRequiredAge;
    @BindView(2131298467) public TextView tvRequiredPhone;
    @BindView(2131298461)  public TextView tvRequiredDescribe;
    @BindView(2131298462) public TextView tvRequiredDoctor;
    @BindView(2131298465) public TextView tvRequiredHospital;
    @BindView(2131298469) public TextView tvRequiredTime;
    @BindView(2131298562) public TextView tvTime;
    @BindView(2131297350) LinearLayout llytTime;
    @BindView(2131297841) public RadioGroup rgType;
    @BindView(2131297838) public RadioGroup rgSex;

    public PrescriptionAddSubmitView(Context context) {
        super(context, 2131493256);
        // The cast requires a PrescriptionAddActivity as context; initFormData reads requestType
        // and prescriptionData through this field.
        activity = (PrescriptionAddActivity) context;
        initFormData();
    }

    //提交后的对话框：继续选择药师或返回
    public void showResultDialog(final String presNo, final String applyType, final String storeId) {
        // The dialog and its listeners are created on the first call only, so the lambdas keep
        // that call's presNo, applyType and storeId for every later show.
        if (resultDialog == null) {
            resultDialog = new Dialog(getContext(), 2131886650);
            resultDialogView = LayoutInflater.from(getContext()).inflate(2131493264, null);
            resultDialogView.findViewById(2131296540).setOnClickListener(v -> {
                // Both buttons dismiss the dialog and call exitAfterSubmit on the activity; only
                // this button then starts the apothecary screen.
                resultDialog.dismiss();
                ((PrescriptionAddActivity) getContext()).exitAfterSubmit();
                // The three values travel as string extras under the keys applyType, presNo and
                // storeId.
                Intent intent=new Intent(getContext(),PrescriptionSelectApothecaryActivity.class);
                intent.putExtra("applyType", applyType);
                intent.putExtra("presNo",presNo);
                intent.putExtra("storeId",storeId);
                getContext().startActivity(intent);
            });
            resultDialogView.findViewById(2131296483).setOnClickListener(v -> {
                resultDialog.dismiss();
                ((PrescriptionAddActivity) getContext()).exitAfterSubmit();
            });
            resultDialog.setContentView(resultDialogView);
        }
        resultDialog.show();
    }

    // 选择日期
    @OnClick(2131297350)
    public void onClick(View view) {
        // Only the time row is routed here. datePickerDialog is already set because the
        // constructor ran initFormData.
        switch (view.getId()) {
            case 2131297350:
                datePickerDialog.show();
                break;
        }
    }

    @OnClick({2131298601, 2131298602, 2131298257, 2131298333})
    public void onRadioClick(View view) {
        // Each of the four ids checks one fixed button: the first two set rgType and the last two
        // set rgSex. Any other id is ignored.
        switch (view.getId()) {
            case 2131298601:
                rgType.check(2131297572);
                break;
            case 2131298602:
                rgType.check(2131297573);
                break;
            case 2131298257:
                rgSex.check(2131297553);
                break;
            case 2131298333:
                rgSex.check(2131297558);
                break;
            default:
                break;
        }
    }

    //初始化表单数据
    private void initFormData() {
        // calendar is read once, so today's text in tvTime and the picker's starting date come
        // from the same moment.
        Calendar calendar = Calendar.getInstance();
        //输入框数据加载
        if (((PrescriptionAddActivity) getContext()).requestType == 1) {
            if(!CommonUtils.isEmptyOrNull(activity.prescriptionData.buyer)) {
                etName.setText(activity.prescriptionData.buyer);
            }
            // An age that parses to 0 is treated like an empty one and is not shown.
            if(!CommonUtils.isEmptyOrNull(activity.prescriptionData.buyerAge) && CommonUtils.parseIntSafe(activity.prescriptionData.buyerAge) != 0){
                etAge.setText(activity.prescriptionData.buyerAge);
            }
            if(!CommonUtils.isEmptyOrNull(activity.prescriptionData.presContent)) {
                etDescribe.setText(activity.prescriptionData.presContent);
            }
            if(!CommonUtils.isEmptyOrNull(activity.prescriptionData.buyerMobile)) {
                etPhnoe.setText(activity.prescriptionData.buyerMobile);
            }
            // In this mode both groups are set unconditionally: rxType "1" checks 2131297572, and
            // any other value, null included, checks 2131297573. The sex group follows the same
            // rule on the buyerSex text.
            rgType.check("1".equals(activity.prescriptionData.rxType) ? 2131297572 : 2131297573);
            rgSex.check("男".equals(activity.prescriptionData.buyerSex) ? 2131297558 : 2131297553);
            if(!CommonUtils.isEmptyOrNull(activity.prescriptionData.maker)) {
                etDoctor.setText(activity.prescriptionData.maker);
            }
            if(!CommonUtils.isEmptyOrNull(activity.prescriptionData.hospital)) {
                etHospital.setText(activity.prescriptionData.hospital);
            }
            if(!CommonUtils.isEmptyOrNull(activity.prescriptionData.prescribeTime)) {
                // Only the date part of prescribeTime is shown; without a value, the field falls
                // back to today in yyyy-MM-dd.
                tvTime.setText(CommonUtils.getDatePart(activity.prescriptionData.prescribeTime));
            }else {
                tvTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
            }
        } else {
            tvTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        }
        //时间选择器
        final Calendar c = Calendar.getInstance();
        // The picker starts from the calendar read above. A chosen date is formatted into
        // selectedDate and copied to tvTime.
        datePickerDialog = new DatePickerDialog(getContext(), (datePicker, year, month, day) -> {
            c.set(Calendar.YEAR, year);
            // The picker's month is zero-based like Calendar.MONTH, so it is set without
            // adjustment.
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            tvTime.setText(selectedDate);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Calendar ca = Calendar.getInstance();
        // The maximum is today at 23:59:59, so any time on the current day is accepted but no
        // later day is; for example, on the 10th the 11th cannot be picked.
        ca.set(Calendar.HOUR_OF_DAY, 23);
        ca.set(Calendar.MINUTE, 59);
        ca.set(Calendar.SECOND, 59);
        datePickerDialog.getDatePicker().setMaxDate(ca.getTimeInMillis());
        resultDialogView = LayoutInflater.from(getContext()).inflate(2131493264, null);
    }
}
