/*
 * Runs the traffic-record editing screen, where each page is a camera or gallery picture with a
 * DrawImageView of measurement objects drawn over it. The pages are listed in a left sliding menu,
 * and a top bar holds buttons made from Bluetooth meter readings that the user drags onto the
 * picture. Each page is a map in listItems keyed by IMAGE, DRAWVIEW, IMAGEPATH and IMAGETYPE, and
 * viewmap and mDrawView hold the page on screen; switching pages swaps that view inside
 * traffic_edit_layout. onCreate builds the list and adapter before the views and listeners, then
 * reloads stored pages from the database, and onDestroy writes every page back through SaveDB.
 * Readings arrive through the BluetoothView callback into meterObj; a drag starts in
 * AddMarkListener and ends in dispatchTouchEvent.
 */
package com.norribex.client.Meterbox.iLDM.Traffic2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.client.Meterbox.Protocal.GetCorrectRecData;
import com.norribex.client.Meterbox.Protocal.iLDMObj;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawAngleObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawAreaObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView.OnClickOBJCallback;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView.OnDoubleClickOBJCallback;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawLineObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawObject;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawVolumeObject;
import com.norribex.client.Meterbox.iLDM.R;
import com.norribex.client.Meterbox.iLDM.Splash;
import com.norribex.client.Meterbox.iLDM.Traffic.TrafficBaseActivity;
import com.norribex.client.blue.BlueLibClass;
import com.norribex.client.blue.BluetoothStateClass;
import com.norribex.client.blue.BluetoothView;
import com.norribex.client.blue.ble.PermissionUtil;
import com.norribex.client.blue.obj.BaseIidmDataObj;
import com.norribex.client.blue.obj.iLDMDataObj;
import com.norribex.meterbox.DrawobjDialog.DrawobjDialog;
import com.norribex.meterbox.ildm.dao.DaoCenter;
import com.norribex.meterbox.ildm.dao.TrafficRecDetailDao;
import com.norribex.meterbox.ildm.open.SharePicPopupWindowForEdit;
import com.norribex.meterbox.ildm.trafficutil.TrafficListAdapter;
import com.norribex.meterbox.ildm.util.ConfigStaticClass;
import com.norribex.meterbox.ildm.util.EditBmpData;
import com.norribex.meterbox.ildm.util.OpenFile;
import com.norribex.client.Meterbox.iLDM.EditImage.StaticClass;
import com.norribex.meterbox.ildm.vo.TrafficRecDetail;
import com.norribex.ui.slidingmenu.LeftSlidingMenu;
import com.org.slidingview.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener itself so that the single bottom toolbar entry in images_views
 * toggles the grid of drawing tools through onClick.
 */
public class TrafficMeterActivity extends TrafficBaseActivity implements OnClickListener{

    /**
     * Log tag and switch for showLog; with debug false, showLog writes nothing.
     */
    private String tag = this.getClass().getSimpleName();
    private boolean debug = false;
    private void showLog(String msg){
        if(debug){
            Log.e(tag, msg);
        }
    }


    /**
     * Keys of each page map in listItems: IMAGEPATH holds the source picture path, DRAWVIEW the
     * page's DrawImageView, IMAGE its 180-pixel-wide thumbnail bitmap, and IMAGETYPE is set to
     * "camera" or "photo" in onActivityResult.
     */
    private static final String IMAGEPATH = "IMAGEPATH";// 保存到数据库的相关信息
    private static final String DRAWVIEW = "DRAWVIEW";
    private static final String IMAGE = "IMAGE";
    private static final String IMAGETYPE = "IMAGETYPE";
    private HorizontalScrollView meterdata_scrollview;
    /**
     * The page now on screen; it is replaced whenever selectShowView or addshowview switches
     * pages, so listeners always act on this field rather than on a captured view.
     */
    private DrawImageView  mDrawView=null; //自定已绘图控件父类
    private RelativeLayout meterdata_scroller_ll;//屏幕上方的button显示区
    private LinearLayout linear_showdata_left,linear_showdata_right;//箭头加下方的区域



    /**
     * Centring layout params shared by every page view added to traffic_edit_layout; each page
     * view is inserted at child index 0 so it sits under the toolbars.
     */
    private RelativeLayout.LayoutParams Drawviewparams;

    /**
     * True while the full-picture mode from hiddenBtnHandler hides the toolbars; onClickExitFull
     * reads it to restore them.
     */
    private boolean bHidden = false;

    private ProgressBar Save_progressBar;//文件保存时，圆形进度条
    private LinearLayout top_back_ll,top_hidden_tools;//上方 的相关信息界面
    private ImageView  btnHidden,leftMenuIV,exportIV,btnbluetooth,helpIV;//上方工具条控件相关
    private TextView editBitmap_showtextview;//编辑界面上文字提示窗 相关信息
    private ImageView editBitmap_MemoOk;
    private LinearLayout  bottom_toolbar_ll,top_toolbar_ll,showtextLinearLayout;//下方和上方 的相关信息界面

    private HorizontalScrollView  parent ;
    private GridView gridView ;//弹出的测量子项，级联弹出。
    private ImageView autodimIV;
    private LinearLayout dimIV,undoIV,redoIV,rubberIV,bookIV;
    private RelativeLayout traffic_edit_layout;
    //提示对话框
    private Dialog Memodialog,photodialog;//备注弹出窗口
    private Button diglog_close;
    private EditText diglog_edittext;
    private TextView  diglog_textview;
    private DrawobjDialog AnnotateDalog;//编辑对话框


    private  ImageView  photodialog_camera,photodialog_file,photodialog_cancel ;//图片来源对话框



    private String savaeimage="";
    private String RemoveAllstr="";
    private String saveimagepath="";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Folder for camera pictures; initView creates it if absent, and takePhotos builds the same
     * path with File.separator.
     */
    private String FilePath=ConfigStaticClass.AppOutFiliePath+"Traffic"+"/"+"images";
    private DaoCenter daoCenter;
    /**
     * Pages of the record, shared by reference with TrafficListAdapter and so with the left menu;
     * every change here must be followed by adapter.notifyDataSetChanged on the UI thread.
     */
    private  List<Map<String, Object>> listItems;
    /**
     * Map of the page on screen; onActivityResult writes the new picture's thumbnail, path and
     * type into it.
     */
    private Map<String, Object> viewmap;

    private TrafficListAdapter adapter;
    private  LeftSlidingMenu leftMenu;
    private  Handler handler;
    /**
     * When true, meterObj turns every new reading into a button and returns early, skipping the
     * clearing of the bar and the dash check of the normal path.
     */
    private  boolean isupdata=false;
    /**
     * Marks that pages changed; set by a new page, a reading in the isupdata path, a drop on an
     * unsaved view and onDestroy.
     */
    private  boolean updata = false;
    private boolean readmode = false;
    private BluetoothView bluetoothView;
    /**
     * Set when a Bluetooth reading added a button, so onDestroy treats the pages as changed even
     * if the drawing view itself is saved.
     */
    private boolean haschange=false;
    /**
     * Reading strings kept by GetCorrectRecData; meterObj turns entries from ildm150lastDatacount
     * to the end into buttons, and onDestroy clears the list.
     */
    private  List<String> iLDM_BluetoothData;
    private  Bitmap  showbmp;
    private int screenWidth,screenHeight;
    private float screenWidthIn,screenHeightIn;
    private double screenIn;
    /**
     * Page limit checked by addshowview; pages loaded from the database by ReadDBThread are added
     * without this check.
     */
    private int maxshousize=10;


    private int dpi;
    /**
     * Base text size for multi-line data buttons, set to densityDpi / defaultSize in
     * bindEditToolsUI; for 480 dpi this is 480 / 9 = 53.
     */
    private int textSize=0;
    private int groupid;
    private int defaultSize=9;


    private BlueLibClass blueLibClass;
    /**
     * True from a connect until the next reading; meterObj passes it to
     * GetCorrectRecData.GetRecData once and then clears it.
     */
    private boolean bluetoothflag;




