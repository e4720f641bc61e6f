/*
 * Keeps a list of drawing pages and edits one at a time; each page is a map holding a thumbnail
 * bitmap, a DrawImageView and an image path, and the list feeds the side ListView through the
 * adapter. On create, stored records are read through DaoCenter and TrafficRecDetailDao, their
 * meter data become mark buttons, and an AsyncTask builds one page per record and then opens the
 * page whose position is stored under "index". Bluetooth meter readings reach meterObj through the
 * BluetoothView callback registered in onResume, are checked by GetCorrectRecData, and become mark
 * buttons. A horizontal scroll view slides a half-width menu in and out under the shared isOpen
 * flag, driven by swipes, the menu key and the back key. onDestroy calls SaveDB, which writes the
 * pages back to the database and empties the list, then stores the selected index and releases the
 * Bluetooth library.
 */
package com.norribex.client.Meterbox.iLDM.Traffic;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.client.Meterbox.Protocal.GetCorrectRecData;
import com.norribex.client.Meterbox.Protocal.iLDMObj;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView;
import com.norribex.client.Meterbox.iLDM.EditImage.DrawObject;
import com.norribex.client.Meterbox.iLDM.R;
import com.norribex.client.Meterbox.iLDM.Splash;
import com.norribex.client.blue.BlueLibClass;
import com.norribex.client.blue.BluetoothStateClass;
import com.norribex.client.blue.BluetoothView;
import com.norribex.client.blue.obj.BaseIidmDataObj;
import com.norribex.client.blue.obj.iLDMDataObj;
import com.norribex.meterbox.ildm.dao.DaoCenter;
import com.norribex.meterbox.ildm.dao.TrafficRecDetailDao;
import com.norribex.meterbox.ildm.trafficutil.TrafficListAdapter;
import com.norribex.meterbox.ildm.util.EditBmpData;
import com.norribex.client.Meterbox.iLDM.EditImage.StaticClass;
import com.norribex.meterbox.ildm.vo.TrafficRecDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Traffic_Management_Activity extends TrafficEdit2Activity {
    private Point downPoint = new Point();
    /**
     * addshowview creates pages only while the list is below this count; at the cap it shows the
     * max_length toast instead.
     */
    private int maxshousize = 1000;// 最大展示个数
    private LinearLayout cateMenu;// 详细菜单布局
    private LinearLayout listViews;// 移动菜单布局
    private Traffic_Management_HorizontalScrollView scrollView;
    /**
     * Written as the accident id on every record SaveDB builds; no shown code changes it from 1.
     */
    int groupid = 1;
    /**
     * Nothing shown sets this to true, so onDestroy's save condition holds whether or not updata
     * is set.
     */
    private boolean readmode = false;
    private DaoCenter daoCenter;
    /**
     * Posting mScrollToButton through this handler runs the scroll on a later pass of the UI loop,
     * after the visibility changes made just before the post.
     */
    private final Handler mHandler = new Handler();
    private SharedPreferences preferences;
    private Editor editor;
    private BlueLibClass blueLibClass;// 蓝牙管理类

    private String tag = getClass().getSimpleName();
    /**
     * With debug false, showLog writes nothing.
     */
    private boolean debug = false;

    private void showLog(String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }

    // 滚动到相应位置
    private Runnable mScrollToButton = new Runnable() {

        // Reads isOpen at run time. Open scrolls to x = 0, which shows the menu at the left.
        // Closed scrolls by half the screen width, the width onCreate gives cateMenu, which pushes
        // the menu off screen. For example, with screenWidth 1080 the closed position is x = 540.
        // cateMenu is then set to GONE so it takes no space.
        @Override
        public void run() {
            if (isOpen) {
                scrollView.smoothScrollTo(0, 0);
            } else {
                scrollView.smoothScrollTo(screenWidth / 2, 0);
                if (cateMenu.getVisibility() == View.VISIBLE) {
                    cateMenu.setVisibility(View.GONE);
                }
            }
        }

    };

    /**
     * Shared by every page view put into traffic_edit_layout. Each view is added at index 0, so it
     * is drawn first and stays beneath the layout's other children.
     */
    RelativeLayout.LayoutParams Drawviewparams;
    Button edit_CoverView;
    TextView traffic_title;
    RelativeLayout toolslinearlayout;// 工具层布局
    RelativeLayout traffic_edit_layout;
    ImageButton left_add;
    ListView left_liseview;
    /**
     * Each entry maps IMAGE to a Bitmap or null, DRAWVIEW to the page's DrawImageView, and
     * IMAGEPATH to a path or null. A position here matches the adapter row and
     * adapter.selectIndex.
     */
    protected List<Map<String, Object>> listItems;
    ProgressBar loadProgressBar;
    TranslateAnimation mShowAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        prossMoveEvent = false;
        super.onCreate(savedInstanceState);
        daoCenter = DaoCenter.getInstance();
        // The DAO center must be initialised before readDatas opens the accident detail store
        // later in this method.
        daoCenter.initDaoCenter(this);
        setContentView(R.layout.traffic_management_layout);
        toolslinearlayout = (RelativeLayout) findViewById(R.id.toolslinearlayout);
        edit_CoverView = (Button) findViewById(R.id.edit_CoverView);

        traffic_edit_layout = (RelativeLayout) findViewById(R.id.traffic_edit_layout);
        traffic_title = (TextView) findViewById(R.id.traffic_title);
        left_add = (ImageButton) findViewById(R.id.left_add);
        left_add.setOnClickListener(new imageviewClick());
        listItems = new ArrayList<Map<String, Object>>();
        adapter = new TrafficListAdapter(this, listItems);
        left_liseview = (ListView) findViewById(R.id.left_liseview);
        left_liseview.setAdapter(adapter);

        left_liseview.setOnItemClickListener(new ShowImage());
        left_liseview.setOnItemLongClickListener(new listviewLongclick());

        // The first page view is created here, before any database page is loaded, so the edit
        // area is never empty.
        mDrawView = new DrawImageView(this);
        mDrawView.setAdjustViewBounds(true);
        Drawviewparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Drawviewparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        traffic_edit_layout.addView(mDrawView, 0, Drawviewparams);

        loadProgressBar = (ProgressBar) findViewById(R.id.Load_progressBar);
        initActivity();
        // The runnable runs after the toolbar is laid out; a getBottom() read right here, before
        // layout, would give 0 and leave the title with no height.
        top_toolbar_ll.post(new Runnable() {

            @Override
            public void run() {
                traffic_title.getLayoutParams().height = top_toolbar_ll.getBottom();

            }
        });

        // On first use, the starting view is registered as the first page, with no image and no
        // path, so the list starts with one entry.
        if (Splash.isFirstIn) {
            viewmap = new HashMap<String, Object>();
            viewmap.put(IMAGE, null);
            viewmap.put(DRAWVIEW, mDrawView);
            viewmap.put(IMAGEPATH, null);
            listItems.add(viewmap);

        }

        // 取得Layout组件
        scrollView = (Traffic_Management_HorizontalScrollView) findViewById(R.id.ScrollView);
        listViews = (LinearLayout) findViewById(R.id.list_views);
        cateMenu = (LinearLayout) findViewById(R.id.cate_menu);

        // The menu takes half the screen and the list area the full screen, so the scroll content
        // is 1.5 screens wide. That is why mScrollToButton scrolls by exactly half a screen to
        // hide the menu.
        ViewGroup.LayoutParams menuparams = cateMenu.getLayoutParams();
        menuparams.width = screenWidth / 2;
        cateMenu.setLayoutParams(menuparams);
        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) listViews.getLayoutParams();
        params.width = screenWidth;
        listViews.setLayoutParams(params);

        // Loading is started before Bluetooth is set up. The pages themselves arrive later, on the
        // UI thread, through ReadDBThread.
        readDatas();

        initBlue();

        // A tap only sends the measure order. The reading comes back later through the callback
        // set in blueListener and is handled in meterObj.
        btnMeterMeasuring.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                blueLibClass.sendMeasureOrder();
            }
        });

    }

    /**
     * Called from onResume, so the callback is set again on every resume. If bluetoothView is
     * null, no callback is registered and meter data are not handled.
     */
    private void blueListener() {
        if (bluetoothView != null) {

            bluetoothView.setBluetoothCallback(new BluetoothView.OnBlueViewCallBack() {

                @Override
                public void onDataObject(BaseIidmDataObj object) {
                    showLog("" + object);
                    meterObj(object);
                }

                @Override
                public void onConnectState(BluetoothStateClass bleConnectState, String address) {
                    meterState(bleConnectState);

                }
            });

        }

    }

    /**
     * connectSuccess and connectService share one branch: it closes the picker, stops searching,
     * sets bluetoothflag and shows the active icons. A disconnect clears the flag, greys the icons
     * and reopens the picker. searchOver starts a new search while nothing is connected, so
     * searching repeats until a device connects. open waits 1000 ms before searching.
     */
    private void meterState(BluetoothStateClass bleConnectState) {
        switch (bleConnectState) {
        case connectSuccess:
        case connectService:
            // 查找连接成功
            bluetoothView.dismiss();
            blueLibClass.stopSearchBlueDevice();// 停止查找蓝牙
            bluetoothflag = true;

            btnMeterMeasuring.setBackground(getResources().getDrawable(R.drawable.btn_meter_bgs));
            btnbluetooth.setImageResource(R.drawable.deco_head_bluetooth_on);
            break;
        case connectDisconnect:

            bluetoothflag = false;

            btnMeterMeasuring.setBackground(getResources().getDrawable(R.drawable.btn_meter_bg_un));
            btnbluetooth.setImageResource(R.drawable.deco_head_bluetoothbg);
            bluetoothView.show();// 弹出选择框
            bluetoothView.setListViewTile(R.string.Bluetooth_dialogTitle);
            break;
        case searchOver:

           /* 查找结束，尚未连接时重新查找*/
            if (!blueLibClass.isConnected()) {
                blueLibClass.searchBlueDevice();
            }
            break;
        case open:
            /* 已打开蓝牙*/
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    blueLibClass.searchBlueDevice();// 查找蓝牙
                }
            }, 1000);

            break;

        default:
            break;
        }

    }

    /**
     * Copies the Bluetooth object's fields into an iLDMObj for GetCorrectRecData, which checks and
     * stores the reading. Entries in iLDM_BluetoothData from ildm150lastDatacount onward then
     * become mark buttons. The cast assumes every object from the callback is an iLDMDataObj; any
     * other subtype throws ClassCastException.
     */
    private void meterObj(BaseIidmDataObj iLDMobject) {

        iLDMObj recObj = new iLDMObj();
        iLDMDataObj dataObj = (iLDMDataObj) iLDMobject;
        recObj.setCADValue(dataObj.getCADValue());
        recObj.setMarkType(dataObj.getMarkType());
        recObj.setMeasureLocation(dataObj.getMeasureLocation());
        recObj.setRecMode(dataObj.getRecMode());
        recObj.setStrDataline1(dataObj.getStrDataline1());
        recObj.setStrDataline2(dataObj.getStrDataline2());
        recObj.setStrDataline3(dataObj.getStrDataline3());
        recObj.setStrDataline4(dataObj.getStrDataline4());

        /**
         * 拿到数据 去验证数据的准确性并保存。
         */
        GetCorrectRecData.GetRecData(recObj,bluetoothflag);
        // Cleared after the first use, so only the first reading after a connect passes true to
        // GetRecData.
        bluetoothflag = false;

        // In update mode, new entries are added without the "-" check below, and updata is set so
        // onDestroy saves.
        if (isupdata) {
            showDataLinear();
            // The loop adds only entries not yet shown. For example, with the counter at 3 and 5
            // stored entries, entries 3 and 4 get buttons and the counter becomes 5.
            for (int i = ildm150lastDatacount; i < iLDM_BluetoothData.size(); i++) {
                String meterdata = iLDM_BluetoothData.get(i);
                addMarkButton(meterdata);
                updata = true;
            }
            ildm150lastDatacount = iLDM_BluetoothData.size();
            // At the maximum, the counter is stepped back to MaxRecData - 1, so the next reading
            // starts again from the last slot.
            if (ildm150lastDatacount == GetCorrectRecData.MaxRecData) {
                ildm150lastDatacount--;
            }
            return;

        }
        // When nothing has been counted yet, visible buttons are removed first. Walking from the
        // last child down keeps removals from shifting the indexes still to be visited.
        if (ildm150lastDatacount == 0) {
            int viewcount = meterdata_button_ll.getChildCount();
            for (int i = viewcount - 1; i >= 0; i--) {
                View view = meterdata_button_ll.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE) {
                    meterdata_button_ll.removeView(view);
                }
            }

        }

        // New entries become buttons only when the reading's fourth data line has no "-".
        // haschange is set so onDestroy saves even if the view itself reports saved.
        if (iLDM_BluetoothData.size() > ildm150lastDatacount && !recObj.getStrDataline4().contains("-")) {
            showDataLinear();
            for (int i = ildm150lastDatacount; i < iLDM_BluetoothData.size(); i++) {
                String meterdata = iLDM_BluetoothData.get(i);
                addMarkButton(meterdata);
                haschange = true;
            }
            ildm150lastDatacount = iLDM_BluetoothData.size();
            if (ildm150lastDatacount == GetCorrectRecData.MaxRecData) {
                ildm150lastDatacount--;
            }
            return;
        }

    }

    /**
     * The library is a singleton and is initialised with the application context, not the
     * activity.
     */
    private void initBlue() {
        blueLibClass = BlueLibClass.getInstance();
        blueLibClass.initBlueLib(getApplicationContext());

    }

    /**
     * Re-registers the Bluetooth callback each time the activity returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        blueListener();

    }

    /**
     * Opens the accident detail store, reads all records, and passes a non-empty result to ReadDB.
     * The store is closed here, while ReadDBThread goes on working only from the record objects
     * already read.
     */
    private void readDatas() {
        daoCenter.accidentDetailOpen();
        TrafficRecDetailDao trafficRecDetailDao = TrafficRecDetailDao.getInstance();
        List<TrafficRecDetail> listobj = trafficRecDetailDao.getAll();
        if (listobj != null && listobj.size() > 0) {
            ReadDB(listobj);
        }

        daoCenter.close();
    }

    /**
     * Swaps the page at index into the edit area. The outgoing view gets its tag set and is
     * removed, the page's view is added at index 0, and the image is loaded at screen width. If
     * the image loads, the saved flag read before setImage is applied again afterwards, so a saved
     * page stays marked saved; the mark buttons are rebuilt from the view's tag. With no path, or
     * a failed load, the empty start view is shown.
     */
    private void selectShowView(int index) {
        Map<String, Object> map = listItems.get(index);
        setViewTag(mDrawView);
        traffic_edit_layout.removeView(mDrawView);
        mDrawView = (DrawImageView) map.get(DRAWVIEW);
        mDrawView.post(new Runnable() {

            @Override
            public void run() {
                int[] viewlocation = new int[2];
                meterdata_scroller_ll.getLocationOnScreen(viewlocation);
                // The magnifier offset is measured in screen coordinates once layout is done. For
                // example, a scroller at y 100 with height 80 gives 180; with the view's top at
                // 150, magnifierY is 180 - 150 + 10 = 40.
                toptoolheight = viewlocation[1] + meterdata_scroller_ll.getHeight();
                mDrawView.getLocationOnScreen(viewlocation);
                magnifierY = toptoolheight - viewlocation[1] + 10;
                setMagnifierPoint();

            }
        });
        viewmap = map;
        traffic_edit_layout.addView(mDrawView, 0, Drawviewparams);
        String imagepath = (String) map.get(IMAGEPATH);
        if (imagepath != null) {
            showbmp = StaticClass.getBitpMap(this, imagepath, screenWidth);
            if (showbmp != null) {
                boolean viewsaveflag = mDrawView.IsSave();
                mDrawView.setImage(showbmp);
                if (viewsaveflag) {
                    mDrawView.setSaveFlag(true);
                }
                HideInitView();
                String data = (String) mDrawView.getTag();
                if (data != null) {
                    String[] datalist = EditBmpData.StringToButton(data);
                    if (data != null && datalist.length > 0) {
                        for (int i = 0; i < datalist.length; i++) {
                            addMarkButton(datalist[i]);
                        }
                    }
                }
            } else {
                viewInitView();
            }
        } else {
            viewInitView();
        }

        HideMenu();
        adapter.notifyDataSetChanged();

    }

    /**
     * Adds a blank page and makes it current. The outgoing view's tag is set and its bitmap
     * recycled, a new DrawImageView gets the click callbacks, and the photo dialog opens for the
     * new page. For example, with 3 pages, selectIndex becomes 3, the new page's position.
     */
    private void addshowview() {
        if (listItems.size() < maxshousize) {
            setViewTag(mDrawView);
            updata = true;
            // Set before the add, so the old size equals the position the new map takes.
            adapter.selectIndex = listItems.size();
            mDrawView.RecycleBitmap();
            System.gc();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(IMAGE, null);
            traffic_edit_layout.removeView(mDrawView);
            DrawImageView drawView = new DrawImageView(this);
            drawView.setAdjustViewBounds(true);
            map.put(DRAWVIEW, drawView);
            map.put(IMAGEPATH, null);
            listItems.add(map);
            viewmap = map;


            drawView.setOnChickOBJCallback(new ClickOBJCallback());
            drawView.setOnDoubleChickOBJCallback(new DoubleClickOBJCallback());

            mDrawView = drawView;
            traffic_edit_layout.addView(mDrawView, 0, Drawviewparams);
            viewInitView();

            HideMenu();
            topbtn.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            left_liseview.setSelection(listItems.size());
            showPhotoDialog();

        } else {
            Toast.makeText(getApplicationContext(), R.string.max_length, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs on ReadDBThread's background thread. It builds one page from a record: it replays the
     * stored draw objects, restores the remarks, and keeps the meter data in the view's tag. It
     * loads a 180 px-wide list thumbnail and keeps the full image's path. The view is marked saved
     * and its undo history cleared, so the loaded state is not treated as an edit.
     */
    private Map<String, Object> addReadViewForDB(TrafficRecDetail trafficRecDetail) {
        // Thumbnail width for the list. selectShowView loads the same path at screenWidth for
        // editing.
        int leftbmpWith = 180;
        DrawImageView view = new DrawImageView(this);

        List<DrawObject> list = EditBmpData.StrToObject(trafficRecDetail.getObjdata());
        for (int i = 0; i < list.size(); i++) {
            view.AddDrawObj(list.get(i));
        }
        view.setViewRemarks(trafficRecDetail.getTrafficRecDetailRemark());
        // 设置列表ITEM的图片
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(IMAGE, StaticClass.getBitpMap(this, trafficRecDetail.getTrafficRecDetailSourcePath(), leftbmpWith));
        view.setAdjustViewBounds(true);
        view.setSaveFlag(true);
        view.setTag(trafficRecDetail.getMeterdata());
        view.ClearUndoRedo();
        view.setOnChickOBJCallback(new ClickOBJCallback());
        view.setOnDoubleChickOBJCallback(new DoubleClickOBJCallback());
        map.put(DRAWVIEW, view);
        map.put(IMAGEPATH, trafficRecDetail.getTrafficRecDetailSourcePath());
        return map;
    }

    /**
     * Toggles the slide menu instead of building a system menu; returning false keeps the system
     * options menu from showing. onKeyDown calls this with null, which is harmless because the
     * argument is never read.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isOpen) {
            HideMenu();
        } else {
            showMenu();
        }
        return false;
    }

    /**
     * Recomputes the menu and list widths from the new display size with the same half-and-full
     * split as onCreate. It hides the text panel and recalculates the magnifier before passing the
     * change on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams menuparams = cateMenu.getLayoutParams();
        menuparams.width = dm.widthPixels / 2;
        cateMenu.setLayoutParams(menuparams);
        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) listViews.getLayoutParams();
        params.width = dm.widthPixels;
        listViews.setLayoutParams(params);
        if (!isOpen) {
            cateMenu.setVisibility(View.GONE);
        }
        if (showtextLinearLayout.getVisibility() == View.VISIBLE) {
            showtextLinearLayout.setVisibility(View.GONE);
        }
        setMagnifierPoint();
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Sees every touch before any child view does. While the menu is closed, a down stores the
     * start point, a move drags meter_btn0 within the screen, and an up either drops the dragged
     * object onto the page or opens the menu on a rightward swipe. While it is open, only a
     * leftward swipe that starts right of the list closes it. The event is then passed on to
     * super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Swipe threshold in pixels. For example, a down at x 100 and an up at x 160 moves 60 >
        // 50, which opens the menu.
        int length = 50;
        if (!isOpen) {
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = (int) ev.getX();
                downPoint.y = (int) ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    meter_btn0.setVisibility(View.GONE);
                    // The drop point is the raw screen position minus the view's left and top.
                    int pointleft = (int) (ev.getRawX() - mDrawView.getLeft());
                    int pointtop = (int) (ev.getRawY() - mDrawView.getTop());
                    mDrawView.setDrawObjView(pointleft, pointtop, lastButton);

                } else {
                    if (ev.getX() < mDrawView.getRight() && ev.getX() > mDrawView.getLeft() && ev.getY() > mDrawView.getTop()
                            && ev.getY() < mDrawView.getBottom() && mDrawView.getVisibility() == View.VISIBLE) {
                        DrawObject lastObject = mDrawView.getLastObject();
                        // Inside the page view, a swipe opens the menu only when the view reports
                        // no last object.
                        if (lastObject == null && !isOpen && ev.getX() - downPoint.x > length) {
                           
                            showMenu();

                        }
                    } else {
                        if (!isOpen && ev.getX() - downPoint.x > length) {
                            
                            showMenu();

                        }
                    }
                }
                // Any touch that ends while the current view is unsaved marks the pages for saving
                // in onDestroy.
                if (mDrawView != null && !mDrawView.IsSave()) {
                    updata = true;
                }
                prossview = true;
                dragging = false;

                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The button moves by the raw distance since the last event and is clamped to
                    // the screen. For example, with left 10 and dx -30, left becomes -20, is
                    // clamped to 0, and right becomes the button's width.
                    int dx = (int) ev.getRawX() - lastX;
                    int dy = (int) ev.getRawY() - lastY;
                    int left = meter_btn0.getLeft() + dx;
                    int top = meter_btn0.getTop() + dy;
                    int right = meter_btn0.getRight() + dx;
                    int bottom = meter_btn0.getBottom() + dy;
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
        } else {
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = (int) ev.getX();
                downPoint.y = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:

                // Closing needs the touch to start right of the list's right edge and move left by
                // more than 50 px.
                if (downPoint.x > left_liseview.getRight() && ev.getX() - downPoint.x < -length) {
                    HideMenu();
                }

                break;

            default:
                break;
            }
            prossview = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 显示菜单
    private void showMenu() {
        // The views are made visible before isOpen is set and the scroll is posted, because the
        // runnable decides the direction from isOpen when it runs.
        toolslinearlayout.setVisibility(View.VISIBLE);
        edit_CoverView.setVisibility(View.VISIBLE);
        topbtn.setVisibility(View.VISIBLE);
        if (cateMenu.getVisibility() == View.GONE) {
            cateMenu.setVisibility(View.VISIBLE);
        }
        isOpen = true;
        mHandler.post(mScrollToButton);
    }

    // 隐藏细节菜单
    private void HideMenu() {

        // topbtn stays visible while center_picture is shown. cateMenu itself is hidden by
        // mScrollToButton once it sees isOpen false.
        edit_CoverView.setVisibility(View.GONE);

        if (center_picture.getVisibility() == View.GONE) {
            topbtn.setVisibility(View.GONE);
        } else {
            topbtn.setVisibility(View.VISIBLE);
        }
        isOpen = false;

        mHandler.post(mScrollToButton);

    }

    /**
     * A first back press, not an auto-repeat, closes the open menu and is consumed. With the menu
     * closed it falls through to the default back handling. The menu key always toggles the menu.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监控/拦截/屏蔽返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (isOpen) {
                HideMenu();
                return true;
            }

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            onCreateOptionsMenu(null);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the first-use flag, decides whether to save, saves the pages and the selected index,
     * then clears the Bluetooth data and destroys the library before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (Splash.isFirstIn) {
            preferences = getSharedPreferences(Splash.FIRSTIN, MODE_PRIVATE);
            editor = preferences.edit();
            editor.putBoolean("is_first_use", false);
            editor.commit();

        }

        // && binds tighter than ||, so this reads (view present and unsaved) or haschange.
        if (mDrawView != null && !mDrawView.IsSave() || haschange) {
            updata = true;
        }

        if (!readmode || readmode && updata) {
            SaveDB();
            preferences = getSharedPreferences(Splash.FIRSTIN, MODE_PRIVATE);
            editor = preferences.edit();
            // SaveDB has already emptied listItems, but adapter.selectIndex still holds the page
            // position, which ReadDBThread restores on the next start.
            editor.putInt("index", adapter.selectIndex);
            editor.commit();

        }

        iLDM_BluetoothData.clear();
        blueLibClass.destroy();

        super.onDestroy();
    }

    /**
     * Builds one TrafficRecDetail per page, with meter data, group id, creation time, serialized
     * draw objects, remarks and source path. Each page's bitmap and view data are released, and
     * its map is cleared as soon as it has been read. All records go to the DAO in one addAll, and
     * the list is emptied. With an empty list, the store is only opened and closed.
     */
    private void SaveDB() {
        Log.e("保存成功", "====>保存成功");
        daoCenter.accidentDetailOpen();
        List<TrafficRecDetail> listobj = new ArrayList<TrafficRecDetail>();
        if (listItems.size() > 0) {
            for (Map<String, Object> map : listItems) {

                Bitmap bmp = (Bitmap) map.get(IMAGE);
                DrawImageView drawview = (DrawImageView) map.get(DRAWVIEW);
                String objdata = EditBmpData.ObjectToStr(drawview.getAllData());
                String oldoutbmppath = (String) map.get(IMAGEPATH);
                TrafficRecDetail traffdata = new TrafficRecDetail();
                String meterdata = null;
                // Only the page on screen has its buttons in meterdata_button_ll; every other page
                // keeps its meter data in its tag.
                if (drawview != mDrawView) {
                    meterdata = (String) drawview.getTag();
                } else {
                    meterdata = EditBmpData.MeterLayoutToString(meterdata_button_ll);
                }
                // A page with no meter data is stored with an empty string rather than null.
                if (meterdata == null) {
                    meterdata = "";
                }
                traffdata.setMeterdata(meterdata);
                traffdata.setTrafficAccidentId(groupid);
                String currTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
                traffdata.setTrafficRecDetailCreateTime(currTime);
                traffdata.setObjdata(objdata);
                String remarks = drawview.getViewRemarks();
                if (remarks != null) {
                    traffdata.setTrafficRecDetailRemark(remarks);
                }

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
                // The map is cleared only after all its values are read, so the entry can't be
                // used once this loop moves on.
                map.clear();
            }

            // 保存到数据库中
            TrafficRecDetailDao traffdao = TrafficRecDetailDao.getInstance();
            traffdao.addAll(listobj);
            listItems.clear();
        }
        daoCenter.close();

    }

    @Override
    protected void onPause() {
        super.onPause();
    
    }

    /**
     * Every record's meter data is turned into mark buttons here, on the UI thread, skipping null
     * and empty entries. The pages themselves are built afterwards by ReadDBThread.
     */
    private void ReadDB(List<TrafficRecDetail> listobj) {
        if (listobj.size() > 0) {
            for (int i = 0; i < listobj.size(); i++) {
                TrafficRecDetail obj = listobj.get(i);
                String meterdata = obj.getMeterdata();
                String[] strarr = EditBmpData.StringToButton(meterdata);
                for (String dataline : strarr) {
                    if (dataline != null && !dataline.equals("")) {
                        showDataLinear();
                        addMarkButton(dataline);
                    }

                }
            }
        }
        new ReadDBThread().execute(listobj);
        if (loadProgressBar.getVisibility() == View.VISIBLE) {
            loadProgressBar.setVisibility(View.GONE);
        }
    }

    // 线程执行
    class ReadDBThread extends AsyncTask<List<TrafficRecDetail>, Map<String, Object>, Void> {

        /**
         * Builds one page map per record off the UI thread and publishes each map as soon as it is
         * ready. The list therefore fills one row at a time, in the order getAll returned the
         * records.
         */
        @Override
        protected Void doInBackground(List<TrafficRecDetail>... listobjs) {
            List<TrafficRecDetail> listobj = listobjs[0];
            TrafficRecDetail trafficRecDetail;
            for (int i = 0; i < listobj.size(); i++) {
                trafficRecDetail = listobj.get(i);
                Map<String, Object> map = addReadViewForDB(trafficRecDetail);

                publishProgress(map);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Map<String, Object>... params) {
            // Runs on the UI thread, so the list and adapter are changed only there.
            listItems.add(params[0]);
            adapter.notifyDataSetChanged();

        }

        @Override
        protected void onPostExecute(Void result) {
            // A saved index past the pages just loaded opens the last page.
            if (listItems.size() > 0) {
                preferences = getSharedPreferences(Splash.FIRSTIN, MODE_PRIVATE);
                // For example, a stored index of 7 with 3 pages loaded gives min(7, 2) = 2.
                int index = Math.min(preferences.getInt("index", 0), listItems.size() - 1);
                selectShowView(index);
                adapter.selectIndex = index;
                left_liseview.setSelection(index);
                adapter.notifyDataSetChanged();
            }
            loadProgressBar.setVisibility(View.GONE);
            super.onPostExecute(result);
        }

    }

    // 列表点击事件
    class ShowImage implements AdapterView.OnItemClickListener {

        /**
         * Recycles the shown bitmaps, then either opens the clicked page or, in delete mode,
         * removes it first. Deleting the last row moves the selection back one. For example, with
         * 4 pages, deleting position 3 selects 2, while deleting position 1 keeps index 1, which
         * now holds the former page 2. If the list becomes empty, a fresh page is created instead.
         * The chosen index is stored under "index".
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (showbmp != null && !showbmp.isRecycled()) {
                showbmp.recycle();
            }
            mDrawView.RecycleBitmap();
            System.gc();
            adapter.selectIndex = position;
            if (adapter.delFlag) {
                adapter.delFlag = false;
                if (position == listItems.size() - 1) {
                    adapter.selectIndex--;
                }
                if (adapter.selectIndex < 0) {
                    adapter.selectIndex = 0;
                }
                haschange = true;
                Map<String, Object> map = listItems.get(position);
                Bitmap bmp = (Bitmap) map.get(IMAGE);
                if (bmp != null && !bmp.isRecycled()) {

                    bmp.recycle();
                }
                listItems.remove(position);
                if (listItems.size() < 1) {
                    adapter.delFlag = false;
                    addshowview();
                    return;
                }
            }
            selectShowView(adapter.selectIndex);
            preferences = getSharedPreferences(Splash.FIRSTIN, MODE_PRIVATE);
            editor = preferences.edit();
            editor.putInt("index", adapter.selectIndex);
            editor.commit();
        }

    }

    class imageviewClick implements View.OnClickListener {

        /**
         * The add button creates a new blank page through addshowview.
         */
        @Override
        public void onClick(View v) {
            addshowview();
        }
    }

    class listviewLongclick implements AdapterView.OnItemLongClickListener {

        /**
         * A long press toggles delete mode and redraws the rows. Returning true consumes the
         * press, so no item click follows it.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            adapter.delFlag = !adapter.delFlag;
            adapter.notifyDataSetChanged();

            return true;
        }
    }

}
