/*
 * Shows and edits the labels of a drawn measurement object (line, angle, area or volume) belonging
 * to a DrawImageView. onCreate binds the layout's views and attaches a text watcher to each of the
 * six edit fields. show(drawobj, view) fills those fields according to the object's type and hides
 * the rows that type does not use. Every watcher sets the shared updatatext flag. The close button
 * copies the fields back into the object only when that flag is set, marks the view unsaved,
 * redraws it and hides the dialog.
 */
package com.norribex.meterbox.DrawobjDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.client.Meterbox.iLDM.EditImage.DrawAngleObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawAreaObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawLineObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawVolumeObject;
import com.norribex.client.Meterbox.iLDM.R;

public class DrawobjDialog extends Dialog {

	LinearLayout annotate_layout2, annotate_layout3, annotate_layout4,
			annotate_layout5;
	TextView annotate_title_name, annotate_textview2, annotate_textview3,
			annotate_textview4, annotate_textview5;
	EditText annotate_edit1, annotate_edit2, annotate_edit3, annotate_edit4,
			annotate_edit5, annotate_edit6;
	Button AnnotateDalog_close;

	DrawImageView dwawview;
	DrawObject showdrawobj;
	Context context;

	/**
	 * Set to true by any field edit and reset to false at the end of show, so only user edits, not
	 * the programmatic filling, cause a write-back on close.
	 */
	boolean updatatext;

	/**
	 * super.show() must come first, because Dialog runs onCreate on the first show and that is
	 * where the fields are bound; filling them earlier would touch null views. The object and view
	 * are kept for the close handler.
	 */
	public void show(DrawObject drawobj, DrawImageView dwawview) {

		super.show();

		showdrawobj = drawobj;
		this.dwawview = dwawview;

		String dataType = drawobj.getName();
		switch (drawobj.getObjType()) {
		case Line: {
			DrawLineObject Linetempobj = (DrawLineObject) drawobj;
			if (dataType == null || dataType.equals("")) {
				dataType = "Line " + drawobj.getKey();
			}
			annotate_textview2.setText(R.string.Editbitmap_annotate_diglog_textview2);
			annotate_edit2.setText(Linetempobj.getMarklable());
			// The dialog is reused, so rows shown for an earlier angle, area or volume object must
			// be hidden again here.
			annotate_layout3.setVisibility(View.GONE);
			annotate_layout4.setVisibility(View.GONE);
			annotate_layout5.setVisibility(View.GONE);
			break;
		}
		case Angle: {
			if (dataType == null || dataType.equals("")) {
				dataType = "Angle " + drawobj.getKey();
			}
			DrawAngleObject Angleobj = (DrawAngleObject) drawobj;
			// For angles, row 2 holds the angle label and rows 3 and 4 hold the A and C labels;
			// row 5 stays hidden.
			annotate_textview2.setText(R.string.Editbitmap_annotate_diglog_textview3);
			annotate_edit2.setText(Angleobj.getMarklableAngle());
			annotate_textview3.setText(R.string.Editbitmap_annotate_diglog_textview10);
			annotate_edit3.setText(Angleobj.getMarklableA());
			annotate_textview4.setText(R.string.Editbitmap_annotate_diglog_textview11);
			annotate_edit4.setText(Angleobj.getMarklableC());
			annotate_layout3.setVisibility(View.VISIBLE);
			annotate_layout4.setVisibility(View.VISIBLE);
			annotate_layout5.setVisibility(View.GONE);
			break;
		}
		case Area: {
			if (dataType == null || dataType.equals("")) {
				dataType = "Area " + drawobj.getKey();
			}
			DrawAreaObject Areaobj = (DrawAreaObject) drawobj;
			// For areas, edit2 carries width, edit3 height and edit4 the area label, matching the
			// order the close handler reads them back.
			annotate_textview2.setText(R.string.Editbitmap_annotate_diglog_textview4);
			annotate_edit2.setText(Areaobj.getAreaWidth());
			annotate_textview3.setText(R.string.Editbitmap_annotate_diglog_textview5);
			annotate_edit3.setText(Areaobj.getAreaHight());
			annotate_textview4.setText(R.string.Editbitmap_annotate_diglog_textview7);
			annotate_edit4.setText(Areaobj.getMarklableArea());
			annotate_layout3.setVisibility(View.VISIBLE);
			annotate_layout4.setVisibility(View.VISIBLE);
			annotate_layout5.setVisibility(View.GONE);

			break;
		}
		case Volume: {
			DrawVolumeObject Volumeobj = (DrawVolumeObject) drawobj;
			if (dataType == null || dataType.equals("")) {
				dataType = "Volume " + drawobj.getKey();
			}

			// Volumes use all four value rows: length, width, height and the volume label.
			annotate_textview2.setText(R.string.Editbitmap_annotate_diglog_textview4);
			annotate_edit2.setText(Volumeobj.getVolumeLength());
			annotate_textview3.setText(R.string.Editbitmap_annotate_diglog_textview5);
			annotate_edit3.setText(Volumeobj.getVolumeWidth());
			annotate_textview4.setText(R.string.Editbitmap_annotate_diglog_textview6);
			annotate_edit4.setText(Volumeobj.getVolumeHight());
			annotate_textview5.setText(R.string.Editbitmap_annotate_diglog_textview8);
			annotate_edit5.setText(Volumeobj.getMarklableVolume());
			annotate_layout3.setVisibility(View.VISIBLE);
			annotate_layout4.setVisibility(View.VISIBLE);
			annotate_layout5.setVisibility(View.VISIBLE);
			break;
		}
		// Other types leave row labels and visibility as the previous show set them; only name and
		// remark below are refreshed.
		default:
			break;
		}
		annotate_title_name.setText(dataType);
		annotate_edit1.setText(dataType);
		annotate_edit6.setText(drawobj.getRemark());
		// Filling the fields above fires the text watchers; start clean
		updatatext = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.draw_annotate_edit);

