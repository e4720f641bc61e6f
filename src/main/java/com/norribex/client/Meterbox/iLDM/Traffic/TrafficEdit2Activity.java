/*
 * Runs a screen where a photo, taken with the camera or picked from the gallery, is shown in a
 * DrawImageView and marked up with line, angle, area and volume objects, while meter readings
 * appear as draggable buttons in a scrolling row. onCreate adds the drawing view, and initActivity
 * binds the layout views, wires every toolbar handler and hooks the drawing view's object-click
 * callbacks; the views must be bound before the handlers that use them are set. Image results come
 * back through onActivityResult, which swaps the placeholder for the drawing view and places the
 * magnifier below the reading row. Tool-tab clicks fill a grid whose positions map to the object
 * kinds built in onClickButtons. Saving runs a worker thread that reports back to the UI thread
 * through UpdataviewHandler.
 */
package com.norribex.client.Meterbox.iLDM.Traffic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.client.Meterbox.Protocal.GetCorrectRecData;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawAngleObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawAreaObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawLineObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawVolumeObject;
import com.norribex.client.Meterbox.iLDM.R;
import com.norribex.client.Meterbox.iLDM.Splash;
import com.norribex.client.blue.BluetoothView;
import com.norribex.gps.MyLocationManager;
import com.norribex.gps.MyLocationManager.GPStype;
import com.norribex.gps.MyLocationManager.OnGPSDataCallback;
import com.norribex.meterbox.DrawobjDialog.DrawobjDialog;
import com.norribex.meterbox.excel.savedialog.SaveFileDialog;
import com.norribex.meterbox.ildm.dao.DaoCenter;
import com.norribex.meterbox.ildm.open.SharePicPopupWindowForEdit;
import com.norribex.meterbox.ildm.trafficutil.TrafficListAdapter;
import com.norribex.meterbox.ildm.util.ConfigStaticClass;
import com.norribex.meterbox.ildm.util.EditBmpData;
import com.norribex.meterbox.ildm.util.OpenFile;
import com.norribex.client.Meterbox.iLDM.EditImage.StaticClass;
import com.org.slidingview.BitmapUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends TrafficBaseActivity and is itself the click listener for the bottom tool tabs, through
 * onClick(View).
 */
public class TrafficEdit2Activity extends TrafficBaseActivity  implements OnClickListener{
	private static final String TAG = "TrafficEditActivity";
	public static final boolean DBG = true;
	private static final int UART_PROFILE_CONNECTED = 20;
	private static final int UART_PROFILE_DISCONNECTED = 21;
	private static boolean HEX_TX = false;
	/**
	 * Keys into viewmap: IMAGEPATH holds the source file path, IMAGE a bitmap loaded with width
	 * argument 180, and IMAGETYPE either "camera" or "photo"; onActivityResult rewrites all three
	 * together.
	 */
	protected String IMAGEPATH = "IMAGEPATH";
	protected String DRAWVIEW = "DRAWVIEW";
	protected String IMAGE = "IMAGE";
	protected String IMAGETYPE = "IMAGETYPE";
	protected ImageView backIV;
	protected Bitmap showbmp;
	protected BluetoothView bluetoothView;
	protected LinearLayout top_back_ll, top_help_ll;
	protected LinearLayout top_toolbar_ll ;
	protected LinearLayout top_hidden_tools;
	protected LinearLayout bottom_toolbar_ll ;
	/**
	 * Row of meter-reading buttons, one per addMarkButton call; setViewTag serialises it and then
	 * empties it.
	 */
	protected LinearLayout  meterdata_button_ll ;
	/**
	 * Floating drag proxy: when a reading button is dragged, this button takes its text and is
	 * placed under the finger while the original is hidden.
	 */
	protected Button meter_btn0;
    protected RelativeLayout meterdata_scroller_ll ;
	ProgressBar Save_progressBar;
    protected ImageView center_picture;
	private  HorizontalScrollView meterdata_scrollview; 
	protected LinearLayout linear_showdata_left;
	protected LinearLayout linear_showdata_right;
	protected List<String> iLDM_BluetoothData;
	protected TrafficListAdapter adapter ;
	String RemoveAllstr="";
	String saveinfo1="",saveinfo2="",saveinfo3="";
	private static final int REQUEST_SELECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	private static final int REQUEST_DEVICE_AUTO = 3;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	RadioGroup mRg;
	TextView mRemoteRssiVal;
	RelativeLayout layout;
	protected int screenWidth, screenHeight;
	double screenIn;
	protected ImageView exportIV;
	protected ImageView autodimIV;
	private LinearLayout dimIV;
	private LinearLayout undoIV;
	private LinearLayout redoIV;
	private LinearLayout rubberIV;
	private LinearLayout bookIV;
	protected ImageView saveIV;
	protected ImageView btnbluetooth;
	protected ImageView btnHidden;
	/**
	 * lastButton is the reading button whose drag is in progress, set when the drag starts.
	 */
	protected Button savebtn, lastButton;
	LinearLayout showtextLinearLayout;
	Handler handler;
	SaveFileDialog savedialog;
	EditText name, address, date;
	protected Button  topbtn,bottonbtn;
	String savaeimage="";
	String saveimagepath="";
	String str="";
	float widthInches,heightInches;
	/**
	 * lastFlag keeps the tool group of the previous tab click, so onClick can tell a repeat click
	 * from a switch to another group.
	 */
	int dpi,lastFlag;
	int drawobject_x, drawobject_y;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN, shared by both touch listeners to measure
	 * the drag threshold.
	 */
	int lastX, lastY;
	/**
	 * Counts added reading buttons and becomes each new button's tag, so the first button gets tag
	 * 1.
	 */
	int  databuttonID=0;
	/**
	 * textSize is densityDpi divided by defaultSize, set in bindEditToolsUI; at 480 dpi it is 480
	 * / 9 = 53 with integer division.
	 */
	int textSize = 0,defaultSize=9;
 	/**
 	 * True from the moment a touch moves past the threshold until the dragged button is released;
 	 * while it is set, no second drag can start.
 	 */
 	boolean dragging =false;
 	/**
 	 * Records whether the tool grid panel is meant to be open, so leaving full screen restores the
 	 * panel only when it was open.
 	 */
 	boolean isshow =false;
 	boolean changetag =false;
 	boolean haschange =false;
 	int ildm150lastDatacount=0;
 	TextView editBitmap_showtextview;
 	ImageView editBitmap_MemoOk;
	HorizontalScrollView parent;
	GridView gridView;
	protected Button btnMeterMeasuring;
	DrawobjDialog  AnnotateDalog;
	Dialog Memodialog; 
	EditText diglog_edittext;
	TextView diglog_textview;
	Button diglog_close ;

