/*
 * Drives one check-order screen in three modes read from the "type" extra: 0 creates a new order,
 * 1 edits an existing one and 2 shows a history order read-only. Header choices (date, customer,
 * sub-account, consignor, pay type, department, remark) are kept as id fields plus their
 * TextViews. The detail rows live in a shared list in DataCache under "checkOrderDetailData",
 * which this screen creates, fills and totals, and which the detail screens it starts can also
 * reach. Customer, sub-account, consignor, pay type and department are picked in
 * CheckOrderSelectActivity and come back through onActivityResult. Submitting validates the header
 * and posts every cached row as one serialized list through ApiClient on an io thread.
 */
package com.brivalio.hdsec.checkOrder;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.DataCache;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.PrefStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CheckOrderAddActivity extends BaseActivity {
    @BindView(R.id.tv_time)
    TextView tvTime;//业务日期
    @BindView(R.id.llyt_time)
    LinearLayout llytTime;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;//客户
    @BindView(R.id.llyt_customer_name)
    LinearLayout llytCustomerName;
    @BindView(R.id.tv_second_account)
    TextView tvSecondAccount;//子结算户
    @BindView(R.id.llyt_second_account)
    LinearLayout llytSecondAccount;
    @BindView(R.id.tv_consignor)
    TextView tvConsignor;//货主
    @BindView(R.id.llyt_consignor)
    LinearLayout llytConsignor;
    @BindView(R.id.tv_username)
    TextView tvUsername;//操作人
    @BindView(R.id.tv_pay_type)
    TextView tvPayType;//付款方式
    @BindView(R.id.llyt_pay_type)
    LinearLayout llytPayType;
    @BindView(R.id.tv_username_label)
    TextView tvUsernameLabel;

    @BindView(R.id.et_remark)
    EditText etRemark;//备注
    @BindView(R.id.tv_detail_num)
    TextView tvDetailNum;//收款单数量
    @BindView(R.id.llyt_detail)
    LinearLayout llytDetail;//收款单
    @BindView(R.id.llyt_add_detail)
    LinearLayout llytAddDetail;//收款单
    @BindView(R.id.tv_money_detail)
    TextView tvMoneyDetail;//金额明细
    @BindView(R.id.tv_money)
    TextView tvMoney;//合计金额
    @BindView(R.id.tv_submit)
    TextView tvSubmit;//提交
    @BindView(R.id.tv_deptname)
    TextView tvDepNmae;//部门名称
    @BindView(R.id.llyt_depname)
    LinearLayout llytDepname;

    private Dialog moneyDetailDialog;
    private View moneyDetailView;
    /**
     * Tells the shared date picker where to write: 0 updates the business date (timeText and
     * tvTime), and any other value stores the pick in otherDate.
     */
    private int pickerTarget = 0;
    private DatePickerDialog datePicker;
    /**
     * Used both to format today's date in init and to parse timeText back in showDatePicker; the
     * picker callback builds its strings in the same year-month-day shape with zero padding.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd");
    /**
     * Mirrors tvTime for the business date; showDatePicker parses it to preset the picker, and
     * saveOrder reads tvTime itself rather than this field.
     */
    private String timeText;
    private String otherDate;
    private String customerId = "";//客户id
    private String secondAccountId = "";//二级结算户id
    private String consignorId = "";//货主id
    private String payTypeId = "";//付款方式id
    private String depId = "";//部门id
    private Dialog chooseDialog;
    /**
     * Header row passed in the "detailData" extra, null for a new order; element 0 is sent as
     * payno. Several methods declare a local of the same name for the cached detail list, so
     * saveOrder reaches this field through this.detailData.
     */
    private List<String> detailData;
    private int pageType=0;//0-新增；1-修改;2-历史

    private void init() {
        // Edit mode keeps the date that came with the header row, so it is not overwritten with
        // today; history mode keeps the history row's date.
        if (pageType==1){
            return;
        }
        // Runs after onCreate has filled the header, so for history mode it keeps the date just
        // written into tvTime; for a new order it writes today's date.
        timeText = pageType == 2 ? tvTime.getText().toString() : dateFormat.format(new Date());
        tvTime.setText(timeText);
    }

    /**
     * 新建弹框
     */
    private void showDetailQueryDialog() {
        // Built once in onCreate and reused on every add-detail tap; both options open
        // CheckOrderDetailQueryActivity and differ only in the type extra, 0 or 1.
        chooseDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_linear, null);
        view.findViewById(R.id.tv_sellOrder).setOnClickListener(v -> {
            Intent intent = new Intent(this, CheckOrderDetailQueryActivity.class);
            intent.putExtra("type", 0);
            // The lambda reads customerId and secondAccountId when the option is tapped, so the
            // extras carry the current selection, not the one in effect when the dialog was built.
            intent.putExtra("customid", customerId);
            intent.putExtra("secondAccountId", secondAccountId);
            // payno is element 0 of the header row when editing or viewing, and an empty string
            // for a new order.
            intent.putExtra("payno", detailData == null ? "" : detailData.get(0));
            startActivity(intent);
            chooseDialog.dismiss();
        });
        view.findViewById(R.id.tv_returnOrder).setOnClickListener(v -> {
            Intent intent = new Intent(this, CheckOrderDetailQueryActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("customid", customerId);
            intent.putExtra("secondAccountId", secondAccountId);
            intent.putExtra("payno", detailData == null ? "" : detailData.get(0));
            startActivity(intent);
            chooseDialog.dismiss();
        });
        chooseDialog.setContentView(view);
    }

    /**
     * 初始化日历
     */
    private void initDatePicker() {
        // The picker starts on today; showDatePicker later moves it to the date currently shown
        // before each display.
        Calendar calendar = Calendar.getInstance();
        datePicker = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            // DatePicker months are zero-based, so 1 is added; single digits get a leading zero,
            // e.g. month 0 and day 5 give the suffix "-01-05".
            String date = year + "-" + ((month + 1) > 9 ? (month + 1) : "0" + (month + 1)) + "-" + (dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth);
            if (pickerTarget == 0) {
                timeText = date;
                tvTime.setText(timeText);
            } else {
                otherDate = date;
            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 初始化历史单数据
     */
    private void getData() {
        // Loads the detail rows of an existing order on the io thread; history mode queries
        // hookSheet_his_detail, edit mode hookSheet_audit_bill_detail. An empty nested result is
        // raised as an error, which only hides the loading indicator and leaves the cached list
        // unchanged.
        rx.Observable.create((rx.Observable.OnSubscribe<List<List<String>>>) emitter -> {
            net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
            params.put("payno", detailData.get(0));
            List<List<String>> listDatas = new ApiClient<List<String>>().queryRows(pageType == 2 ? "hookSheet_his_detail" : "hookSheet_audit_bill_detail", params);
            if (CommonUtils.isEmptyNestedList(listDatas)) {
                emitter.onError(new Throwable(""));
            } else {
                emitter.onNext(listDatas);
                emitter.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<List<String>>>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(List<List<String>> listDatas) {
                        // Delivery is posted to the main thread, so it runs after onCreate has
                        // returned and finds the fresh list put into the cache there; the fetched
                        // rows are appended to it, then count and total are recomputed as in
                        // onResume.
                        List<List<String>> detailData = (List<List<String>>) DataCache.getInstance().get("checkOrderDetailData");
                        detailData.addAll(listDatas);
                        DataCache.getInstance().put("checkOrderDetailData", detailData);
                        tvDetailNum.setText(detailData.size() + "条");
                        double moneys = 0;
                        for (int i = 0; i < detailData.size(); i++) {
                            // Column 18 is the row amount; the running total goes through
                            // CommonUtils.addDecimals, e.g. rows of 10.5 and 2.25 give 12.75.
                            moneys = CommonUtils.addDecimals(moneys, CommonUtils.parseDoubleSafe(detailData.get(i).get(18)));
                        }
                        tvMoney.setText(String.valueOf(moneys));
                    }
                });
    }

    /**
     * 初始化金额弹框
     */
    private void initMoneyDetailDialog() {
        // Built once; the three amount fields inside it are refilled from the cache each time the
        // money-detail row is tapped.
        moneyDetailDialog = new Dialog(this, R.style.dialog);
        moneyDetailView = LayoutInflater.from(this).inflate(R.layout.dialog_check_order_money, null);
        moneyDetailView.findViewById(R.id.iv_close).setOnClickListener(v -> moneyDetailDialog.dismiss());
        moneyDetailDialog.setContentView(moneyDetailView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every selection launch in onClick uses request code 100; the result code repeats the
        // type extra that was sent (0 customer, 1 sub-account, 2 consignor, 3 pay type, 4
        // department).
        if (requestCode == 100 && data != null) {
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            switch (resultCode) {
                case 0://客户
                    customerId = id;
                    tvCustomerName.setText(name);
                    secondAccountId="";
                    tvSecondAccount.setText("");//客户修改后重新选择子结算户
                    consignorId="";
                    tvConsignor.setText("");//客户修改后重新选择货主
                    break;
                case 1://子结算户
                    secondAccountId = id;
                    tvSecondAccount.setText(name);
                    break;
                case 2://货主
                    consignorId = id;
                    tvConsignor.setText(name);
                    break;
                case 3://支付方式
                    payTypeId = id;
                    tvPayType.setText(name);
                    break;
                case 4://部门
                    depId = id;
                    tvDepNmae.setText(name);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_order_add);

        ButterKnife.bind(this);
        // Defaults to 0 (new order) when the extra is absent.
        pageType = getIntent().getIntExtra("type", 0);//类型
        if (pageType==2){
            setTitleText("历史单据");
        }else {
            setTitleText(pageType==0?"新建单据":"修改单据");
        }
        // The three month label/value pairs are shown only when creating an order and hidden in
        // edit and history modes.
        if (pageType == 0) {//新增
            findViewById(R.id.tv_month3).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_month3Value).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_month2).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_month2Value).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_month1).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_month1Value).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_month3).setVisibility(View.GONE);
            findViewById(R.id.tv_month3Value).setVisibility(View.GONE);
            findViewById(R.id.tv_month2).setVisibility(View.GONE);
            findViewById(R.id.tv_month2Value).setVisibility(View.GONE);
            findViewById(R.id.tv_month1).setVisibility(View.GONE);
            findViewById(R.id.tv_month1Value).setVisibility(View.GONE);
        }
        // History mode is read-only: submit, add-detail and the copy-order entry are hidden, while
        // the detail list stays reachable.
        if (pageType == 2) {
            findViewById(R.id.rllyt_container).setVisibility(View.GONE);
            findViewById(R.id.tv_copy_order).setVisibility(View.GONE);
            tvSubmit.setVisibility(View.GONE);
            llytAddDetail.setVisibility(View.GONE);
        }
        // The "isH2" preference switches the layout: when it equals "H2" the department row is
        // shown and the user line is labelled as salesperson; otherwise the user line shows
        // username and department name together.
        if ("H2".equals(PrefStore.getInstance().get("isH2"))) {
            llytDepname.setVisibility(View.VISIBLE);
            tvUsername.setText(PrefStore.getInstance().get("key_username" ));
            tvUsernameLabel.setText("业务员");
        } else {
            llytDepname.setVisibility(View.GONE);
            tvUsername.setText(String.format("%s，%s", PrefStore.getInstance().get("key_username" ),PrefStore.getInstance().get("key_depname")));
        }

        detailData = getIntent().getStringArrayListExtra("detailData");//历史订单数据
        // Column layout of the header row: 1/2 customer id/name, 3/4 sub-account id/name, 6 date
        // (a history row: 4 date, 5 sub-account name, as the history list reads it),
        // 8 salesperson, 9/10 department id/name, 11 remark, 12/13 pay type id/name, 14/15
        // consignor id/name.
        if (detailData != null) {
            customerId = detailData.get(1);
            tvCustomerName.setText(detailData.get(2));//客户名称
            secondAccountId = detailData.get(3);
            tvSecondAccount.setText(detailData.get(pageType == 2 ? 5 : 4));//二级结算户
            tvTime.setText(detailData.get(pageType == 2 ? 4 : 6));//日期
            // In H2 mode the salesperson stored in the header row replaces the logged-in username.
            if ("H2".equals(PrefStore.getInstance().get("isH2")))
                tvUsername.setText(detailData.get(8));
            // An empty remark is shown as a single space.
            etRemark.setText(CommonUtils.isEmptyOrNull(detailData.get(11)) ? " " : detailData.get(11));//备注
            payTypeId = detailData.get(12); //支付方式
            tvPayType.setText(detailData.get(13));//支付方式
            consignorId = detailData.get(14);
            tvConsignor.setText(detailData.get(15));//货主

            // Once a header exists the remark is locked; at save time it still fills in for rows
            // whose own remark column is empty.
            etRemark.setEnabled(false);
            depId = detailData.get(9);
            tvDepNmae.setText(detailData.get(10));//部门
            // Only an existing order loads its detail rows from the server.
            getData();
        } else {
            // Without a header row the page is forced into new-order mode whatever type was
            // passed, so init writes today's date and the header fields stay editable.
            pageType = 0;
        }

        init();
        initDatePicker();
        initMoneyDetailDialog();
        showDetailQueryDialog();
        // A new empty list replaces whatever the cache held, so rows left from an earlier visit to
        // this screen are dropped and every session starts clean.
        ArrayList<List<String>> list = new ArrayList<>();
        DataCache.getInstance().put("checkOrderDetailData", list);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on return from the detail screens, so the count and total
        // always follow the current cached list; the cast relies on onCreate having stored a list
        // under this key.
        List<List<String>> detailData = (List<List<String>>) DataCache.getInstance().get("checkOrderDetailData");
        tvDetailNum.setText(detailData.size() + "条");
        double moneys = 0;
        for (int i = 0; i < detailData.size(); i++) {
            moneys = CommonUtils.addDecimals(moneys, CommonUtils.parseDoubleSafe(detailData.get(i).get(18)));
        }
        tvMoney.setText(String.valueOf(moneys));
    }

    @OnClick({R.id.llyt_time, R.id.llyt_customer_name, R.id.llyt_second_account, R.id.llyt_consignor, R.id.llyt_pay_type,
            R.id.llyt_detail, R.id.llyt_add_detail, R.id.tv_money_detail, R.id.llyt_depname})
    public void onClick(View view) {
        // One intent is reused for whichever selection screen the tapped row opens; in edit mode
        // (1) every header field returns early, so only the detail list can be opened.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.llyt_time://选择日期
                if (pageType == 1)
                    return;
                showDatePicker(0);

                break;
            case R.id.llyt_customer_name://选择客户
                if (pageType == 1)
                    return;
                intent.setClass(this, CheckOrderSelectActivity.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 100);

                break;
            case R.id.llyt_depname://选择部门
                if (pageType == 1)
                    return;
                intent.setClass(this, CheckOrderSelectActivity.class);
                intent.putExtra("type", 4);
                startActivityForResult(intent, 100);
                break;
            case R.id.llyt_second_account://选择子结算户
                if (pageType == 1)
                    return;
                // The sub-account and consignor pickers need the customer id, since it is passed
                // to the selection screen as customid.
                if (CommonUtils.isEmptyOrNull(customerId)) {
                    toast("请先选择客户");
                    return;
                }
                intent.setClass(this, CheckOrderSelectActivity.class);
                intent.putExtra("customid", customerId);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 100);
                break;
            case R.id.llyt_consignor://选择货主
                if (pageType == 1)
                    return;
                if (CommonUtils.isEmptyOrNull(customerId)) {
                    toast("请先选择客户");
                    return;
                }
                intent.setClass(this, CheckOrderSelectActivity.class);
                intent.putExtra("customid", customerId);
                intent.putExtra("type", 2);
                startActivityForResult(intent, 100);
                break;
            case R.id.llyt_pay_type://支付方式
                if (pageType == 1)
                    return;
                intent.setClass(this, CheckOrderSelectActivity.class);
                intent.putExtra("type", 3);
                startActivityForResult(intent, 100);

                break;
            case R.id.llyt_detail://收款单
                // The detail list opens in every mode and receives pageType so it can act on the
                // current mode.
                intent.setClass(this, CheckOrderDetailActivity.class);
                intent.putExtra("type", pageType);
                startActivity(intent);
                break;
            case R.id.llyt_add_detail://添加收款单
                // Adding details needs both a customer and a sub-account because the query dialog
                // passes both ids on.
                if (CommonUtils.isEmptyOrNull(customerId)) {
                    toast("请先选择客户");
                    return;
                }
                if (CommonUtils.isEmptyOrNull(secondAccountId)) {
                    toast("请先选择子结算户");
                    return;
                }
                chooseDialog.show();
                break;
            case R.id.tv_money_detail://金额明细
                // Amounts are summed fresh from the cache on every tap, so the dialog reflects
                // rows added or removed since the last time.
                List<List<String>> detailData = (List<List<String>>) DataCache.getInstance().get("checkOrderDetailData");
                double allSellMoney = 0;
                double tax = 0;
                double sellMoney = 0;
                for (int i = 0; i < detailData.size(); i++) {
                    // Column 24 is the gross sale amount, 18 the net amount and 25 the tax. These
                    // are plain double sums, unlike the CommonUtils.addDecimals total.
                    allSellMoney += CommonUtils.parseDoubleSafe(detailData.get(i).get(24));
                    sellMoney += CommonUtils.parseDoubleSafe(detailData.get(i).get(18));
                    tax += CommonUtils.parseDoubleSafe(detailData.get(i).get(25));
                }
                ((TextView) moneyDetailView.findViewById(R.id.tv_sellMoney)).setText(String.valueOf(allSellMoney));
                ((TextView) moneyDetailView.findViewById(R.id.tv_sellMoney_in)).setText(String.valueOf(sellMoney));
                ((TextView) moneyDetailView.findViewById(R.id.tv_taxMoney)).setText(String.valueOf(tax));

                moneyDetailDialog.show();
                break;
        }
    }

    /**
     * 提交
     */
    @OnClick(R.id.tv_submit)
    public void submitClick() {
        new HdsecDialog(this).showCancelableDialog("提示", "是否提交", "仅保存", "保存并审核", onlySave -> {
            saveOrder(onlySave);
        }, true);
    }

    /**
     * 保存单据
     *
     * @param onlySave 是否仅保存
     */
    private void saveOrder(boolean onlySave) {
        // Checks run in a fixed order and stop at the first failure: at least one row,
        // sub-account, pay type, consignor, then department only in H2 mode. The customer is not
        // rechecked here because rows can only be added once one is chosen.
        List<List<String>> detailData = (List<List<String>>) DataCache.getInstance().get("checkOrderDetailData");
        if (detailData.size() <= 0) {
            toast("请添加明细后再提交");
            return;
        }
        if (CommonUtils.isEmptyOrNull(secondAccountId)) {
            toast("请选择子结算户");
            return;
        }
        if (CommonUtils.isEmptyOrNull(payTypeId)) {
            toast("请选择财务付款方式");
            return;
        }
        if (CommonUtils.isEmptyOrNull(consignorId)) {
            toast("请选择货主");
            return;
        }

        if ("H2".equals(PrefStore.getInstance().get("isH2"))){
            if (CommonUtils.isEmptyOrNull(depId)){
                toast("请选择部门");
                return;
            }
        }

        rx.Observable.create((rx.Observable.OnSubscribe<List<List<String>>>) emitter -> {
            // Each row becomes one quoted string of 19 comma-joined values; columns 3, 4 and 23
            // fall back to the header sub-account, pay type and remark when empty, while
            // consignor, date and department always come from the header.
            String temp = "";
            for (int i = 0; i < detailData.size(); i++) {
                List<String> detail = detailData.get(i);
                temp = temp + String.format("\"%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s\"", detail.get(0),
                        this.detailData == null ? "" : this.detailData.get(0),//payno
                        detail.get(2),
                        CommonUtils.isEmptyOrNull(detail.get(3)) ? secondAccountId : detail.get(3),//子结算户id
                        CommonUtils.isEmptyOrNull(detail.get(4)) ? payTypeId : detail.get(4),//paymentMethod
                        detail.get(5),
                        detail.get(6),
                        detail.get(7),
                        detail.get(8),
                        detail.get(13),
                        detail.get(14),
                        detail.get(15),
                        consignorId,//货主id
                        detail.get(18),//money
                        detail.get(20),
                        CommonUtils.isEmptyOrNull(detail.get(23)) ? etRemark.getText().toString() : detail.get(23),//remark
                        detail.get(26),
                        tvTime.getText().toString(), depId);
                // The separator goes only between rows, so two rows give ["…","…"] and a single
                // row gives ["…"].
                if (i < detailData.size() - 1) {
                    temp = temp + ",";
                }
            }
            net.tsz.afinal.http.AjaxParams params = new net.tsz.afinal.http.AjaxParams();
            params.put("custom_pay_list", "[" + temp + "]");
            // The boolean from the confirm dialog selects the server method: hookSheet_onlySave
            // when true, hookSheet_saveAndAudit otherwise.
            String methodName = "hookSheet_saveAndAudit";
            if (onlySave)
                methodName = "hookSheet_onlySave";
            // An exception thrown while building or sending reaches onError, which shows the
            // failure toast; a returned list of any content goes to onNext.
            emitter.onNext(new ApiClient<List<String>>().queryRows(methodName, params));
            emitter.onCompleted();
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<List<List<String>>>() {
                    @Override
                    public void onError(Throwable e) {
                        toast("提交失败");
                        dismissLoading();
                    }

                    @Override
                    public void onCompleted() {
                        dismissLoading();
                    }

                    @Override
                    public void onNext(List<List<String>> listDatas) {
                        toast("提交成功！");
                        finish();
                    }
                });
    }

    /**
     * 显示日历
     *
     * @param target 0-日期
     */
    private void showDatePicker(int target) {
        // Set before the picker is shown so its callback knows which date to update.
        pickerTarget = target;
        try {
            Calendar calendar = Calendar.getInstance();
            // If the current text does not parse, the ParseException is swallowed and the picker
            // opens on the date it last held.
            calendar.setTimeInMillis(dateFormat.parse(target == 0 ? timeText : otherDate).getTime());
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
        }
        datePicker.show();
    }



}
