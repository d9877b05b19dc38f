/*
 * Shows a student's solfege progress for one track set, given by the "trackSetId" intent extra, in
 * a summary page and two tabs. onCreate and onResume, and onActivityResult for request 300 with
 * result 301, ask Request_ykb for the data with requestHandler. The handler refills the static
 * evaluateList and recommendList on ChenApplication and the local detailList, and writes the
 * summary text views. TabsAdapter links a TabHost to a ViewPager of fragments, so switching either
 * moves the other and restyles the tab labels. The handler uses views that init looks up, so init
 * runs in onCreate after the request starts and before the asynchronous callback.
 */
package com.nornerel.music.activities.student;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nornerel.music.R;
import com.nornerel.music.ChenApplication;
import com.nornerel.music.fragment.SolfegeEvaluateFragment;
import com.nornerel.music.fragment.SolfegeRecommendFragment;
import com.nornerel.music.network.Request_ykb;
import com.nornerel.music.network.ResponseEntity;
import com.nornerel.music.network.ShowHttpApi;
import com.nornerel.music.util.CollectionUtils;
import com.nornerel.music.util.DateUtils;
import com.nornerel.music.util.LogUtil;
import com.nornerel.music.util.StringUtils;
import com.nornerel.music.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.apache.http.Header;

/**
 * @desc 视唱练耳第一个详情界面
 */
public class SolfegeFirstActivity extends FragmentActivity implements View.OnClickListener {

	// 声明控件
	private ImageView iv_back, iv_history, iv_search;

	/**
	 * All but inputpsw_name sit in the summary page inflated in init rather than in the activity
	 * layout; requestHandler writes all of them.
	 */
	private TextView  inputpsw_name, progressTxt, proficiencyTxt, countTxt, txt_secondTime,userCountTxt;

	private List<View> views;
	/**
	 * Cleared and refilled from the response's proficiencyDetail array on each successful load.
	 */
	private List<ResponseEntity.ProficiencyDetail> detailList;
	private ViewPager titlePager;
	private GraphicalView gv_map;

	private ChenApplication shenapplicatoin;
	private String userId;
	/**
	 * Read again from the current intent before each request; zero, the default when the extra is
	 * missing, or any negative value means no request is made.
	 */
	public int trackSetId;

	/**
	 * Paired by index with tabFragments; addTab uses the name as the tab tag and indicator text,
	 * and tab 1's label later gets the evaluation count appended.
	 */
	private static String[] tabName = new String[] { "推荐曲目", "最近评价" };
	private Class<?>[] tabFragments = new Class<?>[] {
			SolfegeRecommendFragment.class, SolfegeEvaluateFragment.class };

