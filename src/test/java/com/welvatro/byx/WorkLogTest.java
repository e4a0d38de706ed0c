/*
 * Tests the work log screens against logs created through the JournalTests helpers. The list is
 * read through the log fragment and compared with the service's get_journal call. A tap opens a
 * log by its id, a long press deletes one, and the edit screen gets its customer, remark and photo
 * from activities started for a result, with each result delivered by hand. After saving, the
 * service record is read back to check every changed field.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.welvatro.byx.activity.BlogPostTitleActivity;
import com.welvatro.byx.activity.CustomerChooseActivity;
import com.welvatro.byx.activity.JournalCustomerActivity;
import com.welvatro.byx.activity.LogAndSummaryActivity;
import com.welvatro.byx.activity.LogShowActivity;
import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.entity.VisitPlan;
import com.welvatro.byx.fragment.LogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The work log: a day's visits listed (get_journal), one opened (journal_detail) and edited with
 * its remark, customer and photo (journal_edit), one deleted (del_journal).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkLogTest extends JournalTests {

	/** The user's logs of today, as the app asks for them. */
	@SuppressWarnings("unchecked")
	private List<VisitPlan> todaysLogs() throws Exception {
		return ((ByxPageArrayResult<VisitPlan>) ServerRule.call(w -> w.getJournal(token, "", "0"))).getObjects();
	}

	@Test
	public void todaysVisitsAreListedNewestFirstAndOpenOnATap() throws Exception {
		Customer li = customer("李四", "1", "1");
		// visit returns the new log's id. The first log has a customer and the second has none.
		String first = visit(li.getId(), "北京市朝阳区建国路1号", "谈了养老险");
		visit("", "北京市海淀区中关村", "路过");
		LogAndSummaryActivity activity = Robolectric.buildActivity(LogAndSummaryActivity.class).setup().get();
		ListView list = list(activity, LogFragment.class);

		// Newest first, so the second log, which has no customer, is row 0.
		assertEquals(2, list.getAdapter().getCount());
		View latest = row(list, 0);
		assertEquals("路过", text(latest, R.id.content));
		assertEquals("未选择客户", text(latest, R.id.customerstyle));
		View earlier = row(list, 1);
		assertEquals("李四", text(earlier, R.id.name));
		assertEquals("A类准客户", text(earlier, R.id.customerstyle));
		assertEquals("谈了养老险", text(earlier, R.id.content));

		earlier.performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(LogShowActivity.class.getName(), open.getComponent().getClassName());
		// The detail screen gets the log's id in the "log_id" extra, the same extra the edit test
		// uses to open it directly.
		assertEquals(first, open.getStringExtra("log_id"));

		// The map button hands the day's visits on, each at the place where it was recorded.
		activity.findViewById(R.id.title_right_imagebutton).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(JournalCustomerActivity.class.getName(), map.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<VisitPlan> plans = (ArrayList<VisitPlan>) map.getSerializableExtra("plans");
		assertEquals("北京市朝阳区建国路1号", plans.get(1).getAddress());

		// Yesterday holds none of them.
		activity.findViewById(R.id.title_right_imagebutton1).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(yesterday.get(Calendar.YEAR),
				yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		// The dialog's positive button is clicked directly, and the list is fetched again through
		// the helper after the reload.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView other = list(activity, LogFragment.class);
		assertTrue(((LogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(LogFragment.class.getName())).getLogs().isEmpty());
		// With no logs the adapter still reports one item, a null entry for the empty-state row.
		assertEquals(1, other.getAdapter().getCount());
		assertNull(other.getAdapter().getItem(0));
	}

	@Test
	public void aLogIsEditedWithItsRemarkCustomerAndPhoto() throws Exception {
		Customer wang = customer("王五", "2", "");
		String id = visit("", "上海市浦东新区", "初访");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogShowActivity.class);
		intent.putExtra("log_id", id);
		LogShowActivity show = Robolectric.buildActivity(LogShowActivity.class, intent).setup().get();
		// The detail loads asynchronously, so the remark text is awaited before the other fields
		// are read.
		ServerRule.waitFor(() -> text(show.getWindow().getDecorView(), R.id.remark_content).equals("初访"));
		assertEquals("上海市浦东新区", text(show.getWindow().getDecorView(), R.id.location));

		show.findViewById(R.id.rl_customer_sel).performClick();
		IntentForResult choose = shadowOf(show).getNextStartedActivityForResult();
		assertEquals(CustomerChooseActivity.class.getName(), choose.intent.getComponent().getClassName());
		// Only the customer extra is returned here, without the avatar extra the plan tests pass.
		shadowOf(show).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("customer", wang));

		show.findViewById(R.id.remark).performClick();
		IntentForResult remark = shadowOf(show).getNextStartedActivityForResult();
		assertEquals(BlogPostTitleActivity.class.getName(), remark.intent.getComponent().getClassName());
		// The remark editor receives the current remark as its hint, and the content it returns
		// replaces that remark.
		assertEquals("初访", remark.intent.getStringExtra("hint"));
		shadowOf(show).receiveResult(remark.intent, Activity.RESULT_OK, new Intent().putExtra("content", "签了车险"));

		show.findViewById(R.id.iv_ph).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		IntentForResult camera = shadowOf(show).getNextStartedActivityForResult();
		// The camera intent names its output file in EXTRA_OUTPUT. A small PNG is written there
		// before RESULT_OK is delivered with no data, as a camera app would.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "png", new File(photo.getPath()));
		shadowOf(show).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ServerRule.waitFor(() -> show.findViewById(R.id.iv_pic).getVisibility() == View.VISIBLE);

		show.findViewById(R.id.title_right_text).performClick();
		// The dialog texts are polled for the success message, then the looper is idled a further
		// second so that a delayed finish can run.
		ServerRule.waitFor(() -> dialogs().contains("保存成功"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(show.isFinishing());

		VisitPlan saved = todaysLogs().get(0);
		assertEquals(wang.getId(), saved.getCustomer_id());
		assertEquals("王五", saved.getName());
		assertEquals("签了车险", saved.getContent());
		// The saved picture is a path under the server's files root, and the position stays the
		// one recorded at the visit.
		assertTrue(saved.getPic(), saved.getPic().startsWith(rule.server.getRoot() + "files/"));
		assertEquals("上海市浦东新区", saved.getPosition());
	}

	@Test
	public void aLongPressDeletesTheLogAndLeavesNoWaitingDialog() throws Exception {
		String kept = visit("", "北京市东城区", "第一访");
		visit("", "北京市西城区", "第二访");
		LogAndSummaryActivity activity = Robolectric.buildActivity(LogAndSummaryActivity.class).setup().get();
		ListView list = list(activity, LogFragment.class);

		row(list, 0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The deleting dialog must be gone once the success message shows. The kept log is the
		// earlier one, since row 0 was the newer log.
		ServerRule.waitFor(() -> dialogs().contains("删除成功"));

		assertFalse(dialogs().contains("正在删除"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("第一访", text(row(list, 0), R.id.content));
		assertEquals(1, todaysLogs().size());
		assertEquals(kept, todaysLogs().get(0).getId());
	}
}