	private BluetoothAdapter mBtAdapter = null;
	boolean bluetoothflag = false;
	String deviceAddress = "";
	String deviceName = "";
	private int mState = UART_PROFILE_DISCONNECTED;
	private String local_device_mac = null;
	private String local_device_name = null;
	private String ildm_data = "";
	private boolean isshare=false; 
	protected DrawImageView mDrawView = null;
 /**
  * True while the full-screen mode from hiddenBtnHandler is on; onClickExitFull reads it to
  * restore the toolbars.
  */
 private boolean bHidden=false;
	protected boolean  prossMoveEvent =true ;
	/**
	 * Holds a single tab id, so images_views has length one and onClick can only match
	 * images_views[0].
	 */
	private int[] bottomViewsId = new int[]{
			R.id.deco_marked_marked,
	};
	private LinearLayout[] images_views = new LinearLayout[bottomViewsId.length];
	private int columnCount=0;
	private int flag=0;
	/**
	 * Grid icons in the order onClickButtons reads positions: 0 line mode, 1 line, 2 angle, 3
	 * area, 4 volume. The array length also sets the grid's column count.
	 */
	private Integer[] editimages = {
			R.drawable.editimage_deawlinemode,
			R.drawable.editimage_deawline,
			R.drawable.editimage_deawangle,
			R.drawable.editimage_deawarea,
			R.drawable.editimage_deawvolume
    };
	private Integer[] deco_automarks_images = {
	};
	private Integer[] deco_cancel_images = {
	};
	private Integer[] deco_redo_images = {
	};
	private Integer[] deco_delete_images = {
	};
	private Integer[] deco_bookmarks_images = {
	};

