/*
 * Shows a server page full-screen and in landscape inside a WebView, under the shared header with
 * a return button. onCreate reads "title" and "url" from the intent extras, sets up the window,
 * wires the views through setView and hands the url to webinit. webinit loads it relative to
 * AppConfig.HTTPURL and keeps any links the user follows inside the same WebView.
 */
package com.meldavan.hu.financialtrader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.AppConfig;
import com.meldavan.hu.financialtrader.R;

public class MarketWebAty extends Activity {

	/** 通用头控件  自定义*/
	private ImageView logo;
	private TextView titletv;
	private ImageView returnbt;
	
	private WebView web;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("u_info", MODE_PRIVATE);
		Intent intent = getIntent();
        // Callers are expected to pass both the "title" and "url" extras, since getExtras() is
        // used directly here.
        String title = intent.getExtras().getString("title");
        String url = intent.getExtras().getString("url");
		// Window features have to be requested before setContentView, so this and the full-screen
		// flags come before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.web);
		setView();
		logo.setVisibility(View.GONE);
		titletv.setText(title);
		returnbt.setVisibility(View.VISIBLE);
		
		returnbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		webinit(url);
	}

	private void setView() {
		web = (WebView) findViewById(R.id.webView);
		logo = (ImageView) findViewById(R.id.app_logo);
		returnbt = (ImageView) findViewById(R.id.return_button);
		titletv = (TextView) findViewById(R.id.title_name);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void webinit(String url)
	{
		// The extra is treated as a path appended to AppConfig.HTTPURL, not as a full address.
		web.loadUrl(AppConfig.HTTPURL + url);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDefaultTextEncodingName("utf-8");
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setSupportZoom(true);
		// 页面内的链接继续在当前WebView中打开
		web.setWebViewClient(new WebViewClient(){
            // Loading the link in this view and returning true keeps navigation inside the WebView
            // instead of handing the link to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });
	}
}
