/*
 * Splash screen that shows the app version and waits three seconds on a background thread. On the
 * UI thread it then chooses the next screen from the u_info preferences: MainActivity when isLogin
 * is true and both user and psd are non-empty, and LoginAty in every other case. The transition
 * animation is then overridden, and the splash is finished so that Back does not return to it.
 */
package com.meldavan.hu.financialtrader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.meldavan.hu.financialtrader.R;
import com.meldavan.hu.financialtrader.util.Tools;

public class WelcomeActivity extends Activity {
	private SharedPreferences sp;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        
        sp = this.getSharedPreferences("u_info", MODE_PRIVATE);
        //获取工程包版本号
        TextView tvVersion = (TextView) findViewById(R.id.versionTv);
        String localVersion = Tools.getLocalVersion(this);
        String text = getResources().getString(R.string.version_number);
        // version_number is used as a format pattern with the local version as its only argument.
        tvVersion.setText(String.format(text,localVersion));

        new Thread(){
            @Override
            public void run() {
                try {
                    sleep(3000);//休眠3秒钟
                    runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// If the user left during the three-second wait, nothing is started,
							// so no login or main screen appears after the app has been exited.
							if (isFinishing()) {
								return; // 等待中已离开启动页
							}
							String user = sp.getString("user","");
		    				Log.i("TAG", "user:"+user);
		    				String psd = sp.getString("psd","");
		    				if(sp.getBoolean("isLogin",false)&&!user.isEmpty()&&!psd.isEmpty()){
		    					Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
		                    	WelcomeActivity.this.startActivity(intent);
		    				}else{
		    					Intent intent = new Intent(WelcomeActivity.this,LoginAty.class);
		    					// Unstored flags default to isFirst true and into_login false, so
		    					// a fresh install reaches LoginAty with isFirst set.
		    					intent.putExtra("isFirst", sp.getBoolean("isFirst",true));
		    					intent.putExtra("into_login", sp.getBoolean("into_login",false));
		    					WelcomeActivity.this.startActivity(intent);
		    				}
		                    WelcomeActivity.this.overridePendingTransition(R.anim.login_enter,R.anim.main_exit);
		                    finish();
						}
					});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
