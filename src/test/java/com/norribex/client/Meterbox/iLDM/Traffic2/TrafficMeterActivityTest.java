/*
 * Robolectric tests that drive the main measuring screen through its own views, dialogs and
 * started intents, the way a user would, from a launcher start through Splash down to sharing and
 * help. Helpers build the screen, answer camera and gallery intents by writing real JPEG files
 * where the intent points, paint the window so marks get touch areas, and connect meters through
 * MeterScreenTest to get readings. setUp puts static flags, storage, the media provider and
 * Bluetooth in a known state before each test. Every meter a test makes is recorded in one list so
 * tearDown can switch it off. Most helpers call idle after acting, before the test asserts.
 */
package com.norribex.client.Meterbox.iLDM.Traffic2;

import com.norribex.AppStatics;
import static com.norribex.AppStatics.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.client.Meterbox.iLDM.EditImage.DrawAngleObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawAreaObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawLineObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawVolumeObject;
import com.norribex.client.Meterbox.iLDM.R;
import com.norribex.client.Meterbox.iLDM.Splash;
import com.norribex.client.blue.MeterScreenTest;
import com.norribex.client.blue.MeterStandIn;
import com.norribex.client.blue.ble.BleService;
import com.norribex.meterbox.DrawobjDialog.DrawobjDialog;
import com.norribex.meterbox.ildm.dao.DaoCenter;
import com.norribex.meterbox.ildm.dao.TrafficAccidentDao;
import com.norribex.meterbox.ildm.open.SharePicPopupWindowForEdit;
import com.norribex.meterbox.ildm.util.ConfigStaticClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/** The main screen as Splash opens it: pages, photos, marks, readings, remark, share, help, keep. */
@RunWith(RobolectricTestRunner.class)
public class TrafficMeterActivityTest {

	/**
	 * Content provider registered under the MediaStore authority in setUp; the gallery test adds
	 * its picked file here to get the Uri it returns as the pick result.
	 */
	private MediaStoreProvider media;
	/**
	 * Filled only by meter(); JUnit makes a new instance per test, so the list holds just this
	 * test's meters.
	 */
	private final List<MeterStandIn> meters = new ArrayList<MeterStandIn>();

