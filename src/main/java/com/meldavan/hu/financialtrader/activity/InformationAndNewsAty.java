/*
 * Builds a news screen from one JSON fetch: a carousel of banner images at the top, and a row of
 * category tabs over a swipeable pager with one fragment per category. The handler field receives
 * the result and splits it with ParseNewsJsonUtil into classify, the categories, and power, the
 * banner entries. It then builds the tabs, the pages and the pager listeners. BannerTask loads the
 * banner images off the main thread, fills frgList and notifies the GuidePagerAdapter that is
 * already attached. Tabs and pages follow classify's order, so the selected tab, the page index
 * and the title all resolve through the same list index.
 */
package com.meldavan.hu.financialtrader.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.CirclePageIndicator;
import com.meldavan.hu.financialtrader.R;
import com.meldavan.hu.financialtrader.fragment.BannerItemFragment;
import com.meldavan.hu.financialtrader.fragment.CalendarFragment;
import com.meldavan.hu.financialtrader.fragment.NewsFragment;
import com.meldavan.hu.financialtrader.fragment.OtherFragment;
import com.meldavan.hu.financialtrader.myview.MyViewPager;
import com.meldavan.hu.financialtrader.thread.GetDataThread;
import com.meldavan.hu.financialtrader.util.ParseNewsJsonUtil;
import com.meldavan.hu.financialtrader.util.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class InformationAndNewsAty extends FragmentActivity {
	private ImageView logo, returnbt;
	private TextView titlenametv, imagesName;
	private ViewPager banner;
	private MyViewPager viewPager;
	private CirclePageIndicator indicator;
	private RadioGroup radioGroup;
	private RelativeLayout bannersOnAndOff;
	/**
	 * classify holds category entries with title and url. power holds banner entries with title,
	 * url, pic and id. The handler sets both, and the listeners read them later.
	 */
	private List<Map<String, String>> classify, power;
	private ArrayList<Fragment> fragments;
	private GuidePagerAdapter adapter;
	/**
	 * Backs GuidePagerAdapter. It starts empty, so the banner shows no pages until BannerTask
	 * refills it.
	 */
	private List<BannerItemFragment> frgList = new ArrayList<BannerItemFragment>();

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		setView();
		logo.setVisibility(View.GONE);
		titlenametv.setText(getResources().getString(R.string.news_title));
		returnbt.setVisibility(View.VISIBLE);
		returnbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InformationAndNewsAty.this.finish();
			}
		});
		String url = "http://www.trader-api.example/index.php?s=Apiinfo&a=news";
		// handler is a field whose initializer runs when the activity object is constructed, so it
		// already exists here.
		new GetDataThread(handler, this, url).start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and can touch
	 * views and fragments.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("data");
			Log.i("TAG", "InformationAndNewsAty:" + result);
			try {
				if (result.isEmpty()) {
					Toast.makeText(InformationAndNewsAty.this, "暂无数据",
							Toast.LENGTH_SHORT).show();
					return;
				}
				ParseNewsJsonUtil jsonUtil = new ParseNewsJsonUtil(result);
				classify = jsonUtil.getClassify();
				Log.i("TAG", "InformationAndNewsAty  classify:"
						+ classify);
				power = jsonUtil.getPower();
				// With no banner entries, the caption keeps its layout text.
				if (!power.isEmpty()) {
					imagesName.setText(power.get(0).get("title"));
				}
				// Attached while frgList may still be empty, giving a count of 0. The pages appear
				// once BannerTask's onPostExecute fills frgList and calls notifyDataSetChanged.
				adapter = new GuidePagerAdapter(getSupportFragmentManager());
				banner.setAdapter(adapter);
				indicator.setViewPager(banner);
				// Set on the indicator because setViewPager makes the indicator listen to banner,
				// and it forwards page changes here. The selected index picks the caption from
				// power; for example, page 2 shows power.get(2)'s title.
				indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						Log.i("TAG", power.get(arg0).get("title"));
						imagesName.setText(power.get(arg0).get("title"));
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
				BannerTask task = new BannerTask();
				task.execute(power);
				// The first category reuses radioButton1 from the layout. Each later category gets
				// a new button styled as a tab and appended to the group, so 4 categories give
				// that button plus 3 new ones.
				for (int i = 0; i < classify.size(); i++) {
					if (i == 0) {
						RadioButton button = (RadioButton) findViewById(R.id.radioButton1);
						button.setText(classify.get(i).get("title"));
					} else {
						RadioButton button = new RadioButton(
								InformationAndNewsAty.this);
						button.setBackgroundResource(R.drawable.news_checked_selector);
						button.setButtonDrawable(android.R.color.transparent);
						button.setTextSize(14);
						button.setText(classify.get(i).get("title"));
						button.setGravity(Gravity.CENTER);
						button.setPadding(5, 0, 5, 0);
						radioGroup.addView(button, RadioGroup.LayoutParams.WRAP_CONTENT,
								RadioGroup.LayoutParams.WRAP_CONTENT);
					}
				}
				FragmentManager fm = getSupportFragmentManager();
				fragments = new ArrayList<Fragment>();
				// 为每个分类创建一个fragment
				int i = 0;
				// The fragment type is chosen by position: index 0 gets a NewsFragment, 1 a
				// CalendarFragment, and every later index an OtherFragment, each given its
				// category url. For example, 4 categories yield News, Calendar, Other, Other.
				while (i < classify.size()) {
					Log.i("TAG", "i:" + i);
					if (i == 0) {
						NewsFragment newsFragment = new NewsFragment();
						newsFragment.setData(classify.get(i).get("url"));
						fragments.add(newsFragment);
					} else if (i == 1) {
						CalendarFragment calendarFragment = new CalendarFragment();
						calendarFragment.setData(classify.get(i)
								.get("url"));
						fragments.add(calendarFragment);
					} else {
						OtherFragment otherFragment = new OtherFragment();
						otherFragment.setData(classify.get(i).get("url"));
						fragments.add(otherFragment);
					}
					i++;
				}
				MyPagerAdapter adapter = new MyPagerAdapter(fm, fragments);
				// Keeps one page on each side of the current one alive.
				viewPager.setOffscreenPageLimit(1);
				viewPager.setAdapter(adapter);
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {

						// The banner block is visible only on the first category page.
						if (arg0 == 0) {
							bannersOnAndOff.setVisibility(View.VISIBLE);
						} else {
							bannersOnAndOff.setVisibility(View.GONE);
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
				radioGroup
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								RadioButton tempButton = (RadioButton) findViewById(checkedId);
								if (tempButton.isChecked()) {
									Log.i("TAG", "name:" + tempButton.getText());
									// Tabs are matched to pages by comparing the button's label
									// with each category title. The loop does not stop at the
									// first match, so with duplicate titles the last matching
									// index wins.
									for (int i = 0; i < classify.size(); i++) {
										if (tempButton.getText().equals(
												classify.get(i).get("title"))) {
											Log.i("TAG", "title:"
													+ classify.get(i).get(
															"title"));
											viewPager.setCurrentItem(i);
											titlenametv.setText(classify.get(i)
													.get("title"));
										}
									}
								}
							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * doInBackground downloads one image per banner entry off the main thread. onPostExecute
	 * builds the fragments on the main thread, where the adapter can be notified.
	 */
	class BannerTask extends AsyncTask<List<Map<String, String>>, Void, List<Map<String, Object>>> {
		@Override
		protected List<Map<String, Object>> doInBackground(
				List<Map<String, String>>... params) {
			List<Map<String, String>> list = params[0];
			List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < list.size(); i++) {
				String url = list.get(i).get("url");
				String imgUrl = list.get(i).get("pic");
				Bitmap bitmap;
				// An entry with no pic uses the bundled banner drawable. Otherwise pic is treated
				// as a path on the API host.
				if (imgUrl == null || imgUrl.isEmpty()) {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.banner);
				} else {
					Log.i("TAG", "imgUrl:" + imgUrl);
					bitmap = BitmapFactory.decodeStream(Request
							.getInputStream("http://www.trader-api.example/" + imgUrl));
				}
				// Each output map carries the url, the decoded Bitmap under img, the id and the
				// title for BannerItemFragment.setBanner.
				Map<String, Object> maps = new HashMap<String, Object>();
				maps.put("url", url);
				maps.put("img", bitmap);
				maps.put("id", list.get(i).get("id"));
				maps.put("title", list.get(i).get("title"));
				lists.add(maps);
			}
			return lists;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			// Cleared first so that a repeat run replaces the banner pages instead of adding to
			// them.
			frgList.clear();
			for (int i = 0; i < result.size(); i++) {
				Map<String, Object> map = result.get(i);
				BannerItemFragment frg = new BannerItemFragment();
				frg.setBanner(map);
				frgList.add(frg);
			}
			adapter.notifyDataSetChanged();

		}
	}

	/**
	 * Reads frgList on every call, so its count follows whatever BannerTask last stored.
	 */
	class GuidePagerAdapter extends FragmentPagerAdapter {

		public GuidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return frgList.size();
		}

		@Override
		public Fragment getItem(int pos) {
			return frgList.get(pos);
		}
	}

	/**
	 * Serves the per-category fragments in classify order, so position i matches tab i.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;// 需要填充到viewpager中的fragment集合

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {// 获取需要的fragment
			return fragments.get(position);
		}

		@Override
		public int getCount() {// 填充进viewPager的fragment数量
			return fragments.size();
		}
	}

	private void setView() {
		logo = (ImageView) findViewById(R.id.app_logo);
		titlenametv = (TextView) findViewById(R.id.title_name);
		returnbt = (ImageView) findViewById(R.id.return_button);
		viewPager = (MyViewPager) findViewById(R.id.viewPager);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		bannersOnAndOff = (RelativeLayout) findViewById(R.id.banners);
		banner = (ViewPager) findViewById(R.id.banner);
		imagesName = (TextView) findViewById(R.id.image_news_title);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
	}
}
