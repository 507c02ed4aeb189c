/*
 * Shows two pages of activity lists, latest and past, in a pager with a tab indicator and an
 * underline indicator, plus a menu popup that leads to a report role page. A page selection
 * travels from the tab indicator to the underline indicator and then into onChanage, which resumes
 * only the selected page view. onActivityResult takes the same path, with clearing turned on. The
 * popup is built on the first menu tap and reused after that; its item looks up a report id once
 * and caches it in toReportId, so later taps go straight to jumpRole.
 */
package com.brivalio.hdsec.breach;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.bean.RoleInfo;
import com.brivalio.hdsec.utils.HttpUtils;
import com.brivalio.hdsec.utils.LocalStorageUtils;
import com.brivalio.hdsec.utils.MyDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.view.BaseView;
import com.brivalio.hdsec.view.ViewPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicatorEx;

import java.util.ArrayList;
import java.util.Arrays;

import net.tsz.afinal.http.AjaxParams;

public class ProductBreachActivity extends BaseActivity {
	/**
	 * Besides drawing the underline, this indicator passes page changes along: the tab indicator
	 * forwards its events here, and this indicator forwards them to the listener set in init.
	 */
	private UnderlinePageIndicatorEx mUnderlinePageIndicator;
	
	private PopupWindow mPopupWindow;
	

	private ViewPager mPager;// 页卡内容
	private TabPageIndicator mTabPageIndicator;