	@Before
	public void setUp() throws Exception {
		// Static state outlives a test within the same JVM, so it is reset before each test rather
		// than after.
		AppStatics.reset();
		// The launcher tests expect the splash to treat its start as the first; setting the flag
		// back here keeps one test's start from deciding how the next one behaves.
		Splash.isFirstIn = true;
		// The album and export paths need mounted storage; the share test switches to
		// MEDIA_REMOVED and back within itself.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Lets the screen query the camera's EXTRA_OUTPUT Uri and the gallery's picked Uri;
		// without it those queries would have no provider to answer them.
		media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	@After
	public void tearDown() throws Exception {
		// Runs even when the test failed, so a meter left on cannot leak into the next test.
		for (MeterStandIn meter : meters) {
			meter.switchOff();
		}
	}


	/**
	 * Opens the main screen directly, skipping Splash, so the helpers act on a resumed activity.
	 */
	private static TrafficMeterActivity start() {
		TrafficMeterActivity a = Robolectric.buildActivity(TrafficMeterActivity.class).setup().get();
		idle();
		return a;
	}

	/**
	 * Writes a black 640x480 RGB JPEG; the parent directories are made first because ImageIO does
	 * not create them.
	 */
	private static File jpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/**
	 * A click on the centre picture opens the picture-source dialog; the latest dialog is taken to
	 * be that one.
	 */
	private static Dialog photoDialog(Activity a) {
		a.findViewById(R.id.traffic_edit_center_picture).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** The camera app writes its picture where the intent asks and reports OK. */
	private static void takePhoto(Activity a) throws Exception {
		// The camera choice must start exactly one activity for result, and it must be an image
		// capture.
		photoDialog(a).findViewById(R.id.imageView_camera).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The DATA column gives the file path behind the EXTRA_OUTPUT Uri, so the JPEG lands where
		// the screen will look for it.
		Cursor file = a.getContentResolver().query(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		file.moveToFirst();
		jpeg(new File(file.getString(0)));
		file.close();
		// The result carries no data Intent because the picture is found through EXTRA_OUTPUT, not
		// through the reply.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
	}

	private static DrawImageView page(Activity a) {
		// The current page's DrawImageView is child 0 of traffic_edit_layout; tests compare it by
		// identity to see whether a page switch happened.
		return (DrawImageView) ((RelativeLayout) a.findViewById(R.id.traffic_edit_layout)).getChildAt(0);
	}

	/** Paints the screen as the device's next frame would, which places the marks' touch areas. */
	private static DrawImageView painted(Activity a) {
		View screen = a.getWindow().getDecorView();
		// Drawing the decor view onto a bitmap of its own size runs every view's onDraw once,
		// without a device.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
		return page(a);
	}

	private static GridView tools(Activity a) {
		// The marker button shows the tool grid, which is then looked up by id.
		a.findViewById(R.id.deco_marked_marked).performClick();
		return (GridView) a.findViewById(R.id.traffic_edit_gridViews);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant and meta state is 0; the event is recycled
		// after dispatch since obtain takes it from a pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Dispatches through the activity, so the coordinates are window coordinates; used where a
	 * drag must cross from one view to another.
	 */
	private static void touchScreen(Activity a, int action, int[] at) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
		a.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Centre in window coordinates: a view at (100, 200) that is 80 wide and 40 high gives (140,
	 * 220).
	 */
	private static int[] centreOnScreen(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new int[] { at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2 };
	}

	private MeterStandIn meter(int type) {
		// The type number becomes the last digit of the device address, so an LE meter and a
		// classic meter get different addresses; 1234 is the reading, which the screen shows as
		// "1.234m".
		MeterStandIn meter = new MeterStandIn(RuntimeEnvironment.getApplication(), "00:11:22:33:44:0" + type, type, 1234);
		meters.add(meter);
		return meter;
	}

	/** A reading of 1234 mm as a user takes one: a classic meter connected through the Bluetooth icon, then Measure. */
	private void reading(TrafficMeterActivity a) throws Exception {
		// Recording the meter in meters through meter() ensures tearDown switches it off.
		MeterScreenTest.connect(a, meter(BluetoothDevice.DEVICE_TYPE_CLASSIC));
		MeterScreenTest.measure(a);
	}

	private static Drawable thumbnail(ListView list, int row) {
		// The thumbnail is the left compound drawable of the row's tv_item text; index 0 of
		// getCompoundDrawables is the left one.
		return ((TextView) list.getChildAt(row).findViewById(R.id.tv_item)).getCompoundDrawables()[0];
	}

	private static void longPress(ListView list, int row) {
		// The long-click listener is called directly, with the row number used as both position
		// and id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		idle();
	}

	private static void tap(ListView list, int row) {
		// performItemClick needs the row's child view, so the row must be on screen; the row
		// number again serves as position and id.
		list.performItemClick(list.getChildAt(row), row, row);
		idle();
	}

	/** Starts the app from the launcher intent the manifest declares. */
	private static ActivityController<Splash> launch() {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry, so the assert also checks
		// that Splash is what the launcher opens.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(Splash.class, launcher).setup();
	}

	/** The main screen that a start from the launcher opens, once the splash has passed. */
	private static ActivityController<TrafficMeterActivity> fromLauncher() throws InterruptedException {
		// Splash starts the main screen from its own thread, so the next started activity exists
		// only after waitForSplash.
		Splash splash = launch().get();
		waitForSplash();
		// The main screen is built from the very intent Splash started, extras included.
		return Robolectric.buildActivity(TrafficMeterActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
	}

	private static void back(Activity a) {
		// Both halves of the key press are sent, since Back is commonly handled on the key up.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Waits for the splash's own thread, which sleeps two seconds before it opens the main screen. */
	private static void waitForSplash() throws InterruptedException {
		// Any thread whose class name begins with Splash's class name, such as its nested or
		// anonymous thread classes, is joined; others are left running.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith(Splash.class.getName())) {
				thread.join();
			}
		}
		idle();
	}

	/**
	 * Counts the rows of the accident table, opening the database before and closing it after so
	 * each count starts from a fresh open.
	 */
	private static int accidents() {
		DaoCenter.getInstance().accidentOpen();
		int count = TrafficAccidentDao.getInstance().getAll().size();
		DaoCenter.getInstance().close();
		return count;
	}

	/**
	 * First start: the help file is copied, one record is seeded and Splash finishes; the main
	 * screen shows one page and the picture prompt. A second start seeds nothing more. A third
	 * start that gets Back during the splash finishes without starting anything.
	 */
	@Test
	public void launcherSplashCopiesHelpSeedsOnceAndOpensOneEmptyPage() throws Exception {
		Splash splash = launch().get();
		waitForSplash();
		assertTrue(new File(splash.getFilesDir(), Splash.helpname).length() > 0);
		assertEquals(1, accidents());
		assertTrue(splash.isFinishing());
		TrafficMeterActivity a = Robolectric
				.buildActivity(TrafficMeterActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		assertEquals(1, ((ListView) a.findViewById(R.id.left_listview)).getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.traffic_edit_center_picture).getVisibility());

		splash = launch().get();
		waitForSplash();
		assertEquals(TrafficMeterActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, accidents());

		splash = launch().get();
		back(splash);
		waitForSplash();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void backOnTheFirstSplashLeavesTheNextStartTheFirst() throws Exception {
		Splash splash = launch().get();
		back(splash);
		waitForSplash();
		assertEquals(0, accidents());

		TrafficMeterActivity a = fromLauncher().get();
		assertEquals(1, accidents());
		assertEquals(1, ((ListView) a.findViewById(R.id.left_listview)).getCount());
		takePhoto(a);
		assertTrue(page(a).getDrawable() instanceof BitmapDrawable);
	}

	/**
	 * Two LE then two classic rounds: each start shows the unconnected Bluetooth icon, connects
	 * the meter and reads "1.234m"; the second round of each type shows a reconnect works after
	 * leaving.
	 */
	@Test
	public void eachStartAfterLeavingWithTheMeterConnectedGetsTheMeterAgain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<BleService> service = MeterScreenTest.bleOn(app);
		MeterStandIn ble = meter(BluetoothDevice.DEVICE_TYPE_LE);
		MeterStandIn classic = meter(BluetoothDevice.DEVICE_TYPE_CLASSIC);
		for (MeterStandIn meter : new MeterStandIn[] { ble, ble, classic, classic }) {
			ActivityController<TrafficMeterActivity> screen = fromLauncher();
			ImageView icon = (ImageView) screen.get().findViewById(R.id.deco_marked_top_bluetoothing);
			assertEquals(R.drawable.deco_head_bluetoothbg, shadowOf(icon.getDrawable()).getCreatedFromResId());
			MeterScreenTest.connect(screen.get(), meter);
			assertEquals(Arrays.asList("1.234m"), MeterScreenTest.measure(screen.get()));

			// Back ends the screen and the process lives on; the system ends the BleService once
			// nothing holds it bound, which Robolectric leaves to the test.
			back(screen.get());
			// Destroying the screen must release its service binding; the assert then checks no
			// connection is left before the service is restarted for the next round.
			screen.pause().stop().destroy();
			assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
			service.unbind().destroy();
			service = MeterScreenTest.bleOn(app);
		}
	}

	/**
	 * The first screen gets a photo, a line mark, a reading, the remark "kerb" and a second empty
	 * page before it is destroyed; the next launcher start must restore all of them.
	 */
	@Test
	public void leavingSavesEveryPageAndTheNextStartShowsThem() throws Exception {
		ActivityController<TrafficMeterActivity> first = Robolectric.buildActivity(TrafficMeterActivity.class).setup();
		TrafficMeterActivity a = first.get();
		takePhoto(a);
		tools(a).performItemClick(null, 1, 1);
		reading(a);
		a.findViewById(R.id.deco_marked_bookmarks).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editbitmap_dialog_textview)).setText("kerb");
		ShadowDialog.getLatestDialog().findViewById(R.id.editbitmap_dialog_close).performClick();
		a.findViewById(R.id.left_add).performClick();
		first.pause().stop().destroy();

		TrafficMeterActivity b = fromLauncher().get();
		ListView list = (ListView) b.findViewById(R.id.left_listview);
		// The pages are read back by an AsyncTask.
		for (int waited = 0; page(b).getDrawObjectLength() == 0 && waited < 5000; waited += 50) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(2, list.getCount());
		assertTrue(thumbnail(list, 0) instanceof BitmapDrawable);
		assertEquals(View.GONE, b.findViewById(R.id.traffic_edit_center_picture).getVisibility());
		assertTrue(page(b).getPointObject(1) instanceof DrawLineObject);
		LinearLayout strip = (LinearLayout) b.findViewById(R.id.traffic_edit_meterdata_button_ll);
		assertEquals("1.234m", ((Button) strip.getChildAt(0)).getText().toString());
		b.findViewById(R.id.deco_marked_bookmarks).performClick();
		assertEquals("kerb", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editbitmap_dialog_textview))
				.getText().toString());
		// The second page was added empty, so switching to it shows no marks and the picture
		// prompt again.
		tap(list, 1);
		assertEquals(0, page(b).getDrawObjectLength());
		assertEquals(View.VISIBLE, b.findViewById(R.id.traffic_edit_center_picture).getVisibility());
	}

