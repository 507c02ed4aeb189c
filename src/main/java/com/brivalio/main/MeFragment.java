/*
 * Shows the user's profile page: avatar, name, company, shop name, points, withdrawable balance,
 * and a list of menu rows. onCreateView inflates and sets up the views once, then reuses the
 * cached root view. setupViews finds the views, binds listeners, loads the profile, and chooses
 * between showing the plain company name and a change-company row. onResume refreshes the avatar
 * and the text fields from PrefStore, applies admin-only row visibility, and reloads the profile
 * from the server. Menu clicks mostly build one Intent aimed at MainActivity, which each row
 * either retargets or decorates before it is started.
 */
package com.brivalio.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.brivalio.hdsec.MainActivity;
import com.brivalio.hdsec.R;
import com.brivalio.hdsec.util.ApiClient;
import com.brivalio.hdsec.util.CommonUtils;
import com.brivalio.hdsec.util.HdsecDialog;
import com.brivalio.hdsec.util.LogUtil;
import com.brivalio.hdsec.util.PrefStore;
import com.brivalio.hdsec.base.BaseFragment;
import com.brivalio.hdsec.bean.BaseResult;
import com.brivalio.hdsec.bean.MyGrade;
import com.brivalio.hdsec.me.ChangeCompanyActivity;
import com.brivalio.hdsec.me.CollectActivity;
import com.brivalio.hdsec.me.CompanyQRCodeActivity;
import com.brivalio.hdsec.me.MeQrCodeActivity;
import com.brivalio.hdsec.me.MeQyhtActivity;
import com.brivalio.hdsec.me.MeSettingActivity;
import com.brivalio.hdsec.me.MyDataActivity;
import com.brivalio.hdsec.me.RoleSettingActivity;
import com.brivalio.hdsec.me.UserUnbindActivity;
import com.brivalio.hdsec.wallet.WalletActivity;

import java.text.DecimalFormat;

import net.tsz.afinal.http.AjaxParams;

public class MeFragment extends BaseFragment implements View.OnClickListener{
    private View rootView;
    private final int defaultCode = 13;
    private ImageView faceImage;
    LinearLayout gradeLayout;
    private TextView nameText, companyNameText, companyNameSubText, integralText, balanceText;
    private TextView changeCompanyText; //变更企业
    private TextView busNameText;
    private String imageUrl = null;
    ImageView avatarImage, qrCodeImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Setup runs only on the first inflation, so listeners are attached once and later calls
        // reuse the same views.
        if(rootView==null){
            rootView=inflater.inflate(R.layout.fragment_me, container, false);
            setupViews();
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除                                                                            
        ViewGroup parent = (ViewGroup) rootView.getParent();
		// A cached view still attached to an old container would make the framework throw when it
		// is added again, so it is detached first.
		if (parent != null) {
			parent.removeView(rootView);
		}
        return rootView;
    }

