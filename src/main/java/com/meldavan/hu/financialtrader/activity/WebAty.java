/*
 * Screen that shows a server page: onCreate binds the views, hides the logo, shows the "title"
 * extra as the heading, wires the back button to finish, then loads AppConfig.HTTPURL followed by
 * the "url" extra into the WebView.
 */
package com.meldavan.hu.financialtrader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.AppConfig;
import com.meldavan.hu.financialtrader.R;

/**
 * 内容页面:标题取"title",网页为站点地址加"url"
 */
public class WebAty extends Activity {
	private ImageView logo, returnbt;
	private TextView titlenametv;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		// Must follow setContentView, because the lookups find views in the inflated layout.
		setView();
		Intent intent = getIntent();
		logo.setVisibility(View.GONE);
		titlenametv.setText(intent.getStringExtra("title"));
		returnbt.setVisibility(View.VISIBLE);
		returnbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebAty.this.finish();
			}
		});
		web.getSettings().setDefaultTextEncodingName("utf-8");
		// With a WebViewClient set, links clicked in the page load inside this WebView instead of
		// being handed to a browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(AppConfig.HTTPURL + intent.getStringExtra("url"));
	}

	private void setView() {
		logo = (ImageView) findViewById(R.id.app_logo);
		titlenametv = (TextView) findViewById(R.id.title_name);
		returnbt = (ImageView) findViewById(R.id.return_button);
		web = (WebView) findViewById(R.id.webView);
	}
}
