/*
 * Shows a news item in an X5 web view, taking its id, url and title from the launching intent.
 * onCreate builds a ShareActionHelper from these values, loads the url and creates the share
 * helper. The menu button shares the title and url, and each resume calls refresh on the
 * ShareActionHelper.
 */
package com.brivalio.hdsec.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.brivalio.hdsec.R;
import com.brivalio.hdsec.base.BaseActivity;
import com.brivalio.hdsec.comment.ShareActionHelper;
import com.brivalio.hdsec.util.ShareHelper;
import com.ycbjie.webviewlib.X5WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class NewsFlashDetailActivity extends BaseActivity {

	@BindView(R.id.web_view)
	X5WebView webView;
	@BindView(R.id.lcp)
	LinearLayout lcp;
	private String newsId;
	private String articleUrl;
	private ShareHelper shareHelper;
	private ShareActionHelper commentPanel;
	private String newsTitle;

	private void initWebView() {
		webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		// A plain WebViewClient keeps link navigation inside this view.
		webView.setWebViewClient(new WebViewClient());
	}


	@Override
	protected void menuOnClick() {
		super.menuOnClick();
		shareHelper.showShareMenuWithUrl(this, newsTitle, articleUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_flash_detail);
		setTitleText("小蜜快报");
		showMenu(R.mipmap.share);
		// getStringExtra returns null for any extra the intent lacks.
		newsId = getIntent().getStringExtra("id");
		articleUrl = getIntent().getStringExtra("url");
		newsTitle = getIntent().getStringExtra("title");
		commentPanel = new ShareActionHelper(this, "4", newsId, newsTitle);
		initWebView();
		webView.loadUrl(articleUrl);
		// menuOnClick uses this helper, so it must be created here in onCreate.
		shareHelper = new ShareHelper();
		lcp.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume follows onCreate, so commentPanel is already set here.
		commentPanel.refresh();
	}
}