		AnnotateDalog_close = (Button) findViewById(R.id.annotate_close);
		AnnotateDalog_close.setOnClickListener(new buttonclick());

		annotate_layout2 = (LinearLayout) findViewById(R.id.annotate_layout2);
		annotate_layout3 = (LinearLayout) findViewById(R.id.annotate_layout3);
		annotate_layout4 = (LinearLayout) findViewById(R.id.annotate_layout4);
		annotate_layout5 = (LinearLayout) findViewById(R.id.annotate_layout5);
		annotate_textview2 = (TextView) findViewById(R.id.annotate_textview2);
		annotate_textview3 = (TextView) findViewById(R.id.annotate_textview3);
		annotate_textview4 = (TextView) findViewById(R.id.annotate_textview4);
		annotate_textview5 = (TextView) findViewById(R.id.annotate_textview5);

		annotate_title_name = (TextView) findViewById(R.id.annotate_title_name);
		annotate_edit1 = (EditText) findViewById(R.id.annotate_edit1);
		annotate_edit2 = (EditText) findViewById(R.id.annotate_edit2);
		annotate_edit3 = (EditText) findViewById(R.id.annotate_edit3);
		annotate_edit4 = (EditText) findViewById(R.id.annotate_edit4);
		annotate_edit5 = (EditText) findViewById(R.id.annotate_edit5);
		annotate_edit6 = (EditText) findViewById(R.id.annotate_edit6);

		// Each field gets its own watcher, but all of them set the same flag, so an edit to any
		// one field enables the write-back.
		annotate_edit1.addTextChangedListener(new editTextupdata());

		annotate_edit2.addTextChangedListener(new editTextupdata());
		annotate_edit3.addTextChangedListener(new editTextupdata());
		annotate_edit4.addTextChangedListener(new editTextupdata());
		annotate_edit5.addTextChangedListener(new editTextupdata());
		annotate_edit6.addTextChangedListener(new editTextupdata());
	}

	public DrawobjDialog(Context context) {
		super(context);
		this.context = context;

	}

	public DrawobjDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * The field-to-property mapping here must mirror the one in show, or values land in the wrong
	 * property; the type is chosen by instanceof rather than getObjType.
	 */
	class buttonclick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (showdrawobj != null && updatatext) {
				if (showdrawobj instanceof DrawLineObject) {
					DrawLineObject tempobj = (DrawLineObject) showdrawobj;
					tempobj.setMarklable(getEdittextString(annotate_edit2));
				} else if (showdrawobj instanceof DrawAngleObject) {
					DrawAngleObject tempobj = (DrawAngleObject) showdrawobj;
					tempobj.setMarklableAngle(getEdittextString(annotate_edit2));
					tempobj.setMarklableA(getEdittextString(annotate_edit3));
					tempobj.setMarklableC(getEdittextString(annotate_edit4));
				} else if (showdrawobj instanceof DrawAreaObject) {
					DrawAreaObject tempobj = (DrawAreaObject) showdrawobj;
					tempobj.setAreaHight(getEdittextString(annotate_edit3));
					tempobj.setAreaWidth(getEdittextString(annotate_edit2));
					tempobj.setMarklableArea(getEdittextString(annotate_edit4));
				} else if (showdrawobj instanceof DrawVolumeObject) {
					DrawVolumeObject tempobj = (DrawVolumeObject) showdrawobj;
					tempobj.setVolumeLength(getEdittextString(annotate_edit2));
					tempobj.setVolumeWidth(getEdittextString(annotate_edit3));
					tempobj.setVolumeHight(getEdittextString(annotate_edit4));
					tempobj.setMarklableVolume(getEdittextString(annotate_edit5));
				}
				// An empty name field keeps the existing name instead of clearing it. The remark,
				// by contrast, is always written, even when it is empty.
				if (annotate_edit1.getText() != null&& !annotate_edit1.getText().toString().equals("")) {
					showdrawobj.setName(annotate_edit1.getText().toString());
				}
				showdrawobj.setRemark(annotate_edit6.getText().toString());
				// Clearing the save flag marks the image as changed, and invalidate redraws it
				// with the new labels.
				dwawview.setSaveFlag(false);
				dwawview.invalidate();
			}
			// hide() keeps the dialog and its bound views alive, so a later show reuses them
			// without running onCreate again.
			hide();
		}

	}

	class editTextupdata implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/**
		 * Only this callback acts, and it sets the flag on any change, including one that leaves
		 * the text the same.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			updatatext = true;
		}

	}

	/**
	 * Returns "" when the field or its text is null, so the setters are never passed null.
	 */
	private String getEdittextString(EditText eidttext) {
		String text = "";
		if (eidttext != null && eidttext.getText() != null) {
			text = eidttext.getText().toString();
		}
		return text;
	}

}
