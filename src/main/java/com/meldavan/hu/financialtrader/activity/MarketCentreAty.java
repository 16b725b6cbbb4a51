/*
 * Market centre screen with two buttons, each opening XinHuaMarketActivity for a different market
 * feed. onCreate reuses the shared header by hiding the logo, setting the title and showing the
 * return button. doClick handles the return button and both market buttons; each market entry
 * passes the button's own label as the title, a full URL built from AppConfig.HTTPURL, and an
 * AppConfig type constant that tells the two feeds apart.
 */
package com.meldavan.hu.financialtrader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.AppConfig;
import com.meldavan.hu.financialtrader.R;

public class MarketCentreAty extends Activity 
{
	/** 通用头控件  自定义*/
	private ImageView logo;
	private TextView titlenametv;
	private ImageView returnbt;

	private Button marketButton1;
	private Button marketButton2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_centre);
		setView();
		logo.setVisibility(View.GONE);
		titlenametv.setText(getResources().getString(R.string.market_centre_title));
		returnbt.setVisibility(View.VISIBLE);
	}
	
	private void setView() 
	{
		logo = (ImageView) findViewById(R.id.app_logo);
		titlenametv = (TextView) findViewById(R.id.title_name);
		returnbt = (ImageView) findViewById(R.id.return_button);
		marketButton1 = (Button) findViewById(R.id.market_button1);
		marketButton2 = (Button) findViewById(R.id.market_button2);
	}
	
	public void doClick(View view)
	{
		String title,url;
		switch (view.getId()) 
		{
			case R.id.return_button:
				finish();
				break;
			// Extras sent: "url" joined from HTTPURL and MARKET_PARAM, "title" from the button
			// text, and "type" set to AppConfig.XHY; the second button differs only in using
			// MARKET_PTA_PARAM and PTA.
			case R.id.market_button1:
				title = marketButton1.getText().toString();
			    url = AppConfig.HTTPURL + AppConfig.MARKET_PARAM;
				Intent intent2 = new Intent(MarketCentreAty.this,XinHuaMarketActivity.class);
				intent2.putExtra("url", url);
				intent2.putExtra("title", title);
				intent2.putExtra("type", AppConfig.XHY);
				startActivity(intent2);
				break;
			case R.id.market_button2:
				title = marketButton2.getText().toString();
			    url = AppConfig.HTTPURL + AppConfig.MARKET_PTA_PARAM;
				Intent intent = new Intent(MarketCentreAty.this,XinHuaMarketActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.putExtra("type", AppConfig.PTA);
				startActivity(intent);
				break;
		}	
	}
}
