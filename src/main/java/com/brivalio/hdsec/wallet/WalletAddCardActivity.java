/*
 * Lets the user bind a bank card by entering the holder name, card number and bank name. As the
 * user types, the card number field is reformatted into groups of four digits, and the first six
 * digits are looked up in a prefix-to-bank table to fill in the bank field. That table is cached
 * in preferences together with a version value. The cached copy is loaded on create, while a
 * request sends the cached version and replaces both the cache and the field when the server
 * returns a non-empty table. Submission checks the fields, posts them with the stored customer and
 * user ids, and closes the screen on success.
 */
package com.brivalio.hdsec.wallet;

import net.tsz.afinal.http.AjaxParams;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BankCardMapBean;
import com.brivalio.hdsec.bean.BaseResult2;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;

import java.util.Map;

public class WalletAddCardActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText etName;

    @BindView(R.id.et_number)
    EditText etNumber;

    @BindView(R.id.et_bank)
    EditText etBank;

    /**
     * Maps a six-digit card prefix to a bank name; it is null until the cached JSON or the server
     * reply provides a table, and lookup is skipped while it is null.
     */
    private Map<String, String> bankCodeDict;

    /**
     * Last card number seen by the watcher with spaces removed; submit validates and sends this
     * value rather than the field text.
     */
    private String cardNumber = "";

    private void getData() {
        showLoading();
        AjaxParams params = new AjaxParams();
        // Sends the cached table version; on success the returned version is stored even when the
        // returned dict is empty, while the cached table is replaced only by a non-empty one.
        params.put("version", PrefStore.getInstance().get("key_bank_card_map_version"));
        ApiClient<BankCardMapBean> apiClient = new ApiClient<>();
        apiClient.postWithCallback("http://wallet.example:8080/app/secWallet/bankNumberDict", params,
                new ApiClient.ResultCallback<BankCardMapBean>() {
                    @Override
                    public void onSuccess(BankCardMapBean bankCardMapBean) {
                        PrefStore.getInstance().putValue("key_bank_card_map_version",
                                bankCardMapBean.data.version);
                        if (bankCardMapBean.data.dict != null && bankCardMapBean.data.dict.size() > 0) {
                            PrefStore.getInstance().putValue("key_bank_card_map",
                                    new Gson().toJson(bankCardMapBean.data.dict));
                            bankCodeDict = bankCardMapBean.data.dict;
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onError(String s, String s1) {
                        dismissLoading();
                    }
                }, BankCardMapBean.class);

        // 使用本地缓存的卡号前缀与银行对照表
        bankCodeDict = new Gson().fromJson(PrefStore.getInstance().get("key_bank_card_map"), new TypeToken<Map<String, String>>(){}.getType());

    }

    private void setListener() {
        etNumber.addTextChangedListener(new TextWatcher() {

            // Copy of the formatted text; it is refilled on each formatting pass.
            private char[] chars;

            int beforeLength = 0, afterLength = 0;

            // Marks that the current change needs reformatting; it stays true while setText below
            // re-enters the watcher, so the nested onTextChanged resets it and the nested pass
            // does not format again.
            boolean formatting = false;

            int cursorPos = 0;

            // Holds the field text across the three watcher calls: beforeTextChanged clears it,
            // onTextChanged fills it and afterTextChanged reformats it.
            private StringBuffer digitsBuffer = new StringBuffer();

            // Number of spaces in the text before the change, compared with the spaces after
            // reformatting to shift the cursor.
            int spaceCountBefore = 0;

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    cursorPos = etNumber.getSelectionEnd();
                    int m = 0;
                    // Removes every space; the index is not advanced after a deletion because the
                    // next character has moved into position m.
                    while (m < digitsBuffer.length()) {
                        if (digitsBuffer.charAt(m) == ' ') {
                            digitsBuffer.deleteCharAt(m);
                            continue;
                        }
                        m++;
                    }

                    int spaceCountAfter = 0;
                    // 这是个重新格式化用的循环
                    for (m = 0; m < digitsBuffer.length(); m++) {
                        if (m == 4 || m == 9 || m == 14 || m == 19) {
                            digitsBuffer.insert(m, ' ');
                            spaceCountAfter++;
                        }
                    }

                    // For example, typing a fifth digit after 1234 goes from zero spaces to one,
                    // so the cursor moves one place right past the new space; the cursor is only
                    // ever moved forward here.
                    if (spaceCountAfter > spaceCountBefore) {
                        cursorPos += (spaceCountAfter - spaceCountBefore);
                    }

                    chars = new char[digitsBuffer.length()]; // 格式化后的新串
                    digitsBuffer.getChars(0, digitsBuffer.length(), chars, 0);
                    String str = digitsBuffer.toString();
                    if (cursorPos > str.length()) {
                        cursorPos = str.length();
                    } else if (cursorPos < 0) {
                        cursorPos = 0;
                    }
                    // setText fires this watcher again; the nested pass rebuilds digitsBuffer from
                    // the formatted text and records cardNumber, so the outer pass then finds the
                    // number unchanged and returns early.
                    etNumber.setText(str);
                    Selection.setSelection(etNumber.getText(), cursorPos);
                    formatting = false;
                }

                String newNumber = digitsBuffer.toString().replace(" ", "");
                if (cardNumber.equals(newNumber)) {
                    return;
                }
                cardNumber = newNumber;

                // 匹配银行卡号对应的银行
                if (bankCodeDict == null || cardNumber.length() < 6) {
                    etBank.setText("");
                    return;
                }

                // The key is exactly the first six digits, so for 1234567890123456 the key is
                // 123456; an unknown prefix clears the bank field.
                String bankName = bankCodeDict.get(cardNumber.substring(0, 6));

                if (!CommonUtils.isEmptyOrNull(bankName)) {
                    etBank.setText(bankName);
                } else {
                    etBank.setText("");
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeLength = s.length();
                if (digitsBuffer.length() > 0) {
                    digitsBuffer.delete(0, digitsBuffer.length());
                }
                spaceCountBefore = 0;
                for (int m = 0; m < s.length(); m++) {
                    if (s.charAt(m) == ' ') {
                        spaceCountBefore++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                afterLength = s.length();
                digitsBuffer.append(s.toString());
                // Formatting is requested only when the length changed, is over 3 and no pass is
                // already running; otherwise the flag is cleared.
                if (afterLength != beforeLength && afterLength > 3 && !formatting) {
                    formatting = true;
                } else {
                    formatting = false;
                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_add_card);
        setTitleText("添加银行卡");

        // The listener is attached before the table request, so typing is formatted at once, and
        // bank lookup begins as soon as bankCodeDict is set.
        setListener();
        getData();
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        String name = etName.getText().toString();
        String bankName = etBank.getText().toString();

        if (CommonUtils.isEmptyOrNull(name)) {
            alert("请输入持卡人");
            return;
        }
        if (CommonUtils.isEmptyOrNull(cardNumber)) {
            alert("请输入银行卡号");
            return;
        }
        // Card numbers shorter than 16 digits are rejected; no upper limit is checked here.
        if (cardNumber.length() < 16) {
            alert("银行卡号位数不正确");
            return;
        }
        if (CommonUtils.isEmptyOrNull(bankName)) {
            alert("请输入所属银行");
            return;
        }


        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("customerId", PrefStore.getInstance().get("key_customerid"));
        params.put("userId", PrefStore.getInstance().get("key_userid"));
        params.put("bankName", bankName);
        params.put("bankCard", cardNumber);
        params.put("ownerName", name);

        ApiClient<BaseResult2> apiClient = new ApiClient<>();
        apiClient.postWithCallback("http://wallet.example:8080/app/secWallet/bindBankCards", params,
                new ApiClient.ResultCallback<BaseResult2>() {
                    @Override
                    public void onSuccess(BaseResult2 baseResult2) {
                        dismissLoading();
                        toast("绑定成功");
                        // Closes the screen only after a successful bind, so a failure leaves the
                        // entered values in place for a retry.
                        finish();
                    }

                    @Override
                    public void onError(String s, String s1) {
                        dismissLoading();

                        // Code 1028 shows the server's own message; any other code shows a generic
                        // retry message.
                        switch (s) {
                            case "1028":
                                alert(s1);
                                break;

                            default:
                                alert("银行卡绑定失败，请重试");
                                break;
                        }
                    }
                }, BaseResult2.class);

    }
}
