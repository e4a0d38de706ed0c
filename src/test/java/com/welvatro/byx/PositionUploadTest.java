/*
 * Tests the two ways a position is uploaded, using VisitTestBase's helpers for customers, visit
 * plans, the location fix and the service. A geocoder place is registered at the fix's
 * coordinates, so the screen resolves the fix to a known address. Screens asking for a photo, a
 * customer or a remark are not run. Their requests are answered through the shadow's result queue.
 * After each upload the service is queried directly for what it stored.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatro.byx.activity.BlogPostTitleActivity;
import com.welvatro.byx.activity.CustomerChooseActivity;
import com.welvatro.byx.activity.LocationUploadActivity;
import com.welvatro.byx.activity.RemarkAddActivity;
import com.welvatro.byx.activity.VisitPlanActivity;
import com.welvatro.byx.activity.VisitPlanConfirmActivity;
import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.entity.VisitPlan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;

/** Uploading where the agent is: confirming a planned visit with a photo, or a position with a remark. */
@RunWith(RobolectricTestRunner.class)
public class PositionUploadTest extends VisitTestBase {
	private static final String HERE = "山东省济南市历下区泉城路1号";

	/** A fix at the agent's place, and waits until the screen shows its address. */
	private static void locate(Activity screen) throws Exception {
		// Place and fix share coordinates, so reverse geocoding the fix yields HERE.
		GeocoderShadow.addPlace(36.6601, 117.0203, "山东省", "济南市", "历下区", HERE);
		fix(36.6601, 117.0203);
		ServerRule.waitFor(() -> HERE.equals(text(screen.getWindow().getDecorView(), R.id.location)));
	}

	/** The screen's next result request, checked for its screen (or action) and code, answered with data. */
	private static Intent answer(Activity screen, String asked, int code, Intent data) {
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		// An implicit intent such as the camera's has no component, so it is identified by its
		// action. The app's own screens are identified by class name.
		assertEquals(asked, request.intent.getComponent() == null ? request.intent.getAction()
				: request.intent.getComponent().getClassName());
		assertEquals(code, request.requestCode);
		// Every request is answered with RESULT_OK. The intent is returned so the caller can check
		// extras the screen sent.
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, data);
		return request.intent;
	}

	@Test
	public void aTappedPlanIsConfirmedWhereTheAgentIsWithAPhoto() throws Exception {
		Customer c = customer("周九", "2", "0", HERE, "36.6601", "117.0203");
		plan(c, "2031-6-2", "10:00", HERE, "36.6601", "117.0203");
		plan(c, "2031-6-1", "10:00", HERE, "36.6601", "117.0203");
		VisitPlanActivity list = Robolectric.buildActivity(VisitPlanActivity.class).setup().get();
		ServerRule.waitFor(() -> list.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		// Row 0 must be the same plan as plans("").get(0) below: that plan ends visited while the
		// other stays unvisited.
		row((ListView) list.findViewById(R.id.visit_plan_list), 0).performClick();
		VisitPlanConfirmActivity confirm = Robolectric.buildActivity(VisitPlanConfirmActivity.class, started(list))
				.setup().get();
		assertEquals("周九", text(confirm.getWindow().getDecorView(), R.id.name));
		locate(confirm);

		confirm.findViewById(R.id.rl_add_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		// Peeked rather than taken, so the request stays queued for answer() below.
		ShadowActivity.IntentForResult camera = shadowOf(confirm).peekNextStartedActivityForResult();
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 40x30 PNG to the path the screen gave the camera, before the result arrives, as
		// a camera would.
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Code 2 is the camera request. No data comes back because the picture is already at the
		// output path.
		answer(confirm, MediaStore.ACTION_IMAGE_CAPTURE, 2, null);
		ServerRule.waitFor(() -> confirm.findViewById(R.id.iv_pic).getVisibility() == View.VISIBLE);
		confirm.findViewById(R.id.title_right_text).performClick();
		ServerRule.waitFor(confirm::isFinishing);

		ArrayList<VisitPlan> plans = plans("");
		assertEquals("1", plans.get(0).getIsvisited());
		assertEquals(HERE, plans.get(0).getPosition());
		assertEquals(36.6601, Double.parseDouble(plans.get(0).getLat()), 1e-9);
		// The plan's picture points at the test server, so the photo was uploaded.
		assertTrue(plans.get(0).getPic().startsWith(rule.server.getRoot()));
		assertEquals("0", plans.get(1).getIsvisited());
	}

	@Test
	public void aPositionIsUploadedForAChosenCustomerWithARemark() throws Exception {
		LocationUploadActivity upload = Robolectric.buildActivity(LocationUploadActivity.class).setup().get();
		locate(upload);
		Customer c = customer("吴十", "1", "3", "", "", "");
		upload.findViewById(R.id.rl_customer_sel).performClick();
		// Code 5 is the customer chooser's request; the chosen customer comes back as a parcelable
		// extra.
		answer(upload, CustomerChooseActivity.class.getName(), 5, new Intent().putExtra("customer", c));
		upload.findViewById(R.id.remark).performClick();
		Intent remark = answer(upload, BlogPostTitleActivity.class.getName(), 9, new Intent().putExtra("content", "带了新计划书"));
		assertEquals("添加备注", remark.getStringExtra("title"));
		assertEquals("带了新计划书", text(upload.getWindow().getDecorView(), R.id.remark_content));
		// The counter shows the remark's length, six characters.
		assertEquals("6", text(upload.getWindow().getDecorView(), R.id.t_count));
		upload.findViewById(R.id.title_right_text).performClick();
		ServerRule.waitFor(upload::isFinishing);

		@SuppressWarnings("unchecked")
		ByxArrayResult<Customer> near = (ByxArrayResult<Customer>) ServerRule.call(
				w -> w.getNearby(token(), "36.66", "117.02", "济南", "历下"));
		assertEquals(1, near.getObjects().size());
		assertEquals("吴十", near.getObjects().get(0).getName());
		assertEquals(HERE, near.getObjects().get(0).getAddress());
	}

	@Test
	public void nothingIsUploadedBeforeAFix() throws Exception {
		LocationUploadActivity upload = Robolectric.buildActivity(LocationUploadActivity.class).setup().get();
		upload.findViewById(R.id.title_right_text).performClick();
		// Without a fix the upload is refused with a message, and the screen stays open.
		message("未定位成功,暂不能上传,请稍候");
		assertTrue(!upload.isFinishing());
	}

	@Test
	public void aRemarkGoesBackTrimmed() throws Exception {
		RemarkAddActivity remark = Robolectric.buildActivity(RemarkAddActivity.class,
				new Intent()).setup().get();
		((EditText) remark.findViewById(R.id.edit)).setText("  很好  ");
		// The counter counts the trimmed text: six characters typed, two kept.
		assertEquals("2/150", text(remark.getWindow().getDecorView(), R.id.text_count));
		remark.findViewById(R.id.title_right_text).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(remark).getResultCode());
		// The result is RESULT_OK, with the trimmed remark under the extra "remark".
		assertEquals("很好", shadowOf(remark).getResultIntent().getStringExtra("remark"));
		assertTrue(remark.isFinishing());
	}
}