	/**
	 * magnifierY is the portrait magnifier top, worked out after an image loads; toptoolheight is
	 * the screen y of the reading row's bottom edge, used in landscape.
	 */
	int magnifierY,toptoolheight;
	MyLocationManager gps;
	protected Map<String, Object> viewmap = new HashMap<String, Object>();
	protected boolean  prossview=true;
	protected boolean  isupdata =false;
	/**
	 * When set, the back key asks to save before leaving; SaveImageData clears it.
	 */
	protected boolean  updata =false;
	public boolean disconnected = true;
	public boolean isOpen = false;
	public boolean changeIndex = false;
    Dialog photodialog;
     private void showMessage(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	ImageView photodialog_camera,photodialog_file,photodialog_cancel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_edit_layout);
		// Setup runs only while prossMoveEvent is true; its field initialiser sets it to true. A
		// subclass that clears it puts in its own drawing view before it calls initActivity.
		if(prossMoveEvent){
			mDrawView = new DrawImageView(this);
			mDrawView.setAdjustViewBounds(true);
			// Inserting the drawing view at index 0 puts it beneath every view the layout already
			// holds, centred in the parent.
			RelativeLayout.LayoutParams Drawviewparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			Drawviewparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			((RelativeLayout) findViewById(R.id.traffic_edit_layout)).addView(mDrawView, 0, Drawviewparams);
			initActivity();	
		}
	}
	
	/**
	 * Sets a popup to be clipped to the screen, to take no touches inside or outside, and to take
	 * no focus, while still letting the input method show when needed.
	 */
	public void popViewConfig(PopupWindow pop_view) {
		pop_view.setClippingEnabled(true);
		pop_view.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop_view.setTouchable(false);
		pop_view.setOutsideTouchable(false);
		pop_view.setFocusable(false);
	}
	public void initActivity() {
		// Created here on the main thread, so its messages, including those sent from the save
		// thread, are handled on the UI thread.
		handler = new UpdataviewHandler();
		// Dialog strings are read from resources once and reused by SaveMessBox and ShowMessBox.
		savaeimage =RtoString(R.string.EditBitmap_saveimage);
		RemoveAllstr =RtoString( R.string.EditBitmap_RemoveAllstr);
		saveinfo1 =RtoString( R.string.EditBitmap_NoSDCard);
		saveinfo2 =RtoString(R.string.EditBitmap_Savesuccessfully);
		saveinfo3 =RtoString( R.string.EditBitmap_Savefailed);
		layout = (RelativeLayout) this.findViewById(R.id.traffic_edit_layout);
		// bindEditToolsUI must run first: the handler setup and the callbacks below use the views
		// and dialogs it looks up.
		bindEditToolsUI();
		createToolbarHandler();
		onClickListeners();
		mDrawView.setOnDoubleChickOBJCallback(new DoubleClickOBJCallback());
		mDrawView.setOnChickOBJCallback(new ClickOBJCallback());
		mDrawView.setOnClickListener(new onchicked());
		iLDM_BluetoothData=GetCorrectRecData.Gettotaldatalist();
		// Makes sure the image folder exists before the camera is asked to write a file beneath it
		// in takePhotos.
		File file = new File(FilePath);

		if (!file.exists()) {
			file.mkdirs();
		}
		editDrawView();
		preferences = getSharedPreferences(Splash.FIRSTIN,MODE_PRIVATE);
		editor = preferences.edit();
		// The Bluetooth dialog is made once and reused by each tap on the toolbar button.
		if(bluetoothView ==null){
			bluetoothView= new BluetoothView(this,R.style.Dialog_style);
		}
	}
	private void bindEditToolsUI() {
		 DisplayMetrics dm = new DisplayMetrics();
	     getWindowManager().getDefaultDisplay().getMetrics(dm);
		 screenWidth = dm.widthPixels;
	     screenHeight = dm.heightPixels; 
	     textSize= dm.densityDpi/defaultSize;
	     dpi=dm.densityDpi;
	     widthInches = screenWidth/dpi;
	    heightInches = screenHeight/dpi;
	    screenIn = Math.sqrt(widthInches*widthInches+heightInches*heightInches);
	    meterdata_scroller_ll = (RelativeLayout) findViewById(R.id.traffic_edit_meterdata_scroll_ll);
	    btnMeterMeasuring = (Button) findViewById(R.id.deco_btn_meter);
	    top_toolbar_ll = (LinearLayout) findViewById(R.id.traffic_edit_top);
		top_back_ll = (LinearLayout) findViewById(R.id.deco_top_back_layout);
		top_help_ll = (LinearLayout) findViewById(R.id.deco_top_help_layout);
		top_hidden_tools = (LinearLayout) findViewById(R.id.traffic_edit_top_hidden_tools);
        // The reading row starts hidden; editDrawView, called later in initActivity, shows it
        // again.
        meterdata_scroller_ll.setVisibility(View.INVISIBLE);
        btnHidden = (ImageView) findViewById(R.id.deco_marked_top_fulling);
		backIV = (ImageView) findViewById(R.id.deco_marked_top_backing);
		backIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_slide_icon));
		saveIV = (ImageView) findViewById(R.id.deco_marked_top_saveing);
		exportIV = (ImageView) findViewById(R.id.deco_marked_top_shareing);
		btnbluetooth = (ImageView) findViewById(R.id.deco_marked_top_bluetoothing);
        topbtn=(Button)findViewById(R.id.deco_top_CoverView);
		Save_progressBar = (ProgressBar) findViewById(R.id.traffic_edit_Save_progressBar);
		showtextLinearLayout = (LinearLayout) findViewById(R.id.traffic_edit_showtextLinearLayout);
		editBitmap_showtextview =(TextView) findViewById(R.id.traffic_edit_editBitmap_showtextview);
		editBitmap_MemoOk =(ImageView) findViewById(R.id.traffic_edit_editBitmap_MemoOk);
		meterdata_scrollview = (HorizontalScrollView) findViewById(R.id.traffic_edit_meterdata_scrollview);
		linear_showdata_left = (LinearLayout) findViewById(R.id.traffic_edit_linear_showdata_left);
		linear_showdata_right = (LinearLayout) findViewById(R.id.traffic_edit_linear_showdata_right);
		meterdata_button_ll = (LinearLayout) findViewById(R.id.traffic_edit_meterdata_button_ll);
		bottom_toolbar_ll = (LinearLayout) findViewById(R.id.traffic_edit_bottom);
		autodimIV = (ImageView) findViewById(R.id.deco_marked_automarked);
		dimIV = (LinearLayout) findViewById(R.id.deco_marked_marked);
		undoIV = (LinearLayout) findViewById(R.id.deco_marked_cancel);
		redoIV = (LinearLayout) findViewById(R.id.deco_marked_redo);
		rubberIV = (LinearLayout) findViewById(R.id.deco_marked_delete);
		bookIV = (LinearLayout) findViewById(R.id.deco_marked_bookmarks);
		bottonbtn=(Button)findViewById(R.id.deco_bottom_CoverView);
		parent =(HorizontalScrollView) findViewById(R.id.traffic_edit_horizontals);
		gridView =(GridView) findViewById(R.id.traffic_edit_gridViews);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Grid taps pass the tapped position on to onClickButtons.
		gridView.setOnItemClickListener(new ItemClickListener());
		AnnotateDalog = new DrawobjDialog(this, R.style.Dialog_style);
		Memodialog = new Dialog(this, R.style.Dialog_style);
		Memodialog.setContentView(R.layout.editbitmap_monolayout);
		diglog_close = (Button) Memodialog.findViewById(R.id.editbitmap_dialog_close);
		diglog_edittext  = (EditText) Memodialog.findViewById(R.id.editbitmap_dialog_textview);
		diglog_textview =(TextView) Memodialog.findViewById(R.id.editbitmap_dialog_textviewLength);
		editBitmap_MemoOk =(ImageView) findViewById(R.id.traffic_edit_editBitmap_MemoOk);
		meter_btn0 =(Button) findViewById(R.id.traffic_edit_meter_btn0);
		// meter_btn0 is the drag proxy; its own listener only records the touch-down point.
		meter_btn0.setOnTouchListener(new AddMarkListener());
		center_picture=(ImageView) findViewById(R.id.traffic_edit_center_picture);
		center_picture.setOnClickListener(new onchicked());
		savedialog = new SaveFileDialog(this, R.style.Dialog_style);
		// Saved images go under the traffic images folder.
		savedialog.setImagePath(FilePath+"images/");
		gps=new MyLocationManager(this);
		// Each GPS result writes its address into the save dialog's address field; gps.start is
		// called when the save dialog opens and gps.stop in onDestroy.
		gps.setOnGPSDataCallback(new OnGPSDataCallback() {
			@Override
			public void onGPSinfo(GPStype type,String address) {
				savedialog.setAddress(address);
			}
		});
		// The reading row starts collapsed, leaving just the left handle that expands it.
		hideDataLinear();
	}
	private void createToolbarHandler() {
		backBtnHandler();
		saveBtnHandler();
		exportBtnHandler();
		hiddenBtnHandler();
		bluetoothBtnHandler();
		autodimensionBtnHandler();
        undoBtnHandler();
		redoBtnHandler();
		rubberBtnHandler();
		bookBtnHandler();
		meterMeasuringBtnHandler();
		diglog_closeHandler();
		diglog_edittextHandler();
	}

	private void diglog_closeHandler() {
		diglog_close.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				Memodialog.hide();
				// The memo text is stored on the drawing view when the dialog closes, and the
				// check mark shows only when that text is not empty.
				mDrawView.setViewRemarks(diglog_edittext.getText().toString());
               if(diglog_edittext.getText().length()>0){
                  editBitmap_MemoOk.setVisibility(View.VISIBLE);
                }else
                {
                	editBitmap_MemoOk.setVisibility(View.INVISIBLE);
                }
			}
		});
	}
	
	private void diglog_edittextHandler() {
		diglog_edittext.addTextChangedListener(new TextWatcher() {				
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Shows the memo's current character count, for example "12" after twelve
				// characters.
				diglog_textview.setText(s.length()+"");
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
	}

	private void meterMeasuringBtnHandler() {
		btnMeterMeasuring.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	private void backBtnHandler() {
		backIV.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Forward the back icon as a menu key event
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP , KeyEvent.KEYCODE_MENU);   
				onKeyDown( KeyEvent.KEYCODE_MENU, event);
			}
		});
	}
	/**
	 * Static, so it is shared across instances; onKeyDown sets it false only for a menu key event
	 * whose repeat count is 1.
	 */
	public static boolean menuIshide=true;
	@Override
   	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_MENU ) {
			if (event.getRepeatCount() == 1) {
				menuIshide = false;
			}
		}
		// Leaving with unsaved changes asks first: OK opens the save dialog, the other button leaves.
		if (keyCode == KeyEvent.KEYCODE_BACK && updata) {
			SaveMessBox(savaeimage);
			return true;
		}
      		return super.onKeyDown(keyCode, event);
    }
  public void SaveMessBox(String msg) {
    	new AlertDialog.Builder(this).setTitle("Info").setMessage(msg).setPositiveButton(RtoString(R.string.Camera_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SaveImageData();
			}
		}).setNeutralButton(RtoString(R.string.Camera_retake), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
    }
	private void bluetoothBtnHandler() {
		btnbluetooth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (bluetoothView != null) {
					bluetoothView.show();
				}
			}
		});
	}

	private void saveBtnHandler() {
		saveIV.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Opens a help PDF from the app's private files folder, named by Splash.helpname,
				// through OpenFile's intent; any exception while building or starting the intent
				// is swallowed, so the tap then does nothing.
				File dir = getFilesDir();
				String path = dir.getPath() + "/" + Splash.helpname;
				Log.e("HELPPATH", "HELPPATH===" + path);
				try {
					Intent intent = OpenFile.getPdfFileIntent(TrafficEdit2Activity.this, path);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}

	private void exportBtnHandler() {
		exportIV.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Sets isshare and hands the rendered bitmap, the data list and the memo to the
				// share screen through its static fields; they are all filled before startActivity
				// is called.
				isshare= true; 
				
				Intent share_intent =new Intent();
				SharePicPopupWindowForEdit.small_Img= mDrawView.toBitmap();
				SharePicPopupWindowForEdit.csvDataList=mDrawView.getDataListAll();
				SharePicPopupWindowForEdit.SHARE_FLAG=2;
				SharePicPopupWindowForEdit.mailContent = mDrawView.getViewRemarks();
				share_intent.setClass(TrafficEdit2Activity.this,SharePicPopupWindowForEdit.class);
				startActivity(share_intent);

			}
		});
	}

	private void SaveImageData() {
		// Clearing updata first means a later back press leaves without asking again.
		updata=false;
       savedialog.show();
       savedialog.setAddressHint(getString(R.string.excel_save_getgps));
       savebtn = (Button) savedialog.findViewById(R.id.Excel_save_okbotton);
       savedialog.findViewById(R.id.Excel_save_picture).setVisibility(View.GONE);
       ((TextView)savedialog.findViewById(R.id.excel_save_operator_text)).setText(R.string.deco_marks_savetime);
       name = (EditText) savedialog.findViewById(R.id.Excel_save_filename);
       // An empty file name field gets the default traffic name.
       if(name.getText().toString()==""||name.getText().toString().length()<1){
       name.setText(getResources().getString(R.string.traffic_default_name));
        }
       address = (EditText) savedialog.findViewById(R.id.Excel_save_address);
	   date = (EditText) savedialog.findViewById(R.id.Excel_save_operator);
	   date.setText(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()));
       // GPS starts here, so an address can arrive while the dialog is open.
       gps.start();
		savebtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {	
				// Save stays disabled until the handler's message 1 turns it back on.
				saveIV.setEnabled(false);
				Thread ImageSaveTread = new Thread() {
					public void run() {
						DaoCenter daoCenter=DaoCenter.getInstance();
						daoCenter.initDaoCenter(TrafficEdit2Activity.this);
						// Message what=1 with arg1=1 goes to UpdataviewHandler, which hides the
						// progress bar and re-enables save; arg1=0 would show the failure toast
						// instead.
						handler.sendMessage(handler.obtainMessage(1, 1, 0));
					}
				};
				ImageSaveTread.start();
				// The dialog closes at once, without waiting for the thread.
				savedialog.dismiss();
			}
		});
	}
    
	private void hiddenBtnHandler() {
		btnHidden.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
           // Full screen is entered only once an image is shown, that is after HideInitView has
           // set the center picture to GONE.
           if(center_picture.getVisibility()==View.GONE){
           	
			meterdata_scroller_ll.setVisibility(View.VISIBLE);
			top_toolbar_ll.setVisibility(View.GONE);
			bottom_toolbar_ll.setVisibility(View.INVISIBLE);
			meterdata_button_ll.setVisibility(View.INVISIBLE);
			meterdata_scroller_ll.setVisibility(View.INVISIBLE);
			btnMeterMeasuring.setVisibility(View.INVISIBLE);
			parent.setVisibility(View.INVISIBLE);
			bHidden = true;
			top_hidden_tools.setVisibility(View.VISIBLE);
			// With the toolbars gone, the magnifier moves to the top-left corner at (10, 10).
			mDrawView.setMagnifierPoint(10, 10);
           }
			}
		});
	}

	public void onClickExitFull(View view) {
		if (bHidden) {
			top_toolbar_ll.setVisibility(View.VISIBLE);
			bottom_toolbar_ll.setVisibility(View.VISIBLE);
			meterdata_scroller_ll.setVisibility(View.VISIBLE);
			meterdata_button_ll.setVisibility(View.VISIBLE);
			btnMeterMeasuring.setVisibility(View.VISIBLE);
            // The tool grid comes back only if it was open before.
            if(isshow){
			parent.setVisibility(View.VISIBLE);
            }
			bHidden = false;
			top_hidden_tools.setVisibility(View.INVISIBLE);
			int []viewlocation = new int [2];
			meterdata_scroller_ll.getLocationInWindow(viewlocation);
			// Puts the magnifier back at its place for the current orientation.
			setMagnifierPoint();
		} else
			bHidden = true;
	}

	/**
	 * Builds one grid entry per image id, each map keyed "image" and shown in deco_grid_imageView;
	 * an empty array gives an empty grid.
	 */
	private ListAdapter getAdapter(Integer[] images) {
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < images.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("image", images[i]);
			data.add(item);
		}

		return new SimpleAdapter(this, data, R.layout.deco_marked_grid_item, new String[] { "image" },
				new int[] { R.id.deco_grid_imageView });

	}
	  
	 /**
	  * After a configuration change the screen size is read again, the text overlay is hidden and
	  * the magnifier is moved for the new orientation.
	  */
	 @Override
		   public void onConfigurationChanged(Configuration newConfig) {
		       super.onConfigurationChanged(newConfig);
		       DisplayMetrics dm = new DisplayMetrics();
		       getWindowManager().getDefaultDisplay().getMetrics(dm);
			   screenWidth = dm.widthPixels;
		       screenHeight = dm.heightPixels;
		     if(showtextLinearLayout.getVisibility()== View.VISIBLE){
		     showtextLinearLayout.setVisibility(View.GONE);
		     }
		     setMagnifierPoint();
		  
		  }

	private void dimensionBtnHandler() {
		// Fills the tool grid with the five edit icons.
		gridView.setAdapter(getAdapter(editimages));
		Log.i(TAG, getAdapter(editimages) + "=getAdapter(editimages)");
	}

	private void autodimensionBtnHandler() {

		// The right handle collapses the reading row and the left handle expands it.
		linear_showdata_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideDataLinear();
			}
		});
		linear_showdata_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDataLinear();
			}
		});

	}
	/**
	 * Collapsed state: the row and the right handle are invisible and the left handle is shown.
	 */
	public void hideDataLinear() {
		linear_showdata_right.setVisibility(View.INVISIBLE);
		meterdata_scrollview.setVisibility(View.INVISIBLE);
		linear_showdata_left.setVisibility(View.VISIBLE);

	}
	public void showDataLinear() {
		linear_showdata_right.setVisibility(View.VISIBLE);
		meterdata_scrollview.setVisibility(View.VISIBLE);
		// The left handle is GONE rather than INVISIBLE here, so it takes no room while the row is
		// open.
		linear_showdata_left.setVisibility(View.GONE);

	}
	private void  undoBtnHandler(){
		undoIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDrawView.Undo();
			}
		});
	}
	private void redoBtnHandler() {
		redoIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDrawView.Redo();
			}
		});
	}

	private void rubberBtnHandler() {
		rubberIV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// One tap removes the last object if there is one. Only when there is none but
				// objects remain does it ask to remove them all. With no objects, nothing happens.
				if (mDrawView.getLastObject() != null) {
					mDrawView.RemoveLastObj();
				} else if (mDrawView.getDrawObjectLength() > 0) {
					ShowMessBox(RemoveAllstr);
				}
			}
		});
	}

	public void ShowMessBox(String msg) {
		new AlertDialog.Builder(this).setTitle("Info").setMessage(msg).setPositiveButton(RtoString(R.string.Camera_ok), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// After every object is removed, every reading button is made visible again,
				// including any hidden during a drag.
				mDrawView.RemoveAllObj();
				for (int i = 0; i < meterdata_button_ll.getChildCount(); i++) {
					meterdata_button_ll.getChildAt(i).setVisibility(View.VISIBLE);
				}
				dialog.cancel();
			}
		}).setNeutralButton(RtoString(R.string.Camera_retake), new DialogInterface.OnClickListener() {

			// The neutral button does nothing beyond closing the dialog.
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	private void bookBtnHandler() {
		
		bookIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The memo dialog opens with the remarks already stored on the drawing view.
				diglog_edittext.setText(mDrawView.getViewRemarks());
				Memodialog.show();
			}
		});
	}

	/**
	 * One listener class serves the center picture and the three photo dialog buttons, choosing
	 * the action by which view was clicked; a click on the drawing view matches no branch and does
	 * nothing.
	 */
	public class onchicked implements OnClickListener {
		@Override
		public void onClick(View v) {
			if(v ==center_picture){
				if(center_picture!= null ){
			      showPhotoDialog();
				}
			}
			else if(v ==photodialog_camera){
				if(photodialog_camera!= null ){
					takePhotos();
				}
			} 
			else if(v ==photodialog_file){
				if(photodialog_file!= null ){
					openPhotos();
					}	
			} 
			else if(v ==photodialog_cancel){
				if(photodialog_cancel!= null ){
						photodialog.dismiss();
					}	
			}
		}
	}
    public void showPhotoDialog() {
    	// A new dialog is built on each call, and the camera, file and cancel fields are rebound
    	// to its views.
    	photodialog = new Dialog(this, R.style.PhotoDialog_style);
    	photodialog.setContentView(R.layout.arch_measuremold_new_photo_dialog);
    	photodialog.getWindow().setGravity(Gravity.BOTTOM);
    	photodialog_camera=(ImageView)photodialog.findViewById(R.id.imageView_camera);
	    photodialog_file=(ImageView)photodialog.findViewById(R.id.imageView_file);
	    photodialog_cancel=(ImageView)photodialog.findViewById(R.id.imageView_cancel);
	    photodialog_camera.setOnClickListener(new onchicked());
	    photodialog_file.setOnClickListener(new onchicked());
	    photodialog_cancel.setOnClickListener(new onchicked());
		photodialog.show();
	}
    private void takePhotos(){
	    Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);   	   
 	   	long time =Calendar.getInstance().getTimeInMillis();
   	    	// Names the photo by the current time in milliseconds under Traffic/images and passes
   	    	// it as the camera output; onActivityResult reads the same saveimagepath for request
   	    	// code 10.
   	    	saveimagepath=ConfigStaticClass.AppOutFiliePath+"Traffic"+File.separator+"images"+File.separator+time+".jpg";
	    	intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(saveimagepath)));
	    	startActivityForResult(intent,10);
    	
 	}
    private void openPhotos() {
        Intent intent=new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 110 marks a gallery pick in onActivityResult.
        startActivityForResult(intent,110);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Width argument for the small copy kept in viewmap.
		int leftbmpWith=180;
		// Everything below runs only for RESULT_OK, so a cancelled camera or gallery leaves the
		// current image alone.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ENABLE_BT:
				if(resultCode == Activity.RESULT_OK){
					Toast.makeText(this, "Bluetooth has turned on ", Toast.LENGTH_SHORT).show();
				} else {
					Log.d(TAG, "BT not enabled");
					Toast.makeText(this, "Problem in BT Turning ON ", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			default:
				Log.e(TAG, "wrong request code");
				break;
			}
		// Camera result: the old full bitmap and the old small copy are recycled before the new
		// ones replace them, so the replaced bitmaps are not kept.
		if(requestCode == 10){
			try {
				if(showbmp!=null&&!showbmp.isRecycled()){
					showbmp.recycle();
	              }
				showbmp=  StaticClass.getBitpMap(this,saveimagepath, screenWidth);
			    mDrawView.setImage(showbmp);
				Bitmap bmp= (Bitmap) viewmap.get(IMAGE);
				if(bmp!=null&&!bmp.isRecycled()){
					bmp.recycle();				
				}
				viewmap.put(IMAGE, StaticClass.getBitpMap(this,saveimagepath, leftbmpWith));
				viewmap.put(IMAGEPATH, saveimagepath);
				viewmap.put(IMAGETYPE, "camera");
			    photodialog.cancel();
                top_back_ll.setBackgroundResource(R.drawable.deco_head_bg);
    			top_help_ll.setBackgroundResource(R.drawable.deco_head_bg);
    		     Log.i(TAG, saveimagepath+"=camerimage");
			} catch (Exception e) {
			}	
		}else if(requestCode ==110){
			try {
			// Gallery result: the content URI is turned into a file path and the image is loaded
			// at screen width; nothing changes if either step gives null.
			Uri originalUri = data.getData();
			String filepath =getRealPathFromURI(originalUri);
                Log.e("===================>", "屏幕宽："+screenWidth);
                Log.e("the path is :", "the path is :"+ filepath);
			if(filepath != null)
			{
				Bitmap newbmp=StaticClass.getBitpMap(this,filepath, screenWidth);
				if(newbmp != null )
				{
	                if(showbmp!=null&&!showbmp.isRecycled()){
	  					showbmp.recycle();
	  	              }
					showbmp=newbmp;
					Bitmap bmp= (Bitmap) viewmap.get(IMAGE);
					if(bmp!=null&&!bmp.isRecycled()){
						bmp.recycle();				
					}
				    viewmap.put(IMAGEPATH, filepath);
					viewmap.put(IMAGE, StaticClass.getBitpMap(this,filepath,leftbmpWith));
					viewmap.put(IMAGETYPE, "photo");
					mDrawView.setImage(showbmp);
				    Log.i(TAG, originalUri+"=uri");
				    Log.i(TAG, saveimagepath+"=camerimage");
				    top_back_ll.setBackgroundResource(R.drawable.deco_head_bg);
	    			top_help_ll.setBackgroundResource(R.drawable.deco_head_bg);
				    photodialog.cancel();
				}
			}	
			} catch (Exception e) {
			}	
		}
		// Posted so the screen positions are read after layout. magnifierY is the toolbar
		// bottom measured from the top of the drawing view, plus a 10 px margin.
		mDrawView.post(new Runnable() {
			public void run() {
				int[] viewlocation = new int[2];
				meterdata_scroller_ll.getLocationOnScreen(viewlocation);
				toptoolheight=(viewlocation[1]+meterdata_scroller_ll.getHeight());
				mDrawView.getLocationOnScreen(viewlocation);
				magnifierY =  (toptoolheight-viewlocation[1]+10 );
				setMagnifierPoint();
			}
		});
		// Every RESULT_OK return swaps the placeholder for the drawing view and refreshes the list
		// adapter if one is set.
		HideInitView();
			if(adapter!=null)
			{
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
/**
 * Resolves a picked image's URI to a file path; BitmapUtil.getRealPathFromURI holds the lookup.
 */
public String getRealPathFromURI(Uri contentUri) {  
       return BitmapUtil.getRealPathFromURI(this, contentUri);  
}

	/**
	 * Start state before an image: the drawing view is hidden, and the picture placeholder and
	 * cover buttons are shown.
	 */
	protected void viewInitView() {
		mDrawView.setVisibility(View.GONE);
		center_picture.setVisibility(View.VISIBLE);
		topbtn.setVisibility(View.VISIBLE);
		bottonbtn.setVisibility(View.VISIBLE);
		autodimIV.setVisibility(View.INVISIBLE);
	}

	/**
	 * State once an image is loaded: the reverse of viewInitView, with the measuring button and
	 * the reading row shown as well.
	 */
	protected void HideInitView() {
		btnMeterMeasuring.setVisibility(View.VISIBLE);
		meterdata_scroller_ll.setVisibility(View.VISIBLE);
		center_picture.setVisibility(View.GONE);
		mDrawView.setVisibility(View.VISIBLE);
		topbtn.setVisibility(View.GONE);
		bottonbtn.setVisibility(View.GONE);
		autodimIV.setVisibility(View.VISIBLE);
	}

	private void onClickListeners() {
		// Binds each bottom tab and makes this activity its click listener.
		for (int i = 0; i < images_views.length; i++) {
			images_views[i] = (LinearLayout) findViewById(bottomViewsId[i]);
			images_views[i].setOnClickListener(this);
			Log.i(TAG, images_views[i] + "==image");
		}
	}

	private void onClickButtons(int position) {

		// flag selects the tool group. Only group 0, the edit tools, is handled, so taps in any
		// other group do nothing.
		switch (flag) {
			case 0:
				switch (position) {
					case 0:
						// Position 0 switches the view to drawing mode 0 without adding an object;
						// every other position adds an object around the view centre and sets mode
						// 1.
						mDrawView.setdrawlinemode(0);
						break;
					case 1:
						DrawLineObject lineobj = new DrawLineObject();
						lineobj.setStartPoint(new Point((mDrawView.getWidth() / 2 - (int)(100 * mDrawView.getZoomX())), mDrawView.getHeight() / 2));
						lineobj.setEndPoint(new Point((mDrawView.getWidth() / 2 + (int)(100 * mDrawView.getZoomX())), mDrawView.getHeight() / 2));
						mDrawView.AddDrawObj(lineobj);
						mDrawView.setdrawlinemode(1);
						break;
					case 2:
						DrawAngleObject angleobject = new DrawAngleObject();
						// Vertex B sits 30 * zoomX left of centre and C sits 180 * zoomX right of
						// it, both on the centre line; A is straight above C by heightA, so side
						// AC is vertical.
						int heightA = (int) ((int) (100 * mDrawView.getZoomY()) * Math.atan(30));
						angleobject.setTriangleA(new Point((mDrawView.getWidth() / 2 + (int)(180 * mDrawView.getZoomX())), mDrawView.getHeight() / 2 - heightA));
						angleobject.setTriangleB(new Point((mDrawView.getWidth() / 2 - (int)(30 * mDrawView.getZoomX())), mDrawView.getHeight() / 2));
						angleobject.setTriangleC(new Point((mDrawView.getWidth() / 2 + (int)(180 * mDrawView.getZoomX())), mDrawView.getHeight() / 2));
						mDrawView.AddDrawObj(angleobject);
						mDrawView.setdrawlinemode(1);
						break;

					case 3:
						// A rectangle 300 * zoomX by 200 * zoomY centred on the view: A top-left,
						// B bottom-left, C bottom-right, D top-right. With a 1000 x 600 view and
						// zoom 1, A is (350, 200) and C is (650, 400); the labels are W, L and S.
						DrawAreaObject areaobj = new DrawAreaObject();
						Point pointAA = new Point(mDrawView.getWidth() / 2 - (int)(150 * mDrawView.getZoomX()),
								mDrawView.getHeight() / 2 - (int)(100 * mDrawView.getZoomY()));
						Point pointBB = new Point(mDrawView.getWidth() / 2 - (int)(150 * mDrawView.getZoomX()),
								mDrawView.getHeight() / 2 + (int)(100 * mDrawView.getZoomY()));
						Point pointCC = new Point(mDrawView.getWidth() / 2 + (int)(150 * mDrawView.getZoomX()),
								mDrawView.getHeight() / 2 + (int)(100 * mDrawView.getZoomY()));
						Point pointDD = new Point(mDrawView.getWidth() / 2 + (int)(150 * mDrawView.getZoomX()),
								mDrawView.getHeight() / 2 - (int)(100 * mDrawView.getZoomY()));

						areaobj.setPointA(pointAA);
						areaobj.setPointB(pointBB);
						areaobj.setPointC(pointCC);
						areaobj.setPointD(pointDD);
						areaobj.setAreaWidth("W");
						areaobj.setAreaHight("L");
						areaobj.setMarklableArea("S");
						mDrawView.AddDrawObj(areaobj);
						mDrawView.setdrawlinemode(1);
						break;
					case 4:
						// Volume points: A and B form a bottom edge 200 * zoomX wide, 100 * zoomY
						// below centre; C is above B, and D lies further right. The labels are
						// padded with spaces.
						DrawVolumeObject volumeobj = new DrawVolumeObject();
						Point pointA = new Point(mDrawView.getWidth() / 2 - (int)(100 * mDrawView.getZoomX()),
								mDrawView.getHeight() / 2 + (int)(100 * mDrawView.getZoomY()));
						Point pointB = new Point(mDrawView.getWidth() / 2 + (int)(100 * mDrawView.getZoomX()),
								mDrawView.getHeight() / 2 + (int)(100 * mDrawView.getZoomY()));
						Point pointC = new Point(mDrawView.getWidth() / 2 + (int)(100 * mDrawView.getZoomX()),
								mDrawView.getHeight() / 2 - (int)(50 * mDrawView.getZoomY()));
						Point pointD = new Point(mDrawView.getWidth() / 2 + (int)(150 * mDrawView.getZoomX()),
								mDrawView.getHeight() / 2 + (int)(50 * mDrawView.getZoomY()));
						volumeobj.setPointA(pointA);
						volumeobj.setPointB(pointB);
						volumeobj.setPointC(pointC);
						volumeobj.setPointD(pointD);
						volumeobj.setMarklableVolume(" V ");
						volumeobj.setVolumeWidth(" W ");
						volumeobj.setVolumeLength(" L ");
						volumeobj.setVolumeHight(" H ");

						mDrawView.AddDrawObj(volumeobj);
						mDrawView.setdrawlinemode(1);
						break;
				}

				break;
		}
	}

	private Bitmap getBitpMap(Uri uri) {
		Bitmap bitmap = null;
		ParcelFileDescriptor pfd;
		try {
			pfd = getContentResolver().openFileDescriptor(uri, "r");
		} catch (IOException e) {
			return bitmap;
		}
		FileDescriptor fd = pfd.getFileDescriptor();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fd, null, options);

		options.inSampleSize = computeSampleSize(options, 800);
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);

		return bitmap;
	}

	/**
	 * Picks a decode divisor that keeps each side near the target. For 3000 x 2000 and target 800,
	 * the candidate is max(3, 2) = 3; the width check keeps it, since 3000 / 3 = 1000 is not below
	 * 800, but the height check gives 2000 / 3 = 666 < 800, so 2 is returned. Images smaller than
	 * the target on both sides give 0, which is returned as 1.
	 */
	static int computeSampleSize(BitmapFactory.Options options, int target) {
		int w = options.outWidth;
		int h = options.outHeight;
		int candidateW = w / target;
		int candidateH = h / target;
		int candidate = Math.max(candidateW, candidateH);

		if (candidate == 0) {
			return 1;
		}

		if (candidate > 1) {
			if ((w > target) && (w / candidate) < target) {
				candidate -= 1;
			}
		}

		if (candidate > 1) {
			if ((h > target) && (h / candidate) < target) {
				candidate -= 1;
			}
		}

		Log.e("====>", "for w/h " + w + "/" + h + " returning "
				+ candidate + "(" + (w / candidate) + " / " + (h / candidate));
		return candidate;
	}

	/**
	 * Null or empty readings add nothing. Each added button gets the next databuttonID as its tag.
	 */
	public void addMarkButton(String meterdata) {
		if (meterdata != null  && !meterdata.equals("")) {
	      databuttonID++;
	      final	Button databutton = new Button(TrafficEdit2Activity.this);
	    	Log.v(TAG, "screenIn===" + screenIn);
			// Swaps local copies so screenWidth here is always the shorter side; the fields, which
			// the drag limits use, keep the screen's own width and height.
			int screenWidth = this.screenWidth, screenHeight = this.screenHeight;
			if (screenWidth > screenHeight) {
				int temp = screenWidth;
				screenWidth = screenHeight;
				screenHeight = temp;
			}	
			// A reading with ';' is split into lines, and the text size shrinks by the line count.
			// For example, textSize 53 and "a;b;c" give 53 / 3 = 17, or 53 / 5 = 10 on a screen
			// whose longer side is over 1800 px, where 2 is added to the count.
			if (meterdata.contains(";")) {
				String[] arr = meterdata.split(";");
				int sizelength = 1;
				if (arr.length > 0)
				{
					sizelength = arr.length;
				}
				if (screenHeight > 1800) {
					sizelength = sizelength + 2;				
				}
				databutton.setTextSize(textSize / sizelength);
				meterdata= meterdata.replace(";", "\n");		
				} else if (meterdata.contains("\n")) {
					String[] arr = meterdata.split("\n");
					int sizelength = 1 ;
					if (arr.length > 0)
					{
						sizelength = arr.length;
					}
					if (screenHeight > 1800) {
						sizelength = sizelength + 2;
					}
					databutton.setTextSize(textSize / sizelength);
				}
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// A 3 px right margin separates neighbouring buttons, and the height fills the row.
			params.setMargins(0, 0, 3, 0);
			databutton.setPadding(0, 0, 0, 0);
			databutton.setLayoutParams(params);
			databutton.setGravity(Gravity.CENTER);
			databutton.setTag(databuttonID);
			databutton.setText(meterdata);
			databutton.setTextColor(Color.WHITE);
			databutton.setBackgroundResource(R.drawable.showdata_bg2);
			meterdata_button_ll.addView(databutton);
			// Every reading button can be dragged through AddMarkListener2.
			databutton.setOnTouchListener(new AddMarkListener2());
			// Posted so the scroll runs after the new button is laid out, bringing the newest
			// reading into view at the right end.
			meterdata_scrollview.post(new Runnable() {
				public void run() {	
					meterdata_scrollview.fullScroll(View.FOCUS_RIGHT);
					meterdata_scrollview.invalidate();			  
				}
			});
		}
	}

	public DrawImageView setViewTag(DrawImageView view) {
		// The row is read into a string before it is cleared, and a null string leaves the view's
		// tag as it was. The row is emptied either way, and the same view is returned.
		String data = EditBmpData.MeterLayoutToString(meterdata_button_ll);
		Log.e("SETTAG", data);
		if (data != null) {
			view.setTag(data);
		}
		meterdata_button_ll.removeAllViews();
		return view;
	}

	protected void setMagnifierPoint() {
		// The landscape position uses the toolbar bottom, and portrait uses the offset worked out
		// in onActivityResult.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mDrawView.setMagnifierPoint(10, toptoolheight + 10);
		} else {
			mDrawView.setMagnifierPoint(10, magnifierY);
		}
	}
	private String RtoString(int id){
		return getResources().getString(id);	
	}
	@Override
	public void onClick(View v) {
		// The only tab selects group 0 with one column per edit icon, fills the grid and marks the
		// panel open.
		if (v == images_views[0]) {
			columnCount=editimages.length;
			flag=0;
			dimensionBtnHandler();
			isshow =true;
		}
		// lastFlag holds the flag from the last click. A click in a different tool group always
		// opens the panel, while a repeat click in the same group toggles it and swaps the tab
		// background.
		if(lastFlag!=flag)
		{
			parent.setVisibility(View.VISIBLE);
			isshow =true;
		}else if (parent.isShown()) {
			parent.setVisibility(View.GONE);
			 isshow =false;
			v.setBackground(getResources().getDrawable( R.drawable.tabbar_btn));
		} else {
			parent.setVisibility(View.VISIBLE);
			 isshow =true;
			v.setBackground(getResources().getDrawable( R.drawable.tabbar_btn_s));
		}
		lastFlag=flag;
		gridView.setNumColumns(columnCount);
		// The grid width is columnCount columns at 110 px plus 10 px spacing each; the 5 edit
		// tools give 600 px.
		LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) gridView
				.getLayoutParams();
		linearParams2.width = columnCount * (110 + 10);
		gridView.setLayoutParams(linearParams2);
	}

	public class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
			onClickButtons(position);
		}
	}

	private void editDrawView() {
		// Sets the plain header background on the back and help areas and shows the reading row.
		top_back_ll.setBackgroundResource(R.drawable.deco_head_bg);
		top_help_ll.setBackgroundResource(R.drawable.deco_head_bg);
		meterdata_scroller_ll.setVisibility(View.VISIBLE);
	}

	 /**
	  * Instance fields are set when the activity is constructed, so FilePath is ready when
	  * initActivity creates the folder.
	  */
	 String FilePath=ConfigStaticClass.AppOutFiliePath+"Traffic/images";
	 int statusBarHeight;
	@Override
    public void onDestroy() {
		{AnnotateDalog.dismiss();	
		// The bitmap is recycled before the view data is freed. mDrawView is set to null, so
		// nothing may use it after this point.
		if(showbmp!=null&&!showbmp.isRecycled()){
			showbmp.recycle();
          }
		mDrawView.RecycleAllData();
		mDrawView = null;
		// The dialogs are dismissed before the activity goes, so no dialog window outlives it.
		Memodialog.dismiss();
		// Stops the location updates started from the save dialog.
		gps.stop();
		System.gc();
		Log.e("================>", "回收资源");
		super.onDestroy();}
    }

	class UpdataviewHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// what 1 is the save result: arg1 0 shows a failure toast, and any other value shows
			// nothing. what -1 finishes the screen.
			switch (msg.what) {
			case 1:
				Save_progressBar.setVisibility(View.GONE);
				saveIV.setEnabled(true);
			     if(msg.arg1!=0){
			     }else{
			    	 Toast.makeText(getApplicationContext(), R.string.EditBitmap_Savefailed, Toast.LENGTH_LONG).show();
			     }
			    break;
			case -1:
			     finish();
			    break;
			}
		}	
	}
	/**
	 * Attached to meter_btn0 itself, so the v != meter_btn0 test fails and a move does nothing
	 * here; only ACTION_DOWN records the start point.
	 */
	class AddMarkListener implements OnTouchListener {

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					if (v != meter_btn0) {
						// dragging is shared by both listeners; it is reset when the dragged
						// button is released (AddMarkListener2), so the next drag can start.
						if (!dragging) {
							// A drag starts once the finger has moved more than 10 px on either
							// axis from the down point.
							if ((Math.abs(lastY - event.getRawY()) > 10 || Math.abs(lastX - event.getRawX()) > 10)) {
								dragging = true;
								lastButton = (Button) v;
								meter_btn0.setText(lastButton.getText());
								int buttonwidth = v.getWidth() / 2;
								int buttonheight = v.getHeight() / 2;
								// The proxy is centred on the finger: a 200 x 80 button touched at
								// raw (500, 900) puts meter_btn0 at margins (400, 860).
								int v_left = (int) (event.getRawX() - buttonwidth);
								int v_top = (int) (event.getRawY() - buttonheight);
								RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) meter_btn0.getLayoutParams();
								Log.e("==1111==>", "移动位置：" + event.getRawX() + "," + event.getRawY() + ",");
								params.setMargins(v_left, v_top, 0, 0);
								// The original is hidden, not removed, so the release can show it
								// again.
								v.setVisibility(View.INVISIBLE);
								meter_btn0.setVisibility(View.VISIBLE);
							}
						}
					}
					break;
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
			}
			return true;
		}
	}
	/**
	 * Same drag start as AddMarkListener, attached to every data button made in addMarkButton.
	 */
	class AddMarkListener2 implements OnTouchListener {

		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					if (v != meter_btn0) {
						if (!dragging) {
							if ((Math.abs(lastY - event.getRawY()) > 10 || Math.abs(lastX - event.getRawX()) > 10)) {
								dragging = true;
								lastButton = (Button) v;
								meter_btn0.setText(lastButton.getText());
								int buttonwidth = v.getWidth() / 2;
								int buttonheight = v.getHeight() / 2;
								int v_left = (int) (event.getRawX() - buttonwidth);
								int v_top = (int) (event.getRawY() - buttonheight);
								RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) meter_btn0.getLayoutParams();
								Log.e("==2222==>", "移动位置：" + event.getRawX() + "," + event.getRawY() + ",");
								params.setMargins(v_left, v_top, 0, 0);
								v.setVisibility(View.INVISIBLE);
								meter_btn0.setVisibility(View.VISIBLE);
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// Release ends the drag; a screen that drops the reading on a mark in its
					// dispatchTouchEvent has ended it already.
					if (dragging) {
						dragging = false;
						v.setVisibility(View.VISIBLE);
						meter_btn0.setVisibility(View.GONE);
					}
					break;
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
			}
			return true;
		}
	}
	/**
	 * Only while the view's double-tap lock mode is on does a double-tapped object show a toast
	 * saying whether it is locked or unlocked.
	 */
	class DoubleClickOBJCallback implements DrawImageView.OnDoubleClickOBJCallback {
		@Override
		public void OnDoubleClickObj(DrawObject obj) {
			if (obj != null) {
				if (mDrawView.getdoubleLock()) {
					if (obj.getLock()){
						Toast.makeText(getApplicationContext(), R.string.DrawImageView_LockLine, Toast.LENGTH_SHORT).show();
					}
					else if (!obj.getLock()){
						Toast.makeText(getApplicationContext(), R.string.DrawImageView_UnLockLine, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	class ClickOBJCallback implements DrawImageView.OnClickOBJCallback {
		@Override
		public void ClickObj(DrawObject drawobj) {
			if (drawobj != null) {
				// Tapping an unlocked object opens the annotation dialog for it; tapping a locked
				// one only shows a toast.
				if (!drawobj.getLock())
					AnnotateDalog.show(drawobj, mDrawView);
				else
					Toast.makeText(getApplicationContext(), R.string.DrawImageView_LockLine, Toast.LENGTH_SHORT).show();
			}
			Log.e("===========>", "对象点击事件");
		}
	}
}