    /**
     * Order matters: initDB creates listItems and the adapter that initLeftMenu and readDatas use,
     * initView binds the widgets that initListener and initBundle need, and readDatas runs last so
     * stored pages land in a ready list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_edit_layout);
        initDB();
        initView();
        initLeftMenu();
        initListener();
        initBundle();
        initBlue();

        // The device dialog is built here but gets its data and state callback only in onResume.
        if (bluetoothView == null) {
            bluetoothView = new BluetoothView(TrafficMeterActivity.this, R.style.Dialog_style);
        }


        readDatas();
    }


    /**申请相机权限*/
    private void requestCameraPermission() {
        // Asks for the camera permission with request code 2; when it is already granted the photo
        // source dialog opens at once.
        if (!PermissionUtil.selfPermissionGranted(this, Manifest.permission.CAMERA)) {
            PermissionUtil.requestActivityPermission(this, new String[]{Manifest.permission.CAMERA}, 2);
        } else {
            // 相机权限已经申请，直接使用
            showPhotoDialog();
        }
    }


    /**
     * Opens the record table, hands any stored rows to ReadDB and closes it again; ReadDB only
     * starts ReadDBThread, whose work uses the row objects already loaded rather than the
     * database.
     */
    private void readDatas() {
        daoCenter.accidentDetailOpen();
        TrafficRecDetailDao dao = TrafficRecDetailDao.getInstance();
        List<TrafficRecDetail> listobj = dao.getAll();
        if (listobj != null) {
            if (listobj.size() > 0) {
                ReadDB(listobj);
            }
        }
        daoCenter.close();
    }

    /**
     * Initialises the Bluetooth library with the application context, so it does not hold this
     * Activity.
     */
    private void initBlue() {
        blueLibClass = BlueLibClass.getInstance();
        blueLibClass.initBlueLib(getApplicationContext());//始化蓝牙库
    }

