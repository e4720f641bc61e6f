/*
 * Fills SaveDecoDialog's fields, presses OK and checks what its callback receives. The file name
 * arrives as typed, while address, operator and remarks are each prefixed with the text of their
 * label view. A second pass with an empty name checks the time-based name.
 */
package com.norribex.meterbox.excel.savedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.norribex.client.Meterbox.iLDM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveDecoDialogTest {

	@Test
	public void fillsItsFieldsAndReturnsThemWithTheirLabels() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SaveDecoDialog dialog = new SaveDecoDialog(activity);
		final List<String> saved = new ArrayList<String>();
		dialog.setOnDecoSaveCallback(new SaveDecoDialog.OnDecoSaveCallback() {
			public void onTaskCompleted(String filename, String address, String operator, String remarks) {
				saved.addAll(Arrays.asList(filename, address, operator, remarks));
			}
		});
		dialog.show();
		((EditText) dialog.findViewById(R.id.deco_save_address)).setText("Main St 1");
		// Called after the address was typed; the asserts show the typed address is kept while the
		// file name is filled from the first argument.
		dialog.setAllInfo("crash", "elsewhere", "Anna", "wet road");

		assertEquals("Main St 1", ((EditText) dialog.findViewById(R.id.deco_save_address)).getText().toString());
		assertEquals("crash", ((EditText) dialog.findViewById(R.id.deco_save_filename)).getText().toString());
		// OK hands the four values to the callback and dismisses the dialog.
		dialog.findViewById(R.id.deco_save_okbotton).performClick();
		assertEquals(Arrays.asList("crash", label(dialog, R.id.deco_save_address_text) + "Main St 1",
				label(dialog, R.id.deco_save_operator_text) + "Anna",
				label(dialog, R.id.deco_save_remarks_text) + "wet road"), saved);
		assertFalse(dialog.isShowing());

		// without a name the file is named by the time
		saved.clear();
		dialog.show();
		((EditText) dialog.findViewById(R.id.deco_save_filename)).setText("");
		dialog.findViewById(R.id.deco_save_okbotton).performClick();
		// The empty name is replaced by eight digits, a space and six digits, and the assert
		// message shows the actual name on failure.
		assertTrue(saved.get(0), saved.get(0).matches("\\d{8} \\d{6}"));
	}

	private static String label(SaveDecoDialog dialog, int id) {
		// Reads the label's current text, so the expected prefix follows the resource language.
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