	private ArrayList<BaseView> mPageViews;
	private ViewPagerAdapter mAdapter;// 适配器
	/**
	 * Index last passed to onChanage, 0 until a page is selected; onDestroy hands it to every page
	 * view.
	 */
	private int curIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_breach);
		insertLog("报表", "单品突破");
		setTitleText("单品突破");
		init();

	}

	/**
	 * 打开活动选择界面
	 * 
	 * @param v
	 */
	public void onclickFab(View v) {
		// The chooser is started only when the network is up, with request code 0 that later
		// reaches onActivityResult; otherwise a dialog shows network_error and nothing is
		// launched.
		if (CommonUtils.isNetworkAvailable(ProductBreachActivity.this)) {
			Intent intent = new Intent(ProductBreachActivity.this,
					ChoiseActionActivity.class);
			startActivityForResult(intent, 0);
		} else {
			MyDialog dia = new MyDialog(ProductBreachActivity.this);
			dia.showSimpleDialog("提示", getResources().getString(
					R.string.network_error), null);
		}
	}

	/**
	 * 初始化，widgit初始化
	 */
	private void init() {
		mPager = findViewById(R.id.pager);
		mTabPageIndicator = findViewById(R.id.tab_indicator);
		mUnderlinePageIndicator = findViewById(R.id.underline_indicator);

		mPageViews = new ArrayList<BaseView>();

		// The third argument tells the two pages apart, 0 for latest and 1 for past, and the list
		// order matches tabTitle, so pager position i is tab i.
		mPageViews.add(new NewActionBaseView(ProductBreachActivity.this,
				R.layout.breach_newaction_fragment,0));// 最新
		mPageViews.add(new NewActionBaseView(ProductBreachActivity.this,
				R.layout.breach_newaction_fragment,1));// 往期
		
		String[] tabTitle = new String[] { "最新活动", "往期活动" };
		mAdapter = new ViewPagerAdapter(mPageViews,Arrays.asList(tabTitle));
		mPager.setAdapter(mAdapter);
		
		//绑定ViewPager
		mTabPageIndicator.setViewPager(mPager);
		mUnderlinePageIndicator.setViewPager(mPager);
		
		mUnderlinePageIndicator.setFades(false);
		// This chaining keeps both indicators in step, and the underline indicator's own listener
		// below is what finally receives the selection.
		mTabPageIndicator.setOnPageChangeListener(mUnderlinePageIndicator);
		
		mUnderlinePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Only a selection does any work; scroll events are ignored, and the page resumes
				// without clearing, at list position 0.
				onChanage(position,false,0);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		
	
	}
	
	/**
	 * Stores position as curIndex and calls onResume only on the page view at that index, passing
	 * haveClear and listviewPosition through; null entries are skipped, and a position outside
	 * 0..size-1 matches no page, so nothing resumes.
	 */
	private void onChanage(int position,boolean haveClear,int listviewPosition){
		curIndex = position;
		if(mPageViews != null){
			for(int i=0, size = mPageViews.size();i<size;i++){
				BaseView bv = mPageViews.get(i);
				if(bv == null){
					continue;
				}
				if(i == position){
					bv.onResume(curIndex,haveClear,listviewPosition);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// requestCode is used as both the page index and the list position; with the 0 sent by
		// onclickFab, page 0 (latest) resumes with haveClear true at list position 0.
		onChanage(requestCode, true, requestCode);
	}
	
	/**
	 * Empty until the role lookup stores a report id; while it is empty, every tap on the popup
	 * item queries the server again.
	 */
	private String toReportId = "";
	
	@Override
	protected void menuOnClick() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.layout_report_menu_pop, null);
		// The window is created only on the first call, so only the first inflated contentView,
		// with its listeners, is ever shown.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Setting a background drawable and focus lets a touch outside the popup, or the back
			// key, dismiss it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setFocusable(true);
			
			// The popup fills the screen, so a tap anywhere on the overlay outside the item just
			// closes it.
			contentView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mPopupWindow.dismiss();
				}
			});
			
			contentView.findViewById(R.id.llyt_pop).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mPopupWindow.dismiss();
					
					//获取具有报表权限的角色
					AjaxParams params = new AjaxParams();
					params.put("customerId",
							LocalStorageUtils.getInstance().get("key_customerid"));
					params.put("userId",
							LocalStorageUtils.getInstance().get("key_userid"));
					params.put("roleId",
							LocalStorageUtils.getInstance().get(
									"key_usergroupid"));
					// 数据源类型
					params.put("sourceType","activity");

					// The customer id is sent twice, as customerId and as sourceId.
					params.put("sourceId",
							LocalStorageUtils.getInstance().get("key_customerid"));
					
					if(CommonUtils.isEmptyOrNull(toReportId)){//尚未获取该值
						HttpUtils<RoleInfo> h1 = new HttpUtils<RoleInfo>();
						h1.get("http://report-server.example:8080/hdsec/singleItem/getActivityUserRoles", params,
								new HttpUtils.HttpGetCallback<RoleInfo>() {

							@Override
							public void onSuccess(RoleInfo roleInfo) {
								// The scan goes through roleInfo.data in order and stops at the
								// first entry whose code matches, storing its reportId and
								// jumping; if no entry matches, nothing happens and toReportId
								// stays empty.
								int j = roleInfo.data.size();
								for (int i = 0; i < j; i++) {
									if ("".equals(roleInfo.data.get(i).code)) {
										toReportId = roleInfo.data.get(i).reportId;
										jumpRole();
										break;
									}
								}
							}

							@Override
							public void onFailure(String errorNo, String strMsg) {
								MyDialog dia = new MyDialog(ProductBreachActivity.this);
								dia.showSimpleDialog("提示", getResources().getString(
										R.string.network_error), null);
							}
						}, RoleInfo.class);
					} else {
						jumpRole();
					}
					
					
					
				}
			});
		}

		// Each menu tap toggles the popup, showing it below iv_menu or hiding it.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			mPopupWindow.showAsDropDown(findViewById(R.id.iv_menu), 0, 0);
		}
	}
	
	/**
	 * Stores the report id and a fixed reportHref in local storage before it starts MainActivity,
	 * which gets the same id, its own name and a url built from R.string.prefix.
	 */
	private void jumpRole(){
		LogUtil.logInfo(getClass(), "toReportId:"+toReportId);
		LocalStorageUtils.getInstance().set("reportId", toReportId);
		LocalStorageUtils.getInstance().set("reportHref","reportDetailSales1.html");
		Intent intent = new Intent(ProductBreachActivity.this,
				MainActivity.class);
		intent.putExtra("activity", "ProductBreachActivity");
		intent.putExtra("toReportId", toReportId);
		intent.putExtra("url", getString(R.string.prefix) + "userGroupRole.html");
		startActivity(intent);
	}
	
	
	@Override
	protected void onDestroy() {
		LogUtil.logError(getClass(), "onDestory");
		if (mPageViews != null) {
			// Each non-null page view receives the current index, not its own position.
			for (int i = 0, size = mPageViews.size(); i < size; i++) {
				BaseView bv = mPageViews.get(i);
				if (bv == null) {
					continue;
				}
				bv.onBaseViewDestory(curIndex);
			}
		}
		super.onDestroy();
	}
}
