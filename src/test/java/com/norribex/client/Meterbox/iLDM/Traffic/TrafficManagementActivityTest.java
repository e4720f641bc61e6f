/*
 * Tests the page manager screen end to end under Robolectric: opening, the side panel of pages,
 * meter readings per page, saving and reopening, the save dialog's address, drawing strokes and
 * sharing. The helpers act as a user would, with keys, touches and swipes sent to the activity and
 * clicks in the panel's list and the photo dialog. Most of them end by idling, so posted work runs
 * before the assertions. A MeterStandIn connected over BLE supplies the reading 1234, shown as
 * "1.234m", and a GeocodeServer answers address lookups. setUp resets the statics the screens
 * share; tearDown stops whichever meter or server a test started.
 */
package com.norribex.client.Meterbox.iLDM.Traffic;

import com.norribex.AppStatics;
import static com.norribex.AppStatics.await;
import static com.norribex.AppStatics.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norribex.client.Meterbox.iLDM.R;
import com.norribex.client.Meterbox.iLDM.Splash;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawLineObject;
import com.norribex.client.Meterbox.iLDM.Traffic2.MediaStoreProvider;
import com.norribex.client.blue.MeterScreenTest;
import com.norribex.client.blue.MeterStandIn;
import com.norribex.gps.GeocodeServer;
import com.norribex.meterbox.excel.savedialog.SaveFileDialog;
import com.norribex.meterbox.ildm.open.SharePicPopupWindowForEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The page manager screen (Traffic_Management_Activity over TrafficEdit2Activity), started as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class TrafficManagementActivityTest {

	/**
	 * Set by connectMeter; tearDown switches it off.
	 */
	private MeterStandIn meter;
	/**
	 * Set by saveDialogWithAddress; tearDown stops it.
	 */
	private GeocodeServer geocoder;

	@Before
	public void setUp() throws Exception {
		AppStatics.reset();
		// True stands for a first start; the reopening tests set it false before loading saved
		// pages.
		Splash.isFirstIn = true;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// As on a phone the screen is in touch mode: no view holds the focus, so keys reach the screen.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		MeterScreenTest.bleOn(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() throws Exception {
		if (meter != null) {
			meter.switchOff();
		}
		if (geocoder != null) {
			geocoder.stop();
		}
	}


	private static Traffic_Management_Activity open() {
		// setup() runs create through resume; the idle lets the work the screen posts while
		// opening finish.
		Traffic_Management_Activity a = Robolectric.buildActivity(Traffic_Management_Activity.class).setup().get();
		idle();
		return a;
	}

	private static void key(Activity a, int code) {
		// Both down and up are sent, as for a real key press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	private static void touch(Activity a, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event with no meta state, sent to the whole activity so that it reaches
		// whichever view lies under x, y.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		a.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Down, one move halfway, then up at toX, all at the same y: for a swipe from 20 to 200, the
	 * move lands at 110.
	 */
	private static void swipe(Activity a, float fromX, float y, float toX) {
		touch(a, MotionEvent.ACTION_DOWN, fromX, y);
		touch(a, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y);
		touch(a, MotionEvent.ACTION_UP, toX, y);
		idle();
	}

	private static boolean panelOpen(Activity a) {
		// isShown is true only when cate_menu and all of its parents are visible, so it reflects
		// the panel actually showing.
		return a.findViewById(R.id.cate_menu).isShown();
	}

	private static ListView pages(Activity a) {
		return (ListView) a.findViewById(R.id.left_liseview);
	}

	/**
	 * Opens the panel with the menu key first when it is closed, as a user would; the row doubles
	 * as position and id.
	 */
	private static void tapPage(Activity a, int row) {
		if (!panelOpen(a)) {
			key(a, KeyEvent.KEYCODE_MENU);
		}
		pages(a).performItemClick(pages(a).getChildAt(row), row, row);
		idle();
	}

	private static void longPressPage(Activity a, int row) {
		if (!panelOpen(a)) {
			key(a, KeyEvent.KEYCODE_MENU);
		}
		ListView list = pages(a);
		// Calls the list's long-click listener directly, with the row's view as view, position and
		// id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		idle();
	}

	private static DrawImageView page(Activity a) {
		return (DrawImageView) ((RelativeLayout) a.findViewById(R.id.traffic_edit_layout)).getChildAt(0);
	}

	private static List<String> dataButtons(Activity a) {
		// The strip holds one button per reading on the current page; the texts are collected in
		// strip order.
		LinearLayout strip = (LinearLayout) a.findViewById(R.id.traffic_edit_meterdata_button_ll);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			texts.add(((Button) strip.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	/** The camera app writes its picture to the file the photo dialog's intent names (a media store Uri), and reports OK. */
	private static void takePhoto(Activity a, Dialog photoDialog) throws Exception {
		photoDialog.findViewById(R.id.imageView_camera).performClick();
		// The camera intent is the last activity started for a result, here by the photo dialog's
		// camera button.
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// The EXTRA_OUTPUT Uri is looked up in MediaStoreProvider for its DATA column, which is
		// the file path the picture must be written to.
		Cursor row = a.getContentResolver().query(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		row.close();
		// The parent directories are made so that ImageIO can create the file.
		file.getParentFile().mkdirs();
		// A blank 640x480 JPEG is written to that path before the result is sent.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", file);
		// RESULT_OK with no data Intent: the picture reaches the screen only through the file.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
	}

	/**
	 * Package-private so TrafficEdit2ActivityTest can use it; the centre picture button opens the
	 * photo dialog, taken as the latest dialog.
	 */
	static void takePhoto(Activity a) throws Exception {
		a.findViewById(R.id.traffic_edit_center_picture).performClick();
		takePhoto(a, ShadowDialog.getLatestDialog());
	}

	/** A BLE meter picked in the Bluetooth dialog, as a user connects it. */
	private void connectMeter(Activity a) throws InterruptedException {
		// A BLE device at this address with the reading 1234, which later shows as "1.234m".
		meter = new MeterStandIn(a.getApplication(), "00:11:22:33:44:01", BluetoothDevice.DEVICE_TYPE_LE, 1234);
		MeterScreenTest.connect(a, meter);
	}

	@Test
	public void opensWithDrawingToolbarsAndClosedPanel_menuKeySwipeAndBackMoveThePanel() {
		Traffic_Management_Activity a = open();
		assertTrue(a.findViewById(R.id.ScrollView) instanceof Traffic_Management_HorizontalScrollView);
		assertTrue(a.findViewById(R.id.traffic_edit_top).isShown());
		assertTrue(a.findViewById(R.id.traffic_edit_bottom).isShown());
		assertTrue(a.findViewById(R.id.traffic_edit_center_picture).isShown());
		assertTrue(page(a) instanceof DrawImageView);
		assertFalse(panelOpen(a));

		key(a, KeyEvent.KEYCODE_MENU);
		assertTrue(panelOpen(a));
		// A fresh screen holds one page.
		assertEquals(1, pages(a).getCount());
		key(a, KeyEvent.KEYCODE_MENU);
		assertFalse(panelOpen(a));

		// A swipe from x 20 to 200 opens the panel; back then closes it without finishing the
		// screen.
		swipe(a, 20, 300, 200);
		assertTrue(panelOpen(a));
		key(a, KeyEvent.KEYCODE_BACK);
		assertFalse(panelOpen(a));
		assertFalse(a.isFinishing());

		// The rightward swipe opens the panel and the leftward one, from 300 to 200, closes it
		// again.
		swipe(a, 20, 300, 200);
		swipe(a, 300, 300, 200);
		assertFalse(panelOpen(a));
	}

	/** The readings of the meter stay with the page they were measured on. */
	@Test
	public void panelAddsPagesThatKeepTheirOwnReadings_longPressThenTapDeletes() throws Exception {
		Traffic_Management_Activity a = open();
		takePhoto(a);
		connectMeter(a);
		// deco_btn_meter takes a reading from the connected meter into the current page's strip.
		a.findViewById(R.id.deco_btn_meter).performClick();
		idle();
		assertEquals(List.of("1.234m"), dataButtons(a));

		key(a, KeyEvent.KEYCODE_MENU);
		// left_add adds a page, closes the panel and opens the photo dialog for the new page.
		a.findViewById(R.id.left_add).performClick();
		idle();
		assertEquals(2, pages(a).getCount());
		assertFalse(panelOpen(a));
		Dialog photo = ShadowDialog.getLatestDialog();
		assertTrue(photo.isShowing() && photo.findViewById(R.id.imageView_camera) != null);
		takePhoto(a, photo);
		// The new page starts with no readings.
		assertEquals(List.of(), dataButtons(a));

		tapPage(a, 0);
		assertEquals(List.of("1.234m"), dataButtons(a));
		tapPage(a, 1);
		assertEquals(List.of(), dataButtons(a));

		tapPage(a, 0);
		// A long press marks row 1 for deleting, which shows its tv_delete; a click on that row
		// then removes it, leaving page 0 with its reading.
		longPressPage(a, 1);
		assertEquals(View.VISIBLE, pages(a).getChildAt(1).findViewById(R.id.tv_delete).getVisibility());
		pages(a).performItemClick(pages(a).getChildAt(1), 1, 1);
		idle();
		assertEquals(1, pages(a).getCount());
		assertEquals(List.of("1.234m"), dataButtons(a));
	}

	@Test
	public void leavingSavesEveryPageAndTheIndex_nextOpeningShowsThemThere() throws Exception {
		ActivityController<Traffic_Management_Activity> first = Robolectric.buildActivity(Traffic_Management_Activity.class).setup();
		Traffic_Management_Activity a = first.get();
		takePhoto(a);
		key(a, KeyEvent.KEYCODE_MENU);
		a.findViewById(R.id.left_add).performClick();
		takePhoto(a, ShadowDialog.getLatestDialog());
		connectMeter(a);
		a.findViewById(R.id.deco_btn_meter).performClick();
		idle();
		// Leaving runs through pause, stop and destroy; the reopened screen below must find both
		// pages and the current index.
		first.pause().stop().destroy();

		// The next start of the app: Splash reads the first-use flag that leaving wrote.
		AppStatics.reset();
		Splash.isFirstIn = false;
		Traffic_Management_Activity b = open();
		// The count is awaited instead of read at once, since the stored pages may not be loaded
		// yet when open() returns.
		await(() -> pages(b).getCount() == 2);
		// Index 1 was the page current at leaving, the one holding the reading.
		assertEquals(1, b.adapter.selectIndex);
		// Hidden because the restored page already has its picture.
		assertFalse(b.findViewById(R.id.traffic_edit_center_picture).isShown());
		assertEquals(List.of("1.234m"), dataButtons(b));
		tapPage(b, 0);
		assertFalse(b.findViewById(R.id.traffic_edit_center_picture).isShown());
		assertEquals(List.of(), dataButtons(b));
	}

	/** An index saved past the pages that are stored now opens the last page. */
	@Test
	public void savedIndexPastTheStoredPagesOpensTheLastPage() throws Exception {
		ActivityController<Traffic_Management_Activity> first = Robolectric.buildActivity(Traffic_Management_Activity.class).setup();
		takePhoto(first.get());
		first.pause().stop().destroy();
		// Stores index 3 under Splash.FIRSTIN while only one page exists.
		RuntimeEnvironment.getApplication().getSharedPreferences(Splash.FIRSTIN, Context.MODE_PRIVATE).edit()
				.putInt("index", 3).commit();

		AppStatics.reset();
		Splash.isFirstIn = false;
		Traffic_Management_Activity b = open();
		await(() -> pages(b).getCount() == 1);
		// An index of 3 with one stored page ends at 0, the last page.
		assertEquals(0, b.adapter.selectIndex);
		assertFalse(b.findViewById(R.id.traffic_edit_center_picture).isShown());
	}

	/** In landscape the copy of a dragged reading goes as far right as the screen is wide. */
	@Test
	@Config(qualifiers = "land")
	public void inLandscapeADraggedReadingReachesTheRightEdge() throws Exception {
		Traffic_Management_Activity a = open();
		takePhoto(a);
		connectMeter(a);
		a.findViewById(R.id.deco_btn_meter).performClick();
		idle();
		// The first reading button in the strip.
		View data = ((LinearLayout) a.findViewById(R.id.traffic_edit_meterdata_button_ll)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// A down and a move on the reading button start a drag.
		data.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		data.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 50, 0));
		idle();
		int width = a.getResources().getDisplayMetrics().widthPixels;
		// The move goes to twice the screen width; the copy's right edge must stop at exactly the
		// width.
		touch(a, MotionEvent.ACTION_MOVE, 2 * width, 50);
		assertEquals(width, a.findViewById(R.id.traffic_edit_meter_btn0).getRight());
	}

	/** Back with a change asks to save; OK opens the save dialog, which fills the address of the next fix. */
	private SaveFileDialog saveDialogWithAddress(Traffic_Management_Activity a, String language) throws Exception {
		geocoder = new GeocodeServer();
		geocoder.start();
		takePhoto(a);
		// A tap on the page counts as a change, so back asks to save instead of leaving.
		touch(a, MotionEvent.ACTION_DOWN, 100, 300);
		touch(a, MotionEvent.ACTION_UP, 100, 300);
		key(a, KeyEvent.KEYCODE_BACK);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(a.isFinishing());
		// OK on the question opens SaveFileDialog.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		SaveFileDialog save = (SaveFileDialog) ShadowDialog.getLatestDialog();
		assertTrue(save.isShowing());
		// The name field starts with the default name and the operator field with today's date as
		// yyyy-MM-dd.
		assertEquals(a.getString(R.string.traffic_default_name), ((EditText) save.findViewById(R.id.Excel_save_filename)).getText().toString());
		assertTrue(((EditText) save.findViewById(R.id.Excel_save_operator)).getText().toString()
				.startsWith(DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString()));

		// A network fix is simulated through the shadow LocationManager, and the address field is
		// awaited until it fills.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		EditText address = (EditText) save.findViewById(R.id.Excel_save_address);
		await(() -> address.getText().length() > 0);
		// GeocodeServer.addressFor gives the text the server returns for these coordinates in the
		// given language.
		assertEquals(GeocodeServer.addressFor(31.2304, 121.4737, language), address.getText().toString());
		return save;
	}

	/** Saving here also switches help off until the save is done (the help icon is the old save icon). */
	@Test
	@Config(qualifiers = "en")
	public void saveDialogGetsTheEnglishAddress_helpStillOpensAfterSaving() throws Exception {
		Traffic_Management_Activity a = open();
		SaveFileDialog save = saveDialogWithAddress(a, "en");
		save.findViewById(R.id.Excel_save_okbotton).performClick();
		assertFalse(save.isShowing());
		View help = a.findViewById(R.id.deco_marked_top_saveing);
		// Help is disabled while saving, so the test waits for it to be enabled again.
		await(() -> help.isEnabled());
		help.performClick();
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		// Help opens the file named Splash.helpname from the app's files directory.
		assertEquals(Uri.fromFile(new File(a.getFilesDir(), Splash.helpname)), viewer.getData());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void saveDialogGetsTheChineseAddress() throws Exception {
		saveDialogWithAddress(open(), "zh-CN");
	}

	/** English with a country asks for the English address too. */
	@Test
	@Config(qualifiers = "en-rUS")
	public void saveDialogGetsTheEnglishAddressForUsEnglish() throws Exception {
		saveDialogWithAddress(open(), "en");
	}

	/** A stroke that draws a line stays a line; only a stroke that draws nothing opens the panel. */
	@Test
	public void strokeDrawingALineLeavesThePanelClosed() throws Exception {
		Traffic_Management_Activity a = open();
		takePhoto(a);
		// deco_marked_marked opens the drawing tools, and item 0 of its grid picks the tool whose
		// strokes become DrawLineObjects.
		a.findViewById(R.id.deco_marked_marked).performClick();
		((GridView) a.findViewById(R.id.traffic_edit_gridViews)).performItemClick(null, 0, 0);
		DrawImageView view = page(a);
		int[] at = new int[2];
		// Swipes are given in window coordinates, so the view's offset is added.
		view.getLocationInWindow(at);
		swipe(a, at[0] + 5, at[1] + 20, at[0] + view.getWidth() - 5);
		// The line is read at index 1 and must span more than 10 pixels in x.
		DrawLineObject line = (DrawLineObject) view.getPointObject(1);
		assertTrue(line.getEndPoint().x - line.getStartPoint().x > 10);
		assertFalse(panelOpen(a));

		swipe(a, at[0] + 5, at[1] + view.getHeight() - 20, at[0] + view.getWidth() - 5);
		assertEquals(1, view.getDrawObjectLength());
		assertTrue(panelOpen(a));
	}

	/** The page's remark goes out as the text of a shared mail. */
	@Test
	public void remarkOfThePageIsTheTextOfTheSharedMail() throws Exception {
		Traffic_Management_Activity a = open();
		takePhoto(a);
		// deco_marked_bookmarks opens the memo dialog; closing it keeps the text and shows the
		// MemoOk mark.
		a.findViewById(R.id.deco_marked_bookmarks).performClick();
		Dialog memo = ShadowDialog.getLatestDialog();
		((EditText) memo.findViewById(R.id.editbitmap_dialog_textview)).setText("kerb");
		memo.findViewById(R.id.editbitmap_dialog_close).performClick();
		assertTrue(a.findViewById(R.id.traffic_edit_editBitmap_MemoOk).isShown());

		a.findViewById(R.id.deco_marked_top_shareing).performClick();
		// The share screen is built by hand from the intent the screen sent, since Robolectric
		// only records started activities.
		SharePicPopupWindowForEdit share = Robolectric.buildActivity(SharePicPopupWindowForEdit.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		share.findViewById(R.id.open_email_btn_photo).performClick();
		// The mail intent is wrapped as EXTRA_INTENT in what the share screen started.
		Intent mail = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("kerb", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
