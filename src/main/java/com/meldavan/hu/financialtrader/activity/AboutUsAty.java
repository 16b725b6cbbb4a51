/*
 * Shows the About Us page by loading the server's about-us address into the layout's WebView. It
 * sits under a title bar whose logo is hidden and whose back button finishes the activity. setView
 * must run before the title bar is touched, because it fills the view fields that onCreate uses.
 */
package com.meldavan.hu.financialtrader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.AppConfig;
import com.meldavan.hu.financialtrader.R;

/**
 * 关于我们界面
 *
 */

public class AboutUsAty extends Activity {
	private ImageView logo, returnbt;		
	private TextView titlenametv;
	private WebView web;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);		
		setView();
		logo.setVisibility(View.GONE);
		titlenametv.setText(getResources().getString(R.string.about_us_title));
		returnbt.setVisibility(View.VISIBLE);
		returnbt.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {			
				AboutUsAty.this.finish();
			}
		});
		
		// The full address is the shared server base plus the about-us query string.
		String urlpath = AppConfig.HTTPURL + AppConfig.ABOUT_US_PARAM;
		webinit(urlpath);
	
	}
	private void setView(){		
		logo = (ImageView)findViewById(R.id.app_logo);
		titlenametv = (TextView)findViewById(R.id.title_name);
		returnbt = (ImageView)findViewById(R.id.return_button);	
		web = (WebView)findViewById(R.id.webView);		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void webinit(String url){
		web.loadUrl(url);
		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// Loading the clicked link into the same WebView and returning true keeps all navigation
		// inside this screen, instead of handing links to another app.
		web.setWebViewClient(new WebViewClient() {  
	        @Override  
	        public boolean shouldOverrideUrlLoading(WebView view, String url)  
	         {  
	            view.loadUrl(url);  
	            return true;  
	         }  
	  
	     });  
	}
}