    /**
     * The callback is set again on every resume; both branches run on whatever thread
     * BluetoothView calls them on and go straight to meterObj or meterState.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (bluetoothView != null) {
            bluetoothView.setBluetoothCallback(new BluetoothView.OnBlueViewCallBack() {
                @Override
                public void onDataObject(BaseIidmDataObj obj) {
                    meterObj(obj);
                }

                @Override
                public void onConnectState(BluetoothStateClass bleConnectState, String address) {
                    meterState(bleConnectState);
                }
            });
        }
    }

    /**
     * Copies the eight fields of the incoming iLDMDataObj into an iLDMObj for GetCorrectRecData,
     * then turns readings not yet shown into data buttons. ildm150lastDatacount counts the
     * readings already shown: with 1 shown and 3 in the list, buttons are added for index 1 and 2
     * and the count becomes 3.
     */
    private void meterObj(BaseIidmDataObj obj) {
        iLDMObj recObj = new iLDMObj();
        // The cast assumes the meter only delivers iLDMDataObj; any other BaseIidmDataObj throws
        // ClassCastException here.
        iLDMDataObj dataObj = (iLDMDataObj) obj;
        recObj.setCADValue(dataObj.getCADValue());
        recObj.setMarkType(dataObj.getMarkType());
        recObj.setMeasureLocation(dataObj.getMeasureLocation());
        recObj.setRecMode(dataObj.getRecMode());
        recObj.setStrDataline1(dataObj.getStrDataline1());
        recObj.setStrDataline2(dataObj.getStrDataline2());
        recObj.setStrDataline3(dataObj.getStrDataline3());
        recObj.setStrDataline4(dataObj.getStrDataline4());

        GetCorrectRecData.GetRecData(recObj,bluetoothflag);
        // Cleared after one use, so only the first reading after a connect is passed with true.
        bluetoothflag=false;

        if(isupdata){
            showDataLinear();
            for (int i = ildm150lastDatacount; i < iLDM_BluetoothData.size(); i++) {
                String meterdata = iLDM_BluetoothData.get(i);
                addMarkButton(meterdata);
                updata=true;
            }
            // When the count reaches GetCorrectRecData.MaxRecData it is stepped back by one, so
            // the last index is read again and turned into a button on the next reading.
            ildm150lastDatacount=iLDM_BluetoothData.size();
            if(ildm150lastDatacount==GetCorrectRecData.MaxRecData){
                ildm150lastDatacount--;
            }
            return;
        }
        // With no readings shown yet, every visible button is removed first; buttons made
        // invisible by a drag onto the picture stay in the bar.
        if (ildm150lastDatacount == 0) {
            int viewcount = meterdata_button_ll.getChildCount();
            // From the last child back, so removing one does not move those still to be read.
            for (int i = viewcount - 1; i >= 0; i--) {
                View view = meterdata_button_ll.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE) {
                    meterdata_button_ll.removeView(view);
                }
            }
        }
        // A reading whose fourth line contains "-" adds no buttons and leaves the count as it is.
        if (iLDM_BluetoothData.size() > ildm150lastDatacount && !recObj.getStrDataline4().contains("-")) {
            showDataLinear();
            for (int i = ildm150lastDatacount; i < iLDM_BluetoothData.size(); i++) {
                String meterdata = iLDM_BluetoothData.get(i);
                addMarkButton(meterdata);
                haschange=true;
            }
            ildm150lastDatacount=iLDM_BluetoothData.size();
            if(ildm150lastDatacount==GetCorrectRecData.MaxRecData){
                ildm150lastDatacount--;
            }
        }

    }

    /**
     * Drives the connect icons and search loop from the Bluetooth state. connectSuccess has no
     * break, so it also runs every step of connectService.
     */
    private void meterState(BluetoothStateClass bleConnectState) {
        switch (bleConnectState) {
            case connectSuccess:
                blueLibClass.stopSearchBlueDevice();
            case connectService:
                bluetoothView.dismiss();
                blueLibClass.stopSearchBlueDevice();//结束蓝牙搜索
                bluetoothflag=true;
                showLog("已经连接上了===========");
                btnMeterMeasuring.setBackground(getResources().getDrawable(R.drawable.btn_meter_bgs));
                btnbluetooth.setImageResource(R.drawable.deco_head_bluetooth_on);
                break;
            case connectDisconnect:
                bluetoothflag=false;
                btnMeterMeasuring.setBackground(getResources().getDrawable(R.drawable.btn_meter_bg_un));
                btnbluetooth.setImageResource(R.drawable.deco_head_bluetoothbg);
                bluetoothView.show();
                bluetoothView.setListViewTile(R.string.Bluetooth_dialogTitle);
                break;
            // A finished search starts another one until a device is connected, so searching
            // continues in the background.
            case searchOver:
                if (!blueLibClass.isConnected()) {
                    blueLibClass.searchBlueDevice();
                }
                break;
            case open:
                // Waits one second after Bluetooth is switched on before searching.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        blueLibClass.searchBlueDevice();
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * On the first run, registers the initial empty mDrawView as page one with no picture, so the
     * left menu has an entry to show.
     */
    private void initBundle() {
        if (Splash.isFirstIn) {
            Log.e(tag, "=====351====");
            viewmap = new HashMap<String, Object>();
            viewmap.put(IMAGE, null);
            viewmap.put(DRAWVIEW, mDrawView);
            viewmap.put(IMAGEPATH, null);
            listItems.add(viewmap);

        }
    }

    /**
     * Data buttons are rebuilt only from the first record's meterdata, because SaveDB writes the
     * same bar contents into every record; the pages themselves are then built by ReadDBThread.
     */
    private void ReadDB(List<TrafficRecDetail> listobj) {
        if (listobj.size() > 0) {

            if (listobj.size() > 0) {
                TrafficRecDetail obj = listobj.get(0);
                String meterdata = obj.getMeterdata();
                String[] strarr = EditBmpData.StringToButton(meterdata);
                for (String dataline : strarr) {
                    if (dataline != null && !dataline.equals("")) {
                        showDataLinear();
                        addMarkButton(dataline);
                    }
                }
            }
            new ReadDBThread(listobj).execute();

        }
    }

    /**
     * Shows page index: takes the current view out of the layout, puts the page's own view back at
     * child 0 and, if its picture decodes, shows it; otherwise the camera placeholder stays.
     */
    private void selectShowView(int index) {
        final Map<String, Object> map = listItems.get(index);
        traffic_edit_layout.removeView(mDrawView);
        mDrawView = (DrawImageView) map.get(DRAWVIEW);

        // Posted so positions are read after layout. Example: bar top at 100 with height 80 gives
        // toptoolheight 180; with the view's top at 150, magnifierY is 180 - 150 + 10 = 40.
        mDrawView.post(new Runnable() {
            @Override
            public void run() {
                int[] viewlocation = new int[2];
                meterdata_scroller_ll.getLocationOnScreen(viewlocation);
                toptoolheight = viewlocation[1] + meterdata_scroller_ll.getHeight();
                mDrawView.getLocationOnScreen(viewlocation);
                magnifierY = toptoolheight - viewlocation[1] + 10;
                setMagnifierPoint();
            }
        });//获取上方的 toptoolheight


        viewmap = map;
        traffic_edit_layout.addView(mDrawView, 0, Drawviewparams);
        String imagepath = (String) map.get(IMAGEPATH);
        if (imagepath != null) {
            // The picture is decoded again at screen width each time a page is shown; only the
            // small thumbnail stays in the map.
            showbmp = StaticClass.getBitpMap(TrafficMeterActivity.this, imagepath,screenWidth);
            if (showbmp != null) {
                // The saved flag read before setImage is set back after it, so showing a stored
                // picture leaves the page marked saved.
                boolean viewsaveflag = mDrawView.IsSave();
                mDrawView.setImage(showbmp);
                if (viewsaveflag) {
                    mDrawView.setSaveFlag(true);
                }
                HideInitView();
            } else {
                viewInitView();
            }
        } else {
            viewInitView();
        }
        adapter.notifyDataSetChanged();
    }

    /**获取上方view的 toptoolheight*/
    private int toptoolheight;
    /**
     * Raw screen coordinates of the last touch; AddMarkListener sets them on ACTION_DOWN and
     * dispatchTouchEvent updates them on every drag move.
     */
    private int lastX;
    private int lastY;
    /**下方的选择按钮*/
    private Button bottonbtn;
    /**上方的选择按钮*/
    private Button topbtn;
    /** 测量数据按钮集合*/
    private LinearLayout meterdata_button_ll;

    /**
     * Floating copy used while dragging: it takes the dragged button's text, follows the finger
     * and is hidden again on release.
     */
    private Button meter_btn0;

    private ImageView center_picture;//中间相机图标

    /**动态变系高度替代*/
    private int magnifierY;

    /**测量按钮*/
    private Button btnMeterMeasuring;
    /**当前拖动的数据按钮*/
    private Button lastButton;
    /**
     * In landscape the magnifier is placed at y = toptoolheight + 10 on screen; in portrait it
     * uses magnifierY, which is relative to the draw view's own top.
     */
    protected void setMagnifierPoint() {
        int display_mode = getResources().getConfiguration().orientation;

        // In landscape the magnifier sits just below the data bar.
        if (display_mode == Configuration.ORIENTATION_LANDSCAPE) {
            mDrawView.setMagnifierPoint(10, toptoolheight + 10);
        } else {
            mDrawView.setMagnifierPoint(10, magnifierY);
        }
    }

    /**
     * Rebuilds one stored page: parses objdata into drawing objects, restores the remark, decodes
     * a 180-pixel thumbnail, marks it saved and clears undo/redo so the loaded objects cannot be
     * undone. It runs in ReadDBThread.doInBackground, off the UI thread.
     */
    private Map<String, Object> addReadViewForDB(TrafficRecDetail trafficRecDetail) {
        int leftbmpWith = 180;
        DrawImageView view = new DrawImageView(TrafficMeterActivity.this);

        List<DrawObject> list = EditBmpData.StrToObject(trafficRecDetail.getObjdata());
        for (int i = 0; i < list.size(); i++) {
            view.AddDrawObj(list.get(i));
        }

        view.setViewRemarks(trafficRecDetail.getTrafficRecDetailRemark());// drawView
        Map<String, Object> map = new HashMap<String, Object>();

        map.put(IMAGE, StaticClass.getBitpMap(this, trafficRecDetail.getTrafficRecDetailSourcePath(), leftbmpWith));// image并添加数据
        view.setAdjustViewBounds(true);
        view.setSaveFlag(true);
        view.ClearUndoRedo();
        view.setOnChickOBJCallback(new ClickOBJCallback());
        view.setOnDoubleChickOBJCallback(new DoubleClickOBJCallback());
        map.put(DRAWVIEW, view);
        map.put(IMAGEPATH, trafficRecDetail.getTrafficRecDetailSourcePath());
        return map;
    }

    /**数据按钮编号*/
    private int databuttonID=0;

    /**动态 添加到 mark list数据显示区。*/
    public void addMarkButton(String meterdata) {
        // Empty or null readings add nothing and do not use up an ID.
        if (meterdata == null || meterdata.equals("")) {
            return;
        }
        // Running ID stored as the button tag; it only grows, also when buttons are removed.
        databuttonID++;
        Button databutton = new Button(this);
        // Local copies of width and height are swapped so that screenWidth here holds the narrow
        // side; the fields, which the drag limits in dispatchTouchEvent use, stay as they are.
        int screenWidth = this.screenWidth, screenHeight = this.screenHeight;
        if (screenWidth > screenHeight) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;//切换屏幕窄边高边，保证竖屏、
        }
        LayoutParams params;
        // 多行显示--向左右扩展自适应
        if (meterdata.contains(";")) {
            // Text size is textSize divided by the line count, plus 4 when the long side exceeds
            // 1700 px. Example: textSize 53, "a;b" and a 1920 px side give 53 / (2 + 4) = 8, by
            // integer division.
            params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            String[] arr = meterdata.split(";");

            int sizelength=1;
            if(arr.length>0){
                sizelength=arr.length;
            }
            if(screenHeight>1700){
                sizelength=sizelength+4;
            }
            databutton.setTextSize(textSize/sizelength);
            // Semicolons become line breaks so the button shows one value per line.
            meterdata = meterdata.replace(";", "\n");


        } else if (meterdata.contains("\n")) {
            // 换行分隔的多行显示
            params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            // Same sizing as the semicolon case, with the text already split by line breaks.
            String[] arr = meterdata.split("\n");

            int sizelength=1;
            if(arr.length>0){
                sizelength=arr.length;
            }
            if(screenHeight>1700){
                sizelength=sizelength+4;
            }
            databutton.setTextSize(textSize/sizelength);

        } else {
            // 单行显示--向上下扩展自适应
            params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
        }
        // Single-line buttons fill the bar's height, multi-line ones wrap their text; every button
        // gets a 3 px right gap.
        params.setMargins(0, 0, 3, 0);
        databutton.setPadding(0, 0, 0, 0);
        databutton.setLayoutParams(params);
        databutton.setGravity(Gravity.CENTER);
        databutton.setTag(databuttonID);
        databutton.setText(meterdata);
        databutton.setTextColor(Color.WHITE);
        databutton.setBackgroundResource(R.drawable.showdata_bg2);
        meterdata_button_ll.addView(databutton);
        meterdata_button_ll.setGravity(Gravity.CENTER);
        // 添加移动事件监听
        databutton.setOnTouchListener(new AddMarkListener());
        // Posted so the scroll runs after the new button is laid out, keeping the newest reading
        // in view at the right end.
        meterdata_scrollview.post(new Runnable() {
            public void run() {
                meterdata_scrollview.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                meterdata_scrollview.invalidate();

            }
        });

    }


    /**
     * The preferences named Splash.FIRSTIN are the ones onDestroy updates when leaving the first
     * run.
     */
    private void initDB() {
        preferences = getSharedPreferences(Splash.FIRSTIN, MODE_PRIVATE);
        editor = preferences.edit();
        daoCenter = DaoCenter.getInstance();
        // Android can restart this screen on its own after the process ended, without Splash.
        daoCenter.initDaoCenter(this);
        listItems = new ArrayList<Map<String, Object>>();

        // The adapter wraps listItems itself, so pages added or removed later show up after a
        // notify without a new adapter.
        adapter = new TrafficListAdapter(TrafficMeterActivity.this, listItems);

    }

    /**
     * Wires the left page menu: a tap shows or deletes a page, the add button makes a new page,
     * and a long press toggles delete mode for the whole list.
     */
    private void initLeftMenu() {
        leftMenu = new LeftSlidingMenu(TrafficMeterActivity.this);
        leftMenu.setAdapter(adapter);
        leftMenu.setOnItemClickCallBack(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The current bitmaps are recycled before any switch; the new page's picture is
                // decoded again by selectShowView.
                if (showbmp != null && !showbmp.isRecycled()) {
                    showbmp.recycle();
                }
                mDrawView.RecycleBitmap();
                System.gc();

                // 对listAdapter进行赋值处理
                adapter.selectIndex=position;

                // In delete mode the tapped page is removed. Tapping the last of 3 (index 2) moves
                // the selection to 1; tapping index 0 keeps 0, which then holds the former second
                // page.
                if (adapter.delFlag) {
                    adapter.delFlag=false;
                    if(position==listItems.size()-1){
                        adapter.selectIndex--;
                    }
                    if(adapter.selectIndex < 0 )
                        adapter.selectIndex =0;

                    Map<String, Object> map = listItems.get(position);
                    Bitmap bmp = (Bitmap) map.get(IMAGE);
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    listItems.remove(position);
                    // Deleting the only page makes a fresh empty one at once, so the screen always
                    // has a page to show.
                    if (listItems.size() < 1) {
                        adapter.delFlag = false;
                        addshowview();//添加新的测量 进行测量
                        return;
                    }
                }

                selectShowView(adapter.selectIndex);
                //显示菜单
                if (leftMenu.isMenuShowing()) {
                    leftMenu.toggle();
                } else {
                    leftMenu.showMenu();
                }
            }
        });
        // The menu's add button opens a new empty page through addshowview.
        leftMenu.setOnAddClickCallBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addshowview();
            }
        });
        leftMenu.setOnItemLongClickCallBack(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on any row flips delete mode for the whole list; the adapter
                // redraws to show the change.
                adapter.delFlag = !adapter.delFlag;
                adapter.notifyDataSetChanged();
                return true;
            }
        });

    }

    /**
     * Creates a new empty page, makes it current and shows the camera placeholder; at maxshousize
     * pages it only shows a toast. The old view's bitmap is recycled before the view is taken out
     * of the layout.
     */
    protected void addshowview() {
        if (listItems.size() < maxshousize) {
            updata=true;
            // The new page will sit at the end of the list, so its index is the size before
            // adding.
            adapter.selectIndex = listItems.size();
            mDrawView.RecycleBitmap();
            System.gc();
            traffic_edit_layout.removeView(mDrawView);
            DrawImageView view = new DrawImageView(TrafficMeterActivity.this);
            view.setAdjustViewBounds(true);
            Map<String, Object> map = new HashMap<String, Object>();

            map.put(IMAGE, null);// image并添加数据
            map.put(DRAWVIEW, view);// drawView创建对象并且添加进去
            map.put(IMAGEPATH, null);
            listItems.add(map);
            viewmap = map;
            view.setOnChickOBJCallback(new ClickOBJCallback());
            view.setOnDoubleChickOBJCallback(new DoubleClickOBJCallback());
            mDrawView = view;
            traffic_edit_layout.addView(mDrawView, 0, Drawviewparams);

            viewInitView();
            topbtn.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            if (leftMenu.isMenuShowing()) {
                leftMenu.toggle();
            } else {
                leftMenu.showMenu();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.max_length,
                    Toast.LENGTH_LONG).show();
            return;
        }

    }

    /**
     * Placeholder state for a page without a picture: the draw view is gone and the camera icon
     * and the two cover buttons are shown.
     */
    protected void viewInitView() {
        mDrawView.setVisibility(View.GONE);
        center_picture.setVisibility(View.VISIBLE);// 显示 相机
        topbtn.setVisibility(View.VISIBLE);
        bottonbtn.setVisibility(View.VISIBLE);
        autodimIV.setVisibility(View.INVISIBLE);
    }

    /**
     * Picture state: the draw view, measure button and data bar show, while the camera icon and
     * cover buttons go away.
     */
    protected void HideInitView() {
        btnMeterMeasuring.setVisibility(View.VISIBLE);
        meterdata_scroller_ll.setVisibility(View.VISIBLE);

        center_picture.setVisibility(View.GONE);// 隐藏 相机
        mDrawView.setVisibility(View.VISIBLE);
        topbtn.setVisibility(View.GONE);
        bottonbtn.setVisibility(View.GONE);
        autodimIV.setVisibility(View.VISIBLE);
    }


    /**
     * bindEditToolsUI must run before createToolbarHandler because the handlers attach to the
     * widgets it finds, and before editDrawView, which uses top_back_ll.
     */
    private void initView(){
        traffic_edit_layout=(RelativeLayout) findViewById(R.id.traffic_edit_layout);
        mDrawView = new DrawImageView(TrafficMeterActivity.this);//对mGameView进行初始化
        mDrawView.setAdjustViewBounds(true);
        handler= new UpdataviewHandler();
        savaeimage=RtoString(R.string.EditBitmap_saveimage);
        RemoveAllstr=RtoString(R.string.EditBitmap_RemoveAllstr);
        // 创建工具条处理者
        bindEditToolsUI();
        createToolbarHandler();
        mDrawView.setOnDoubleChickOBJCallback(new DoubleClickOBJCallback());
        mDrawView.setOnChickOBJCallback(new ClickOBJCallback());
        // Takes the reading list that GetCorrectRecData keeps; meterObj reads the same list after
        // each GetRecData call.
        iLDM_BluetoothData = GetCorrectRecData.Gettotaldatalist();

        File file=new File(FilePath);
        if(!file.exists()){
            file.mkdirs();
        };
        editDrawView();
        Drawviewparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Drawviewparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        traffic_edit_layout.addView(mDrawView, 0, Drawviewparams);
    }



    /**
     * Shows the data bar that bindEditToolsUI hid while binding.
     */
    private  void  editDrawView(){
        top_back_ll.setBackgroundResource(R.drawable.deco_head_bg);
        meterdata_scroller_ll.setVisibility(View.VISIBLE);
    }



    /**
     * Reads screen size and density, then binds every toolbar widget and the dialog views. Both
     * size divisions are between ints, so 1080 px at 480 dpi gives screenWidthIn 2, not 2.25,
     * before the diagonal is taken.
     */
    private void bindEditToolsUI() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        textSize=dm.densityDpi/defaultSize;
        dpi = dm.densityDpi;
        screenWidthIn=screenWidth/dpi;
        screenHeightIn=screenHeight/dpi;
        screenIn = Math.sqrt(screenWidthIn*screenWidthIn+screenHeightIn*screenHeightIn);




        meterdata_scroller_ll=(RelativeLayout) findViewById(R.id.traffic_edit_meterdata_scroll_ll);
        btnMeterMeasuring=(Button) findViewById(R.id.deco_btn_meter);
        top_toolbar_ll = (LinearLayout) findViewById(R.id.traffic_edit_top);
        top_back_ll = (LinearLayout) findViewById(R.id.deco_top_back_layout);
        top_hidden_tools = (LinearLayout) findViewById(R.id.traffic_edit_top_hidden_tools);


        // Hidden here and shown again by editDrawView later in initView.
        meterdata_scroller_ll.setVisibility(View.INVISIBLE);

        btnHidden = (ImageView) findViewById(R.id.deco_marked_top_fulling);
        leftMenuIV = (ImageView) findViewById(R.id.deco_marked_top_backing);
        leftMenuIV.setBackgroundDrawable(getResources().getDrawable(R.drawable.traffic_slide_icon));
        helpIV = (ImageView) findViewById(R.id.deco_marked_top_saveing);
        exportIV = (ImageView) findViewById(R.id.deco_marked_top_shareing);
        btnbluetooth = (ImageView) findViewById(R.id.deco_marked_top_bluetoothing);


        topbtn=(Button) findViewById(R.id.deco_top_CoverView);

        Save_progressBar = (ProgressBar) findViewById(R.id.traffic_edit_Save_progressBar);
        // 编辑界面的内部控件
        showtextLinearLayout = (LinearLayout) findViewById(R.id.traffic_edit_showtextLinearLayout);
        editBitmap_showtextview = (TextView) findViewById(R.id.traffic_edit_editBitmap_showtextview);
        editBitmap_MemoOk = (ImageView) findViewById(R.id.traffic_edit_editBitmap_MemoOk);
        // 滚动条
        meterdata_scrollview = (HorizontalScrollView) findViewById(R.id.traffic_edit_meterdata_scrollview);
        linear_showdata_left=(LinearLayout) findViewById(R.id.traffic_edit_linear_showdata_left);
        linear_showdata_right=(LinearLayout) findViewById(R.id.traffic_edit_linear_showdata_right);
        meterdata_button_ll = (LinearLayout) findViewById(R.id.traffic_edit_meterdata_button_ll);

        bottom_toolbar_ll = (LinearLayout) findViewById(R.id.traffic_edit_bottom);
        autodimIV = (ImageView) findViewById(R.id.deco_marked_automarked);
        dimIV = (LinearLayout) findViewById(R.id.deco_marked_marked);
        undoIV = (LinearLayout) findViewById(R.id.deco_marked_cancel);
        redoIV = (LinearLayout) findViewById(R.id.deco_marked_redo);
        rubberIV = (LinearLayout) findViewById(R.id.deco_marked_delete);
        bookIV = (LinearLayout) findViewById(R.id.deco_marked_bookmarks);
        bottonbtn=(Button) findViewById(R.id.deco_bottom_CoverView);
        // 水平的scroll
        parent = (HorizontalScrollView) findViewById(R.id.traffic_edit_horizontals);
        gridView = (GridView) findViewById(R.id.traffic_edit_gridViews);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        //对话框
        AnnotateDalog = new DrawobjDialog(TrafficMeterActivity.this, R.style.Dialog_style);
        Memodialog=new Dialog(this, R.style.Dialog_style);
        Memodialog.setContentView(R.layout.editbitmap_monolayout);
        diglog_close=(Button) Memodialog.findViewById(R.id.editbitmap_dialog_close);
        diglog_edittext=(EditText) Memodialog.findViewById(R.id.editbitmap_dialog_textview);
        diglog_textview=(TextView) Memodialog.findViewById(R.id.editbitmap_dialog_textviewLength);
        editBitmap_MemoOk=(ImageView) findViewById(R.id.traffic_edit_editBitmap_MemoOk);

        // 拖动用的数据按钮
        meter_btn0=(Button) findViewById(R.id.traffic_edit_meter_btn0);
        // The floating button gets the same listener as the data buttons; AddMarkListener skips
        // starting a drag when the view is meter_btn0.
        meter_btn0.setOnTouchListener(new AddMarkListener());
        //相机相关

        center_picture=(ImageView) findViewById(R.id.traffic_edit_center_picture);
        center_picture.setOnClickListener(new onChicked());
        // The data bar starts collapsed, with only the left arrow showing.
        hideDataLinear();
    }



    /**
     * Attaches the click and text handlers; all of them read the mDrawView field at click time, so
     * they follow page switches.
     */
    private void createToolbarHandler() {
        // 创建上面工具条
        backBtnHandler();// 后退图标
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
        helpBtnHandler();
    }


    private void helpBtnHandler(){
        helpIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openHelp();
            }
        });
    }

    /**
     * Opens the help PDF stored in the app's files folder under Splash.helpname; any failure, for
     * example no app that can show the file, is ignored silently.
     */
    private void openHelp() {

        File dir = this.getFilesDir();
        String path = dir.getPath() + "/" + Splash.helpname;

        try{

            Intent intent = OpenFile.getPdfFileIntent(this, path);
            startActivity(intent);

        }catch(Exception e){
        }


    }

    /**
     * The right arrow collapses the data bar and the left arrow expands it again.
     */
    private void autodimensionBtnHandler(){


        linear_showdata_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideDataLinear();
            }
        });
        linear_showdata_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDataLinear();
            }
        });
    }

    /**
     * Collapsed state: the bar and right arrow become invisible, keeping their space, and only the
     * left arrow shows.
     */
    public void hideDataLinear(){
        linear_showdata_right.setVisibility(View.INVISIBLE);
        meterdata_scrollview.setVisibility(View.INVISIBLE);
        linear_showdata_left.setVisibility(View.VISIBLE);
    }

    /**
     * Expanded state: the left arrow is GONE so the bar takes its place.
     */
    public void showDataLinear(){
        linear_showdata_right.setVisibility(View.VISIBLE);
        meterdata_scrollview.setVisibility(View.VISIBLE);
        linear_showdata_left.setVisibility(View.GONE);
    }

    private void undoBtnHandler(){
        undoIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawView.Undo();
            }
        });
    }


    private void redoBtnHandler(){
        redoIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawView.Redo();
            }
        });
    }

    /**
     * Removes the object returned by getLastObject; when that is null but the page still has
     * objects, asks whether to remove them all.
     */
    private void rubberBtnHandler(){
        rubberIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mDrawView.getLastObject() != null) {
                    mDrawView.RemoveLastObj();
                } else {
                    if (mDrawView.getDrawObjectLength() > 0) {
                        ShowMessBox(RemoveAllstr);
                    }
                }
            }
        });
    }
    /**
     * The positive button clears every drawing object and makes all data buttons visible again, so
     * readings dropped onto the picture return to the bar. The neutral button only closes the
     * dialog.
     */
    public void ShowMessBox(String msg) {
        new AlertDialog.Builder(this)
                .setTitle("Info")
                .setMessage(msg)
                .setPositiveButton(RtoString(R.string.Camera_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDrawView.RemoveAllObj();
                                for (int i = 0; i < meterdata_button_ll.getChildCount(); i++) {
                                    meterdata_button_ll.getChildAt(i).setVisibility(View.VISIBLE);

                                }
                                dialog.cancel();
                            }
                        })

                .setNeutralButton(RtoString(R.string.Camera_retake),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
    }

    /**
     * Loads the current page's remark into the memo box before showing it, so each page keeps its
     * own remark.
     */
    private void bookBtnHandler(){
        bookIV.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                diglog_edittext.setText(mDrawView.getViewRemarks());//读取备注
                Memodialog.show();
            }});
    }

    private void diglog_edittextHandler(){
        // Shows the live character count of the remark in diglog_textview.
        diglog_edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                diglog_textview.setText(s.length()+"");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Opens the device dialog only when no device is connected; a tap while connected does
     * nothing.
     */
    private void bluetoothBtnHandler(){
        btnbluetooth.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                if (bluetoothView!=null) {
                    if (blueLibClass!=null ) {
                        if(!blueLibClass.isConnected()){
                            bluetoothView.show();
                        }
                    }
                }
            }
        });
    }
    /**
     * Works only when a picture is shown, that is when the camera icon is GONE: hides all bars and
     * the tool grid, shows the exit tools and moves the magnifier to (10, 10) since the bars no
     * longer cover the top.
     */
    private void hiddenBtnHandler() {
        btnHidden.setOnClickListener(new OnClickListener() {//显示·隐藏

            @Override
            public void onClick(View v) {

                if (center_picture.getVisibility() == View.GONE) {// 测量时隐藏
                    meterdata_scroller_ll.setVisibility(View.VISIBLE);
                    top_toolbar_ll.setVisibility(View.GONE);
                    bottom_toolbar_ll.setVisibility(View.INVISIBLE);
                    meterdata_button_ll.setVisibility(View.INVISIBLE);
                    meterdata_scroller_ll.setVisibility(View.INVISIBLE);
                    btnMeterMeasuring.setVisibility(View.INVISIBLE);
                    parent.setVisibility(View.INVISIBLE);
                    bHidden=true;
                    top_hidden_tools.setVisibility(View.VISIBLE);

                    mDrawView.setMagnifierPoint(10, 10);
                }
            }
        });
    }

    /**
     * Restores the bars hidden by hiddenBtnHandler; the tool grid comes back only if it was open,
     * and the magnifier is placed again. When not hidden, it only sets bHidden.
     */
    public void onClickExitFull(View view) {
        if (bHidden) {
            top_toolbar_ll.setVisibility(View.VISIBLE);
            bottom_toolbar_ll.setVisibility(View.VISIBLE);
            meterdata_scroller_ll.setVisibility(View.VISIBLE);
            meterdata_button_ll.setVisibility(View.VISIBLE);
            btnMeterMeasuring.setVisibility(View.VISIBLE);
            if(isshow)
            {
                parent.setVisibility(View.VISIBLE);
            }
            bHidden = false;
            top_hidden_tools.setVisibility(View.INVISIBLE);
            int[] viewlocation = new int[2];
            meterdata_scroller_ll.getLocationInWindow(viewlocation);
            setMagnifierPoint();
        } else {
            bHidden = true;
        }
    }

    /**
     * Hands the current page to SharePicPopupWindowForEdit through its static fields before
     * starting it, so the rendered bitmap and data list must be set before startActivity.
     */
    private void exportBtnHandler(){
        exportIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent share_intent = new Intent();

                SharePicPopupWindowForEdit.small_Img = mDrawView.toBitmap();
                SharePicPopupWindowForEdit.csvDataList = mDrawView.getDataListAll();
                SharePicPopupWindowForEdit.SHARE_FLAG = 2;
                share_intent.setClass(TrafficMeterActivity.this,
                        SharePicPopupWindowForEdit.class);
                startActivity(share_intent);


            }
        });
    }

    /**
     * Stores the edited text as the page remark and shows the memo mark only when the remark is
     * not empty.
     */
    private void diglog_closeHandler(){
        diglog_close.setOnClickListener(new OnClickListener() {//弹出框的关闭按钮的监听

            @Override
            public void onClick(View v) {
                Memodialog.hide();
                mDrawView.setViewRemarks(diglog_edittext.getText().toString());
                if (diglog_edittext.getText().length()>0) {
                    editBitmap_MemoOk.setVisibility(View.VISIBLE);
                }else {
                    editBitmap_MemoOk.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Sends a measure command over Bluetooth; the result comes back through the BluetoothView
     * callback into meterObj.
     */
    private void  meterMeasuringBtnHandler(){
        btnMeterMeasuring.setOnClickListener(new OnClickListener() {//测量的点击事件监听

            @Override
            public void onClick(View v) {
                blueLibClass.sendMeasureOrder();
            }
        });
    }


    /**
     * The top-left icon opens or closes the page menu.
     */
    private void backBtnHandler(){
        leftMenuIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (leftMenu.isMenuShowing()) {
                    leftMenu.toggle();
                } else {
                    leftMenu.showMenu();
                }
            }
        });
    }


    // ***************************底层*******************************
    // 底部选择器
    private int[] bottomViewsId = { R.id.deco_marked_marked };
    /**
     * One slot per id in bottomViewsId, filled in initListener in the same order.
     */
    private LinearLayout[] images_views = new LinearLayout[bottomViewsId.length];

    /**
     * Registers the Activity as click listener for each bottom entry and routes grid taps to
     * onClickButtons by position.
     */
    private void initListener() {
        // 初始化工具条
        for (int i = 0; i < images_views.length; i++) {
            images_views[i] = (LinearLayout) findViewById(bottomViewsId[i]);
            images_views[i].setOnClickListener(this);
        }



        // gridview监听事件
        gridView.setOnItemClickListener(new ItemClickListener());

    }

    // 编辑--第一个编辑图标

    private Integer[] editimages = { R.drawable.editimage_deawlinemode,
            R.drawable.editimage_deawline, R.drawable.editimage_deawangle,
            R.drawable.editimage_deawarea, R.drawable.editimage_deawvolume };

    /**
     * Fills the tool grid with the five editimages icons; their positions 0 to 4 match the cases
     * in onClickButtons.
     */
    private void dimensionBtnHandler(){

        gridView.setAdapter(getAdapter(editimages));

    }

    // 底部图标选择器
    private ListAdapter getAdapter(Integer[] images) {
        // Builds one row per icon under the key "image", which SimpleAdapter binds to
        // deco_grid_imageView.
        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

        for (int i = 0; i < images.length; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();

            item.put("image", images[i]);
            data.add(item);
        }

        return new SimpleAdapter(this, data, R.layout.deco_marked_grid_item, new String[] { "image"}, new int[] {R.id.deco_grid_imageView });
    }


    /**
     * columnCount sets the grid width; flag and lastFlag name the tool group, and with one group
     * both stay 0.
     */
    private int columnCount = 0;
    private int flag = 0;
    private int lastFlag;
    private boolean isshow=false;//gridView是否输出
    //底部选择按钮
    @Override
    public void onClick(View v) {

        // With flag and lastFlag both 0, each tap toggles the tool grid and switches the entry
        // background between tabbar_btn and tabbar_btn_s; isshow records the state for
        // onClickExitFull.
        if (v == images_views[0]) {
            columnCount = editimages.length;
            flag = 0;
            dimensionBtnHandler();
            isshow=true;
        }
        if (lastFlag != flag) {
            parent.setVisibility(View.VISIBLE);
            isshow=true;

        } else if (parent.isShown()){

            parent.setVisibility(View.GONE);
            isshow=false;
            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_btn));
        } else {
            parent.setVisibility(View.VISIBLE);
            isshow=true;
            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_btn_s));
        }
        lastFlag = flag;

        gridView.setNumColumns(columnCount);
        // Each grid column is given 120 px, so five tools make the grid 600 px wide.
        //gridView水平布局
        LayoutParams params2 = (LayoutParams) gridView.getLayoutParams();
        params2.width = columnCount * 120;
        gridView.setLayoutParams(params2);

    }

    // 五个编辑按钮的单击
    private void onClickButtons(int position) {
        // Adds a new object of the chosen tool in the middle of the view, with sizes scaled by the
        // view's zoom, then sets line mode 1; position 0 sets mode 0 to select.
        switch (flag) {
            case 0:
                switch (position) {
                    case 0://线选择模式
                        mDrawView.setdrawlinemode(0);
                        break;
                    case 1://线编辑工具
                        DrawLineObject lineobj = new DrawLineObject();
                        lineobj.setStartPoint(new Point(
                                mDrawView.getWidth() / 2 - (int) (100 * mDrawView
                                        .getZoomX()), mDrawView.getHeight() / 2));
                        lineobj.setEndPoint(new Point(mDrawView.getWidth() / 2
                                + (int) (100 * mDrawView.getZoomX()), mDrawView
                                .getHeight() / 2));
                        mDrawView.AddDrawObj(lineobj);
                        mDrawView.setdrawlinemode(1);
                        break;
                    case 2://角度编辑工具
                        DrawAngleObject angleobject = new DrawAngleObject();
                        // Math.atan(30) is about 1.5375, so at zoomY 1 heightA is (int)(100 *
                        // 1.5375) = 153: A sits 153 px above C, and B is 30 px left of centre with
                        // C 180 px right.
                        int heightA = (int) (( (int)(100* mDrawView.getZoomY()) )* Math.atan(30));
                        angleobject.setTriangleA(new Point(
                                mDrawView.getWidth() / 2 +(int) (180 * mDrawView
                                        .getZoomX()), mDrawView.getHeight() / 2-heightA));
                        angleobject.setTriangleB(new Point(
                                mDrawView.getWidth() / 2 -(int) (30 * mDrawView
                                        .getZoomX()), mDrawView.getHeight() / 2));
                        angleobject.setTriangleC(new Point(mDrawView.getWidth() / 2
                                + (int) (180 * mDrawView.getZoomX()), mDrawView
                                .getHeight() / 2));
                        mDrawView.AddDrawObj(angleobject);
                        mDrawView.setdrawlinemode(1);
                        break;
                    case 3://面积编辑工具
                        // A 300 × 200 rectangle scaled by zoom: A top-left, B bottom-left, C
                        // bottom-right, D top-right, labelled W, L and S.
                        DrawAreaObject areaobj = new DrawAreaObject();
                        Point pointAA = new Point(
                                mDrawView.getWidth() /2 - (int)(150*mDrawView.getZoomX()) , mDrawView.getHeight() / 2
                                - (int)(100*mDrawView.getZoomY()));
                        Point pointBB = new Point(
                                mDrawView.getWidth() / 2 - (int)(150*mDrawView.getZoomX()),  mDrawView.getHeight() / 2
                                + (int)(100*mDrawView.getZoomY()));
                        Point pointCC = new Point(
                                mDrawView.getWidth() / 2 + (int)(150*mDrawView.getZoomX()), mDrawView.getHeight() / 2
                                + (int)(100*mDrawView.getZoomY()));
                        Point pointDD = new Point(
                                mDrawView.getWidth() / 2 + (int)(150*mDrawView.getZoomX()), mDrawView.getHeight() /2
                                - (int)(100*mDrawView.getZoomY()));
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
                    case 4://体积编辑工具
                        // Four points around the centre, scaled by zoom: A (-100, +100), B (+100,
                        // +100), C (+100, -50) and D (+150, +50), labelled V, W, L and H.
                        DrawVolumeObject volumeobj = new DrawVolumeObject();
                        Point pointA = new Point(
                                mDrawView.getWidth() /2 - (int)(100*mDrawView.getZoomX()) , mDrawView.getHeight() / 2
                                + (int)(100*mDrawView.getZoomY()));
                        Point pointB = new Point(
                                mDrawView.getWidth() /2 + (int)(100*mDrawView.getZoomX()) ,  mDrawView.getHeight() / 2
                                + (int)(100*mDrawView.getZoomY()));
                        Point pointC = new Point(
                                mDrawView.getWidth() /2 + (int)(100*mDrawView.getZoomX()) , mDrawView.getHeight() / 2
                                - (int)(50*mDrawView.getZoomY()));
                        Point pointD = new Point(
                                mDrawView.getWidth() /2 + (int)(150*mDrawView.getZoomX()) , mDrawView.getHeight() / 2
                                + (int)(50*mDrawView.getZoomY()));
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

                    default:
                        break;
                }

                break;

            default:
                break;
        }
    }


    /**
     * Shorthand for reading a string resource.
     */
    private String RtoString(int id) {
        return getResources().getString(id);
    }

    public class ItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onClickButtons(position);
        }
    }

    // 测量数据按钮的拖动监听
    class AddMarkListener implements OnTouchListener {

        /**
         * Starts a drag once a data button has moved more than 10 px on either axis from the down
         * point: meter_btn0 takes its text and is placed with its centre under the finger, and the
         * source button is hidden. Returning true keeps later events coming to this listener.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                // 当拖动按钮的时候。设置layout
                case MotionEvent.ACTION_MOVE:
                    if (v != meter_btn0 && !dragging) {
                        if (Math.abs(lastY - event.getRawY()) > 10 || Math.abs(lastX - event.getRawX()) > 10) {

                            dragging = true;
                            lastButton = (Button) v;
                            // 将显示部分的字符串改变
                            meter_btn0.setText(lastButton.getText());// 按钮显示文本改变
                            int buttonwidth = v.getWidth() / 2;
                            int buttonheight = v.getHeight() / 2;
                            int v_left = (int) (event.getRawX() - buttonwidth);
                            int v_top = (int) (event.getRawY() - buttonheight);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) meter_btn0.getLayoutParams();


                            showLog("位置：" + v_left + "," + v_top);
                            params.setMargins(v_left, v_top, 0, 0);

                            v.setVisibility(View.INVISIBLE);
                            meter_btn0.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * True between the start of a drag in AddMarkListener and the next ACTION_UP seen in
     * dispatchTouchEvent.
     */
    private boolean dragging = false;

    /**
     * Names the picture by the current time in milliseconds inside the Traffic images folder and
     * asks the camera app to write there; onActivityResult reads it back through saveimagepath
     * under request code 10.
     */
    private void takePhotos() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        long time = Calendar.getInstance().getTimeInMillis();

        saveimagepath = ConfigStaticClass.AppOutFiliePath+"Traffic"+File.separator+"images"+File.separator+time+ ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(saveimagepath)));
        startActivityForResult(intent, 10);

    }

    /**
     * Opens the gallery picker for any image type; the choice returns under request code 110.
     */
    private void openPhotos() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 110);
    }



    private int ildm150lastDatacount = 0;//上次mark 记录条数。

    /**
     * Builds a new bottom-aligned dialog on every call; its three icons share one onChicked
     * listener that tells them apart by reference.
     */
    public void showPhotoDialog() {
        photodialog = new Dialog(this, R.style.PhotoDialog_style);
        photodialog.setContentView(R.layout.arch_measuremold_new_photo_dialog);
        photodialog.getWindow().setGravity(Gravity.BOTTOM);
        photodialog_camera = (ImageView) photodialog.findViewById(R.id.imageView_camera);
        photodialog_file = (ImageView) photodialog.findViewById(R.id.imageView_file);
        photodialog_cancel = (ImageView) photodialog.findViewById(R.id.imageView_cancel);

        photodialog_camera.setOnClickListener(new onChicked());
        photodialog_file.setOnClickListener(new onChicked());
        photodialog_cancel.setOnClickListener(new onChicked());
        photodialog.show();
    }

    /**
     * Routes taps by view identity: the camera icon opens the source dialog, and the three dialog
     * icons take a photo, pick one or close.
     */
    public class onChicked implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == center_picture) {
                if (center_picture != null) {
                    showPhotoDialog();
                }

            } else if (v == photodialog_camera) {
                if (photodialog_camera != null) {

                    takePhotos();
                }
            } else if (v == photodialog_file) {
                if (photodialog_file != null) {
                    openPhotos();

                }
            } else if (v == photodialog_cancel) {
                if (photodialog_cancel != null) {
                    photodialog.dismiss();
                }
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Puts a returned picture into the current page: the screen-width bitmap goes to the view
        // and a 180 px thumbnail to the menu; old bitmaps are recycled first. Results other than
        // RESULT_OK change nothing.
        int leftbmpWith=180;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                if (showbmp != null && !showbmp.isRecycled()) {
                    showbmp.recycle();
                }
                showbmp = StaticClass.getBitpMap(TrafficMeterActivity.this, saveimagepath,screenWidth);
                mDrawView.setImage(showbmp);
                Bitmap bmp = (Bitmap) viewmap.get(IMAGE);
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                viewmap.put(IMAGE, StaticClass.getBitpMap(TrafficMeterActivity.this, saveimagepath,leftbmpWith));// image并添加数据
                viewmap.put(IMAGEPATH, saveimagepath);
                viewmap.put(IMAGETYPE,"camera");
                photodialog.cancel();
                top_back_ll.setBackgroundResource(R.drawable.deco_head_bg);
            } else if (requestCode == 110) {
                try {
                    // The picked URI is turned into a file path so it can be decoded like a camera
                    // file; the page is changed only when that decode succeeds, and any exception,
                    // such as empty data, is ignored.
                    Uri originalUri = data.getData();
                    String filepath = BitmapUtil.getRealPathFromURI(this, originalUri);
                    if (filepath != null) {
                        Bitmap newbmp = StaticClass.getBitpMap(TrafficMeterActivity.this, filepath,screenWidth);
                        if (newbmp != null) {
                            if (showbmp != null && !showbmp.isRecycled()) {
                                showbmp.recycle();
                            }
                            showbmp = newbmp;
                            Bitmap bmp = (Bitmap) viewmap.get(IMAGE);
                            if (bmp != null && !bmp.isRecycled()) {
                                bmp.recycle();
                            }
                            viewmap.put(IMAGEPATH, filepath);

                            viewmap.put(IMAGE, StaticClass.getBitpMap(TrafficMeterActivity.this, filepath,leftbmpWith));// image并添加数据
                            viewmap.put(IMAGETYPE,"photo");
                            mDrawView.setImage(showbmp);
                            top_back_ll.setBackgroundResource(R.drawable.deco_head_bg);
                            photodialog.cancel();
                        }
                    }

                } catch (Exception e) {
                }

            }
            // After the new picture is laid out, the magnifier position is worked out the same way
            // as in selectShowView.
            mDrawView.post(new Runnable() {
                @Override
                public void run() {
                    int[] viewlocation = new int[2];
                    meterdata_scroller_ll.getLocationOnScreen(viewlocation);
                    toptoolheight = viewlocation[1] + meterdata_scroller_ll.getHeight();
                    mDrawView.getLocationOnScreen(viewlocation);
                    magnifierY = toptoolheight - viewlocation[1] + 10;
                    setMagnifierPoint();


                }
            });//获取上方的 toptoolheight


            HideInitView();
            adapter.notifyDataSetChanged();



        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set to true on every ACTION_UP.
     */
    private boolean prossview=true;//进度条

    // 拖动数据按钮，松开时放置到绘图区
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handles the drag at Activity level so it keeps working after the finger leaves the
        // source button. On release the drop point is made relative to the draw view: raw (500,
        // 800) with the view at left 0, top 200 gives (500, 600). Events always go on to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    meter_btn0.setVisibility(View.GONE);
                    int pointleft = (int) (ev.getRawX() - mDrawView.getLeft());
                    int pointtop = (int) (ev.getRawY() - mDrawView.getTop());
                    mDrawView.setDrawObjView(pointleft, pointtop, lastButton);
                }
                if (mDrawView != null && !mDrawView.IsSave()) {
                    updata = true;
                }
                prossview = true;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves meter_btn0 by the finger's delta and keeps it on screen: on a 1080 px wide
                // screen with a 200 px button, a right edge of 1150 becomes 1080 and the left edge
                // 880.
                if (dragging) {
                    int dx = (int) ev.getRawX() - lastX;
                    int dy = (int) ev.getRawY() - lastY;
                    int left = meter_btn0.getLeft() + dx;
                    int top = meter_btn0.getTop() + dy;
                    int right = meter_btn0.getRight() + dx;
                    int bottom = meter_btn0.getBottom() + dy;
                    // 限制在屏幕范围内
                    if (left < 0) {
                        left = 0;
                        right = left + meter_btn0.getWidth();
                    }
                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - meter_btn0.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + meter_btn0.getHeight();
                    }
                    if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - meter_btn0.getHeight();
                    }
                    meter_btn0.layout(left, top, right, bottom);
                    lastX = (int) ev.getRawX();
                    lastY = (int) ev.getRawY();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs on the UI thread that created it: message -1 closes the screen, and message 1 ends a
     * save, turning off the spinner and showing a toast when arg1 is 0.
     */
    class UpdataviewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:// 返回不保存直接退出
                    finish();
                    break;
                case 1:// 保存结果
                    Save_progressBar.setVisibility(View.GONE);
                    helpIV.setEnabled(true);
                    if (msg.arg1 == 0) {
                        Toast.makeText(getApplicationContext(),
                                R.string.EditBitmap_Savefailed, Toast.LENGTH_LONG)
                                .show();
                    }
                    break;

                default:
                    break;
            }
        }
    }


    // 退出时静默保存
    @Override
    protected void onDestroy() {
        // Marks the first run as finished, stores the pages, then releases the dialogs, the
        // bitmaps, the reading list and the Bluetooth library.
        super.onDestroy();
        if (Splash.isFirstIn) {
            preferences = getSharedPreferences(Splash.FIRSTIN, MODE_PRIVATE);
            editor = preferences.edit();
            editor.putBoolean("is_first_use", false);
            editor.commit();
        }
        //判断有相机的，是否有保存
        if (mDrawView != null && !mDrawView.IsSave()||haschange) {
            // Unsaved drawings or new readings set updata.
            updata=true;
        }
        // With readmode false this condition is false, so SaveDB runs on the UI thread before
        // anything is released.
        if (readmode && (!readmode || !updata)) {
            mDrawView.RecycleAllData();
            mDrawView = null;
        } else {
            SaveDB();
        }




        AnnotateDalog.dismiss();
        if (showbmp != null && !showbmp.isRecycled()) {
            showbmp.recycle();
        }
        Memodialog.dismiss();
        System.gc();
        iLDM_BluetoothData.clear();
        blueLibClass.destroy();
    }

    /**
     * Turns each page into a TrafficRecDetail with its serialized objects, remark, group id,
     * creation time and picture path, releasing its bitmaps and view data as it goes, then writes
     * all records at once. Every record gets the same meterdata, taken from the current data bar.
     */
    private void SaveDB() {
        daoCenter.accidentDetailOpen();
        List<TrafficRecDetail> listobj = new ArrayList<TrafficRecDetail>();
        showLog("===listItems.size()===" + listItems.size());
        if (listItems != null && listItems.size() > 0) {
            for (Map<String, Object> map : listItems) {
                Bitmap bmp = (Bitmap) map.get(IMAGE);
                DrawImageView drawview = (DrawImageView) map.get(DRAWVIEW);
                String objdata = "";
                TrafficRecDetail traffdata = new TrafficRecDetail();

                if (drawview!=null &&drawview.getAllData()!=null) {
                    objdata = EditBmpData.ObjectToStr(drawview.getAllData());
                    //存视图备注的信息
                    String remarks = drawview.getViewRemarks();
                    if (remarks != null) {
                        traffdata.setTrafficRecDetailRemark(remarks);
                    }

                }
                String oldoutbmppath = (String) map.get(IMAGEPATH);
                String meterdata = EditBmpData.MeterLayoutToString(meterdata_button_ll);
                traffdata.setMeterdata(meterdata);
                traffdata.setTrafficAccidentId(groupid);
                // kk is the 1-24 hour field of Android DateFormat, so midnight is written as 24.
                String currTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();

                traffdata.setTrafficRecDetailCreateTime(currTime);
                traffdata.setObjdata(objdata);

                if (oldoutbmppath != null) {
                    traffdata.setTrafficRecDetailSourcePath(oldoutbmppath);
                }
                listobj.add(traffdata);

                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                if (drawview != null) {
                    drawview.RecycleAllData();
                }
                // The map is cleared after use, so a page cannot be saved twice in one pass.
                map.clear();
            }

            TrafficRecDetailDao traffdao = TrafficRecDetailDao.getInstance();
            traffdao.addAll(listobj);
            // Pages are cleared only after they are stored.
            listItems.clear();
        }
        daoCenter.close();

    }




    /**
     * A tap on an unlocked object opens the annotate dialog for it on the current view; a locked
     * one only shows a toast.
     */
    class ClickOBJCallback implements OnClickOBJCallback {
        @Override
        public void ClickObj(DrawObject drawobj) {
            if (drawobj != null) {
                if (!drawobj.getLock()) {
                    AnnotateDalog.show(drawobj, mDrawView);
                } else {
                    Toast.makeText(getApplicationContext(),R.string.DrawImageView_LockLine, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Reports the lock state of a double-tapped object, but only while the view's double-tap lock
     * is on.
     */
    class DoubleClickOBJCallback implements OnDoubleClickOBJCallback {

        @Override
        public void OnDoubleClickObj(DrawObject obj) {
            if (obj != null) {
                if (mDrawView.getdoubleLock()) {
                    if (obj.getLock()) {
                        Toast.makeText(getApplicationContext(),R.string.DrawImageView_LockLine, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!obj.getLock()) {
                            Toast.makeText(getApplicationContext(), R.string.DrawImageView_UnLockLine, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads stored pages one by one: each is built in the background and published to the UI
     * thread, and when all are in, the first page is shown.
     */
    class ReadDBThread extends AsyncTask<Void, Map<String, Object>, Void> {
        private List<TrafficRecDetail> listobj;

        public ReadDBThread(List<TrafficRecDetail> listObj) {
            listobj = listObj;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (listItems.size() > 0) {
                selectShowView(0);
                adapter.notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // This runs on a background thread and creates the views; the pages go into listItems,
            // which the list shows, on the UI thread in onProgressUpdate.
            for (TrafficRecDetail trafficRecDetail : listobj) {
                // Each page is published as soon as it is built, so the menu fills up while
                // loading goes on.
                Map<String, Object> map = addReadViewForDB(trafficRecDetail);
                publishProgress(map);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Map<String, Object>... values) {
            listItems.add(values[0]);
            adapter.notifyDataSetChanged();
        }

    }
    /**
     * Saves the pages off the UI thread and then releases the current view and closes the screen
     * on the UI thread.
     */
    class SaveDBAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            SaveDB();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            mDrawView.RecycleAllData();
            mDrawView = null;
            finish();
            super.onPostExecute(result);
        }

    }

}
