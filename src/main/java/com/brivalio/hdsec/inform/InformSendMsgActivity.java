/*
 * Lets the user edit an SMS text, prefilled from the "messageContent" extra, and posts it for the
 * users named in the "ids" extra to the sendNote endpoint. submit rejects empty text and turns
 * each user found by id into a MessageUsersBean. It serializes these beans with Gson and adds the
 * message id plus the sender and customer ids read from PrefStore. On success the screen closes;
 * on error the user is asked to retry.
 */
package com.brivalio.hdsec.inform;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.EnterpriseItemBean.DataBean.MessageUsersBean;
import com.brivalio.hdsec.contacts.ContactDataManager;
import com.brivalio.hdsec.daogen.User;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.util.ToastUtil;

import net.tsz.afinal.http.AjaxParams;

import java.util.ArrayList;
import java.util.List;

public class InformSendMsgActivity extends BaseActivity{

	@BindView(R.id.et_content)
	EditText etContent;
	
	private String messageContent;
	private List<String> ids;
	private String messageId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inform_send_msg);
		setTitleText("短信提醒");
		
		messageContent = getIntent().getStringExtra("messageContent");
		ids = getIntent().getStringArrayListExtra("ids");
		messageId = getIntent().getStringExtra("messageId");
		if(!CommonUtils.isEmptyOrNull(messageContent)){
			etContent.setText(messageContent);
			// Places the cursor after the prefilled text.
			etContent.setSelection(etContent.getText().toString().length());
		}
	}
	
	@OnClick(R.id.btn_submit)
	public void submit(){
		
		// The empty check runs before the loading indicator is shown, so nothing needs to be
		// dismissed on this path.
		if(CommonUtils.isEmptyOrNull(etContent.getText().toString())){
			alert("短信内容不能为空");
			
		}else{
			
			showLoading();
			AjaxParams params = new AjaxParams();
			
			// If no stored user matches any of the ids, the list is empty, and the request is
			// never sent.
			List<User> users = ContactDataManager.getInstance().getUsersByIdsSorted(ids);
			if(users.size() > 0){
				List<MessageUsersBean> containBeanList = new ArrayList<>();
				for(int i = 0,size = users.size(); i < size; ++i){
					User user = users.get(i);
					MessageUsersBean bean = new MessageUsersBean();
					bean.userId = user.getUserId();
					bean.userName = user.getUserName();
					bean.userPhone = user.getTel();
					containBeanList.add(bean);
				}
				
				// Sent as a JSON array of objects carrying userId, userName and userPhone.
				params.put("userPhones", new Gson().toJson(containBeanList));
				params.put("messageId", messageId);
				params.put("createrId", PrefStore.getInstance().get("key_userid"));
				params.put("note", etContent.getText().toString());
				params.put("customerId", PrefStore.getInstance().get("key_customerid"));

			}else{
				dismissLoading();
				alert("没有可发送短信的联系人");
				return;
			}
			
			ApiClient<BaseResult> client = new ApiClient<>();
			String url = "http://service.example:8080/hdsec/messageNotice/sendNote";
			client.postWithCallback(url, params, new ApiClient.ResultCallback<BaseResult>() {

				@Override
				public void onSuccess(BaseResult t) {
					ToastUtil.getInstance().showToast(InformSendMsgActivity.this, "发送成功");
					// Success closes the activity. onError dismisses the loading indicator itself
					// so the user can press submit again.
					finish();
				}

				@Override
				public void onError(String code, String msg) {
					alert("短信发送失败，请重试");
					dismissLoading();
				}
			}, BaseResult.class);
		}
	}
}
