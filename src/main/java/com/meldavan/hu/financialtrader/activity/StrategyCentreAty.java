/*
 * Fetches the strategy categories once from the method_cate endpoint and shows them in a plain
 * ListView with no paging. The GetDataThread result reaches the handler on the main thread. The
 * handler checks the msg flag, parses the rows with DataUtil.parsingArrayData and sets an adapter
 * over them. Tapping a row opens MultipurposeListAty with the row's id, its title and its url
 * prefixed by the site root.
 */
package com.meldavan.hu.financialtrader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldavan.hu.financialtrader.R;
import com.meldavan.hu.financialtrader.adapter.ListAdapter;
import com.meldavan.hu.financialtrader.thread.GetDataThread;
import com.meldavan.hu.financialtrader.util.DataUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StrategyCentreAty extends Activity{
	private List<Map<String, String>> list;
	private ListView listView;
	
	private ImageView logo;
	private TextView titlenametv;
	private ImageView returnbt;
	
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multipurpose_list_noload_layout);
		setView();
		logo.setVisibility(View.GONE);
		titlenametv.setText(getResources().getString(R.string.strategy_centre_title));
		
		returnbt.setVisibility(View.VISIBLE);
		
		
		Handler handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result=msg.getData().getString("data");
				// An empty response only shows a toast; no adapter is set, so the list stays
				// blank.
				if(result.isEmpty()){
					Toast.makeText(StrategyCentreAty.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
				}else{
					Log.i("TAG", "result:"+result);
					
					try {
						JSONObject obj=new JSONObject(result);
						JSONObject jsonObject=obj.getJSONObject("msg");
						int msgValue=jsonObject.getInt("msg");
						// A msg value of 1 means no categories, and the screen stays blank without
						// any toast; any other value builds the list.
						if(msgValue!=1){
							// The list view is looked up here rather than in setView; by the time
							// this handler runs, onCreate has already called setContentView, so
							// the lookup finds it.
							listView=(ListView) findViewById(R.id.listView);
							list=DataUtil.parsingArrayData(result);
							Log.i("TAG", "list:"+list.toString());
							ListAdapter adapter=new ListAdapter(StrategyCentreAty.this, list);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
									// Position indexes list directly, because this plain ListView
									// shows one row per entry and nothing more.
									String id=list.get(position).get("id");
									String title=list.get(position).get("title");
									String url=list.get(position).get("url");
									
									Intent intent=new Intent(StrategyCentreAty.this,MultipurposeListAty.class);
									intent.putExtra("id", id);
									intent.putExtra("title", title);
									// The row's url is relative, so the site root string is placed
									// in front of it before MultipurposeListAty receives it.
									intent.putExtra("url", "http://www.finance-app.example/"+url);
									startActivity(intent);
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
			
		};
		GetDataThread thread=new GetDataThread(handler, StrategyCentreAty.this, "http://www.finance-app.example/index.php?s=Apiinfo&a=method_cate");
		thread.start();
		
		returnbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StrategyCentreAty.this.finish();
			}
		});
	}
	private void setView(){
		logo=(ImageView) findViewById(R.id.app_logo);
		titlenametv=(TextView) findViewById(R.id.title_name);
		returnbt=(ImageView) findViewById(R.id.return_button);
	}
}
