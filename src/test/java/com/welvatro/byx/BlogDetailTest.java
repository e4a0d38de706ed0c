/*
 * These Robolectric tests cover reading a forum post: collecting it, replying to it and deleting
 * one's own reply, the full reply list, and an article. All of them run against one server held by
 * ServerRule. Each test starts from ServerRule.init, creates users and posts through the
 * ForumSupport helpers, and then drives the activities by clicks. The results are checked both on
 * screen and in server state fetched back through ServerRule.call. Calling newUser before post
 * makes that user the author, and a second newUser switches to a different reader.
 */
package com.welvatro.byx;

import static com.welvatro.byx.ForumSupport.get;
import static com.welvatro.byx.ForumSupport.listOf;
import static com.welvatro.byx.ForumSupport.newUser;
import static com.welvatro.byx.ForumSupport.next;
import static com.welvatro.byx.ForumSupport.post;
import static com.welvatro.byx.ForumSupport.reply;
import static com.welvatro.byx.ForumSupport.row;
import static com.welvatro.byx.ForumSupport.shown;
import static com.welvatro.byx.ForumSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatro.byx.activity.BlogDetailActivity;
import com.welvatro.byx.activity.MyBlogDetailActivity;
import com.welvatro.byx.activity.MyIdCardShareActivity;
import com.welvatro.byx.activity.ReplyActivity;
import com.welvatro.byx.activity.ReplyListActivity;
import com.welvatro.byx.entity.Reply;
import com.welvatro.byx.entity.Tie;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Reading a post: collecting it, replying, deleting one's own reply; all replies; an article. */
@RunWith(RobolectricTestRunner.class)
public class BlogDetailTest {
	/**
	 * One server is shared by the whole class; setUp calls init before every test so that each
	 * test works on state it sets up itself.
	 */
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
	}

	/** The post's page as a row of the forum's list opens it. */
	private static MyBlogDetailActivity open(Tie blog) {
		// Sends the post's id under "blog_id" and a fixed category under "type", the same extras a
		// row of the forum list passes.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyBlogDetailActivity.class)
				.putExtra("blog_id", blog.getId()).putExtra("type", "展业心得");
		return Robolectric.buildActivity(MyBlogDetailActivity.class, intent).setup().get();
	}

	/** An article's page as a row of the articles' list opens it. */
	private static BlogDetailActivity openArticle(Tie article) {
		// Unlike a forum post, an article is handed over as the whole Tie under "tie" rather than
		// by id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlogDetailActivity.class)
				.putExtra("tie", article);
		return Robolectric.buildActivity(BlogDetailActivity.class, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<Reply> replies(Tie blog) throws Exception {
		// Reads the replies straight from the service, bypassing the screen, with the same fixed
		// page arguments every time; the tests treat get(0) as the newest reply.
		return ((ByxPageArrayResult<Reply>) ServerRule.call(w -> w.replyList(blog.getId(), "2", "0"))).getObjects();
	}

	@Test
	public void aReaderCollectsRepliesAndDeletesTheirReply() throws Exception {
		// The first user writes the post; the second becomes the reader, so the reply and the
		// collect made below belong to someone other than the author.
		newUser();
		Tie blog = post("求助：客户拒保怎么办", "41");
		newUser();
		MyBlogDetailActivity activity = open(blog);
		// listOf waits until the list holds one row, the post itself at index 0.
		ListView list = listOf(activity, R.id.listview, 1);
		assertEquals("求助：客户拒保怎么办", text(activity.getWindow().getDecorView(), R.id.title));
		assertEquals("求助：客户拒保怎么办的内容", text(row(list, 0), R.id.content));

		// The same button toggles collecting; the second click undoes the first, and each state is
		// confirmed on the server through get.
		activity.findViewById(R.id.title_right_imagebutton).performClick();
		ForumSupport.assertDialog("收藏成功");
		assertEquals("1", get(blog.getId()).getIscollect());
		activity.findViewById(R.id.title_right_imagebutton).performClick();
		ForumSupport.assertDialog("取消收藏");
		assertEquals("0", get(blog.getId()).getIscollect());

		// The reply button on the post's row reveals the hidden reply bar at the bottom.
		row(list, 0).findViewById(R.id.reply).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_reply).getVisibility());
		((EditText) activity.findViewById(R.id.reply_edit)).setText("多沟通");
		activity.findViewById(R.id.post).performClick();
		// Waits for a second row: the new reply appears as row 1, and the post row's reply count
		// rises to "1".
		listOf(activity, R.id.listview, 2);
		assertEquals("多沟通", text(row(list, 1), R.id.content_reply));
		assertEquals("1", text(row(list, 0), R.id.count));

		// Long-clicking the reader's own reply opens a confirm dialog; its positive button deletes
		// the reply, leaving only the post row and no reply on the server.
		shown(list, 1).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		listOf(activity, R.id.listview, 1);
		assertEquals(0, replies(blog).size());
	}

	@Test
	public void onlyTheirOwnReplyIsOfferedForDeleteAndTheServiceRefusesOthers() throws Exception {
		newUser();
		Tie blog = post("帖子", "41");
		// The author replies before the user switches, so to the reader this reply belongs to
		// someone else.
		reply(blog, "作者的回复");
		String othersReply = replies(blog).get(0).getId();
		newUser();
		MyBlogDetailActivity activity = open(blog);
		ListView list = listOf(activity, R.id.listview, 2);
		// Clears earlier dialogs so that the null check afterwards proves the long-click offered
		// nothing.
		ShadowAlertDialog.reset();
		shown(list, 1).performLongClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Calls the remove service directly with the reader's token to show that the server
		// refuses too; the reply count stays at 1.
		ByxBaseResult refused = (ByxBaseResult) ServerRule.call(w -> w.replyRemove(ByxUtil.getToken(), othersReply));
		assertFalse(refused.isSuccess());
		assertEquals("只能删除自己的回复", refused.getMsg());
		assertEquals(1, replies(blog).size());
	}

	@Test
	public void allRepliesOpenFromTheLoadMoreRowAndReplyToThePostOrAReply() throws Exception {
		newUser();
		Tie blog = post("热门帖", "41");
		// Six replies make seven rows in the detail list, and the last row, index 6, is the one
		// that opens the full list.
		for (int i = 1; i <= 6; i++) {
			reply(blog, "回复" + i);
		}
		MyBlogDetailActivity detail = open(blog);
		ListView rows = listOf(detail, R.id.listview, 7);
		row(rows, 6).performClick();
		Intent all = next(detail);
		assertEquals(ReplyListActivity.class.getName(), all.getComponent().getClassName());
		ReplyListActivity list = Robolectric.buildActivity(ReplyListActivity.class, all).setup().get();
		// The full list shows all six replies, newest first, so the sixth reply sits at row 0.
		ListView replies = listOf(list, R.id.listview, 6);
		assertEquals("回复6", text(row(replies, 0), R.id.content_reply));

		// The title button replies to the post itself; after the reply screen finishes, the new
		// reply is the newest on the server.
		list.findViewById(R.id.title_right_imagebutton).performClick();
		ReplyActivity toPost = Robolectric.buildActivity(ReplyActivity.class, next(list)).setup().get();
		((EditText) toPost.findViewById(R.id.edit)).setText("说得好");
		toPost.findViewById(R.id.title_right_text).performClick();
		ServerRule.waitFor(toPost::isFinishing);
		assertEquals("说得好", replies(blog).get(0).getReplycontent());

		// Clicking a reply row answers that reply instead: the screen's title names the replied-to
		// user, and the stored content starts with the same prefix.
		row(replies, 0).performClick();
		ReplyActivity toReply = Robolectric.buildActivity(ReplyActivity.class, next(list)).setup().get();
		assertEquals("回复小张", text(toReply.getWindow().getDecorView(), R.id.title));
		((EditText) toReply.findViewById(R.id.edit)).setText("同意");
		toReply.findViewById(R.id.title_right_text).performClick();
		ServerRule.waitFor(toReply::isFinishing);
		assertEquals("回复小张 同意", replies(blog).get(0).getReplycontent());
		// Six seeded replies plus the two just posted give a reply count of 8.
		assertEquals("8", get(blog.getId()).getReplycount());
	}

	@Test
	public void anArticleOpenedFromTheListIsCollected() throws Exception {
		newUser();
		Tie article = ForumSupport.blogs("1", "1").get(0);
		BlogDetailActivity activity = openArticle(article);
		// An article's page is titled with its type name, not its own title.
		assertEquals(article.getTypename(), text(activity.getWindow().getDecorView(), R.id.title));
		// On this page the collect button is imagebutton2; imagebutton1 opens sharing.
		activity.findViewById(R.id.title_right_imagebutton2).performClick();
		ForumSupport.assertDialog("收藏成功");
		assertEquals("1", get(article.getId()).getIscollect());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void anArticleSharedWithACardIsKeptAsADraftOnLeaving() throws Exception {
		newUser();
		Tie article = ForumSupport.blogs("1", "1").get(0);
		BlogDetailActivity activity = openArticle(article);
		activity.findViewById(R.id.title_right_imagebutton1).performClick();
		// Sharing opens a popup window, and its option starts the card picker for a result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.rl_weixin).performClick();
		Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
		MyIdCardShareActivity cards = Robolectric.buildActivity(MyIdCardShareActivity.class, share).setup().get();
		// The picker's adapter appears only after its cards load, so confirming earlier would have
		// nothing to send.
		ServerRule.waitFor(() -> ((ListView) cards.findViewById(R.id.listview)).getAdapter() != null);
		cards.findViewById(R.id.title_right_text).performClick();
		ServerRule.waitFor(ServerRule::settled);
		// Robolectric does not pass results between separately built activities, so the picker's
		// result code and intent are delivered to the article page by hand.
		shadowOf(activity).receiveResult(share, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());

		activity.findViewById(R.id.title_left).performClick();
		// Leaving after a share asks through a dialog; its positive button keeps a draft, and the
		// first draft on the server must be this article.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerRule.waitFor(activity::isFinishing);
		ArrayList<Tie> drafts = ((ByxPageArrayResult<Tie>) ServerRule.call(
				w -> w.weixinSketchList(ByxUtil.getToken(), "0"))).getObjects();
		assertEquals(article.getId(), drafts.get(0).getId());
	}
}
