/*
 * Lists analysts fetched from the server. onCreate posts a request on a PostDataThread, and its
 * Handler parses the reply into picList rows, each holding the analyst's fields plus a local
 * placeholder logo, and shows them straight away. A PictureTask then downloads every analyst's
 * picture in the background and, when it finishes, swaps in a new list and adapter. Tapping a row
 * opens AnalystDetailsAty with that row's text and picture; a large picture is scaled down before
 * it is sent.
 */
package com.meldavan.hu.financialtrader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldavan.hu.financialtrader.AppConfig;
import com.meldavan.hu.financialtrader.R;
import com.meldavan.hu.financialtrader.adapter.AnalystAdapter;
import com.meldavan.hu.financialtrader.thread.PostDataThread;
import com.meldavan.hu.financialtrader.util.DataUtil;
import com.meldavan.hu.financialtrader.util.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalystProfileAty extends Activity {
	// 分析师列表接口地址
	private static final String LIST_URL = AppConfig.HTTPURL + AppConfig.ANALYST_PARAM;
	// 分析师图片目录地址
	private static final String PIC_URL = AppConfig.HTTPURL + AppConfig.ANALYST_PIC_PARAM;
	/**
	 * list holds the raw parsed rows with string fields, including "namepic". picList holds the
	 * display rows, whose "pic" is a Bitmap, and PictureTask replaces it.
	 */
	private List<Map<String, String>> list;
	protected List<Map<String, Object>> picList;
	private ListView listView;
	public AnalystAdapter adapter;
	private ImageView logo,returnbt;
	private TextView titlenametv;
	private String page="1";
	private String total="1";
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analyst_profile);
		setView();
		logo.setVisibility(View.GONE);
		titlenametv.setText(getResources().getString(R.string.analyst_detail_abstract_title));
		returnbt.setVisibility(View.VISIBLE);
		ArrayList<BasicNameValuePair> accountlist = new ArrayList<BasicNameValuePair>();
		// The page value is sent under the key "username".
		accountlist.add(new BasicNameValuePair("username", page));
		Handler handler=new Handler(){
		
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The reply arrives under the "data" key of the message bundle.
				String result=msg.getData().getString("data");
				if (result.isEmpty()) {
					Toast.makeText(AnalystProfileAty.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
				}else {
					Log.i("TAG", "result:"+result);
				
				try {
					JSONObject object=new JSONObject(result);
					JSONObject object1=object.getJSONObject("msg");
					// The reply's "msg" object carries an integer code, also named "msg". Any
					// value other than 1 is treated as a reply with data; a value of 1 leaves the
					// list untouched.
					int what = object1.getInt("msg");
					if (what!=1) {
						list=DataUtil.parsingAnalystData(result);
						picList=new ArrayList<Map<String,Object>>();
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("name", list.get(i).get("name"));
							map.put("title", list.get(i).get("title"));
							map.put("id", list.get(i).get("id"));
							map.put("info", list.get(i).get("info"));
							map.put("type", list.get(i).get("type"));
							// The placeholder logo lets rows show before the real pictures arrive.
							Bitmap bm = BitmapFactory.decodeResource(AnalystProfileAty.this.getResources(),
						            R.drawable.denglu_logo);
							map.put("pic", bm);
							picList.add(map);
						}
						adapter=new AnalystAdapter(AnalystProfileAty.this, picList);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Intent intent=new Intent(AnalystProfileAty.this, AnalystDetailsAty.class);
								// position indexes picList as it is at tap time. After PictureTask
								// finishes, that is the downloaded list, kept in the same order.
								intent.putExtra("name", picList.get(position).get("name").toString());
								intent.putExtra("type", picList.get(position).get("type").toString());
								intent.putExtra("info", picList.get(position).get("info").toString());
								Bitmap pic = (Bitmap)picList.get(position).get("pic");
								// 大图缩小后再放入intent,以免超出Binder的传输上限
								if (pic != null && Math.max(pic.getWidth(), pic.getHeight()) > 240) {
									float scale = 240f / Math.max(pic.getWidth(), pic.getHeight());
									pic = Bitmap.createScaledBitmap(pic, Math.round(pic.getWidth() * scale), Math.round(pic.getHeight() * scale), true);
								}
								intent.putExtra("pic", pic);
								startActivity(intent);
							}
						});
						// The task receives the raw list, because the picture file names
						// ("namepic") exist only there.
						PictureTask task=new PictureTask();
						task.execute(list);					
						
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {				
					e.printStackTrace();
				}
				}
			}
			
		};
		PostDataThread thread=new PostDataThread(handler, this, LIST_URL, accountlist);
		thread.start();
		returnbt.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {			
				AnalystProfileAty.this.finish();
			}
		});
	}
	
	private void setView(){		
		logo = (ImageView)findViewById(R.id.app_logo);
		titlenametv = (TextView)findViewById(R.id.title_name);
		returnbt = (ImageView)findViewById(R.id.return_button);		
		listView = (ListView)findViewById(R.id.analyst_prodfile_list);
	}
	/**
	 * Runs in the background. For each row, in order, it builds PIC_URL + namepic and decodes the
	 * downloaded stream; a picture that cannot be decoded leaves "pic" as null. The output rows
	 * keep the same order and fields as the placeholder rows, so positions still match.
	 */
	class PictureTask extends AsyncTask<List<Map<String,String>>, Void, List<Map<String,Object>>>{
		@Override
		protected List<Map<String,Object>> doInBackground(List<Map<String, String>>... params) {
			List<Map<String, String>> list=params[0];
			List<Map<String,Object>> lists=new ArrayList<Map<String,Object>>();
			for (int i = 0; i < list.size(); i++) {
				String pic=list.get(i).get("namepic");
				String url=PIC_URL+pic;
				Bitmap bitmap = BitmapFactory.decodeStream(Request.getInputStream(url));
				Map<String,Object> map=new HashMap<String, Object>();
				map.put("name", list.get(i).get("name"));
				map.put("title", list.get(i).get("title"));
				map.put("id", list.get(i).get("id"));
				map.put("info", list.get(i).get("info"));
				map.put("type", list.get(i).get("type"));
				map.put("pic", bitmap);
				lists.add(map);
			}
			return lists;
		}
		@Override
		protected void onPostExecute(List<Map<String,Object>> result) {
			super.onPostExecute(result);
			picList=result;
			adapter=new AnalystAdapter(AnalystProfileAty.this, picList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
}