	private TabHost mTabHost;
	private ViewPager mViewPager;
	private TabsAdapter mTabsAdapter;
	//创建一个TextView，用于设置tab栏的名称
	private TextView tab_name_1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_solfegefirst);
		// Concatenating with "" turns the stored id into the string form the request takes.
		userId = PreferenceUtil.getStuUserInfo().userId + "";
		trackSetId = this.getIntent().getIntExtra("trackSetId",0);
		if(trackSetId > 0){
			Request_ykb.getStudentSolfegeData(userId, "" + trackSetId, requestHandler);
		}
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reads getIntent again because onNewIntent may have replaced the intent since onCreate;
		// the fetch repeats each time the screen comes back to the front.
		trackSetId = this.getIntent().getIntExtra("trackSetId",0);
		if(trackSetId > 0) {
			Request_ykb.getStudentSolfegeData(userId, "" + trackSetId, requestHandler);
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Without setIntent, getIntent in onResume and onActivityResult would still return the
		// first intent and its old trackSetId.
		setIntent(intent);
	}

	/**
	 * 初始化界面控件
	 */
	public void init() {
		titlePager = (ViewPager) findViewById(R.id.titlePager);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mViewPager = (ViewPager) findViewById(R.id.pager);

		// 返回
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// 历史轨迹
		iv_history = (ImageView) findViewById(R.id.iv_history);
		// 轨迹搜索
		iv_search = (ImageView) findViewById(R.id.iv_search);

		iv_back.setOnClickListener(this);
		iv_history.setOnClickListener(this);
		iv_search.setOnClickListener(this);

		inputpsw_name = (TextView) findViewById(R.id.inputpsw_name);
		shenapplicatoin = (ChenApplication) getApplication();

		views = CollectionUtils.newArrayList();
		detailList = CollectionUtils.newArrayList();

		// The one page the title pager shows; it is inflated with no parent because the adapter
		// below adds it to the pager and removes it again.
		View view1 = LayoutInflater.from(this).inflate(R.layout.view_solfegesecond, null);
		progressTxt = (TextView) view1.findViewById(R.id.progressTxt);
		proficiencyTxt = (TextView) view1.findViewById(R.id.proficiencyTxt);
		countTxt = (TextView) view1.findViewById(R.id.countTxt);
		txt_secondTime = (TextView) view1.findViewById(R.id.txt_secondTime);
		userCountTxt = (TextView) view1.findViewById(R.id.userCountTxt);
		views.add(view1);

		// Serves the same View objects held in views, so isViewFromObject can compare by identity;
		// instantiateItem returns the view itself as the page key.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

		};

		titlePager.setAdapter(mPagerAdapter);

		// setup() is required before tabs are added to a TabHost found by id.
		mTabHost.setup();
		mTabHost.getTabWidget().setDividerDrawable(null);
		// The constructor also makes the adapter the content pager's adapter and registers it for
		// both tab and page changes.
		mTabsAdapter = new TabsAdapter(getSupportFragmentManager(), this,
				mTabHost, mViewPager);

		// Builds one tab per entry in tabName with a custom indicator view, the matching fragment
		// class and no arguments.
		for (int i = 0; i < tabName.length; i++) {
			mTabsAdapter.addTab(mTabHost.newTabSpec(tabName[i]).setIndicator(
							getTabView(tabName[i])), tabFragments[i],
					null);
		}
		mTabHost.setCurrentTab(0);
		// Tab 0 gets the selected colour and tab 1 the unselected one here; changeTabStyle only
		// runs on later tab or page changes.
		TextView tab_name_0 = (TextView)mTabHost.getTabWidget().getChildTabViewAt(0).findViewById(R.id.topbar_tab_name);
		View v_line_0 = mTabHost.getTabWidget().getChildTabViewAt(0).findViewById(R.id.v_bottom_line);
		tab_name_0.setTextColor(getResources().getColor(R.color.topbar_tab_text));
		v_line_0.setBackgroundColor(getResources().getColor(R.color.topbar_tab_text));

		// Kept in a field because requestHandler rewrites this label with the evaluation count.
		tab_name_1 = (TextView)mTabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.topbar_tab_name);
		View v_line_1 = mTabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.v_bottom_line);
		tab_name_1.setTextColor(getResources().getColor(R.color.textdeepcolor));
		v_line_1.setBackgroundColor(getResources().getColor(R.color.textdeepcolor));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回
		case R.id.iv_back:
			// Sets the MainActivity flag before opening MainActivity; this screen is not finished
			// here, unlike in handleBack.
			MainActivity.needRefreshUI = true;
			startActivity(new Intent(this, MainActivity.class));
			break;

		// 评价历史
		case R.id.iv_history:
			startActivity(new Intent(this, TrackCommentHistoryActivity.class));
			break;

		case R.id.iv_search:
			 startActivity(new Intent(this,
			 TrackSearchActivity.class));
			 break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		trackSetId = getIntent().getIntExtra("trackSetId", 0);
		// A reload happens only for request code 300 returning result 301, and only with a
		// positive trackSetId.
		if (requestCode == 300
				&& resultCode == 301 && trackSetId > 0) {
			Request_ykb.getStudentSolfegeData("" + userId, "" + trackSetId,
					requestHandler);
		}
	}

	private final TextHttpResponseHandler requestHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			// Concatenating with "" turns a null body into the text "null", so parsing fails and
			// the catch below handles it.
			String res = response + "";
			res = ShowHttpApi.jsonTokener(res);
			Object json = new JSONObject();
			try {
				json = JSONObject.parseObject(res);
				// getInteger gives an Integer; if "code" is missing, unboxing throws and control
				// goes to the catch, which shows the db_error toast.
				int code = ((JSONObject) json).getInteger("code");
				String resp = ((JSONObject) json).getString("data");
				JSONObject jobj = ((JSONObject) json).getJSONObject("data");
				LogUtil.e("getStudentSolfegeData response", "" + resp);
				if (code == 0) {
					ResponseEntity.SolfegeStudentModel model = JSON.parseObject(resp, ResponseEntity.SolfegeStudentModel.class);

					// The shared lists are replaced, not appended to. If the recommendList or
					// proficiencyDetail array is null, the exception comes after earlier lists
					// were already cleared or refilled, so they can be left out of step.
					ChenApplication.evaluateList.clear();
					for (int i = 0; i < model.evaluateList.length; i++) {
						ChenApplication.evaluateList.add(model.evaluateList[i]);
					}
					ChenApplication.recommendList.clear();
					for (int i = 0; i < model.recommendList.length; i++) {
						ChenApplication.recommendList
								.add(model.recommendList[i]);
					}

					detailList.clear();
					for (int i = 0; i < model.proficiencyDetail.length; i++) {
						detailList.add(model.proficiencyDetail[i]);
					}

					inputpsw_name.setText("" + model.name);

					// 一级评价-学生进度
					if (!StringUtils.isEmpty(model.progress)) {
						// progress is a fraction in text form, scaled to a whole percent by
						// truncation: "0.756" gives 75.6, shown as 75. Text that is not a number
						// throws and goes to the catch.
						progressTxt.setText((int) (Float.parseFloat(model.progress) * 100) + "");
					}else {
						// An empty progress string shows "00" rather than "0".
						progressTxt.setText("00");
					}


					// 视唱练耳页面-一级评价-综合能力
					proficiencyTxt.setText((int) (model.proficiency * 100) + "");

					// 视唱练耳页面-一级评价-分析记录
					countTxt.setText("" + model.count);

					userCountTxt.setText("" + model.userCount);

					// 最近训练
					if (!StringUtils.isEmpty(model.recordTime)) {
						// recordTime must match the pattern given here; DateUtils then formats the
						// parsed date for display.
						String time = DateUtils.getMyCommonShowDate(DateUtils.stringToDate(model.recordTime,
								"yyyy-MM-dd HH:mm:ss"));
						LogUtil.e("SolfegeFirstActivity", "" + time);
						txt_secondTime.setText(time + "");
					} else {
						txt_secondTime.setText("未练习");
					}

					// With three evaluations the second tab reads "最近评价(3)".
					tab_name_1.setText(tabName[1] + "("
							+ ChenApplication.evaluateList.size() + ")");

					if (mTabsAdapter != null) {
						// TabsAdapter.getItemPosition returns POSITION_NONE, so this makes the
						// content pager rebuild its fragments rather than reuse the old ones.
						mTabsAdapter.notifyDataSetChanged();
					}

				} else {
					// On a non-zero code the "data" text is shown as the message.
					Toast.makeText(getApplicationContext(),
							resp,Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The fragments are rebuilt even after a parse failure, from whatever state the
				// shared lists were left in.
				if (mTabsAdapter != null) {
					mTabsAdapter.notifyDataSetChanged();
				}
				Toast.makeText(getApplicationContext(), R.string.db_error, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response,
				Throwable e) {
			LogUtil.i("getStudentSolfegeData.Fail:", "statusCode=="
					+ statusCode);
			// A network failure only logs the status and shows a toast; the lists and views keep
			// their previous contents.
			Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Uses the app name as the title and the given string resource as the message, and returns the
	 * dialog so the caller can dismiss it.
	 */
	protected ProgressDialog showProgressDialog(int resid) {
		return ProgressDialog.show(this, getString(R.string.app_name),
				getString(resid));
	}

	/**
	 * 获取Tab显示内容
	 *
	 * @param text
	 * @return
	 */
	private View getTabView(String text) {
		// The indicator layout holds the topbar_tab_name text and v_bottom_line view that init and
		// changeTabStyle recolour.
		View view = View.inflate(this, R.layout.layout_topbar_tab, null);
		TextView tv = (TextView) view.findViewById(R.id.topbar_tab_name);
		tv.setText(text);
		return view;
	}

	/**
	 * 为Activity的每一个Tab标签设置界限和监听器
	 *
	 */
	public static class TabsAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
		private final Context mContext;
		private final TabHost mTabHost;
		private final ViewPager mViewPager;
		/**
		 * One entry per tab in the order added, so an index here is both the TabHost tab index and
		 * the ViewPager position.
		 */
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

		static final class TabInfo {
			private final String tag;
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(String _tag, Class<?> _class, Bundle _args) {
				tag = _tag;
				clss = _class;
				args = _args;
			}
		}

		/**
		 * A TabHost tab must have content, so each tab gets an empty zero-sized view; the real
		 * pages live in the ViewPager.
		 */
		static class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		/**
		 * Takes over the pager's adapter and both listeners, so the pager must not get another
		 * adapter afterwards.
		 */
		public TabsAdapter(FragmentManager fm, Activity activity, TabHost tabHost, ViewPager pager) {
			super(fm);
			mContext = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			tabSpec.setContent(new DummyTabFactory(mContext));
			String tag = tabSpec.getTag();

			TabInfo info = new TabInfo(tag, clss, args);
			mTabs.add(info);
			mTabHost.addTab(tabSpec);
			// Notifies after each add so the pager's count stays equal to the number of tabs.
			notifyDataSetChanged();
		}

		public void removeTab() {
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			// Makes a new fragment from the stored class name and arguments each time the pager
			// asks, which the POSITION_NONE rebuild relies on.
			return Fragment.instantiate(mContext, info.clss.getName(), info.args);
		}

		@Override
		public void onTabChanged(String tabId) {
			// A tab tap comes in here and moves the content pager to the same index.
			int position = mTabHost.getCurrentTab();
			changeTabStyle(position);
			mViewPager.setCurrentItem(position);
		}

		/**
		 * 改变标签的显示状态
		 * @param position
         */
		private void changeTabStyle(int position) {
			// Skips styling until there are at least two tabs. The switch only handles positions 0
			// and 1: for 1, tab 1 is highlighted and tab 0 dimmed. Any later position would only
			// highlight itself.
			if(mTabHost.getTabWidget().getChildCount() > 1){
				TextView tab_name_current = (TextView)mTabHost.getTabWidget().getChildTabViewAt(position).findViewById(R.id.topbar_tab_name);
				View v_line_current = mTabHost.getTabWidget().getChildTabViewAt(position).findViewById(R.id.v_bottom_line);
				tab_name_current.setTextColor(mContext.getResources().getColor(R.color.topbar_tab_text));
				v_line_current.setBackgroundColor(mContext.getResources().getColor(R.color.topbar_tab_text));

				switch (position){
					case 0:
						TextView tab_name_1 = (TextView)mTabHost.getTabWidget().getChildTabViewAt(position+1).findViewById(R.id.topbar_tab_name);
						View v_line_1 = mTabHost.getTabWidget().getChildTabViewAt(position+1).findViewById(R.id.v_bottom_line);
						tab_name_1.setTextColor(mContext.getResources().getColor(R.color.textdeepcolor));
						v_line_1.setBackgroundColor(mContext.getResources().getColor(R.color.textdeepcolor));
						break;
					case 1:
						TextView tab_name_0 = (TextView)mTabHost.getTabWidget().getChildTabViewAt(position-1).findViewById(R.id.topbar_tab_name);
						View v_line_0 = mTabHost.getTabWidget().getChildTabViewAt(position-1).findViewById(R.id.v_bottom_line);
						tab_name_0.setTextColor(mContext.getResources().getColor(R.color.textdeepcolor));
						v_line_0.setBackgroundColor(mContext.getResources().getColor(R.color.textdeepcolor));
						break;
				}
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// 切换标签时暂时阻止标签栏获取焦点
			TabWidget widget = mTabHost.getTabWidget();
			// Saves the widget's focus setting so it can be put back once the tab has changed.
			int oldFocusability = widget.getDescendantFocusability();
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			changeTabStyle(position);
			// This calls back into onTabChanged, which sets the content pager to the position it
			// already shows.
			mTabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every fragment as gone, so notifyDataSetChanged rebuilds every page through
			// getItem.
			return POSITION_NONE;
		}
	}

	/**
	 * Only finishes this screen, without setting the MainActivity flag that the iv_back button
	 * sets.
	 */
	public void handleBack(View v) {
		finish();
	}
}
