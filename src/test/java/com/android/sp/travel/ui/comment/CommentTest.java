/*
 * Robolectric tests run against the StandIn server. order() places one order for product 101 and
 * user 1000, and write() opens CommentActivity from an intent, rates 4 stars and submits the given
 * text. Each test reads its results back from the server's comments collection or from the
 * screens' views.
 */
package com.android.sp.travel.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.sp.travel.StandIn;
import com.android.sp.travel.ui.R;
import com.android.sp.travel.ui.common.UserData;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reviews: writing one for an order, its status and resubmission, a product's reviews by page. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * The server assigns orderNo. The product name 故宫门票 and the date 2025-06-01 reappear on the
	 * review form.
	 */
	private String order() throws Exception {
		return standIn.server.order(Map.of("productID", "101", "userID", "1000", "contact", "lily"), "1",
				"故宫门票", "55", "2025-06-01").getString("orderNo");
	}

	private static CommentActivity write(Intent intent, String text) {
		CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		// The rating and text are set only after productInfo has loaded, so the submit click acts
		// on the loaded product.
		StandIn.await(() -> activity.productInfo != null);
		activity.ratingBar.setRating(4);
		activity.commentInput.setText(text);
		activity.findViewById(R.id.comment_commit).performClick();
		return activity;
	}

	@Test
	public void writesAReviewOfTheOrderedProduct() throws Exception {
		String orderNo = order();
		UserData.setUserData(RuntimeEnvironment.getApplication(), "1000", "lily", "13800138000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("orderNo", orderNo).putExtra("proId", "101");
		// The first text is refused with a toast and nothing is stored. A rating of 4 is labelled
		// 满意.
		CommentActivity activity = write(intent, " 很好 ");
		assertEquals("故宫门票", activity.productNameView.getText().toString());
		assertEquals("使用日期：2025-06-01", activity.usageDateView.getText().toString());
		assertEquals("满意", activity.ratingTextView.getText().toString());
		assertEquals("请你输入您宝贵的意见或者建议！", StandIn.toast());
		assertTrue(standIn.server.stored("comments").isEmpty());

		activity.commentInput.setText("讲解很细，值得一去。");
		activity.findViewById(R.id.comment_commit).performClick();
		// The activity finishes after the server accepts the review, so this await also ensures
		// the stored comment read next exists.
		StandIn.await(activity::isFinishing);
		JSONObject comment = standIn.server.stored("comments").get(0);
		assertEquals("4", comment.getString("star"));
		assertEquals("讲解很细，值得一去。", comment.getString("content"));
		assertEquals("1000", comment.getString("userId"));
	}

	@Test
	public void showsARejectedReviewAndSendsItAgain() throws Exception {
		String orderNo = order();
		// A review seeded in state 3 with a failReason makes the detail show that reason, its
		// 1-star rating and the resubmit bar.
		standIn.server.stored("comments").add(new JSONObject().put("orderNo", orderNo).put("proId", "101")
				.put("star", "1").put("content", "不好不好不好").put("state", "3").put("failReason", "含有不当内容"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
				.putExtra("orderNo", orderNo).putExtra("proId", "101").putExtra("commentState", 3);
		CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
		StandIn.await(() -> detail.commentInfo != null);
		assertEquals("含有不当内容", detail.confirmText.getText().toString());
		assertEquals(1f, detail.ratingBar.getRating(), 0);
		assertEquals(View.VISIBLE, detail.submitLayout.getVisibility());

		// Resubmitting finishes the detail and starts CommentActivity with the intent read next.
		// Writing again replaces the seeded review instead of adding one, leaving a single comment
		// in state 0.
		detail.findViewById(R.id.comment_commit).performClick();
		Intent again = shadowOf(detail).getNextStartedActivity();
		assertTrue(detail.isFinishing());
		CommentActivity activity = write(again, "这次认真写一写评价。");
		assertEquals(View.GONE, activity.findViewById(R.id.title).getVisibility());
		StandIn.await(activity::isFinishing);
		assertEquals(1, standIn.server.stored("comments").size());
		assertEquals("0", standIn.server.stored("comments").get(0).getString("state"));
	}

	@Test
	public void pagesThroughAProductsReviews() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("proId", "101");
		CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		// The first page holds 5 reviews plus a footer row, and the satisfaction line reads 71%.
		StandIn.await(() -> activity.commentAdapter.getCount() == 5);
		assertEquals("此产品的满意度为71%", activity.satisfactionDegreeView.getText().toString());
		assertEquals(1, activity.commentListView.getFooterViewsCount());

		// onScroll is given first 1, visible 5 and total 6, so the last row is in view. The idle
		// state then loads the next page, which brings the count to 7 and removes the footer.
		activity.onScroll(activity.commentListView, 1, 5, 6);
		activity.onScrollStateChanged(activity.commentListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		StandIn.await(() -> activity.commentAdapter.getCount() == 7);
		View last = activity.commentAdapter.getView(6, null, activity.commentListView);
		assertEquals("孩子很喜欢。", ((TextView) last.findViewById(R.id.comment_text)).getText().toString());
		assertEquals(0, activity.commentListView.getFooterViewsCount());
	}
}
