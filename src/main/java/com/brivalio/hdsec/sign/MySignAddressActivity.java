/*
 * Shows the user's sign addresses and decides whether they may add more. onResume reloads the list
 * each time the screen is shown, caches the response JSON in local storage, and fills a string
 * list with one row per address. The add button is enabled when there are no addresses yet or when
 * the user is an admin; otherwise a role request decides. Tapping a row opens
 * ChangeSignAddressActivity with that address and its id, and the add button opens it with no
 * extras. Admins also get a menu icon that opens the employee list.
 */
package com.brivalio.hdsec.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.SignAddress;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/***
 *
 * 我的签到地址
 */
public class MySignAddressActivity extends BaseActivity{

	/**签到地址列表*/
	@ViewInject(id=R.id.lv_content)ListView lvContent;
	/**添加签到地址*/
	@ViewInject(click="add",id=R.id.btn_add)Button btnAdd;
	
	/**签到地址列表数据*/
	private List<String> mData = new ArrayList<String>();
	
	/**
	 * Shows one address string per row in tv_text, backed by mData.
	 */
	private ArrayAdapter<String> mAdapter;
	
	/**
	 * Holds the last successful response so a row position can be mapped back to its address id.
	 */
	private SignAddress mSignAddressInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sign_address);
		
		mAdapter = new ArrayAdapter<String>(this, R.layout.layout_my_sign_address_item, R.id.tv_text, mData);
		lvContent.setAdapter(mAdapter);
		
		setTitleText("我的签到位置");
		// A key_isadmin value of "1" shows the menu icon that menuOnClick handles.
		if("1".equals(LocalStorageUtils.getInstance().get("key_isadmin"))){
			showMenu(R.mipmap.ic_my_location);
		}else{
			hideMenu();
		}
		
		setListener();
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Loading here rather than in onCreate refreshes the list after returning from the add or
		// edit screen.
		getData();
	}
	
	/**
	 * 获取数据
	 */
	private void getData(){
		
		showLoading();

		AjaxParams params=new AjaxParams();
		params.put("customerId", LocalStorageUtils.getInstance().get("key_customerid"));
		params.put("userId",LocalStorageUtils.getInstance().get("key_userid"));
		HttpUtils<SignAddress> httpUtils=new HttpUtils<SignAddress>();
		String signListUrl="http://sign-server.example:8080/hdsec/mobileuser/listAddress";
		httpUtils.get(signListUrl, params, new HttpUtils.HttpGetCallback<SignAddress>() {
			@Override
			public void onSuccess(SignAddress signAddressInfo) {

				dismissLoading();
				//本地缓存签到地址列表
				String signInfo = new Gson().toJson(signAddressInfo);
				// The list is cached as JSON; a failed load stores an empty string instead.
				LocalStorageUtils.getInstance().set("key_sign_address_list", signInfo);

				// Rows are rebuilt in data order, so row i always matches data.get(i), which the
				// click listener relies on.
				mData.clear();
				mSignAddressInfo = signAddressInfo;
				int j = signAddressInfo.data.size();
				for (int i = 0; i < j; i++) {
					mData.add(signAddressInfo.data.get(i).address);
				}
				mAdapter.notifyDataSetChanged();

				// With no address yet, the first one may be added whatever the user's role.
				if(signAddressInfo.data.size() <= 0){
					//如果是第一次添加地址直接可用
					findViewById(R.id.tv_sigle_address_msg).setVisibility(View.GONE);
					btnAdd.setEnabled(true);
				} else {
					if("1".equals(LocalStorageUtils.getInstance().get("key_isadmin"))){

						findViewById(R.id.tv_sigle_address_msg).setVisibility(View.GONE);
						btnAdd.setEnabled(true);

					} else {
						//权限管理 设置是否可以设置多个地址
						getMultiAddressRole();
					}
				}
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				LocalStorageUtils.getInstance().set("key_sign_address_list", "");
				Toast.makeText(MySignAddressActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				dismissLoading();
			}
		},SignAddress.class);
	}

	/**
	 * Asks the role endpoint about the setmultiaddress code for this user's group. A reply whose
	 * data is "ok" enables adding and hides the single-address notice. Any other reply, or a
	 * failure, disables adding and shows the notice.
	 */
	private void getMultiAddressRole(){
		AjaxParams params=new AjaxParams();

		params.put("customerId",LocalStorageUtils.getInstance().get("key_customerid"));
		params.put("userId",LocalStorageUtils.getInstance().get("key_userid"));
		params.put("roleId", LocalStorageUtils.getInstance().get("key_usergroupid"));
		params.put("sourceType", "checkin");
		params.put("sourceId", "checkin");
		params.put("code", "setmultiaddress");

		HttpUtils<BaseResult> httpUtils=new HttpUtils<>();
		String url= "http://sign-server.example:8080/hdsec/singleItem/getuserrole";
		httpUtils.get(url, params, new HttpUtils.HttpGetCallback<BaseResult>() {
			@Override
			public void onSuccess(BaseResult baseResult) {
				// Comparing from the literal also treats null data as not allowed.
				if ("ok".equals(baseResult.data)) {

					findViewById(R.id.tv_sigle_address_msg).setVisibility(View.GONE);
					btnAdd.setEnabled(true);

				} else {
					findViewById(R.id.tv_sigle_address_msg).setVisibility(View.VISIBLE);
					btnAdd.setEnabled(false);
				}

				dismissLoading();
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				findViewById(R.id.tv_sigle_address_msg).setVisibility(View.VISIBLE);
				btnAdd.setEnabled(false);

				dismissLoading();
			}
		},BaseResult.class);

	}
	
	
	/**
	 * 设置列表监听器
	 */
	private void setListener(){
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//position 点击的下标，对应的mSignAddressInfo 下标
				//被点击的item，显示地址信息
				Intent intent = new Intent(MySignAddressActivity.this,ChangeSignAddressActivity.class);
				// isAdd false marks an edit of an existing address; add() passes no extras.
				intent.putExtra("isAdd",false);
				intent.putExtra("address",mSignAddressInfo.data.get(position).address);

				intent.putExtra("mAddressId",mSignAddressInfo.data.get(position).id);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 添加签到地址
	 * 按钮点击监听器
	 */
	public void add(View v){
		startActivity(new Intent(this,ChangeSignAddressActivity.class));
		// Opens the add screen with a slide-down transition.
		overridePendingTransition(R.anim.slide_down_in, R.anim.slide_up_out);
	}

	@Override
	protected void menuOnClick() {
		super.menuOnClick();
		// Admins reach the full employee list through this menu.
		startActivity(new Intent(this,ShowAllEmployeeActivity.class));
	}
}