	/**
	 * The menu button toggles the page list. Ten add clicks leave 10 pages: 1 start page plus 9
	 * added, and the tenth click is refused with the max_length toast.
	 */
	@Test
	public void menuAddsShowsAndRemovesPages() {
		TrafficMeterActivity a = start();
		ListView list = (ListView) a.findViewById(R.id.left_listview);
		View menu = a.findViewById(R.id.deco_marked_top_backing);
		menu.performClick();
		assertTrue(list.isShown());
		menu.performClick();
		assertFalse(list.isShown());
		DrawImageView first = page(a);
		for (int i = 0; i < 10; i++) {
			a.findViewById(R.id.left_add).performClick();
		}
		idle();
		assertEquals(10, list.getCount());
		assertEquals(a.getString(R.string.max_length), ShadowToast.getTextOfLatestToast());
		tap(list, 0);
		assertSame(first, page(a));

		// A long press puts row 1 in delete mode; the next tap removes a page, the count drops
		// from 10 to 9, the first page is no longer shown and row 0 shows no delete mark.
		longPress(list, 1);
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_delete).getVisibility());
		tap(list, 0);
		assertEquals(9, list.getCount());
		assertNotSame(first, page(a));
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_delete).getVisibility());
		// Deletes down to one page; deleting that last page still leaves one, but a new empty page
		// with the picture prompt.
		while (list.getCount() > 1) {
			longPress(list, 0);
			tap(list, 0);
		}
		DrawImageView last = page(a);
		longPress(list, 0);
		tap(list, 0);
		assertEquals(1, list.getCount());
		assertNotSame(last, page(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.traffic_edit_center_picture).getVisibility());
	}

	/**
	 * Cancel closes the picture dialog; the camera and then the gallery each close the dialog,
	 * hide the prompt and give the list row a bitmap thumbnail.
	 */
	@Test
	public void cameraAndGalleryPutThePictureOnThePageAndInTheList() throws Exception {
		TrafficMeterActivity a = start();
		ListView list = (ListView) a.findViewById(R.id.left_listview);
		View camera = a.findViewById(R.id.traffic_edit_center_picture);
		Dialog dialog = photoDialog(a);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.imageView_cancel).performClick();
		assertFalse(dialog.isShowing());

		takePhoto(a);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, camera.getVisibility());
		assertTrue(page(a).getDrawable() instanceof BitmapDrawable);
		assertTrue(thumbnail(list, 0) instanceof BitmapDrawable);

		a.findViewById(R.id.left_add).performClick();
		photoDialog(a).findViewById(R.id.imageView_file).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery's answer is a media Uri whose file holds a JPEG written to the cache dir.
		Uri picked = media.add(jpeg(new File(a.getCacheDir(), "kerb.jpg")).getPath());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, camera.getVisibility());
		assertTrue(thumbnail(list, 1) instanceof BitmapDrawable);
	}

	/**
	 * The grid has 5 tools: tool 0 draws a line by dragging from (5, 5) to (80, 5), tools 1 to 4
	 * add a line, an angle, an area and a volume, kept in that order.
	 */
	@Test
	public void toolsAddMarksThatOpenTheirDialogAndUndoRedoAndErase() throws Exception {
		TrafficMeterActivity a = start();
		takePhoto(a);
		GridView grid = tools(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.traffic_edit_horizontals).getVisibility());
		assertEquals(5, grid.getCount());
		// The first tool lets the finger draw a line; the others add their marks.
		grid.performItemClick(null, 0, 0);
		DrawImageView view = page(a);
		touch(view, MotionEvent.ACTION_DOWN, 5, 5);
		touch(view, MotionEvent.ACTION_MOVE, 80, 5);
		touch(view, MotionEvent.ACTION_UP, 80, 5);
		// One undo takes the drawn line away, and redo brings it back.
		a.findViewById(R.id.deco_marked_cancel).performClick();
		assertEquals(0, view.getDrawObjectLength());
		a.findViewById(R.id.deco_marked_redo).performClick();
		assertEquals(1, view.getDrawObjectLength());
		for (int i = 1; i <= 4; i++) {
			grid.performItemClick(null, i, i);
		}
		List<Class<?>> kinds = new ArrayList<Class<?>>();
		for (DrawObject obj : painted(a).getAllData()) {
			kinds.add(obj.getClass());
		}
		assertEquals(Arrays.asList(DrawLineObject.class, DrawLineObject.class, DrawAngleObject.class,
				DrawAreaObject.class, DrawVolumeObject.class), kinds);

		// A tap on a mark opens its dialog once the double-tap time has passed; the picture
		// handed to the share screen before stays whole.
		a.findViewById(R.id.deco_marked_top_shareing).performClick();
		DrawLineObject line = (DrawLineObject) view.getPointObject(2);
		touch(view, MotionEvent.ACTION_DOWN, line.getStartPoint().x, line.getStartPoint().y);
		touch(view, MotionEvent.ACTION_UP, line.getStartPoint().x, line.getStartPoint().y);
		assertFalse(SharePicPopupWindowForEdit.small_Img.isRecycled());
		// Both real time and the main looper's clock move on by 250 ms, so the double-tap wait has
		// passed before the dialog is looked for.
		Thread.sleep(250);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		Dialog annotate = ShadowDialog.getLatestDialog();
		assertTrue(annotate instanceof DrawobjDialog && annotate.isShowing());
		assertEquals("Line 2", ((TextView) annotate.findViewById(R.id.annotate_title_name)).getText().toString());
		annotate.findViewById(R.id.annotate_close).performClick();

		// Delete removes the tapped mark, 5 to 4; undo brings it back and redo takes it away
		// again.
		a.findViewById(R.id.deco_marked_delete).performClick();
		assertEquals(4, view.getDrawObjectLength());
		a.findViewById(R.id.deco_marked_cancel).performClick();
		assertEquals(5, view.getDrawObjectLength());
		a.findViewById(R.id.deco_marked_redo).performClick();
		assertEquals(4, view.getDrawObjectLength());
		// This delete asks through an AlertDialog, and its positive button clears all remaining
		// marks.
		a.findViewById(R.id.deco_marked_delete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, view.getDrawObjectLength());
	}

	/**
	 * One line mark and one reading; the strip is hidden and shown by its side buttons, then the
	 * reading is dragged onto the line's start point.
	 */
	@Test
	public void readingDraggedOntoAMarkLabelsIt() throws Exception {
		TrafficMeterActivity a = start();
		takePhoto(a);
		tools(a).performItemClick(null, 1, 1);
		reading(a);
		LinearLayout strip = (LinearLayout) a.findViewById(R.id.traffic_edit_meterdata_button_ll);
		Button data = (Button) strip.getChildAt(0);
		assertEquals("1.234m", data.getText().toString());

		a.findViewById(R.id.traffic_edit_linear_showdata_right).performClick();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.traffic_edit_meterdata_scrollview).getVisibility());
		a.findViewById(R.id.traffic_edit_linear_showdata_left).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.traffic_edit_meterdata_scrollview).getVisibility());
		// The strip scrolls to the new button; the frames of the next second end that scroll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// The page is painted first so the line's points and touch areas are placed before the
		// drop point is worked out.
		DrawImageView view = painted(a);
		DrawLineObject line = (DrawLineObject) view.getPointObject(1);
		int[] drop = new int[2];
		view.getLocationInWindow(drop);
		// Drop point = page position plus line start: a page at (0, 120) with a line starting at
		// (200, 150) gives (200, 270).
		drop[0] += line.getStartPoint().x;
		drop[1] += line.getStartPoint().y;
		int[] from = centreOnScreen(data);
		touchScreen(a, MotionEvent.ACTION_DOWN, from);
		// A first move straight down 40 pixels starts the drag before the finger heads for the
		// line.
		touchScreen(a, MotionEvent.ACTION_MOVE, new int[] { from[0], from[1] + 40 });
		touchScreen(a, MotionEvent.ACTION_MOVE, drop);
		touchScreen(a, MotionEvent.ACTION_UP, drop);
		assertEquals("1.234m", line.getMarklable());
		// The dropped reading becomes the line's label, and its button leaves the strip.
		assertEquals(View.GONE, data.getVisibility());
	}

	/** In landscape the copy of a dragged reading goes as far right as the screen is wide. */
	@Test
	@Config(qualifiers = "land")
	public void inLandscapeADraggedReadingReachesTheRightEdge() throws Exception {
		// The drag starts on the reading button itself; the later move to twice the screen width
		// ends with the copy's right edge equal to the width.
		TrafficMeterActivity a = start();
		takePhoto(a);
		reading(a);
		View data = ((LinearLayout) a.findViewById(R.id.traffic_edit_meterdata_button_ll)).getChildAt(0);
		touch(data, MotionEvent.ACTION_DOWN, 10, 10);
		touch(data, MotionEvent.ACTION_MOVE, 10, 50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int width = a.getResources().getDisplayMetrics().widthPixels;
		touchScreen(a, MotionEvent.ACTION_MOVE, new int[] { 2 * width, 50 });
		assertEquals(width, a.findViewById(R.id.traffic_edit_meter_btn0).getRight());
	}

	/**
	 * The counter shows the remark's length, 4 for "kerb"; the icon shows after a non-empty remark
	 * and turns INVISIBLE after an empty one, the same dialog and text being reused.
	 */
	@Test
	public void memoKeepsTheRemarkAndShowsItsIconOnlyWhenNotEmpty() throws Exception {
		TrafficMeterActivity a = start();
		takePhoto(a);
		View icon = a.findViewById(R.id.traffic_edit_editBitmap_MemoOk);
		a.findViewById(R.id.deco_marked_bookmarks).performClick();
		Dialog memo = ShadowDialog.getLatestDialog();
		EditText text = (EditText) memo.findViewById(R.id.editbitmap_dialog_textview);
		text.setText("kerb");
		assertEquals("4", ((TextView) memo.findViewById(R.id.editbitmap_dialog_textviewLength)).getText().toString());
		memo.findViewById(R.id.editbitmap_dialog_close).performClick();
		assertFalse(memo.isShowing());
		assertEquals(View.VISIBLE, icon.getVisibility());

		a.findViewById(R.id.deco_marked_bookmarks).performClick();
		assertEquals("kerb", text.getText().toString());
		text.setText("");
		memo.findViewById(R.id.editbitmap_dialog_close).performClick();
		assertEquals(View.INVISIBLE, icon.getVisibility());
	}

	/**
	 * Full screen hides the top bar, makes the bottom bar INVISIBLE and shows the hidden tools;
	 * the exit view restores all three.
	 */
	@Test
	public void fullScreenHidesTheBarsAndTheExitViewBringsThemBack() throws Exception {
		TrafficMeterActivity a = start();
		takePhoto(a);
		View top = a.findViewById(R.id.traffic_edit_top);
		View bottom = a.findViewById(R.id.traffic_edit_bottom);
		View hidden = a.findViewById(R.id.traffic_edit_top_hidden_tools);
		a.findViewById(R.id.deco_marked_top_fulling).performClick();
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.INVISIBLE, bottom.getVisibility());
		assertEquals(View.VISIBLE, hidden.getVisibility());
		a.findViewById(R.id.exitfull).performClick();
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals(View.INVISIBLE, hidden.getVisibility());
	}

	/**
	 * Share starts SharePicPopupWindowForEdit; it is built from that intent and the given button
	 * is clicked on it.
	 */
	private static SharePicPopupWindowForEdit share(Activity a, int button) {
		a.findViewById(R.id.deco_marked_top_shareing).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		SharePicPopupWindowForEdit share = Robolectric.buildActivity(SharePicPopupWindowForEdit.class, intent).setup()
				.get();
		share.findViewById(button).performClick();
		return share;
	}

	private static Intent chosen(Activity share) {
		// The chooser's EXTRA_INTENT is the send intent the user would pick a target for.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static Set<String> files(String dir) {
		Set<String> names = new HashSet<String>();
		// list() returns null for a missing directory, which gives an empty set rather than an
		// error.
		String[] list = new File(dir).list();
		if (list != null) {
			for (String name : list) {
				names.add(name);
			}
		}
		return names;
	}

	/**
	 * With storage removed, saving to the album fails with a toast; once mounted, it succeeds,
	 * finishes the share screen and leaves one file. Export writes one file; email and "more" each
	 * offer two items, and cancel finishes the screen.
	 */
	@Test
	public void shareSavesToAlbumExportsCsvAndOffersEmailAndMore() throws Exception {
		TrafficMeterActivity a = start();
		takePhoto(a);
		tools(a).performItemClick(null, 1, 1);
		String album = Environment.getExternalStorageDirectory() + "/DCIM/Camera";

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		share(a, R.id.open_albums_btn_photo);
		assertEquals(a.getString(R.string.share_info_save_failed), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		assertTrue(share(a, R.id.open_albums_btn_photo).isFinishing());
		assertEquals(a.getString(R.string.share_info_save_sucessed), ShadowToast.getTextOfLatestToast());
		assertEquals(1, files(album).size());

		share(a, R.id.open_albums_btn_exprot);
		assertEquals(1, files(ConfigStaticClass.AppExportData).size());

		Intent email = chosen(share(a, R.id.open_email_btn_photo));
		assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
		assertEquals("message/rfc822", email.getType());
		assertEquals(2, email.getClipData().getItemCount());

		Intent more = chosen(share(a, R.id.open_more_btn_share));
		assertEquals("image/*", more.getType());
		assertEquals(2, more.getClipData().getItemCount());

		SharePicPopupWindowForEdit cancelled = share(a, R.id.open_cancel_share_btn_photo);
		assertTrue(cancelled.isFinishing());
	}

	/**
	 * The help button opens the help PDF from the files dir in a viewer as application/pdf.
	 */
	@Test
	public void helpOpensThePdfInAViewer() {
		TrafficMeterActivity a = start();
		File help = new File(a.getFilesDir(), Splash.helpname);
		a.findViewById(R.id.deco_marked_top_saveing).performClick();
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		assertEquals(Uri.fromFile(help), viewer.getData());
		// Without Splash's copy the screen copies the help from the assets itself.
		assertTrue(help.length() > 0);
	}
}
