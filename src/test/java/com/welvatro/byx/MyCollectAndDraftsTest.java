/*
 * Tests MyCollectActivity and MyDraftsActivity through their tab fragments. Each test first
 * creates data with service calls through ServerRule.call and ForumSupport helpers, then checks
 * what the lists show. Results are confirmed on the server through blogs listings. Each test
 * begins with newUser, so collections and drafts start empty. The tests cover opening, long-click
 * removal and emptying one kind, and that another user sees nothing of the first's drafts.
 */
package com.welvatro.byx;

import static com.welvatro.byx.ForumSupport.blogs;
import static com.welvatro.byx.ForumSupport.listOf;
import static com.welvatro.byx.ForumSupport.newUser;
import static com.welvatro.byx.ForumSupport.next;
import static com.welvatro.byx.ForumSupport.post;
import static com.welvatro.byx.ForumSupport.row;
import static com.welvatro.byx.ForumSupport.shown;
import static com.welvatro.byx.ForumSupport.text;
import static com.welvatro.byx.ForumSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.widget.ListView;

import com.welvatro.byx.activity.BlogDetailActivity;
import com.welvatro.byx.activity.MyBlogDetailActivity;
import com.welvatro.byx.activity.MyCollectActivity;
import com.welvatro.byx.activity.MyDraftsActivity;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.fragment.CollectNewsFragment;
import com.welvatro.byx.fragment.CollectTieFragment;
import com.welvatro.byx.fragment.DraftsTieFragment;
import com.welvatro.byx.fragment.DraftsWexinFragment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** My collections (posts and articles) and my drafts (posts and WeChat drafts). */
@RunWith(RobolectricTestRunner.class)
public class MyCollectAndDraftsTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
	}

	private static void collect(Tie blog) throws Exception {
		// Adds the given post to the current user's collection through the service.
		ServerRule.call(w -> w.blogSaveOperate(ByxUtil.getToken(), blog.getId(), "3"));
	}

	private static Tie draft(String title) throws Exception {
		// Saves a post as a draft, then returns the newest entry of the listing that holds drafts,
		// so the caller gets the Tie with its server id.
		ServerRule.call(w -> w.blogAdd(ByxUtil.getToken(), title, "5", "", "", ""));
		return blogs("1", "5").get(0);
	}

	@Test
	public void myCollectionsListPostsAndArticlesApartAndEmptyOneKind() throws Exception {
		newUser();
		collect(post("收藏的帖子1", "41"));
		collect(post("收藏的帖子2", "41"));
		// Two different articles are collected. The newest collected comes first, which is why row
		// 0 later shows the other article.
		Tie article = blogs("1", "1").get(0);
		Tie other = blogs("1", "1").get(1);
		collect(article);
		collect(other);

		MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		ListView ties = listOf(view(activity, CollectTieFragment.class), R.id.listview, 2);
		// The second post collected is listed first.
		assertEquals("收藏的帖子2", text(row(ties, 0), R.id.title));
		row(ties, 1).performClick();
		assertEquals(MyBlogDetailActivity.class.getName(), next(activity).getComponent().getClassName());
		// The title's right text empties only the kind shown. The emptied list keeps a single
		// placeholder row, so it is awaited at a count of 1.
		activity.findViewById(R.id.title_right_text).performClick();
		ForumSupport.assertDialog("清空成功");
		ties = listOf(view(activity, CollectTieFragment.class), R.id.listview, 1);
		assertEquals("暂无数据", text(row(ties, 0), R.id.textview));
		assertEquals(0, blogs("3", "4").size());

		activity.findViewById(R.id.rbtn_news).performClick();
		ListView news = listOf(view(activity, CollectNewsFragment.class), R.id.listview, 2);
		assertEquals(other.getContent(), text(row(news, 0), R.id.content));
		row(news, 1).performClick();
		assertEquals(BlogDetailActivity.class.getName(), next(activity).getComponent().getClassName());
		// A long click asks for confirmation, and the positive button removes that collection.
		shown(news, 0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ForumSupport.assertDialog("取消收藏成功");
		assertEquals(1, news.getAdapter().getCount());
		// Only the article collected first is left in the collection.
		assertEquals(article.getId(), blogs("3", "").get(0).getId());
		assertEquals(1, blogs("3", "").size());
	}

	@Test
	public void myDraftsAreMineAloneAndAreDeletedOrEmptied() throws Exception {
		newUser();
		Tie kept = draft("保留的草稿");
		draft("删除的草稿");
		Tie article = blogs("1", "1").get(0);
		// weixinSketch keeps a WeChat draft of the article for the current user.
		ServerRule.call(w -> w.weixinSketch(ByxUtil.getToken(), article.getId(), "7"));

		MyDraftsActivity activity = Robolectric.buildActivity(MyDraftsActivity.class).setup().get();
		ListView drafts = listOf(view(activity, DraftsTieFragment.class), R.id.listview, 2);
		// Newest draft first, so the second draft saved heads the list.
		assertEquals("删除的草稿", text(row(drafts, 0), R.id.title));
		shown(drafts, 0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The deletion is awaited on the server's draft count dropping from 2 to 1.
		ServerRule.waitFor(() -> blogs("1", "5").size() == 1);

		activity.findViewById(R.id.rbtn_weixin).performClick();
		ListView weixin = listOf(view(activity, DraftsWexinFragment.class), R.id.listview, 1);
		assertEquals(article.getTitle(), text(row(weixin, 0), R.id.title));
		shown(weixin, 0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ForumSupport.assertDialog("删除成功");
		assertEquals("暂无数据", text(row(weixin, 0), R.id.textview));
		// Removing the WeChat draft leaves the article itself untouched.
		assertEquals(article.getTitle(), ForumSupport.get(article.getId()).getTitle());

		// A second user sees none of the first user's drafts and is refused the kept draft by its
		// id.
		newUser();
		assertEquals(0, blogs("1", "5").size());
		ByxBaseResult refused = (ByxBaseResult) ServerRule.call(w -> w.blogGet(ByxUtil.getToken(), kept.getId()));
		assertFalse(refused.isSuccess());
		assertEquals("帖子不存在", refused.getMsg());
	}

	@Test
	public void emptyingDraftsLeavesTheWeChatDrafts() throws Exception {
		newUser();
		draft("草稿");
		Tie article = blogs("1", "1").get(0);
		ServerRule.call(w -> w.weixinSketch(ByxUtil.getToken(), article.getId(), "7"));
		MyDraftsActivity activity = Robolectric.buildActivity(MyDraftsActivity.class).setup().get();
		listOf(view(activity, DraftsTieFragment.class), R.id.listview, 1);
		// Emptying drafts removes the post drafts only; the WeChat draft stays and still shows
		// under its tab.
		activity.findViewById(R.id.title_right_text).performClick();
		ForumSupport.assertDialog("清空成功");
		ListView drafts = listOf(view(activity, DraftsTieFragment.class), R.id.listview, 1);
		assertEquals("暂无数据", text(row(drafts, 0), R.id.textview));
		activity.findViewById(R.id.rbtn_weixin).performClick();
		ListView weixin = listOf(view(activity, DraftsWexinFragment.class), R.id.listview, 1);
		assertEquals(article.getTitle(), text(row(weixin, 0), R.id.title));
		assertEquals(0, blogs("1", "5").size());
	}
}
