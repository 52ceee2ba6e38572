/*
 * Shows a product's user reviews page by page, loading more as the user scrolls. initView adds a
 * footer row, sets the adapter and requests page 1; each reply goes through CommentListCallback to
 * showComments, which appends the page to comments, advances currentPage and removes the footer
 * once every comment is loaded. onScroll tracks the last visible position, and
 * onScrollStateChanged, when the list stops with the footer in view and no request is running,
 * sets loading and sends message 0 to CommentListHandler, which requests the next page. The
 * loading flag is cleared in every reply, so one request runs at a time.
 */
package com.android.sp.travel.ui.comment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sp.travel.model.CommentItem;
import com.android.sp.travel.model.CommentPage;
import com.android.sp.travel.http.HttpClient;
import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.view.utils.Logg;
import com.android.sp.travel.ui.view.utils.DeviceUtils;
import com.android.sp.travelj.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import com.android.sp.travelj.http.JsonHttpResponseHandler;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity implements AbsListView.OnScrollListener{

	
	TextView satisfactionView;
	TextView satisfactionDegreeView;
	ListView commentListView;
	CommentListAdapter commentAdapter;
	LayoutInflater inflater;
	/**
	 * Next page number to request; advanced only when a page returns at least one comment, so an
	 * empty page is asked for again on the next load.
	 */
	int currentPage = 1;
	
	String proId;
	CommentPage commentPage;
	

	
	 List<CommentItem> comments=new ArrayList<CommentItem>();
	
	
	
		int		pageIndex		= 1;
		
		private int lastVisibleItem;
		
		/** True while a page request is in flight. */
		private boolean loading;
		
		/**
		 * Number of comments shown, which is also the list position of the footer row.
		 */
		int		loadedCount;
		
		View													footerView;
		
		Handler	 handler = new CommentListHandler(this);
		
		
		static String TAG=CommentListActivity.class.getSimpleName();
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			Logg.d(TAG, "firstVisibleItem====" + firstVisibleItem + "  visibleItemCount====" + visibleItemCount + "  totalItemCount=====" + totalItemCount + "  pageIndex===" + pageIndex);
			// Position of the last visible row, footer included: with 10 comments loaded and rows
			// 3 to 10 visible, 3 + 8 - 1 = 10, the footer's position.
			lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		}
		
		/**
		 * Loads the next page only when the footer is the last visible row, since the footer sits
		 * at position loadedCount. Once showComments has removed the footer, the last position can
		 * be at most loadedCount - 1, so no further pages are requested.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Logg.d(TAG, "scrollState=" + scrollState);
			Logg.d(TAG, "lastItem====" + lastVisibleItem + "  pageIndex===" + pageIndex);
			// 滑动到底部并停止时加载下一页
			if (lastVisibleItem == loadedCount) {
				// Loading starts only once the list has come to rest with the footer visible.
				if (scrollState == SCROLL_STATE_IDLE && !loading) {
					loading = true;
					footerView.setVisibility(View.VISIBLE);
					handler.sendEmptyMessage(0);
				}
			}
		}
	
	
	
	
	/**
	 * first is handed to the callback so that a first page with no comments can drop the footer.
	 */
	private void loadComments(boolean first) {
		
		RequestParams	params = new RequestParams();
		params.put("proId", proId);
		params.put("currentPage", new StringBuilder(String.valueOf(currentPage)).toString());
		params.put("pixels", String.valueOf(DeviceUtils.getScreenWidth(this)));
		
		

		HttpClient.getInstance().post("comment/v1_1_6_01_GetCommentList.aspx", params, new CommentListCallback(this,first));
		
	}

	final void showComments() {
		satisfactionView.setText(commentPage.satisfaction);
		this.satisfactionDegreeView.setText("此产品的满意度为" + commentPage.satisfaction);
		// An empty page leaves currentPage and loadedCount unchanged and the footer in place.
		if (commentPage.items == null || commentPage.items.size() <= 0) {
			return;
		}
		
		currentPage += 1;
		loadedCount = this.commentAdapter.getCount();
		
		for (int i = 0; i < commentPage.items.size(); i++) {
			comments.add((CommentItem) commentPage.items.get(i));	
		}
		
		Logg.d("--------------sdfsdf---"+comments.size());
		// The adapter now reads the same list object that later pages are appended to.
		commentAdapter.items=comments;
		Logg.d("--------------sdfsdf-888--"+comments.size());
		Logg.d("--------------sdfsdf-*******-"+commentAdapter.items.size());
		commentAdapter.notifyDataSetChanged();

		
		loadedCount = this.comments.size();
		Logg.d("count====" + loadedCount + " --33--"+comments.size()+" 999999999--"+commentPage.items.size());
		// Once the shown count reaches the server's total the footer goes, which also ends loading
		// in onScrollStateChanged; for example a total of 23 is reached after pages bringing 10,
		// 10 and 3.
		if (loadedCount == commentPage.total) {
			this.commentListView.removeFooterView(this.footerView);
		}
		
	}

	@Override
	protected void initView() {
		TextView view = (TextView) findViewById(R.id.header_tv_text_content);
		view.setText("用户评价");
		
		inflater = LayoutInflater.from(this);

		satisfactionView = (TextView) findViewById(R.id.manyi);
		satisfactionDegreeView = (TextView) findViewById(R.id.manyidu);
		commentListView = (ListView) findViewById(R.id.comment_list);

		
		commentAdapter = new CommentListAdapter(this);
		
		//初始化footer  需要在添加adapter之前
				footerView = getLayoutInflater().inflate(R.layout.list_more_load, null);
				// On older Android versions ListView takes footers only before setAdapter, because
				// it wraps the adapter for headers and footers at that call.
				commentListView.addFooterView(footerView);

		commentListView.setAdapter(commentAdapter);
		
		proId=getIntent().getStringExtra("proId");
		
		commentListView.setOnScrollListener(this);
		
		// Set before the first request so a scroll before page 1 arrives cannot start a second
		// request.
		loading = true;
		loadComments(true);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_comment_list;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.backs) {
			onBackPressed();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 评价列表的行：用户、星级、时间、内容。
	 */
	static class CommentListAdapter extends BaseAdapter {
		private final CommentListActivity activity;
		List<CommentItem> items = new ArrayList<CommentItem>();

		CommentListAdapter(CommentListActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows use the activity's inflater, which initView sets before the adapter is
				// attached; views are looked up on every bind because no holder is kept.
				convertView = activity.inflater.inflate(R.layout.comment_list_item, parent, false);
			}
			CommentItem item = items.get(position);
			((TextView) convertView.findViewById(R.id.comment_user)).setText(item.userName);
			((RatingBar) convertView.findViewById(R.id.comment_rating)).setRating(item.rating);
			((TextView) convertView.findViewById(R.id.comment_time)).setText(item.time);
			((TextView) convertView.findViewById(R.id.comment_text)).setText(item.content);
			return convertView;
		}
	}

	/**
	 * 一页评价的回复（CommentPage）：加到列表后面。first 为第一页的请求。
	 */
	static class CommentListCallback extends JsonHttpResponseHandler {
		private final CommentListActivity activity;
		private final boolean first;

		CommentListCallback(CommentListActivity activity, boolean first) {
			this.activity = activity;
			this.first = first;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// Cleared first, on success and on failure alike, so a failed or rejected page can be
			// retried by scrolling to the footer again.
			activity.loading = false;
			if (response.optInt("result", -1) != 0) {
				activity.showMessage(response.optString("message"));
				return;
			}
			activity.commentPage = CommentPage.parse(response);
			activity.showComments();
			// 第一页就没有评价时去掉“加载更多”。
			if (first && activity.comments.isEmpty()) {
				activity.commentListView.removeFooterView(activity.footerView);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			activity.loading = false;
			activity.showMessage(activity.getString(R.string.net_error));
		}
	}

	/**
	 * 消息 0：请求下一页。
	 */
	static class CommentListHandler extends Handler {
		private final CommentListActivity activity;

		CommentListHandler(CommentListActivity activity) {
			// Bound to the main looper, so handleMessage, and with it loadComments, runs on the
			// main thread.
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				activity.loadComments(false);
			}
		}
	}
}
