/*
 * Shows one analyst's name, type, description and picture. All of these come from the Intent
 * extras that AnalystProfileAty puts there, so this screen makes no network request. The back
 * button finishes the activity.
 */
package com.meldavan.hu.financialtrader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.R;

public class AnalystDetailsAty extends Activity {
	private TextView nameTv,honorTv,contentTv,titleTv;
	private ImageView imageIv,logo,returnBt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analyst_details);
		setView();
		Intent intent = getIntent();
		// Assumes the starting Intent carries extras. The keys "name", "type", "info" and "pic"
		// must match the ones the caller puts.
		String name=intent.getExtras().getString("name");
		String type=intent.getExtras().getString("type");
		String info=intent.getExtras().getString("info");
		Bitmap pic=(Bitmap) intent.getExtras().get("pic");
		titleTv.setText("分析师详情");
		logo.setVisibility(View.GONE);
		returnBt.setVisibility(View.VISIBLE);
		imageIv.setImageBitmap(pic);
		nameTv.setText(name);
		// The "type" extra is shown in the view with the id title.
		honorTv.setText(type);
		contentTv.setText(info);
		returnBt.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {			
				AnalystDetailsAty.this.finish();
			}
		});
	}
	private void setView() {
		imageIv = (ImageView) findViewById(R.id.image);
		nameTv = (TextView) findViewById(R.id.name);
		honorTv = (TextView) findViewById(R.id.title);
		contentTv = (TextView) findViewById(R.id.content);
		logo = (ImageView) findViewById(R.id.app_logo);
		titleTv = (TextView) findViewById(R.id.title_name);
		returnBt = (ImageView) findViewById(R.id.return_button);
	}
}
