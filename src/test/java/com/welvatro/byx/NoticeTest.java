/*
 * Tests the notices tab, which hosts MessageFragment in ForumSupport.FragmentHost and runs against
 * the server that ServerRule starts. Each test first creates users and posts or replies through
 * ForumSupport. It then checks what the list rows show and, through notices(), what the server has
 * stored for the logged-in user. Every new user starts with one notice of the service, so the row
 * counts are the reply notices plus one. A notice's looktype is "1" while unread and "2" once
 * read, and its looktype view is visible only while the notice is unread.
 */
package com.welvatro.byx;

import static com.welvatro.byx.ForumSupport.listOf;
import static com.welvatro.byx.ForumSupport.logIn;
import static com.welvatro.byx.ForumSupport.newUser;
import static com.welvatro.byx.ForumSupport.next;
import static com.welvatro.byx.ForumSupport.post;
import static com.welvatro.byx.ForumSupport.reply;
import static com.welvatro.byx.ForumSupport.shown;
import static com.welvatro.byx.ForumSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welvatro.byx.activity.MyBlogDetailActivity;
import com.welvatro.byx.activity.NoticeInfoActivity;
import com.welvatro.byx.entity.Notice;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.fragment.MessageFragment;
import com.welvatro.byx.push.PushUtils;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Notices: a reply to the user's post leaves one; it is read, opened, deleted; all read, all emptied. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Before
	public void setUp() throws Exception {
		// Runs before every test so that state one test leaves behind does not carry into the
		// next.
		ServerRule.init();
	}

	/** The notices tab as the tab screen shows it. */
	private static ForumSupport.FragmentHost openNotices() {
		// The host reads the "fragment" extra as the class name of the fragment it shows, so the
		// tab runs as it does on the tab screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumSupport.FragmentHost.class)
				.putExtra("fragment", MessageFragment.class.getName());
		return Robolectric.buildActivity(ForumSupport.FragmentHost.class, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<Notice> notices() throws Exception {
		// Asks the server directly for page "0" of the logged-in user's notices, using the token
		// the app keeps, so the tests can check stored state apart from what the list shows.
		return ((ByxPageArrayResult<Notice>) ServerRule.call(w -> w.noticeList(ByxUtil.getToken(), "0"))).getObjects();
	}

	/** An author's post with a reply from someone else, the author logged in again. */
	private static Tie repliedPost(String... replies) throws Exception {
		// newUser leaves the new account logged in, so the post belongs to the author and the
		// replies that follow come from a second user.
		String author = newUser();
		Tie blog = post("我的帖子", "41");
		newUser();
		for (String content : replies) {
			reply(blog, content);
		}
		// The author must be the logged-in user again before the notices tab opens, because the
		// notices belong to the author.
		logIn(author);
		return blog;
	}

	@Test
	public void aReplyToMyPostIsANoticeThatIsReadOpensThePostAndIsDeleted() throws Exception {
		// Leaves the author with two notices: this reply and the notice of the service.
		Tie blog = repliedPost("写得好");
		// Sets the unread-message flag for "1" so the test can show that opening the tab clears
		// it.
		PushUtils.savemsgreadflag(RuntimeEnvironment.getApplication(), true, "1");
		ForumSupport.FragmentHost host = openNotices();
		ListView list = listOf(host, R.id.listview, 2);
		View row = shown(list, 0);
		// A reply notice reads as the fixed prefix, the post title in brackets, then the reply
		// after the full-width colon.
		assertEquals("回复了您的帖子《我的帖子》：写得好", text(row, R.id.content));
		assertEquals(View.VISIBLE, row.findViewById(R.id.looktype).getVisibility());
		assertFalse(PushUtils.getmsgreadflag(host, "1"));

		// Opening the notice must both start the post's detail screen and mark the notice read on
		// the server.
		row.findViewById(R.id.allitem).performClick();
		Intent open = next(host);
		assertEquals(MyBlogDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(blog.getId(), open.getStringExtra("blog_id"));
		// The server marks the notice read in the background, so the test waits until the row's
		// looktype view turns invisible.
		ServerRule.waitFor(() -> shown(list, 0).findViewById(R.id.looktype) != null
				&& shown(list, 0).findViewById(R.id.looktype).getVisibility() == View.INVISIBLE);
		assertEquals("2", notices().get(0).getLooktype());

		// A long click offers a menu whose first item deletes the notice. After the delete, the
		// service's notice moves to the top and one notice is left on the server.
		shown(list, 0).findViewById(R.id.allitem).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ServerRule.waitFor(() -> ForumSupport.shownText(list, 0, R.id.content).startsWith("欢迎使用"));
		assertEquals(1, notices().size());
	}

	@Test
	public void theMoreMenuReadsAllAndEmptiesAll() throws Exception {
		String author = newUser();
		Tie blog = post("我的帖子", "41");
		String replier = newUser();
		reply(blog, "一");
		reply(blog, "二");
		logIn(author);
		ForumSupport.FragmentHost host = openNotices();
		// Three rows: the two replies and the notice of the service.
		ListView list = listOf(host, R.id.listview, 3);
		// The title's right-hand text opens the more menu. Item 1 marks everything read, and item
		// 0 empties the list after a confirmation.
		host.findViewById(R.id.title_right_text).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Row 2, the last of the three, is checked as the sign that the whole list has been
		// redrawn as read.
		ServerRule.waitFor(() -> shown(list, 2).findViewById(R.id.looktype) != null
				&& shown(list, 2).findViewById(R.id.looktype).getVisibility() == View.INVISIBLE);
		for (Notice notice : notices()) {
			assertEquals("2", notice.getLooktype());
		}

		host.findViewById(R.id.title_right_text).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您确定要清空吗？", text(confirm.getWindow().getDecorView(), R.id.textview));
		confirm.findViewById(R.id.right_button).performClick();
		ServerRule.waitFor(() -> "没有符合条件的数据".equals(ForumSupport.shownText(list, 0, R.id.textview)));
		assertEquals(0, notices().size());

		// A notice that comes later shows on a refresh, in the row the empty list showed.
		logIn(replier);
		reply(blog, "三");
		logIn(author);
		// A pull-to-refresh on the list's layout; the false argument is passed through to
		// ForumSupport.pull unchanged.
		ForumSupport.pull(host.findViewById(R.id.refreshLoadmoreLayout), list, false);
		ServerRule.waitFor(() -> ForumSupport.shownText(list, 0, R.id.content).endsWith("：三"));
	}

	@Test
	public void aSystemNoticeOfTheServiceOpensItsTextAndIsReadForThatUserAlone() throws Exception {
		// A fresh user's only notice is the one from the service.
		newUser();
		ForumSupport.FragmentHost host = openNotices();
		ListView list = listOf(host, R.id.listview, 1);
		shown(list, 0).findViewById(R.id.allitem).performClick();
		Intent open = next(host);
		assertEquals(NoticeInfoActivity.class.getName(), open.getComponent().getClassName());
		// The started activity is only recorded, not run, so it is built from the recorded intent
		// to check what it shows.
		NoticeInfoActivity activity = Robolectric.buildActivity(NoticeInfoActivity.class, open).setup().get();
		assertEquals("通知详情", text(activity.getWindow().getDecorView(), R.id.title));
		assertEquals(notices().get(0).getContent(), text(activity.getWindow().getDecorView(), R.id.textview));
		// Opening the text marks the notice read on the server, which happens in the background.
		ServerRule.waitFor(() -> "2".equals(notices().get(0).getLooktype()));

		// A second new user still finds the same notice unread ("1"), so the read state is kept
		// per user and not on the notice itself.
		newUser();
		assertEquals("1", notices().get(0).getLooktype());
	}
}
