/*
 * Holds the app's fixed settings: storage paths, the server base URL with the query strings
 * appended to it, and two type codes. It also keeps a small key/value store in a properties file
 * inside the app's private "config" directory. Callers get the shared instance through
 * getAppConfig, which must receive a Context first, because every read and write finds the file
 * through mContext. Each set or remove reads the whole file through get(), changes the in-memory
 * Properties and writes all of it back through setProps, so every change rewrites the file.
 */
package com.meldavan.hu.financialtrader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * APP全局配置config
 * 
 */
public class AppConfig {
	
	/**
	 * 软件存储根目录
	 */
	public final static String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * apk文件保存位置
	 */
	public final static String APK_PATH = SDCARD_ROOT + "/financialTrader/apk";
	
	//App腾讯AppId
    public static final String APP_ID = "YOUR_QQ_APP_ID";
	private final static String APP_CONFIG = "config";
	public final static String CONF_APP_UNIQUEID = "APP_UNIQUEID";
	public static final String KEY_DATA = "key_data";

	public final static String HTTPURL = "http://www.trader-service.example/";// 正式服务器URL

	public static final String ANALYST_PARAM = "index.php?s=Apiinfo&a=analyst";//分析师
	public static final String TREND_PARAM = "index.php?m=Apiinfo&a=demoaa";//行情参数
	public static final String STRATEGY_PARAM = "index.php?s=Apiinfo&a=method_cate";//操作策略
	public static final String OPEN_PARAM= "index.php?s=Apiinfo&a=zxzxc";//开户客服QQ
	public static final String APPLY_PARAM= "index.php?s=Apiinfo&a=account_apply";//申请开户
	public static final String REGISTER_PARAM= "index.php?s=Userinfo&a=runRegis";//注册参数
	public static final String LOGIN_PARAM= "index.php?s=Userinfo&a=login";//登录参数
	public static final String ANALYST_ASSISTANT_PARAM= "index.php?s=Apiinfo&a=zxzxb";//分析师助理
	public static final String ANALYST_ORDER_PARAM= "index.php?s=Apiinfo&a=order_analyst";//预约分析师
	public static final String UPDATE_APP_PARAM= "index.php?s=index&a=index_version";//更新APP
	public static final String SERVICE_PARAM= "index.php?s=Apiinfo&a=kefu";//联系客服
	public static final String ABOUT_US_PARAM= "index.php?s=Apiinfo&a=particularsa";//关于我们
	public static final String ANALYST_PIC_PARAM= "/Uploads/Analyst/";//分析师图片
	public static final String STUDY_PARAM= "index.php?s=Apiinfo&a=study";//学习与成长
	public static final String STUDY_CONTENT_PARAM= "index.php?s=Apiinfo&a=study_contenta";//学习与成长内容
	public static final String NEWS_PARAM= "index.php?s=Apiinfo&a=news";//资讯
	public static final String NEWS_CONTENT_PARAM= "index.php?s=Apiinfo&a=news_contenta";//资讯内容：
	public static final String CALENDAR_PARAM= "index.php?s=Apiinfo&a=cjrl";//财经日历：
	public static final String MARKET_PARAM= "demo/php/data.php";//行情
	public static final String MARKET_PTA_PARAM= "demo/php/data_pta.php";//行情（PTA）
	public static final String SSE_PARAM= "index.php?s=Apiinfo&a=szzzd";//上证指数：
	public static final String STRATEGY_CLASSIFY_PARAM= "index.php?s=Apiinfo&a=method";//操作策略类别
	public static final String STRATEGY_CLASSIFY_DETAILS_PARAM= "index.php?s=Apiinfo&a=method_contenta";//操作策略类别详情
	
	public static final int XHY=0;//行话研究院
	public static final int PTA =1;//PTA


	/**
	 * Shared instance, created lazily by getAppConfig.
	 */
	public static AppConfig appConfig;

	public Context mContext;

	public static AppConfig getAppConfig(Context context) {

		// Only the first call creates the instance. The Context from that first call is kept for
		// all later file access, and contexts passed on later calls are ignored.
		if (appConfig == null) {

			appConfig = new AppConfig();
			appConfig.mContext = context;
		}
		return appConfig;
	}

	/**
	 * Returns null when the key is absent, which includes the case where the file has not been
	 * written yet.
	 */
	public String get(String key) {
		Properties props = get();
		return props != null ? props.getProperty(key) : null;
	}

	/**
	 * Reads the file config/config under the app's private directory. Any failure to open or parse
	 * it is swallowed, so callers always get a non-null Properties, which may be empty or only
	 * partly loaded.
	 */
	public Properties get() {
		FileInputStream fis = null;
		Properties props = new Properties();
		try {
			// 读取config目录中的config文件
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator
					+ APP_CONFIG);
			props.load(fis);
		} catch (Exception e) {
		} finally {
			// Close runs in its own try, so any failure here is swallowed as well, including the
			// case where the open never succeeded.
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return props;
	}

	/**
	 * Replaces the file's entire contents with p. Failures are printed, not thrown, so the public
	 * setters cannot tell that a write failed.
	 */
	private void setProps(Properties p) {
		FileOutputStream fos = null;
		try {
			// 把config建在/data/data/包名目录中，故不用读写SD卡的权限
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			fos = new FileOutputStream(conf);
			p.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Merges ps over the stored values. Stored keys that are not in ps are kept.
	 */
	public void set(Properties ps) {
		Properties props = get();
		props.putAll(ps);
		setProps(props);
	}

	public void set(String key, String value) {
		Properties props = get();
		props.setProperty(key, value);
		setProps(props);
	}

	/**
	 * Keys that are not present are ignored. Calling with no keys still rewrites the file,
	 * unchanged.
	 */
	public void remove(String... key) {
		Properties props = get();
		for (String k : key)
			props.remove(k);
		setProps(props);
	}
}
