/*
 * Shows a dialog where the user enters a file name, address, operator and remarks, and passes
 * those values to an OnDecoSaveCallback when OK is pressed. onCreate inflates the layout and binds
 * every field, so the setters that touch the fields only take effect once the dialog has been
 * created. One listener class handles all the buttons. Cancel, close and the back key just dismiss
 * the dialog. OK builds the four strings, puts a timestamp in place of an empty file name,
 * notifies the listener if one is set, and then dismisses.
 */
package com.norribex.meterbox.excel.savedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.client.Meterbox.iLDM.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveDecoDialog extends Dialog {
	
	private Button okButton;
	private Button cancelButton;
	private Button save_close;
	
	private EditText Filename;
	private EditText Address;
	private EditText Operator;
	private EditText Remarks;
	
	private TextView save_type;
	TextView filename_text,
	address_text,
	operator_text,
	remarks_text;
	
	private OnDecoSaveCallback listener;
	int selecttype = 0;
	
	private Context context;
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
		// The back key goes through the Cancel button's click handler, so it takes the same path
		// as Cancel; super then still handles the key as usual.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			cancelButton.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	public SaveDecoDialog(Context context) {
        super(context);
		this.context = context;
        
    }
    
	public SaveDecoDialog(Context context,int theme) {
        super(context,theme);
		this.context = context;
        
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decodata_savedialog);
		cancelButton=(Button)findViewById(R.id.deco_save_cancelbotton);
		cancelButton.setOnClickListener(new ButtonClickListener());
		
		okButton=(Button)findViewById(R.id.deco_save_okbotton);
		okButton.setOnClickListener(new ButtonClickListener());
		
		save_close=(Button)findViewById(R.id.deco_save_close);
		save_close.setOnClickListener(new ButtonClickListener());
		
		Remarks=(EditText)findViewById(R.id.deco_save_remarks);
		Filename=(EditText)findViewById(R.id.deco_save_filename);
		Address=(EditText)findViewById(R.id.deco_save_address);
		Operator=(EditText)findViewById(R.id.deco_save_operator);
		save_type=(TextView)findViewById(R.id.deco_save_type);
		
		address_text=(TextView)findViewById(R.id.deco_save_address_text);
		operator_text=(TextView)findViewById(R.id.deco_save_operator_text);
		remarks_text=(TextView)findViewById(R.id.deco_save_remarks_text);
		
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
				// The hint is cleared on the first typed character and is not restored if the text
				// is erased later.
				if(s.length()>0){
					Address.setHint("");
				}
			}
			
		});
	}
	
	/**
	 * Fills the field only while it is empty, so text the user already typed is kept. Before
	 * onCreate, Address is null and the call does nothing.
	 */
	public void setAddress(String address){
		if(Address!=null && (Address.getText()==null || Address.getText().length()<1)){
			Address.setText(address);
		}
	}
	
	public void setAddressHint(String address){
		if(Address!=null)
		Address.setHint(address);
	}
	
	/**
	 * Filename, Operator and Remarks are bound only in onCreate, so this must be called after the
	 * dialog has been created, for example after show().
	 */
	public void setAllInfo(String filename,String address,String operatorname,String remarks){
		selecttype = 2;
		setAddress(address);
		Filename.setText(filename);
		Operator.setText(operatorname);
		Remarks.setText(remarks);
	}
	
	@Override
	public void dismiss(){
		super.dismiss();
	}
	
	
	public void setOnDecoSaveCallback(OnDecoSaveCallback listener) {
        this.listener = listener;
    }

	public interface OnDecoSaveCallback {
        void onTaskCompleted(String filename,String address,String operator,String remarks);
    }

	
	
	class ButtonClickListener implements View.OnClickListener{
		public void onClick(View v){
			if(v == cancelButton || v == save_close){
				dismiss();		
			} 
			else if(v == okButton){
				String filename=""+Filename.getText();
				// Each value is its label's text followed by the field's text. For example, the
				// label "Address:" with the input "Hall 2" gives "Address:Hall 2".
				String address=""+address_text.getText()+Address.getText();
				String operator=""+operator_text.getText()+Operator.getText();
				String remark=""+remarks_text.getText()+Remarks.getText();
				
				// An empty name is replaced by the current time in the pattern shown: eight date
				// digits, a space, then six time digits.
				if(filename == null || filename.equals("")){
					SimpleDateFormat formatter = new SimpleDateFormat 
					("yyyyMMdd HHmmss");
					Date curDate = new Date(System.currentTimeMillis());//获取当前时间
					filename = formatter.format(curDate);
				} 
				if(!filename.equals("")){
					// The listener is optional. Without one, the entered values go nowhere, but
					// the dialog still closes.
					if(listener != null){
						listener.onTaskCompleted(filename,address,operator,remark);
					}
					dismiss();
				} else {
					Toast.makeText(SaveDecoDialog.this.getContext(), 
							R.string.excel_save_filenamenull, 
							Toast.LENGTH_LONG).show();
				}
			}
			
		}
	}
}
