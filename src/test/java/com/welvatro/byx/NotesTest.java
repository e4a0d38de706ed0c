/*
 * Checks the customer notes screens against the class-wide ServerRule: ContentListActivity lists a
 * customer's notes, ContentAddActivity adds one, ContentSaveActivity changes one, and a long press
 * on a row removes one. Each test logs its agent in and adds a fresh customer in setUp. Results
 * are checked on screen, through held(), which asks the server for the first page with the app's
 * own contentList call, and through HeldCustomers.last, whose content field follows the latest
 * note.
 */
package com.welvatro.byx;

import static com.welvatro.byx.PolicyFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatro.byx.activity.ContentAddActivity;
import com.welvatro.byx.activity.ContentListActivity;
import com.welvatro.byx.activity.ContentSaveActivity;
import com.welvatro.byx.adapter.ContentAdapter;
import com.welvatro.byx.entity.Content;
import com.welvatro.byx.server.HeldCustomers;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The notes on a customer: listed, added, changed and removed. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();
	private static final String AGENT = "13700000041";
	private String customer;

	@Before
	public void setUp() throws Exception {
		logIn(rule, AGENT);
		customer = addCustomer(rule, AGENT, "1");
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Content> held() throws Exception {
		// Page "0" is the first page; call hands back its result untyped, hence the cast.
		return ((ByxPageArrayResult<Content>) ServerRule.call(w -> w.contentList(token(), customer, "0")))
				.getObjects();
	}

	@Test
	public void aNoteIsAddedChangedAndRemoved() throws Exception {
		ActivityController<ContentListActivity> controller = Robolectric.buildActivity(
				ContentListActivity.class, intent(ContentListActivity.class, "customer_id", customer)).setup();
		ContentListActivity activity = controller.get();
		clickTitleRight(activity);
		// The title's right button on the list opens the add screen, which follow builds from the
		// started intent.
		ContentAddActivity add = follow(activity, ContentAddActivity.class);
		((EditText) add.findViewById(R.id.edit)).setText("下周三回访");
		clickTitleRight(add);
		// The toast is read only after the add screen finished, which follows the server's answer.
		ServerRule.waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		// Cycling the list through stop and restart, as on return from the add screen, makes it
		// load again; the wait below then sees the new note.
		controller.pause().stop().restart().start().resume();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		ServerRule.waitFor(() -> !((ContentAdapter) list.getAdapter()).getContents().isEmpty());
		assertEquals("下周三回访", text(row(list, 0), R.id.content));
		row(list, 0).performClick();
		// Clicking a row opens ContentSaveActivity filled with that note's text.
		ContentSaveActivity save = follow(activity, ContentSaveActivity.class);
		EditText edit = (EditText) save.findViewById(R.id.edit);
		assertEquals("下周三回访", edit.getText().toString());
		edit.setText("改到周四回访");
		clickTitleRight(save);
		ServerRule.waitFor(save::isFinishing);
		assertEquals("改到周四回访", held().get(0).getContent());
		// The customer's content field ends with "@@" and the changed note.
		assertTrue(HeldCustomers.last(rule.server, AGENT).getString("content").endsWith("@@改到周四回访"));

		shown(list, 0).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the long press dialog removes the note; idling the looper runs the click's
		// posted work.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		awaitDialog("删除成功");
		assertEquals(0, held().size());
		// With no note left, the customer's content field is empty.
		assertEquals("", HeldCustomers.last(rule.server, AGENT).getString("content"));
	}

	@Test
	public void pullingUpLoadsTheNextPageOfNotes() throws Exception {
		// Eleven notes are added through the app's calls so they span two pages.
		for (int i = 1; i <= 11; i++) {
			String note = "回访" + i;
			ServerRule.call(w -> w.contentAdd(token(), customer, note));
		}
		ContentListActivity activity = start(ContentListActivity.class, "customer_id", customer);
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// The first page shows ten notes; after the pull the list grows to eleven, so the next
		// page was appended rather than replacing the first.
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 10);
		ForumSupport.pull(activity.findViewById(R.id.refresh_load), list, true);
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 11);
	}

	@Test
	public void aBlankNoteIsRefused() throws Exception {
		ContentAddActivity add = start(ContentAddActivity.class, "customer_id", customer);
		((EditText) add.findViewById(R.id.edit)).setText("   ");
		clickTitleRight(add);
		awaitDialog("备注内容不能为空");
		assertFalse(add.isFinishing());
		assertEquals(0, held().size());
	}
}