    private void setupViews(){
        // Order matters here. bindClickListeners uses changeCompanyText and loadProfile's callback
        // writes into views, and both rely on initViews having found those views.
        initViews();
        bindClickListeners();
        loadProfile();
        // Only when isH2 is "H2" can the change-company row appear. Within that case, a
        // change-company flag of "1" shows the row without an admin check, and otherwise the admin
        // check decides. Every other value shows the plain company name.
        if ("H2".equals(PrefStore.getInstance().get("isH2"))) {
            if ("1".equals(PrefStore.getInstance().get("key_change_company_flag"))) {
                companyNameText.setVisibility(View.GONE);
                rootView.findViewById(R.id.llyt_change_company).setVisibility(View.VISIBLE);
            } else {
                // The callback may arrive later. Until it does, the two views keep their
                // layout-defined visibility.
                CommonUtils.checkAdminStatus(isAdmin -> {
                        if (isAdmin) {
                            companyNameText.setVisibility(View.GONE);
                            rootView.findViewById(R.id.llyt_change_company).setVisibility(View.VISIBLE);
                        } else {
                            companyNameText.setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.llyt_change_company).setVisibility(View.GONE);
                        }
                });
            }
        } else {
            companyNameText.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.llyt_change_company).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.isResumed()) {
            return;
        }
        String username = PrefStore.getInstance().get("key_username");
        String companyname = PrefStore.getInstance().get("key_companyname");
        // The avatar URL is the service base plus the current user id. ic_noface is shown while
        // the image loads, and CircleCrop renders the result as a circle.
        String url = "http://portal.example:8080/service/" + CommonUtils.getCurrentUserId();
        Glide.with(this).load(url).centerCrop().placeholder(R.mipmap.ic_noface).transition(DrawableTransitionOptions.withCrossFade())
                .transform(new Transformation[]{new CircleCrop()}).into(faceImage);
        // Empty or null stored values leave the existing text in place instead of blanking it.
        if(!CommonUtils.isEmptyOrNull(username)) nameText.setText(username);
        if(!CommonUtils.isEmptyOrNull(companyname)){
            companyNameText.setText(companyname);
            companyNameSubText.setText(companyname);
        }
        refreshHeader();
        //权限
        CommonUtils.checkAdminStatus(isAdmin -> {
                if(isAdmin){
                    rootView.findViewById(R.id.llyt_qyht).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.llyt_qxsz).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.llyt_zhjb).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.llyt_bzts).setVisibility(View.VISIBLE);
                }else{
                    rootView.findViewById(R.id.llyt_qyht).setVisibility(View.GONE);
                    rootView.findViewById(R.id.llyt_qxsz).setVisibility(View.GONE);
                    rootView.findViewById(R.id.llyt_zhjb).setVisibility(View.GONE);
                    AjaxParams params = new AjaxParams();

                    String userid = PrefStore.getInstance().get("key_userid");
                    String mCustomerId = PrefStore.getInstance().get("key_customerid");
                    String userGroupId = PrefStore.getInstance().get("key_usergroupid");
                    params.put("userId", userid);
                    params.put("customerId", mCustomerId);
                    params.put("roleId", userGroupId);
                    params.put("sourceType", "report");
                    params.put("sourceId", "bztsdl");
                    params.put("code", "90005");

                    new ApiClient<BaseResult>().postWithCallback("http://portal.example:8080/service/" + "/singleItem/getuserrole", params, new ApiClient.ResultCallback<BaseResult>() {
                                @Override
                                public void onSuccess(BaseResult result) {
                                    rootView.findViewById(R.id.llyt_bzts).setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError(String code, String message) {
                                    rootView.findViewById(R.id.llyt_bzts).setVisibility(View.GONE);
                                }
                            }, BaseResult.class);
                }
        });

        //刷新数据
        loadProfile();
    }

    /**
     * Every row routes to onClick here. The whole header (allLL) and the avatar use their own
     * listeners, which open MyDataActivity through openMyData instead.
     */
    private void bindClickListeners(){
        rootView.findViewById(R.id.llyt_qyht).setOnClickListener(this);
        rootView.findViewById(R.id.llyt_qxsz).setOnClickListener(this);
        rootView.findViewById(R.id.llyt_zhjb).setOnClickListener(this);
        rootView.findViewById(R.id.llyt_kfbz).setOnClickListener(this);
        rootView.findViewById(R.id.llyt_yjfk).setOnClickListener(this);
        rootView.findViewById(R.id.llyt_bzts).setOnClickListener(this);
        rootView.findViewById(R.id.llyt_fxxm).setOnClickListener(this);
        rootView.findViewById(R.id.llyt_sz).setOnClickListener(this);
        rootView.findViewById(R.id.llyt_wallet).setOnClickListener(this);
        rootView.findViewById(R.id.llyt_wdsc).setOnClickListener(this);
        rootView.findViewById(R.id.llyt_tcdl).setOnClickListener(this);
        changeCompanyText.setOnClickListener(this);
        rootView.findViewById(R.id.allLL).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                openMyData();
            }});
    }

    private void initViews(){
        changeCompanyText = rootView.findViewById(R.id.tv_change_company);
        imageUrl = "http://portal.example:8080/service/" + getResources().getString(R.string.userImageUrl);
        faceImage = rootView.findViewById(R.id.iv_face);
        gradeLayout = rootView.findViewById(R.id.gradeLL);
        nameText = rootView.findViewById(R.id.tv_name);
        integralText = rootView.findViewById(R.id.tv_integral);
        balanceText = rootView.findViewById(R.id.tv_balance);
        companyNameText = rootView.findViewById(R.id.tv_companyname);
        companyNameSubText = rootView.findViewById(R.id.tv_companyname2);
        avatarImage = rootView.findViewById(R.id.iv_face);
        qrCodeImage = rootView.findViewById(R.id.erweimaImage);
        busNameText = rootView.findViewById(R.id.tv_busname);
        // The QR thumbnail is decoded from a raw resource image rather than loaded from the
        // network.
        qrCodeImage.setImageBitmap(CommonUtils.decodeRawBitmap(getActivity(), R.mipmap.erweima));
        qrCodeImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // The thumbnail's on-screen position and size are passed along to
                // MeQrCodeActivity. overridePendingTransition(0, 0) then switches off the default
                // window transition.
                Intent intent=new Intent(getActivity(), MeQrCodeActivity.class);
                int[] location = new int[2];
                qrCodeImage.getLocationOnScreen(location);
                intent.putExtra("locationX", location[0]);
                intent.putExtra("locationY", location[1]);
                intent.putExtra("width", qrCodeImage.getWidth());
                intent.putExtra("height", qrCodeImage.getHeight());
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }});
        faceImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openMyData();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The default target is MainActivity. The help, feedback and share rows keep that target
        // and only add a "url" extra made of the prefix resource plus a page path. The qxsz and
        // zhjb rows start their own Intent and return, and the logout row returns after showing a
        // dialog. Every other case falls through to the single startActivity at the end.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        switch (v.getId()){
        case R.id.tv_change_company:intent.setClass(getActivity(), ChangeCompanyActivity.class);break;
        case R.id.llyt_qyht:intent.setClass(getActivity(), MeQyhtActivity.class);break;
        case R.id.llyt_qxsz:startActivity(new Intent(getActivity(), RoleSettingActivity.class));return;
        case R.id.llyt_zhjb:startActivity(new Intent(getActivity(), UserUnbindActivity.class));return;
        case R.id.llyt_bzts:intent.setClass(getActivity(), CompanyQRCodeActivity.class);break;
        case R.id.llyt_kfbz:intent.putExtra("url", getString(R.string.prefix)+"myHdsec/helpFaq.html?isHelper");break;
        // Feedback alone also passes a title and an actionbar flag alongside its URL.
        case R.id.llyt_yjfk:intent.putExtra("url", getString(R.string.prefix)+"myHdsec/feedback.html");intent.putExtra("title", "意见反馈");intent.putExtra("showActionbar", true);break;
        case R.id.llyt_fxxm:intent.putExtra("url", getString(R.string.prefix)+"myHdsec/share.html");break;        
        case R.id.llyt_sz:intent.setClass(getActivity(), MeSettingActivity.class);break;
        case R.id.llyt_wallet://我的小蜜钱包
              CommonUtils.logSimpleOperation(getActivity(), "我", "小蜜钱包");
            intent.setClass(getActivity(), WalletActivity.class);
        break;
        case R.id.llyt_wdsc:intent.setClass(getActivity(), CollectActivity.class);break;
        case R.id.llyt_tcdl:
            new HdsecDialog(getActivity()).showConfirmDialog("提示", "请确认是否退出登录？", new HdsecDialog.ResultListener() {
                @Override
                public void onClick(boolean bool) {
                    // Only a confirmed choice leads to the login screen. Cancelling does nothing.
                    if(bool) CommonUtils.goToLogin(getActivity());
                }
            });
            return;
        default:break;
        }
        startActivity(intent);
    }

    /**
     * 获取会员信息
     */
    private void loadProfile(){
        // Posts the stored customer and user ids. The success callback fills in points with a
        // suffix and sets the withdrawable balance and its indicator. Errors are only logged, so
        // the previous values stay on screen.
        AjaxParams params = new AjaxParams();
        String customerId = PrefStore.getInstance().get("key_customerid");
        String userId = PrefStore.getInstance().get("key_userid");
        params.put("customerId", customerId);
        params.put("userId", userId);


        new ApiClient<MyGrade>().postWithCallback("http://portal.example:8080/service/" + "/membership/getProfile", params, new ApiClient.ResultCallback<MyGrade>(){
            @Override
            public void onError(String code, String message) {
                LogUtil.logError(getClass(), message);
            }

            @Override
            public void onSuccess(MyGrade result2) {
                String integral = result2.data.integral;
                String grade = result2.data.grade;
                // loadProfile runs at setup and on each resume, so child views left in gradeLayout
                // from an earlier load are cleared first.
                if (gradeLayout.getChildCount() > 0) gradeLayout.removeAllViews();

                integralText.setText(integral+"分");
                //获取提现
                if(CommonUtils.isDecimal(result2.data.limitBalance)){
                    Float cash = Float.parseFloat(result2.data.limitBalance);
                    if(cash>=1.0f) rootView.findViewById(R.id.iv_available_cash).setVisibility(View.VISIBLE);
                    else rootView.findViewById(R.id.iv_available_cash).setVisibility(View.GONE);
                    balanceText.setText(new DecimalFormat("#.##").format(cash));
                }else{
                    rootView.findViewById(R.id.iv_available_cash).setVisibility(View.GONE);
                    balanceText.setText("0元");
                }
            }}, MyGrade.class);
    }

    /**
     * 头部门店名
     */
    private void refreshHeader(){
        // The text is always set, but an empty or null shop name hides the view entirely.
        String busName = PrefStore.getInstance().get("key_user_busname");
        busNameText.setText(busName);
        busNameText.setVisibility(CommonUtils.isEmptyOrNull(busName) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shared by the avatar and header listeners so both open the same profile-details screen.
     */
    private void openMyData(){
        startActivity(new Intent(getActivity(), MyDataActivity.class));
    }
}
