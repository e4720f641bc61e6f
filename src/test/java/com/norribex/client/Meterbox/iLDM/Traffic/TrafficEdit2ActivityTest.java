package com.norribex.client.Meterbox.iLDM.Traffic;

import static com.norribex.AppStatics.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import com.norribex.AppStatics;
import com.norribex.client.Meterbox.iLDM.R;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView;
import com.norribex.client.Meterbox.iLDM.Traffic2.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The drawing screen on its own, started as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class TrafficEdit2ActivityTest {

	@Before
	public void setUp() throws Exception {
		AppStatics.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	@Test
	public void opensWithItsOwnPageThatTakesTheCamerasPicture() throws Exception {
		TrafficEdit2Activity a = Robolectric.buildActivity(TrafficEdit2Activity.class).setup().get();
		DrawImageView page = (DrawImageView) ((RelativeLayout) a.findViewById(R.id.traffic_edit_layout)).getChildAt(0);

		a.findViewById(R.id.traffic_edit_center_picture).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.imageView_camera).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		Cursor row = a.getContentResolver().query((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		row.close();
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", file);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		assertTrue(page.getDrawable() instanceof BitmapDrawable);
		assertEquals(View.GONE, a.findViewById(R.id.traffic_edit_center_picture).getVisibility());
	}
}
