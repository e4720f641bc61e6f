/*
 * Shows a save dialog for a file name, address, operator and an optional picture, and reports them
 * to an OnExcelSaveCallback on OK. Tapping the picture opens a second dialog at the bottom of the
 * screen. That dialog starts the camera (request 10) or a gallery pick (request 11) through the
 * owning Activity, which must pass the result back into onActivityResult. The fields
 * saveimagepath, camerimage and selecttype track the current picture: selecttype becomes 0 after a
 * camera shot, 1 after a gallery pick and 2 in the five-argument setAllInfo. Cancel deletes a
 * camera file taken in this dialog and recycles the preview, while OK hands the bitmap and path to
 * the callback.
 */
package com.norribex.meterbox.excel.savedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.client.Meterbox.iLDM.R;
import com.norribex.client.Meterbox.iLDM.EditImage.StaticClass;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SaveFileDialog extends Dialog {
	
	private Button okButton;
	private Button cancelButton;
	private Button save_close;
	private ImageView save_picture;
	 
	private EditText Filename;
	private EditText Address;
	private EditText Operator;
	
	TextView address_text,
	operator_text;
	ImageView picture_camera;
	ImageView picture_file;
	ImageView picture_cancel;
	
	/**
	 * The bitmap currently shown in save_picture; a bitmap it replaces is recycled.
	 */
	private Bitmap camerimage;
	 
	private OnExcelSaveCallback listener;
	/**
	 * Prefix for camera file names, set through setImagePath.
	 */
	private String imagepath = "";
	/**
	 * Path of the picture picked or shot while this dialog is open; it is cleared on cancel.
	 */
	private String saveimagepath = "";
	/**
	 * Path of the image given to setAllInfo, used on OK when no new picture was chosen.
	 */
	private String readimagepath = "";
	private String cameraimagepath = "";
	private TextView save_type;
	int selecttype = 0;
	Dialog photodialog;
	
	private Context context;
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
		// The back key takes the Cancel path, so a pending camera file is deleted as well.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			cancelButton.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	public SaveFileDialog(Context context) {
        super(context);
		this.context = context;
        
    }
    
	public SaveFileDialog(Context context,int theme) {
        super(context,theme);
		this.context = context;
        
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.excelsave_dialoglayout);
		save_picture=(ImageView)findViewById(R.id.Excel_save_picture);
		save_picture.setOnClickListener(new ButtonClickListener());
		cancelButton=(Button)findViewById(R.id.Excel_save_cancelbotton);
		cancelButton.setOnClickListener(new ButtonClickListener());
		
		okButton=(Button)findViewById(R.id.Excel_save_okbotton);
		okButton.setOnClickListener(new ButtonClickListener());
		
		save_close=(Button)findViewById(R.id.Excel_save_close);
		save_close.setOnClickListener(new ButtonClickListener());
		
		// The picker dialog is built once here and reused; the code below shows and hides it
		// rather than recreating it.
		photodialog = new Dialog(context, R.style.PhotoDialog_style);
		photodialog.setContentView(R.layout.arch_measuremold_new_photo_dialog);
		photodialog.getWindow().setGravity(Gravity.BOTTOM);
		picture_camera = (ImageView)photodialog.findViewById(R.id.imageView_camera);
		picture_file = (ImageView)photodialog.findViewById(R.id.imageView_file);
		picture_cancel = (ImageView)photodialog.findViewById(R.id.imageView_cancel);
		
		picture_camera.setOnClickListener(new ButtonClickListener());
		picture_file.setOnClickListener(new ButtonClickListener());
		picture_cancel.setOnClickListener(new ButtonClickListener());
		
		Filename=(EditText)findViewById(R.id.Excel_save_filename);
		Address=(EditText)findViewById(R.id.Excel_save_address);
		Operator=(EditText)findViewById(R.id.Excel_save_operator);
		
		address_text=(TextView)findViewById(R.id.excel_save_address_text);
		operator_text=(TextView)findViewById(R.id.excel_save_operator_text);
		
		save_type=(TextView)findViewById(R.id.excel_save_type);
		
		Address.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length()>0){
					Address.setHint("");
				}
			}
			
		});
	}
	
	public void setAddress(String address){
		if(Address!=null && (Address.getText()==null || Address.getText().length()<1)){
			Address.setText(address);
		}
		
	}
	
	public void setAllInfo(int typeID,String filename,String address,String operatorname,String imagepath){
		selecttype = 2;
		// typeID goes to setText(int), so it must be a string resource id.
		save_type.setText(typeID);
		setAddress(address);
		Filename.setText(filename);
		Operator.setText(operatorname);
		
		// The path must be longer than four characters. The preview, readimagepath and camerimage
		// change only if the decode returns a bitmap.
		if(imagepath != null && imagepath.length() > 4){
			Bitmap image = StaticClass.getBitpMap(this.getContext(), imagepath,
					200);
			
			if(image != null){
				save_picture.setImageBitmap(image);
				readimagepath = imagepath;
				camerimage = image;
			}
		}
	}
	
	/**
	 * The third argument is written into the Operator field. The picture, readimagepath and
	 * selecttype are left unchanged.
	 */
	public void setAllInfo(String deconame,String decoaddress,String decodate,String type){
		
		Filename.setText(deconame);
		setAddress(decoaddress);
		Operator.setText(decodate);
	}
	
	public void setAddressHint(String address){
		if(Address!=null)
		Address.setHint(address);
	}
	
	@Override
	public void dismiss(){
		// Also closes the picker so it is not left on screen after the main dialog goes away.
		photodialog.dismiss();
		super.dismiss();
	}
	
	public void setImagePath(String path){
		this.imagepath = path;
	}
	
	/**
	 * The dialog does not receive activity results itself; the hosting Activity must forward
	 * request codes 10 and 11 here. Any other code is ignored.
	 */
	public  void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10)
        {
        	if (resultCode == Activity.RESULT_OK)
            {
        		selecttype = 0;
        		// The camera wrote to cameraimagepath, which was chosen before launch. The intent
        		// data is not read.
        		saveimagepath = cameraimagepath;
        		// saveimagepath is updated before decoding. If the decode returns null, the old
        		// preview and bitmap stay, but the path already names the new file.
        		Bitmap tempcamerimage = StaticClass.getBitpMap(this.getContext(), this.saveimagepath,
						200);
				
        		if(tempcamerimage != null){
        			save_picture.setImageBitmap(tempcamerimage);
        			
        			// The old bitmap is recycled only after the new one is on screen, so a failed
        			// decode never leaves a recycled bitmap in view.
        			if(camerimage != null && ! camerimage.isRecycled()){
        				camerimage.recycle();
        			}
				
        			camerimage = tempcamerimage;
        		}
				
            }
		} else if(requestCode == 11){
			// Any failure here, such as null data or an empty cursor, is swallowed. The preview and
			// selecttype are left as they were.
			try{
	        	Uri originalUri = data.getData();
	    		String[] medData = {MediaStore.Images.Media.DATA };
	    		// The context must be an Activity. The DATA column turns the returned content Uri
	    		// into a file path.
	    		Cursor picCursor = ((Activity) context).managedQuery(originalUri, medData, null, null, null);
	    		int index = picCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    		picCursor.moveToFirst();
	    		saveimagepath = picCursor.getString(index);
	    		selecttype = 1;
	    		Bitmap tempcamerimage = StaticClass.getBitpMap(this.getContext(), this.saveimagepath,
						200);
	    		
	    		if(tempcamerimage != null){
	    			save_picture.setImageBitmap(tempcamerimage);
	    			
	    			if(camerimage != null && ! camerimage.isRecycled()){
	    				camerimage.recycle();
	    			}
					
	    			camerimage = tempcamerimage;
	    		}
			} catch(Exception e){
			}
			
		}
	}
	
	
	public void setOnExcelSaveCallback(OnExcelSaveCallback listener) {
        this.listener = listener;
    }

	public interface OnExcelSaveCallback {
        void onTaskCompleted(Bitmap image,String imagePath,String filename,String address,String operator,int selecttype);
    }

	
	
	class ButtonClickListener implements View.OnClickListener{
		public void onClick(View v){
			if(v == cancelButton || v == save_close){
				// Cleanup runs only when a picture was chosen in this dialog. An image supplied
				// through setAllInfo is neither deleted nor recycled here.
				if(saveimagepath != null && !saveimagepath.equals("")){
					File file = new File(saveimagepath);
					if(file.exists()){
						// only a photo taken by the camera belongs to this dialog
						if(selecttype == 0){
							file.delete();
						}
					}
					
					if(camerimage != null && !camerimage.isRecycled()){
						camerimage.recycle();
						camerimage = null;
					}
					saveimagepath = "";
					save_picture.setImageResource(R.drawable.arch_new_mold_picture_shareshape);
				}
				dismiss();		
			} 
			else if(v == okButton){
				// With no new picture, the path from setAllInfo is reported instead. For example,
				// after setAllInfo with "/a/b.jpg" and no new pick, the callback gets "/a/b.jpg"
				// with selecttype 2.
				if(saveimagepath == null || saveimagepath.length() < 4){
					saveimagepath = readimagepath;
				}
				
				String filename=""+Filename.getText();
				String address=""+address_text.getText()+Address.getText();
				String operator=""+operator_text.getText()+Operator.getText();
				
				if(filename == null || filename.equals("")){
					SimpleDateFormat formatter = new SimpleDateFormat 
					("yyyyMMdd HHmmss");
					Date curDate = new Date(System.currentTimeMillis());//获取当前时间
					filename = formatter.format(curDate);
				} 
				
				if(!filename.equals("")){
					if(listener != null){
						// camerimage goes to the listener as it is; neither this branch nor
						// dismiss recycles it.
						listener.onTaskCompleted(camerimage,saveimagepath,filename,address,operator,selecttype);
					}
					dismiss();
				} else {
					Toast.makeText(SaveFileDialog.this.getContext(), R.string.excel_save_filenamenull, Toast.LENGTH_LONG).show();
				}
			} else if(v == save_picture){
				photodialog.show();
			} else if(v == picture_camera){
				// The camera writes its photo to the file Uri passed as EXTRA_OUTPUT. hide()
				// rather than dismiss() keeps the picker ready for reuse.
				Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        	
	        	long time = Calendar.getInstance().getTimeInMillis();
				
				// The file name is the imagepath prefix, then the current millis, then ".jpg". For
				// example, prefix "/p/" and 1700000000000 give "/p/1700000000000.jpg".
				// setImagePath must therefore set a prefix that ends in a separator before the
				// camera is used.
				// It becomes saveimagepath only when the camera reports a shot.
				cameraimagepath = imagepath + time + ".jpg";
				
				Uri u = Uri.fromFile(new File(cameraimagepath));
				
	            it.putExtra(MediaStore.EXTRA_OUTPUT, u);
	            ((Activity)context).startActivityForResult(it, 10); 
	            photodialog.hide();
			} else if(v == picture_file){
				// The chosen image comes back as request 11, where its path is looked up through
				// MediaStore.
				Intent getAlbum  = new Intent(Intent.ACTION_GET_CONTENT);  
	        	getAlbum.setType("image/*");
	        	getAlbum.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	((Activity)context).startActivityForResult(getAlbum, 11); 
	        	photodialog.hide();
			} else if(v == picture_cancel){
				photodialog.hide();
			}
			
		}
	}
}
