/*
 * Writes posts through BlogPostActivity as the forum's add button opens it. Title and text are fed
 * back as if BlogPostTitleActivity had returned them, and a type is picked from the dialog list.
 * Each test gets fresh server state and a new logged-in user in setUp. Success is judged by the
 * screen finishing and by what ForumSupport.blogs("2", "4") then returns.
 */
package com.welvatro.byx;

import static com.welvatro.byx.ForumSupport.blogs;
import static com.welvatro.byx.ForumSupport.listOf;
import static com.welvatro.byx.ForumSupport.newUser;
import static com.welvatro.byx.ForumSupport.next;
import static com.welvatro.byx.ForumSupport.row;
import static com.welvatro.byx.ForumSupport.text;
import static com.welvatro.byx.ForumSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.welvatro.byx.activity.BlogPostActivity;
import com.welvatro.byx.activity.BlogPostTitleActivity;
import com.welvatro.byx.activity.DraftsBlogPostActivity;
import com.welvatro.byx.activity.ForumActivity;
import com.welvatro.byx.activity.MyDraftsActivity;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.fragment.DraftsTieFragment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Writing a post: title and text from the editor screen, a type, posting; a draft posted later. */
@RunWith(RobolectricTestRunner.class)
public class BlogPostTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
		newUser();
	}

	/** The new-post screen as the forum's add button opens it. */
	private static BlogPostActivity openPostScreen() throws Exception {
		// The forum gets main_type "4", sec_type "41" and its title as extras before its add
		// button is pressed.
		ForumActivity forum = Robolectric.buildActivity(ForumActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), ForumActivity.class).putExtra("main_type", "4")
				.putExtra("sec_type", "41").putExtra("title", "展业心得")).setup().get();
		forum.findViewById(R.id.fl_add).performClick();
		BlogPostActivity activity = Robolectric.buildActivity(BlogPostActivity.class, next(forum)).setup().get();
		// The types have come once their waiting dialog is gone.
		ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	/** Taps the row, and the editor screen it opens gives back that text. */
	private static void edit(Activity activity, int row, String hint, String text) {
		// The editor is never started. Its intent is checked for the expected hint in the "title"
		// extra, then receiveResult hands the activity an OK result carrying the text as
		// "content", as onActivityResult would get it.
		activity.findViewById(row).performClick();
		Intent editor = next(activity);
		assertEquals(BlogPostTitleActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(hint, editor.getStringExtra("title"));
		shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("content", text));
	}

	private static void pickType(Activity activity, int position) throws Exception {
		activity.findViewById(R.id.ll_tag).performClick();
		ListView types = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
		// The type dialog lists five types: position 0 is 展业心得, and position 1 is 产品讨论, whose
		// section id is "42".
		assertEquals(5, types.getAdapter().getCount());
		// The row view is passed so the click carries the same view a real tap would.
		types.performItemClick(row(types, position), position, position);
	}

	@Test
	public void aPostGoesUpWithTitleTypeAndText() throws Exception {
		BlogPostActivity activity = openPostScreen();
		edit(activity, R.id.ll_title, "添加标题", "第一次发帖");
		edit(activity, R.id.ll_content, "添加内容", "大家好");
		pickType(activity, 1);
		assertEquals("产品讨论", text(activity.getWindow().getDecorView(), R.id.tag));
		activity.findViewById(R.id.title_right_text).performClick();
		// The test waits for the screen to finish before reading the posted list from the server.
		ServerRule.waitFor(activity::isFinishing);

		Tie posted = blogs("2", "4").get(0);
		assertEquals("第一次发帖", posted.getTitle());
		assertEquals("大家好", posted.getContent());
		assertEquals("42", posted.getSec_type());
		assertEquals("产品讨论", posted.getTypename());
	}

	@Test
	public void aPostWithoutATypeIsNotSent() throws Exception {
		BlogPostActivity activity = openPostScreen();
		edit(activity, R.id.ll_title, "添加标题", "没有类型");
		edit(activity, R.id.ll_content, "添加内容", "内容");
		activity.findViewById(R.id.title_right_text).performClick();
		// Without a type, the screen stops at a dialog and sends nothing, so the list stays empty.
		ForumSupport.assertDialog("帖子标签类型不能为空");
		assertFalse(activity.isFinishing());
		assertEquals(0, blogs("2", "4").size());
	}

	@Test
	public void aDraftKeptOnLeavingIsPostedFromMyDrafts() throws Exception {
		BlogPostActivity activity = openPostScreen();
		edit(activity, R.id.ll_title, "添加标题", "草稿标题");
		// Leaving with a title typed asks whether to keep a draft. The positive answer saves it,
		// shows a toast and closes the screen without posting.
		activity.findViewById(R.id.title_left).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerRule.waitFor(activity::isFinishing);
		assertEquals("已存为草稿", ShadowToast.getTextOfLatestToast());
		assertEquals(0, blogs("2", "4").size());

		MyDraftsActivity drafts = Robolectric.buildActivity(MyDraftsActivity.class).setup().get();
		// view fetches the DraftsTieFragment's view inside MyDraftsActivity, whose list then holds
		// the one draft.
		ListView list = listOf(view(drafts, DraftsTieFragment.class), R.id.listview, 1);
		assertEquals("草稿标题", text(row(list, 0), R.id.title));
		row(list, 0).performClick();
		DraftsBlogPostActivity draft = Robolectric.buildActivity(DraftsBlogPostActivity.class, next(drafts))
				.setup().get();
		assertEquals("草稿标题", text(draft.getWindow().getDecorView(), R.id.tv_title));
		// The draft screen shows a waiting dialog first; the content is edited only after it
		// closes.
		ServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		edit(draft, R.id.ll_content, "添加内容", "草稿写完了");
		pickType(draft, 0);
		draft.findViewById(R.id.title_right_text).performClick();
		ServerRule.waitFor(draft::isFinishing);

		// Exactly one post exists, so the draft was posted once, with its saved title, its new
		// text and type 0.
		ArrayList<Tie> mine = blogs("2", "4");
		assertEquals(1, mine.size());
		assertEquals("草稿标题", mine.get(0).getTitle());
		assertEquals("草稿写完了", mine.get(0).getContent());
		assertEquals("展业心得", mine.get(0).getTypename());
	}
}
