/*
 * Starts TrafficEdit2Activity by itself and checks that taking a picture puts a bitmap in its
 * drawing page and hides the centre picture button. setUp resets the app statics, reports external
 * storage as mounted and registers MediaStoreProvider under the media store authority. This is
 * needed because takePhoto, shared with TrafficManagementActivityTest, resolves the camera's
 * output Uri through that provider.
 */
package com.norribex.client.Meterbox.iLDM.Traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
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
import org.robolectric.shadows.ShadowEnvironment;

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
		// The DrawImageView is the first child of traffic_edit_layout.
		DrawImageView page = (DrawImageView) ((RelativeLayout) a.findViewById(R.id.traffic_edit_layout)).getChildAt(0);

		// Clicks the centre picture, answers the photo dialog, and returns a JPEG as the camera's
		// result.
		TrafficManagementActivityTest.takePhoto(a);
		assertTrue(page.getDrawable() instanceof BitmapDrawable);
		assertEquals(View.GONE, a.findViewById(R.id.traffic_edit_center_picture).getVisibility());
	}
}
