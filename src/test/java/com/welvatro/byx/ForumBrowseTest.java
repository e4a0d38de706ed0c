/*
 * Tests the forum and article list screens under Robolectric. Posts and replies are made through
 * ForumSupport by users it creates in turn, the latest of whom is logged in when a screen opens.
 * ForumActivity is started the way the type list starts it, with main type "4", a sec type and a
 * title. Its three tabs are read through their fragments' list views, waiting on a row count.
 * Paging is driven by pulling the refresh layout up for the next page and down to reload the
 * first. The last test opens an article list without creating a user and reads the loaded page's
 * HTML over its URL.
 */
package com.welvatro.byx;

import static com.welvatro.byx.ForumSupport.listOf;
import static com.welvatro.byx.ForumSupport.newUser;
import static com.welvatro.byx.ForumSupport.next;
import static com.welvatro.byx.ForumSupport.post;
import static com.welvatro.byx.ForumSupport.pull;
import static com.welvatro.byx.ForumSupport.reply;
import static com.welvatro.byx.ForumSupport.row;
import static com.welvatro.byx.ForumSupport.text;
import static com.welvatro.byx.ForumSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.welvatro.byx.activity.BlogDetailActivity;
import com.welvatro.byx.activity.BlogListActivity;
import com.welvatro.byx.activity.ForumActivity;
import com.welvatro.byx.activity.MyBlogDetailActivity;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.fragment.AllForumFragment;
import com.welvatro.byx.fragment.MyPostForumFragment;
import com.welvatro.byx.fragment.ParticipateForumFragment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Browsing the forum: a type's posts, the user's own and those replied to, page by page. */
@RunWith(RobolectricTestRunner.class)
public class ForumBrowseTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
	}

	/** The forum of that type as the home page's type list opens it (each test its own type). */
	private static ForumActivity openForum(String secType, String name) {
		// Each test passes its own sec type, so posts left by the others don't appear in its list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class)
				.putExtra("main_type", "4").putExtra("sec_type", secType).putExtra("title", name);
		return Robolectric.buildActivity(ForumActivity.class, intent).setup().get();
	}

	@Test
	public void theTabsListTheTypesPostsMyPostsAndThoseIRepliedTo() throws Exception {
		// The first user posts in types 43 and 44. The second user, logged in when the forum
		// opens, posts in 43 and replies to the first user's post, so each tab has one or two
		// rows.
		newUser();
		Tie others = post("别人的帖子", "43");
		post("别的类型的帖子", "44");
		newUser();
		post("我的帖子", "43");
		reply(others, "顶一下");

		ForumActivity forum = openForum("43", "职场生活");
		assertEquals("职场生活", text(forum.getWindow().getDecorView(), R.id.title));
		// The all tab shows type 43 only, newest first, and the other user's post counts the one
		// reply.
		ListView all = listOf(view(forum, AllForumFragment.class), R.id.listview, 2);
		assertEquals("我的帖子", text(row(all, 0), R.id.title));
		assertEquals("别人的帖子", text(row(all, 1), R.id.title));
		assertEquals("1", text(row(all, 1), R.id.count));

		forum.findViewById(R.id.rbtn_post).performClick();
		ListView mine = listOf(view(forum, MyPostForumFragment.class), R.id.listview, 1);
		assertEquals("我的帖子", text(row(mine, 0), R.id.title));
		forum.findViewById(R.id.rbtn_participate).performClick();
		// The participate tab lists the post replied to, even though another user wrote it.
		ListView replied = listOf(view(forum, ParticipateForumFragment.class), R.id.listview, 1);
		assertEquals("别人的帖子", text(row(replied, 0), R.id.title));

		// A row in that tab opens MyBlogDetailActivity with the post's id as blog_id.
		row(replied, 0).performClick();
		Intent detail = next(forum);
		assertEquals(MyBlogDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(others.getId(), detail.getStringExtra("blog_id"));
	}

	@Test
	public void theListComesPageByPageAndARefreshShowsNewPosts() throws Exception {
		newUser();
		// Eleven posts are one more than a page of ten, so the first load shows ten, newest first.
		for (int i = 1; i <= 11; i++) {
			post("帖子" + i, "41");
		}
		ForumActivity forum = openForum("41", "展业心得");
		View fragment = view(forum, AllForumFragment.class);
		ListView list = listOf(fragment, R.id.listview, 10);
		assertEquals("帖子11", text(row(list, 0), R.id.title));
		// Pulling up (true) loads the next page, which appends the oldest post as the eleventh
		// row.
		pull(fragment.findViewById(R.id.refresh_load), list, true);
		listOf(fragment, R.id.listview, 11);
		assertEquals("帖子1", text(row(list, 10), R.id.title));

		post("帖子12", "41");
		// Pulling down (false) reloads the first page, which puts the new post on top and cuts the
		// list back to ten rows.
		pull(fragment.findViewById(R.id.refresh_load), list, false);
		ServerRule.waitFor(() -> "帖子12".equals(text(row(list, 0), R.id.title)));
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	public void onlyTheAuthorIsOfferedToDeleteAPost() throws Exception {
		newUser();
		post("别人的帖子", "42");
		newUser();
		post("我的帖子", "42");
		ForumActivity forum = openForum("42", "产品讨论");
		ListView list = listOf(view(forum, AllForumFragment.class), R.id.listview, 2);

		// Position 1 is the other user's post, since the list is newest first; its long press must
		// open no dialog.
		ForumSupport.shown(list, 1).performLongClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ForumSupport.shown(list, 0).performLongClick();
		// Confirming deletes the user's own post; afterward ForumSupport.blogs with these
		// arguments returns nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ForumSupport.assertDialog("删除成功");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, ForumSupport.blogs("2", "4").size());
	}

	@Test
	public void articlesOfATypeAreListedWithoutLoginAndOpenTheirPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlogListActivity.class)
				.putExtra("main_type", "1").putExtra("sec_type", "11").putExtra("title", "行业资讯");
		BlogListActivity activity = Robolectric.buildActivity(BlogListActivity.class, intent).setup().get();
		// The article list shows this type's two entries although the test created no user.
		ListView list = listOf(activity, R.id.listview, 2);
		assertEquals("行业资讯", text(activity.getWindow().getDecorView(), R.id.title));
		assertEquals("重疾险新定义实施", text(row(list, 0), R.id.title));
		assertEquals("养老保险缴费基数调整", text(row(list, 1), R.id.title));

		row(list, 0).performClick();
		Intent open = next(activity);
		assertEquals(BlogDetailActivity.class.getName(), open.getComponent().getClassName());
		// The intent the row click started is opened, so the page gets exactly the extras the list
		// put in it.
		BlogDetailActivity page = Robolectric.buildActivity(BlogDetailActivity.class, open).setup().get();
		assertEquals("重疾险新定义实施", text(page.getWindow().getDecorView(), R.id.title_b));
		// The WebView is given a URL rather than HTML, so the page is fetched from that URL and
		// its body is read as UTF-8.
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertEquals(true, html.contains("重大疾病保险的疾病定义使用规范已更新"));
		}
	}
}
