/*
 * Shows a bitmap and overlays editable measurement shapes of four kinds: line, angle, area and
 * volume. The user can draw, select, drag, lock, label, undo and redo them, while two fingers pan
 * and pinch the view by changing its layout frame. Touch events flow from onTouchEvent into
 * ContainsChickPoint for hit-testing and DrawPont1 for selection and double-tap detection, then
 * into each shape's MoveObj while dragging, or into onTouchMove and setScale for pan and zoom.
 * Shapes live in PointList, keyed by a rising keyid, and are stored in units of the view's first
 * drawn size; onDraw multiplies them by beix and beiy. Adds, removals, label assignments and drags
 * are recorded as UnRuObject entries on the undo list, and the view must be created with an
 * Activity context because several methods cast it.
 */
package com.norribex.client.Meterbox.iLDM.EditImage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * ImageView draws the image itself, and the shapes are painted over it in onDraw; setFrame and
 * setImageBitmap are overridden to drive zooming and per-image limits.
 */
public class DrawImageView extends ImageView  {

	String tag="========>" ;
	/**
	 * Magnifier zoom factor: the matrix scales the snapshot by it and the square's centre sits at
	 * RADIUS/FACTOR; setScale also uses it to move a pinned frame's opposite edge twice as far.
	 */
	private static final int FACTOR = 2;
	/**
	 * Ratio of the view's current width and height to its size at the first on-screen draw; stored
	 * shape points are multiplied by them when drawn and divided by them when added. toBigBitmap
	 * sets them to bitmap-to-view ratios for one render and then back to 1.
	 */
	private float beix=1, beiy=1;
	private Bitmap bmp =null ;
	/**
	 * Time of the first press of a possible double tap on a shape, or -1 when none is pending;
	 * DrawPont1 sets and clears it and the delayed runnable reads it.
	 */
	private long doubleChickTime=-1;
	/**
	 * Which part of the selected shape is held: -1 for nothing, otherwise the value from the
	 * shape's ClickJudge, or 2 for the end point of a line being drawn. Values above 0 are used by
	 * Drawcircular as a 1-based index into the shape's vertex list.
	 */
	private int pressmode=-1;//按下点编号
	/**
	 * Double-tap window in milliseconds; the single-click runnable is posted 10 ms after it, so a
	 * second press inside the window has already cleared the pending time when it runs.
	 */
	private int doubletime=200;//双击时间
	//文字设置
	private int topColor = Color.YELLOW;//顶点颜色
	private int lineColor =0xFF086DD7;//线条颜色
	private int lineSize=1;//线条大小
	private int textSize=18;//文字大小
	//圆点设置
	private boolean circularShow=true;//是否显示顶点圆
	private int circularColor=Color.RED;
	private int circularType=0;//顶点圆类型



	/**
	 * Copies of the selected shape's vertices taken at press time, handed to MoveObj on every drag
	 * step; DrawPont1 refills it on each press on a shape.
	 */
	private List<Point> ObjallPoint ;//当前选中对象所以顶点
	/**
	 * When true, presses on shapes go through double-tap detection, where a double tap toggles the
	 * lock, and the single-click callback is delayed; when false the click callback fires at once
	 * on finger up.
	 */
	private boolean doubleLock =true;//true==双击锁定
	/**
	 * Last key handed out; AddDrawObj increments before use, so the first shape gets key 1, and
	 * RemoveAllObj and RecycleAllData reset it to 0.
	 */
	private int keyid=0;//对象编号
	/**
	 * Saved state read by IsSave: edits, new images and remarks set it false; toBitmap,
	 * toBigBitmap and RemoveAllObj set it true.
	 */
	private boolean issave=true;//是否需要保存
	/**
	 * Only mode 0 lets a press on empty space start a new line; a kept line switches the mode back
	 * to 1, and setdrawlinemode turns values outside 0..1 into 1.
	 */
	private int drawlinemode=1;//draw 绘图模式  0== draw  1==edit
	/**
	 * True from the down that started a new line until the matching up, which then keeps or
	 * discards the line.
	 */
	private boolean isGestureAddobj=false;//是否是拖放添加对象
	/**
	 * When false, setDrawObjectText accepts any non-empty text for lines and angles instead of
	 * checking for a degree sign or line breaks.
	 */
	private boolean IdentificationObject=true;//是否识别对象
	/**
	 * Where the current press went down, in view pixels; a shape drag starts after more than 5 px
	 * of movement, and an up within 10 px on both axes counts as a tap.
	 */
	private Point selectdowm;//按下Point
	private Point point1dowm;//第一个点按下Point
	private Point point2dowm;//第二个点按下Point
	/**
	 * Set on a press that hit an existing shape so the first drag step records the pre-move points
	 * for undo; cleared once recorded, and for a newly drawn line whose add entry already covers
	 * it.
	 */
	private boolean isaddDrawObjtolist;//是否把对象加入到list
	/**
	 * Selected shape: drawn last with vertex circles, moved by drags and passed to the click
	 * callbacks. Presses on empty space, a pointer release, undo and redo set it to null.
	 */
	private DrawObject lastObject;//最后一次选中的对象
	private OnGestureCallback Gesturelistener;//拖放事件结束回调
	private OnDoubleClickOBJCallback DoubleClickOBJlistener;//双击对象事件回调
	private OnClickOBJCallback ClickOBJlistener;//单击对象事件回调

	/**
	 * All shapes by key; HashMap iteration order decides draw order, hit-test priority and the
	 * order of the lists built by getDataList and getDataListAll.
	 */
	private HashMap<Integer, DrawObject> PointList;//对象列表

	//放大镜属性
	private Bitmap zoomviewImage;//bitmap 

	/**
	 * Square clip and frame of the magnifier, RADIUS on a side; it stays empty until setLineSize
	 * first runs, and that emptiness is what makes setLineSize scale sizes only once.
	 */
	private Path mPath=new Path();//放大镜路径
	private Matrix matrix=new Matrix();//放大镜图片所用matrix
	/**
	 * Side length in pixels of the square magnifier; setLineSize multiplies it by lineSize on its
	 * first run, including a value set earlier through setMagnifierSize.
	 */
	private int RADIUS=100;//放大镜大小

	private boolean magnifier=true;//是否显示应大镜
	/**
	 * Offset of the magnifier from the view's top-left corner, or from its top-right corner when
	 * the held point lies under the default spot.
	 */
	private Point magnifierPoint=new Point(10, 10);//放大镜默认在左上角
	private int screenWidth=0;//屏幕宽
	private int screenHeight=0;//屏幕高
	/**
	 * Maximum zoom factor: setImageBitmap derives the widest allowed frame as bitmap width times
	 * this, so a change takes effect with the next image.
	 */
	private int imagezoomsize=3;//图片放大倍数
	/**
	 * Key compared with the selected shape's key before a magnifier snapshot is taken; new images,
	 * RemoveAllObj and RecycleAllData reset it to 0.
	 */
	private int lastobjkey=0;//记录最后一个显示对象的Key


	public DrawImageView(Context contex) {
		super(contex);
		// The context is kept because setLineSize, setFrame, zoominit and the scale animation cast
		// it to Activity.
		context=contex;
		initView();
	}
	public DrawImageView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context=context;
		initView();
	}



	//设置拖动事件
	public void setOnOnGestureCallback(OnGestureCallback listener){
		this.Gesturelistener=listener;
	}
	//设置点击事件
	public void setOnChickOBJCallback(OnClickOBJCallback listener){
		this.ClickOBJlistener=listener;
	}
	//设置双击设置
	public void setOnDoubleChickOBJCallback(OnDoubleClickOBJCallback listener)	{
		this.DoubleClickOBJlistener=listener;
	}

	/**
	 * Routes single-finger input to shape selection, drawing and dragging, and two-finger input to
	 * panning and pinching. It returns true for every event, so the whole gesture keeps arriving
	 * here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// onTouchDown records the raw press position that panning measures from.
			performClick();
			onTouchDown(event);
			// pressmode is reset before the hit test so a press on empty space leaves no vertex
			// held.
			pressmode=-1;
			selectdowm=new Point((int)event.getX(),(int)event.getY());
			Log.e(tag, "单点坐标：" + selectdowm);
			DrawObject chicktempobj = ContainsChickPoint(selectdowm);
			if (chicktempobj != null) {
				isaddDrawObjtolist = true;
				DrawPont1(chicktempobj, event);


			}
			else if (drawlinemode == 0  && !isGestureAddobj &&  event.getPointerCount() ==1) {//画线
				// A one-finger press on empty space in draw mode 0 starts a zero-length line at
				// the finger; start and end are separate Point objects, so dragging the end
				// (pressmode 2) leaves the start in place.
				isaddDrawObjtolist =false;
				Point DrawLineDown=new Point();
				DrawLineDown.x=(int)event.getX();
				DrawLineDown.y=(int)event.getY();
				
			
				DrawLineObject lineobj=new DrawLineObject();
				lineobj.setStartPoint(DrawLineDown);
				
				Point DrawendLineDown=new Point();
				DrawendLineDown.x=(int)event.getX();
				DrawendLineDown.y=(int)event.getY();
				lineobj.setEndPoint(DrawendLineDown);
				
				pressmode=2;
				isGestureAddobj=true;
				lastObject=lineobj;
				
				// AddDrawObj converts both points to stored units, records the add for undo and
				// selects the line; the magnifier snapshot is taken after that.
				AddDrawObj(lineobj);
				getzoomimage();
			}else{
				// A press that hits nothing and starts no line clears the selection.
				lastObject = null;
				invalidate();
			}

			break;
		case MotionEvent.ACTION_UP:
			mode = MODE.NONE;
			// Set when a pinch left the view inside the screen on both axes; the animation grows
			// it back toward its home frame.
			if (isScaleAnim) {
				doScaleAnim();
			}
			pressmode = -1;
			// Finishing a drawn line: if both ends are within 10 units on each axis, e.g. start
			// (100,100) and end (106,95), it counts as a tap and is removed, which also pushes a
			// removal entry after its add entry on the undo list. Otherwise the view returns to
			// edit mode and the gesture listener receives the new line.
			if (isGestureAddobj) {
				isGestureAddobj = false;

				if (lastObject != null) {
					if(lastObject instanceof  DrawLineObject){
						DrawLineObject lineobj=(DrawLineObject)lastObject;
						if(Math.abs(lineobj.getEndPoint().x - lineobj.getStartPoint().x) <=10  &&  Math.abs(lineobj.getEndPoint().y - lineobj.getStartPoint().y) <=10 ){
							RemoveLastObj();//移除连接点
						}else{
							drawlinemode=1;
							if(Gesturelistener !=null){
								Gesturelistener.GestureADD(lastObject);
							}
						}
					}
				
				}

			}
			else {

				// A release within 10 px of the press on both axes is a tap.
				if (Math.abs(event.getX()-selectdowm.x)<10 && Math.abs(event.getY()-selectdowm.y)<10) {

					//双击处理
					if (doubleLock) {
						// With double-tap locking on, the click is deferred: a tap at 0 ms posts
						// the runnable for 210 ms, which reports a click only if no second press
						// within 200 ms has cleared doubleChickTime. The Handler is created on
						// first use, on the thread delivering touch events, and the runnable is
						// posted even when nothing was hit.
						if (handler == null) {
							handler =new Handler();
						}
						handler.postDelayed(runnable, doubletime+10);

					}//单击处理
					else {
						// Without locking, the click listener is told at once, with null when the
						// press hit no shape.
						if (ClickOBJlistener !=null) {
							ClickOBJlistener.ClickObj(lastObject);
						}
					}
				}

			}
			
			
			postInvalidate();
			
			break;
		// Any exception while moving is logged and the event is still consumed.
		case MotionEvent.ACTION_MOVE:
			try {
				// Two fingers pan or pinch the view; one finger drags the selected shape once it
				// has moved more than 5 px from the press on either axis.
				if (event.getPointerCount() == 2) {
					onTouchMove(event);
				}else{
					if (lastObject != null) {
						//拖动对象
						if (Math.abs(event.getX()-selectdowm.x)>5 || Math.abs(event.getY()-selectdowm.y)>5) {
							// Records the pre-move points once per press on an existing object
							// (a line just drawn has its add entry), on the first move past 5px.
							// A move entry is an UnRuObject that carries points, and it is
							// undone by swapping points.
							if (isaddDrawObjtolist) {
								isaddDrawObjtolist =false;
								Point[] arrpoint=getDrowObjectPoint(lastObject);
								if (arrpoint !=null) {
									UnRuObject urobj=new UnRuObject(lastObject, arrpoint);
									undoarray.add(urobj);
									redoarray.clear();
								}

							}

							//判断当前对象类型
							switch (lastObject.getObjType()) {
							// Each shape type moves itself from the event, the held part
							// (pressmode), the press-time vertex copies and the view's width and
							// height; lines also get the view's top and left.
							case Line:
								DrawLineObject Linetempobj = (DrawLineObject) lastObject;
								Linetempobj.MoveObj(event, pressmode ,ObjallPoint, getWidth(), getHeight(),getTop(),getLeft());
								break;
							case Angle:
								DrawAngleObject Angletempobj = (DrawAngleObject) lastObject;
								Angletempobj.MoveObj(event, pressmode ,ObjallPoint, getWidth(), getHeight());
								break;
							case Area:
								DrawAreaObject Areatempobj = (DrawAreaObject) lastObject;
								Areatempobj.MoveObj(event, pressmode ,ObjallPoint, getWidth(), getHeight());
								break;
							case Volume:
								DrawVolumeObject Volumetempobj = (DrawVolumeObject) lastObject;
								Volumetempobj.MoveObj(event, pressmode ,ObjallPoint, getWidth(), getHeight());
								break;
							default:
								break;
							}

							postInvalidate();
							// Any drag of a shape marks the drawing unsaved.
							issave=false;
						
						}
					}
				}
			} catch (Exception e) {
				Log.e("=============>绘图", "移动对象错误："+e.getMessage());
			}
			break;
		// Lifting the pointer at index 0 or 1 ends pan or zoom and drops the selection; the action
		// value carries the pointer index, so both encodings are listed.
		case MotionEvent.ACTION_POINTER_UP :
		case MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT):
			lastObject=null;
			Log.e(tag,"弹起：");
			pressmode=-1;

			mode = MODE.NONE;

			break;
		// Only a pointer going down at index 1 starts a two-finger gesture.
		case MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT):
			onPointerDown(event);//多点按下事件  
			break;
		default:
			break; 

		}
		return true;
	}
	//按下Pont,判断按下的对象
	private void DrawPont1(DrawObject object,MotionEvent event){

		// Handles a press that hit a shape: resets the tap origin, checks for a double tap on the
		// same shape, selects it, copies its vertices, asks it which part was pressed, then
		// refreshes the magnifier image with pressmode and lastObject already set, as getzoomimage
		// reads both.
		if (object != null) {
			// A normal press must draw through the on-screen path of onDraw, not the export path.
			savebigImage=false;
			//按下位置,功能：判断是不是点击事件（down-move(<d)->up==ClickOBJlistener）

			selectdowm.x=(int)event.getX();
			selectdowm.y=(int)event.getY();
			//判断双击锁定

			if (doubleLock) {
				// A pending first press older than doubletime, or on a different shape, is
				// forgotten. Example: a press on key 3 at 1000 ms stores 1000; another on key 3 at
				// 1150 ms gives 150 ≤ 200, so the previous selection, the same shape, has its lock
				// toggled and the double-click listener is told; pressing key 4 instead starts a
				// new pending press.
				int lastkey = -1;
				if (lastObject !=null) {
					lastkey=lastObject.getKey();
				}
				if ( (System.currentTimeMillis()-doubleChickTime)> doubletime || lastkey != object.getKey()) {//重置双击
					doubleChickTime=-1;
				}
				long temptime =-1;
				if (doubleChickTime==-1) {
					doubleChickTime=System.currentTimeMillis();
				}else {
					temptime=System.currentTimeMillis()-doubleChickTime;
					doubleChickTime=-1;
				}if (temptime != -1) {
					if (temptime <= doubletime) {//双击达到锁定条件后
						Log.e("=============>", "更改锁定模式");
						lastObject.setLock(!lastObject.getLock());//true==锁定
						if (DoubleClickOBJlistener !=null) {
							DoubleClickOBJlistener.OnDoubleClickObj(lastObject);
						}
					}
				}

				
				
			}
			// The selection changes only after the double-tap check, which relies on lastObject
			// still being the previously pressed shape.
			lastObject=object;

			//判断被选中对象的类型
			switch (object.getObjType()) {
			case Line:
				DrawLineObject Linechicktempobj = (DrawLineObject) object;
				// ObjallPoint gets fresh Point copies, so the press-time positions stay fixed
				// while MoveObj changes the shape's own points.
				ObjallPoint.clear();
				ObjallPoint.add(new Point(Linechicktempobj.getStartPoint()));//获取对象所有顶点坐标
				ObjallPoint.add(new Point(Linechicktempobj.getEndPoint()));
				pressmode = Linechicktempobj.ClickJudge(event);
				break;
			case Angle:
				DrawAngleObject Anglechicktempobj = (DrawAngleObject) object;
				ObjallPoint.clear();
				ObjallPoint.add(new Point(Anglechicktempobj.getTriangleA()));
				ObjallPoint.add(new Point(Anglechicktempobj.getTriangleB()));
				ObjallPoint.add(new Point(Anglechicktempobj.getTriangleC()));
				pressmode = Anglechicktempobj.ClickJudge(event);
				break;
			case Area:
				DrawAreaObject Areachicktempobj = (DrawAreaObject) object;
				ObjallPoint.clear();
				ObjallPoint.add(new Point(Areachicktempobj.getPointA()));
				ObjallPoint.add(new Point(Areachicktempobj.getPointB()));
				ObjallPoint.add(new Point(Areachicktempobj.getPointC()));
				ObjallPoint.add(new Point(Areachicktempobj.getPointD()));
				pressmode = Areachicktempobj.ClickJudge(event);
				break;
			case Volume:
				DrawVolumeObject Volumechicktempobj = (DrawVolumeObject) object;
				ObjallPoint.clear();
				ObjallPoint.add(new Point(Volumechicktempobj.getPointA()));
				ObjallPoint.add(new Point(Volumechicktempobj.getPointB()));
				ObjallPoint.add(new Point(Volumechicktempobj.getPointC()));
				ObjallPoint.add(new Point(Volumechicktempobj.getPointD()));
				pressmode = Volumechicktempobj.ClickJudge(event);
				break;
			default:
				break;

			}
			//获取放大镜图片
			getzoomimage();


		}else if(lastObject !=null){
			lastObject=null;
		}



	}
	
	/**
	 * Replaces the magnifier snapshot: the old bitmap is recycled, then, if pressmode is not 0 or
	 * a shape is selected, and the selection's key differs from lastobjkey, the view is captured
	 * through the drawing cache. noselectobj is set meanwhile so the selection and its circles
	 * stay out of the picture. Callers set lastObject first, since the key check reads it.
	 */
	private	void getzoomimage(){//获得放大图片
		if (zoomviewImage != null && !zoomviewImage.isRecycled()) {
			zoomviewImage.recycle();
		}
		if ( (pressmode != 0 ||   (pressmode != -1  && lastObject != null) )  && lastobjkey !=lastObject.getKey() ) {//到放大镜最新视图
			
			noselectobj=true;
			if (magnifier) {
				zoomviewImage=tobitmap(true);
			}
			noselectobj=false;
		}
	}

	/**
	 * 
	 * 判断坐标是否在各对象点上
	 * 
	 * @param point
	 *            当前点
	 * @return 对象
	 */
	public DrawObject ContainsChickPoint(Point point) {	

		// A shape is hit when the point lies in its path or in any of its vertex rectangles. The
		// first unlocked hit in map order wins; if every hit is locked the first locked hit is
		// returned, so locked shapes can still be selected and double-tapped; null means no hit.
		// Example: locked A then unlocked B both hit gives B.
		DrawObject obj = null;
		DrawObject tempobjres=null;
		if (PointList !=null && PointList.size() >0) {

			Collection<DrawObject> c = PointList.values();

			Iterator<DrawObject> it = c.iterator();

			while (it.hasNext()) {
				DrawObject tempobj = it.next();
				if (tempobj != null) {
					Path path = tempobj.getObjPath();
					switch (tempobj.getObjType()) {
					case Line:
						DrawLineObject Lineobj = (DrawLineObject) tempobj;
						if (path != null ) {
							if (StaticClass.isContainsPoint(path, point.x, point.y) || Lineobj.getStartPointRect().contains(point.x, point.y) || Lineobj.getEndPointRect().contains(point.x, point.y) ) {			
								if (obj == null) {
									if (tempobjres == null) {
										tempobjres = Lineobj;
									}
									if (!tempobj.getLock()) {
										obj=Lineobj;
									}
								}
							}
						}
						break;
					case Angle:
						DrawAngleObject Angleobj = (DrawAngleObject) tempobj;
						if (Angleobj != null && path !=null) {
							if (StaticClass.isContainsPoint(path, point.x, point.y)  || Angleobj.getTriangleRectA().contains(point.x, point.y)
									|| Angleobj.getTriangleRectB().contains(point.x, point.y)|| Angleobj.getTriangleRectC().contains(point.x, point.y) ) {							
								if (obj == null) {
									if (tempobjres == null) {
										tempobjres = Angleobj;
									}
									if (!tempobj.getLock()) {
										obj=Angleobj;
									}
								}
							}
						}
						break;
					case Area:
						DrawAreaObject Areaobj = (DrawAreaObject) tempobj;
						if (Areaobj != null && path !=null) {	
							if (StaticClass.isContainsPoint(path, point.x, point.y)|| Areaobj.getRectA().contains(point.x, point.y)
									|| Areaobj.getRectB().contains(point.x, point.y)|| Areaobj.getRectC().contains(point.x, point.y)
									|| Areaobj.getRectD().contains(point.x, point.y) ) {
								if (obj == null) {
									if (tempobjres == null) {
										tempobjres = Areaobj;
									}
									if (!tempobj.getLock()) {
										obj=Areaobj;
									}
								}
							}
						}
						break;
					case Volume:
						DrawVolumeObject Volumeobj = (DrawVolumeObject) tempobj;
						if (Volumeobj != null && path !=null) {
							if (StaticClass.isContainsPoint(path, point.x, point.y) 
									|| Volumeobj.getRectA().contains(point.x, point.y)|| Volumeobj.getRectB().contains(point.x, point.y)
									|| Volumeobj.getRectC().contains(point.x, point.y)|| Volumeobj.getRectD().contains(point.x, point.y) ) {
								if (obj == null) {
									if (tempobjres == null) {
										tempobjres = Volumeobj;
									}
									if (!tempobj.getLock()) {
										obj=Volumeobj;
									}
								}
							}
						}
						break;           
					}
				}
			}
		}

		if (obj == null && tempobjres != null) {
			obj=tempobjres;	
		}
		return obj;
	}

	/**
	 * Returns the first line, in map order, whose endpoint rectangles hold both points, each in
	 * either endpoint's rectangle; other shape types are not matched and null means none.
	 */
	public DrawObject ContainsChickPoints(Point point1,Point point2){
		DrawObject obj=null;
		if (PointList !=null && PointList.size() >0) {

			Collection<DrawObject> c = PointList.values();

			Iterator<DrawObject> it = c.iterator();

			while (it.hasNext()) {
				Object tempobj = it.next();
				if (tempobj instanceof DrawLineObject) {
					DrawLineObject lineobj=(DrawLineObject)tempobj;
					if (lineobj != null && lineobj.getStartPointRect() != null && lineobj.getEndPointRect() != null) {							
						boolean point1flag = false;
						if (lineobj.getStartPointRect().contains(point1.x, point1.y)) {
							point1flag = true;
						} else if (lineobj.getEndPointRect().contains(point1.x, point1.y)) {
							point1flag = true;
						}
						boolean point2flag = false;
						if (lineobj.getStartPointRect().contains(point2.x, point2.y)) {
							point2flag = true;
						} else if (lineobj.getEndPointRect().contains(point2.x, point2.y)) {
							point2flag = true;
						}
						if (point1flag && point2flag) {
							obj = lineobj;
							break;
						}

					}
				}else if (tempobj instanceof DrawAngleObject) {

				}
			}
		}
		return obj;
	}
	//初始化视图
	private void initView() {
		
		// Creates the shape map, the vertex copies list and the undo and redo lists that the other
		// methods use.
		setFocusable(true); 
		setFocusableInTouchMode(true);
		PointList=new HashMap<Integer, DrawObject>();
		ObjallPoint=new ArrayList<Point>();
		// A software layer keeps drawing on a software canvas, where clipPath, used by the
		// magnifier, works on every API level.
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {  
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);  
			Log.e("===>", "禁用硬件加速");

		}  

		undoarray=new ArrayList<UnRuObject>();
		redoarray=new ArrayList<UnRuObject>();
		
		
	}





	/**
	 * Reads the screen size on each call and, only while mPath is empty, scales text and line size
	 * against a 480x800 base (800x480 in landscape), then builds the magnifier square. The larger
	 * ratio wins. Example: 1080x1920 portrait gives 2.25 and 2.4, so textSize 18 becomes 43,
	 * lineSize becomes (int)(2.4+0.5) = 2 and RADIUS 100 becomes 200. Screens no larger than the
	 * base on either axis keep the defaults.
	 */
	private void setLineSize() {//设置线条大小
		try {

			WindowManager manager =((Activity) context).getWindowManager();
			screenWidth = manager.getDefaultDisplay().getWidth();
			screenHeight= manager.getDefaultDisplay().getHeight();
			if (mPath.isEmpty()) {					
				zoominit();

				Log.e("======>", "初始化数据成功");
				//适应屏幕大小界面
				float defw=480f,defh=800f;//计算基准为480*800
				// These locals shadow the fields of the same names, so the drawing ratios are
				// untouched.
				float beix=0,beiy=0;
				if (screenWidth >screenHeight)
				{
					// Swaps the base sizes without a temporary: 480 and 800 become 800 and 480.
					defw=defh+defw;
					defh=defw-defh;
					defw=defw-defh;
				}

				beix=screenWidth/defw;
				beiy=screenHeight/defh;

				if(beix >1 || beiy >1){
					if (beix >beiy) {
						textSize=(int) (textSize*beix);
						lineSize=(int) (lineSize*beix + 0.5);
					}else {
						textSize=(int) (textSize*beiy);
						lineSize=(int) (lineSize*beiy + 0.5);
					}

				}



				//获得放大镜RADIUS
				RADIUS=RADIUS*lineSize;
				mPath.addRect(0, 0, RADIUS, RADIUS, Path.Direction.CW);

			}
			matrix.setScale(FACTOR, FACTOR);
		} catch (Exception e) {
			Log.e("============>绘图", "初始化数据错误："+e.getMessage());
		}
	}



	private Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap();
	}

	/**
	 * View size at the first on-screen draw; later draws measure beix and beiy against it, so
	 * shapes scale with the view when a pinch resizes it.
	 */
	private float initx=0;
	private float inity=0;
	
	/**
	 * On screen the image is drawn by ImageView, then the shapes. During toBigBitmap the canvas
	 * already holds the bitmap, so only the shapes are drawn and the preset bitmap-to-view ratios
	 * are multiplied by the view's growth since the first draw. Example: bitmap 2000 wide, view
	 * now 1000, first width 500: 2 × 1000/500 = 4, so a stored x of 100 lands at bitmap x 400.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas==null || bmp ==null || bmp.isRecycled()) {
			return;
		}
		if (savebigImage == false) {
			if (initx ==0 && inity ==0) {
				initx=getWidth();
				inity =getHeight();
			}
			
			
			beix =(float)getWidth()/initx;
			beiy = (float)getHeight()/inity;
			super.onDraw(canvas);
		}else {
			beix=beix*getWidth()/initx;
			beiy=beiy*getHeight()/inity;
			
		}
		drawObject(canvas);
	}


	/**
	 * Default path effect of a new Paint, kept so Drawcircular can replace a dashed effect with
	 * it.
	 */
	PathEffect defeffects;
	/**
	 * Paints every shape except the selection first, then the selection on top with its vertex
	 * circles when it is unlocked and noselectobj is false. One Paint is shared, with a stroke
	 * width of lineSize times beix truncated to an int.
	 */
	private void drawObject(Canvas canvas) {

		Paint vPaint =new Paint();// 画笔对象
		if (defeffects == null) {
			defeffects=vPaint.getPathEffect();
		}
		/**************设置画笔画布相关属性**************/
	

		vPaint.setStrokeWidth(((int)(lineSize*beix)));

		vPaint.setAntiAlias(true);
		

		Collection<DrawObject> c = PointList.values();

		Iterator<DrawObject> it = c.iterator();

		while (it.hasNext()) {
			DrawObject tempobj = it.next();
			// Text size is pushed into every shape each frame, so a size set by setLineSize
			// reaches shapes added before it.
			tempobj.setTextSize(textSize);
			switch (tempobj.getObjType()) {
			case Line:
				DrawLineObject Lineobj = (DrawLineObject) tempobj;
				if (!Lineobj.equals(lastObject)) {//排除当前对象
					Lineobj.DrawObj(canvas, vPaint,beix,beiy);
				}
				break;
			case Angle:
				DrawAngleObject Angleobj = (DrawAngleObject) tempobj;
				if (!Angleobj.equals(lastObject)) {//排除当前对象
					Angleobj.DrawObj(canvas, vPaint,beix,beiy);
				}
				break;
			case Area:
				DrawAreaObject Areaobj = (DrawAreaObject) tempobj;
				if (!Areaobj.equals(lastObject)) {//排除当前对象
					Areaobj.DrawObj(canvas, vPaint,beix,beiy);   
				}
				break;
			case Volume:
				DrawVolumeObject Volumeobj = (DrawVolumeObject) tempobj;
				if (!Volumeobj.equals(lastObject)) {//排除当前对象
					Volumeobj.DrawObj(canvas, vPaint,beix,beiy);   
				}
				break;           
			}
		}

		if (lastObject != null && !noselectobj) {
			switch (lastObject.getObjType()) {
			case Line:
				DrawLineObject templineobj = (DrawLineObject) lastObject;
				templineobj.DrawObj(canvas, vPaint,beix,beiy);
				// The list holds the shape's own Point objects; Drawcircular clears the list
				// afterwards, not the points.
				List<Point> listpoint = new ArrayList<Point>();
				listpoint.add(templineobj.getStartPoint());
				listpoint.add(templineobj.getEndPoint());

				if (!lastObject.getLock()) {
					Drawcircular(canvas,vPaint,listpoint);
				}
				break;
			case Angle:
				DrawAngleObject tempAnglobj = (DrawAngleObject) lastObject;
				tempAnglobj.DrawObj(canvas, vPaint,beix,beiy);
				listpoint = new ArrayList<Point>();
				listpoint.add(tempAnglobj.getTriangleA());
				listpoint.add(tempAnglobj.getTriangleB());
				listpoint.add(tempAnglobj.getTriangleC());
				if (!lastObject.getLock()) {
					Drawcircular(canvas,vPaint,listpoint);
				}
				break;
			case Area:
				DrawAreaObject tempAreaobj = (DrawAreaObject) lastObject;
				tempAreaobj.DrawObj(canvas, vPaint,beix,beiy);
				listpoint = new ArrayList<Point>();
				listpoint.add(tempAreaobj.getPointA());
				listpoint.add(tempAreaobj.getPointB());
				listpoint.add(tempAreaobj.getPointC());
				listpoint.add(tempAreaobj.getPointD());

				if (!lastObject.getLock()) {
					Drawcircular(canvas,vPaint,listpoint);
				}
				break;
			case Volume:
				DrawVolumeObject tempVolumeobj = (DrawVolumeObject) lastObject;
				tempVolumeobj.DrawObj(canvas, vPaint,beix,beiy);
				listpoint = new ArrayList<Point>();
				listpoint.add(tempVolumeobj.getPointA());
				listpoint.add(tempVolumeobj.getPointB());
				listpoint.add(tempVolumeobj.getPointC());
				listpoint.add(tempVolumeobj.getPointD());
				if (!lastObject.getLock()) {
					Drawcircular(canvas,vPaint,listpoint);
				}
				break;
			}
		}
	}
	/**
	 * True only while getzoomimage captures the magnifier snapshot, so the selection is left out
	 * of it.
	 */
	private boolean noselectobj=false;



	/**
	 * Draws the selection's vertex dots and, while a vertex is held, a ring around it and the
	 * magnifier. When circles are hidden or an export is running only the list is cleared. The
	 * caller's list is cleared at the end.
	 */
	private void Drawcircular(Canvas canvas, Paint paint,List<Point> pointarr) {//画顶点
		try {
			paint.setStyle(Paint.Style.FILL);
			
			paint.setPathEffect(defeffects);

			// Radius of each vertex dot before beix is added to it.
			int chickcir = 5;
			paint.setColor(Color.RED);			//将笔触设置为红色
			if (circularShow && !savebigImage ) {

				paint.setColor(circularColor);

				//设置画笔空心
				paint.setStyle(Paint.Style.STROKE);
				// Circle type 1 draws the rings dashed.
				if (circularType ==1) {
					PathEffect effects = new DashPathEffect(new float[]{5,5,5,5}, 1); 
					paint.setPathEffect(effects);
				}
				//画放大镜
				canvas.save();
				if (pressmode > 0) {
					//画点选中的虚线圈
					int size=lineSize*30;
					Point selectpoint =new Point();
					// pressmode is 1-based, so pressmode 2 on a line picks the end point; the
					// stored point is scaled back to view pixels.
					selectpoint.x=(int) (pointarr.get(pressmode-1).x*beix);
					selectpoint.y = (int) (pointarr.get(pressmode-1).y*beiy);

					paint.setStrokeWidth(lineSize*2);
					//判断是否显示放大镜
					if (magnifier && zoomviewImage!=null) {
						// How far the view's frame reaches past the left, top and right screen
						// edges after panning or zooming, added so the magnifier stays on screen.
						int leftw=0,toph=0,rightw=0;
						if (getLeft() < 0) {
							leftw=Math.abs(getLeft());
						}
						if (getTop() < 0) {
							toph=Math.abs(getTop());
						}
						if (getRight() > screenWidth) {
							rightw=getRight()-screenWidth;
						}
						canvas.save();

						int mdx,mdy;


						// If the held point lies within the default magnifier spot plus a 50 px
						// margin, the magnifier moves to the top-right corner so it does not cover
						// the point. Example: magnifierPoint (10,10) and RADIUS 200 give x < 260
						// and y < 260 before edge offsets.
						if(selectpoint.x < magnifierPoint.x+50+RADIUS+leftw  && selectpoint.y < magnifierPoint.y+50+RADIUS+toph ){
							mdx= this.getWidth()-magnifierPoint.x-RADIUS-rightw;
							mdy=magnifierPoint.y+toph;
						}else{
							mdx =magnifierPoint.x+leftw;
							mdy=magnifierPoint.y+toph;
						}
						canvas.translate(mdx, mdy);//放大镜位置
						paint.setStrokeWidth(5f);
						canvas.drawPath(mPath, paint);
						//裁剪.防止点超出我们固定的形状
						canvas.clipPath(mPath);
						// Centres the held point in the square: the matrix doubles every
						// coordinate, so (x,y) lands at (2x,2y) and this shift moves it to
						// (RADIUS/2, RADIUS/2). Example: RADIUS 200 and point (300,400) shift by
						// (-500,-700), putting it at (100,100).
						canvas.translate(RADIUS/FACTOR-selectpoint.x*FACTOR, RADIUS/FACTOR-selectpoint.y*FACTOR); //平移到-point.x,-point.y 之后才是我们想要放大的图片
						canvas.drawBitmap(zoomviewImage, matrix, null);
						// This restore drops the clip and zoom shift; the later one, after moving
						// to the magnifier corner again, undoes the save made before the
						// held-point branch.
						canvas.restore();
						canvas.translate(mdx, mdy);
						
						paint.setStrokeWidth(lineSize*2);
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(topColor);
						// A dot and a 30 px ring mark the magnified point at the square's centre.
						canvas.drawCircle(RADIUS/FACTOR,RADIUS/FACTOR, chickcir, paint);//画中心点
						paint.setColor(circularColor);
						paint.setStyle(Paint.Style.STROKE);
						canvas.drawCircle( RADIUS/FACTOR, RADIUS/FACTOR, 30, paint);
						canvas.restore();

					}
					//画选中点轮廓
					paint.setColor(circularColor);
					paint.setStyle(Paint.Style.STROKE);
					// Ring around the held vertex in the view, lineSize × 30 plus beix in radius.
					canvas.drawCircle(selectpoint.x, selectpoint.y, size+beix, paint);
				}

				paint.setStrokeWidth(1);
				paint.setColor(topColor);
				paint.setStyle(Paint.Style.FILL);

				
				// 开始绘制顶点圆
				for (int i = 0; i < pointarr.size(); i++) {
					Point point = pointarr.get(i);
					canvas.drawCircle((int)(point.x*beix), (int)(point.y*beiy), (int)(chickcir+beix), paint);

				}
			}

			pointarr.clear();

		} catch (Exception e) {
			Log.e("==========>", "绘制操作顶点圆错误:"+e.getMessage());
		}

	}
	//计算角度
	private float computeAngle(Point A,Point B,Point C){
		double x1=B.x-A.x;
		double y1=B.y-A.y;
		double x2=C.x-B.x;
		double y2=C.y-B.y;

		double angle=(x1*x2+y1*y2)/Math.sqrt((Math.pow(x1, 2)+Math.pow(y1, 2))*(Math.pow(x2, 2)+Math.pow(y2, 2)));
		angle=Math.acos(angle);
		return (float) (180-(180 * angle / Math.PI));
	}
	//添加对象
	//pointobj 对象
	public void AddDrawObj(DrawObject pointobj){
		// Registers a shape given in view pixels: it takes the next key and a type name with that
		// key, and its points are divided in place by beix and beiy into stored units. Example:
		// with beix 2 a press at x 300 is stored as 150. The shape is then put in the map,
		// selected, and recorded as an add on the undo list, which clears redo.
		if (pointobj != null) {
			keyid++;


			pointobj.setTextSize(textSize);
			pointobj.setKey(keyid);//记录当前点个数
			//判断点类型
			switch (pointobj.getObjType()) {
			case Line:
				pointobj.setName("Line " + keyid);

				DrawLineObject lineobj=(DrawLineObject) pointobj;
				lineobj.getStartPoint().x=(int) (lineobj.getStartPoint().x/beix);
				lineobj.getStartPoint().y=(int)(lineobj.getStartPoint().y/beiy);
				lineobj.getEndPoint().x=(int) (lineobj.getEndPoint().x/beix);
				lineobj.getEndPoint().y=(int)(lineobj.getEndPoint().y/beiy);

				break;
			case Angle:
				pointobj.setName("Angle " + keyid);
				DrawAngleObject Angleobj=(DrawAngleObject)pointobj;

				Angleobj.getTriangleA().x=(int) (Angleobj.getTriangleA().x/beix);
				Angleobj.getTriangleA().y=(int)(Angleobj.getTriangleA().y/beiy);
				Angleobj.getTriangleB().x=(int) (Angleobj.getTriangleB().x/beix);
				Angleobj.getTriangleB().y=(int)(Angleobj.getTriangleB().y/beiy);
				Angleobj.getTriangleC().x=(int) (Angleobj.getTriangleC().x/beix);
				Angleobj.getTriangleC().y=(int)(Angleobj.getTriangleC().y/beiy);

				break;
			case Area:
				pointobj.setName("Area " + keyid );
				DrawAreaObject Areaobj=(DrawAreaObject)pointobj;

				Areaobj.getPointA().x=(int) (Areaobj.getPointA().x/beix);
				Areaobj.getPointA().y=(int)(Areaobj.getPointA().y/beiy);
				Areaobj.getPointB().x=(int) (Areaobj.getPointB().x/beix);
				Areaobj.getPointB().y=(int)(Areaobj.getPointB().y/beiy);
				Areaobj.getPointC().x=(int) (Areaobj.getPointC().x/beix);
				Areaobj.getPointC().y=(int)(Areaobj.getPointC().y/beiy);
				Areaobj.getPointD().x=(int) (Areaobj.getPointD().x/beix);
				Areaobj.getPointD().y=(int)(Areaobj.getPointD().y/beiy);

				break;
			case Volume:
				DrawVolumeObject Volumeobj=(DrawVolumeObject)pointobj;

				Volumeobj.getPointA().x=(int) (Volumeobj.getPointA().x/beix);
				Volumeobj.getPointA().y=(int)(Volumeobj.getPointA().y/beiy);
				Volumeobj.getPointB().x=(int) (Volumeobj.getPointB().x/beix);
				Volumeobj.getPointB().y=(int)(Volumeobj.getPointB().y/beiy);
				Volumeobj.getPointC().x=(int) (Volumeobj.getPointC().x/beix);
				Volumeobj.getPointC().y=(int)(Volumeobj.getPointC().y/beiy);
				Volumeobj.getPointD().x=(int) (Volumeobj.getPointD().x/beix);
				Volumeobj.getPointD().y=(int)(Volumeobj.getPointD().y/beiy);
				break; 

			}

			PointList.put(pointobj.getKey(), pointobj);
			issave=false;

			lastObject=pointobj;

			UnRuObject	urobj = new UnRuObject(pointobj);
			undoarray.add(urobj);
			redoarray.clear();

			postInvalidate();
		}


	}
	//移除所对对象
	public void RemoveLinePoint(int key ){


		// The removal is pushed as an undo entry without points, which Undo treats as an
		// add/remove toggle and so puts the shape back; the redo list is left as it is.
		UnRuObject urobj = new UnRuObject(PointList.get(key));
		undoarray.add(urobj);
		PointList.remove(key);
		Log.e("=============>", "长度：" + PointList.size());
		lastObject=null;
		issave=false;

		postInvalidate();

	}
	//判断哈希表是否存在点
	public boolean ContainsKey(int key){
		return PointList.containsKey(key);
	}
	//删除最后选中对象,需要注意
	public void RemoveLastObj(){
		// Deletes the selection through RemoveLinePoint, so the deletion can be undone; without a
		// selection nothing happens.
		if (lastObject != null) {
			int key=lastObject.getKey();						
			RemoveLinePoint(key);

		}
	}
	//删除所有对象
	public void RemoveAllObj(){
		// Besides the shapes, undo history and the key counter are reset, so new shapes restart at
		// key 1 and the empty drawing counts as saved.
		PointList.clear();
		redoarray.clear();
		undoarray.clear();
		lastObject =null;
		issave=true;
		keyid=0;
		lastobjkey=0;
		postInvalidate();
	}
	//获得所以对象
	public Collection<DrawObject> getAllData(){

		// Returns the map's live values view, which changes as shapes are added or removed.
		return PointList.values();
	}

	//获得对象
	public DrawObject getPointObject(int key){
		return PointList.get(key);
	}
	//获得最后对象
	public DrawObject getLastObject(){
		return lastObject;
	}
	//获得当先对象个数
	public int getDrawObjectLength(){
		return PointList.size();
	}
	public void ClearUndoRedo(){
		undoarray.clear();
		redoarray.clear();
	}
	//设置图片
	public void setImage(Bitmap image){
		// The previous bitmap is recycled before the new one is shown, so callers must not keep
		// drawing it.
		if (bmp !=null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		issave=false;
		bmp=image;
		lastobjkey=0;
		setImageBitmap(bmp);
	}
	public void setImage(String imagepath){
		issave=false;
		if (bmp !=null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		// screenWidth stays 0 until setLineSize or setFrame has recorded the screen size.
		bmp =StaticClass.getBitpMap(context, imagepath, screenWidth);
		lastobjkey=0;
		setImageBitmap(bmp);
	}
	
	/**
	 * Frame of the view at its first layout after an image is set, the unzoomed home position; -1
	 * in start_Top means not yet captured. The grow-back animation, setDefaultSize and setFrame
	 * compare against it.
	 */
	private int start_Top=-1;
	private int start_Right=-1;
	private int start_Bottom=-1;
	private int start_Left=-1;
	/**
	 * Two-finger gesture state; any value other than NONE stops setFrame from checking for a
	 * screen size change.
	 */
	private MODE mode = MODE.NONE;
	/**
	 * isControl_V and isControl_H are set when the zoomed frame covers the whole usable screen
	 * height or width; only then may a drag move the view on that axis, with its edges kept
	 * outside the screen.
	 */
	private boolean isControl_V=false;// false==不受控制   true==受控制
	private boolean isControl_H=false;// false==不受控制   true==受控制
	private ScaleAnimation scaleAnimation;
	/**
	 * Set by a pinch that leaves the view inside the screen on both axes; finger up then runs the
	 * grow-back animation, which clears it.
	 */
	private boolean isScaleAnim=false;
	private Context context;
	
	
	/**
	 * Besides showing the bitmap, clears the home frame so onLayout records a new one, derives
	 * zoom limits from the bitmap size and runs setLineSize. Example: a 1000x800 bitmap with
	 * imagezoomsize 3 allows widths up to 3000 and down to 500. The bitmap must not be null.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		start_Top=-1;
		super.setImageBitmap(bm);

		bitmap_W=bm.getWidth();
		bitmap_H= bm.getHeight();
		MAX_W=bitmap_W*imagezoomsize;
		MAX_H =bitmap_H*imagezoomsize;
		MIN_W=bitmap_W/2 ;
		MIN_H =bitmap_H/2;
		setLineSize();//设置线条显示比例
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Only the first layout after start_Top is cleared becomes the home frame.
		if (start_Top == -1) {
			start_Top=top;
			start_Left=left;
			start_Bottom=bottom;
			start_Right=right;
		}
	}
	/**
	 * With no gesture running and a home frame known, a change of both screen width and height, as
	 * on rotation, resets cached screen sizes, zoom state and the home frame. Then a request for
	 * exactly the home frame is skipped and returns false, unless setDefaultSize asked for it or
	 * the grow-back animation is running.
	 */
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		WindowManager manager =((Activity) context).getWindowManager();
		if (mode == MODE.NONE && start_Top !=-1) {


			int screenWidth = manager.getDefaultDisplay().getWidth();
			int screenHeight= manager.getDefaultDisplay().getHeight();

			if (this.screenWidth !=screenWidth && this.screenHeight !=screenHeight) {
				this.screenWidth = screenWidth;
				this.screenHeight= screenHeight;
				start_Top=-1;
				Rect frame = new Rect();
				((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				// Usable height excludes what lies above the window's visible frame, such as the
				// status bar.
				screen_H=screenHeight-frame.top;
				screen_W=screenWidth;
				scale_temp=0;
				current_Top=0;
				current_Right=0;
				current_Bottom=0;
				current_Left=0;
				isControl_V=false;
				isControl_H=false;

			}

		}
		boolean res;
		if (!setdef && !isScaleAnim && start_Top !=-1 && l == start_Left && t ==start_Top && r==start_Right && b == start_Bottom) {

			res=false;
		}else {
			// setdef lets one call through and is consumed by it.
			setdef=false;
			res= super.setFrame(l, t, r, b);
		}
		return res;
	}

	/**
	 * After recycling, onDraw draws nothing until a new image is set.
	 */
	public void RecycleBitmap(){
		if (bmp !=null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp=null;
		}
		if (zoomviewImage!=null && !zoomviewImage.isRecycled()) {
			zoomviewImage.recycle();
			zoomviewImage=null;
		}
	}
	/**
	 * Releases both bitmaps and empties shapes, vertex copies and history; the view can take a new
	 * image afterwards.
	 */
	public void RecycleAllData(){
		if (bmp !=null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp=null;
		}
		if (zoomviewImage!=null && !zoomviewImage.isRecycled()) {
			zoomviewImage.recycle();
			zoomviewImage=null;
		}
		lastObject=null;
		PointList.clear();
		ObjallPoint.clear();
		undoarray.clear();
		redoarray.clear();
		keyid=0;
		lastobjkey=0;

	}
	//获得bitmap
	/*
	 * type===>true（获取放大镜的图片）  type ===> flase （获取正常图片）
	 */
	public synchronized  Bitmap toBitmap(){
		// The frame is put back to the home frame first so the capture is at normal size; the
		// drawing cache is then rebuilt at high quality and the drawing counts as saved.
		setDefaultSize();
		Bitmap temp=tobitmap(false);
		// The drawing cache is the view's own and is recycled when the cache is next disabled,
		// so the caller gets a copy.
		if (temp != null) {
			temp=temp.copy(temp.getConfig(), false);
		}
		issave=true;
		
		return temp;
	}
	
	/**
	 * Rebuilds the view's drawing cache and returns it; turning the cache off and on again drops
	 * any older cache, so the new one shows the current content. The returned bitmap belongs to
	 * the view.
	 */
	private Bitmap tobitmap(boolean type){
		setDrawingCacheEnabled(false);
		if(!isDrawingCacheEnabled()){
			
			setDrawingCacheEnabled(true);//调用它才能，才能创建drawingcache 
		}
		if(!type){
			
			// type true asks getDrawingCache to build an auto-scaled cache for the magnifier.
			setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
		}else {
			setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);
		}
		return getDrawingCache(type);
		
		
	}
	
	/**
	 * True only while toBigBitmap renders, steering onDraw to draw shapes onto the copied bitmap
	 * without the image or vertex circles.
	 */
	boolean savebigImage=false;

	private boolean setdef=false;//true ==设置默认值
	/**
	 * Snaps the view back to the home frame recorded by onLayout and ends panning on both axes; it
	 * depends on that frame having been captured.
	 */
	public void setDefaultSize() {
		setdef=true;
		isControl_V=false;// false==不受控制   true==受控制
		isControl_H=false;// false==不受控制   true==受控制
		setFrame(start_Left, start_Top, start_Right, start_Bottom);
	}
	
	
	/**
	 * Renders the shapes at the image's own resolution: the bitmap is copied as a mutable RGB_565
	 * bitmap, which has no alpha, beix and beiy are set to bitmap-to-view ratios, and onDraw
	 * paints onto the copy. Example: a 2000x1500 bitmap in a 1000x750 view gives 2 and 2 before
	 * onDraw's own adjustment. Returns null without an image; on an exception it returns the copy
	 * as far as made and leaves the saved flag unchanged.
	 */
	public synchronized Bitmap toBigBitmap(){
		Bitmap temp = null;
		try {
			if (bmp !=null) {
				Canvas mCanvas =new Canvas();
				savebigImage=true;

				temp =bmp.copy(Bitmap.Config.RGB_565, true); 	
				
				
				beix =(float) (temp.getWidth()/(getWidth()*1.0));
				beiy =(float) (temp.getHeight()/(getHeight()*1.0));
				if(temp.isMutable())
				{
					mCanvas.setBitmap(temp);
				}
				onDraw(mCanvas);
				
				// The ratios are reset here; the next on-screen onDraw recomputes them.
				beix =1;
				beiy= 1;
				
			}
		} catch (Exception e) {
			savebigImage=false;
			Log.e(tag,"错误："+e.getMessage());
			return  temp;
		}
		savebigImage=false;
		issave=true;
		

		return temp;

	}

	//设置双击锁定模式
	public void setdoubleLock(boolean lock){
		doubleLock=lock;
	}
	//获得双击锁定模式
	public boolean getdoubleLock(){
		return doubleLock;
	}
	

	//是否显示放大镜
	public void setMagnifier(boolean param){
		this.magnifier=param;
	}


	//设置放大镜位置
	public void setMagnifierPoint(int x,int y){
		// A negative coordinate leaves that axis unchanged.
		if (x >= 0) {
			this.magnifierPoint.x=x;
		}
		if (y >= 0) {

			this.magnifierPoint.y=y;
		}

	}
	public void setMagnifierSize(int size){
		this.RADIUS=size;
		// Once setLineSize has built the clip path, it is rebuilt at the new size.
		if (!mPath.isEmpty()) {
			mPath.reset();
			mPath.addRect(0, 0, RADIUS, RADIUS, Path.Direction.CW);
		}
	}

	public boolean IsSave(){
		return issave;
	}
	public void setSaveFlag(boolean param){
		this.issave=param;
	}
	
	private String viewRemarks=null;//便签信息
	
	public String getViewRemarks(){
		return viewRemarks;
	}

	public void setViewRemarks(String param){
		// A remark change counts as an unsaved edit.
		this.viewRemarks=param;
		this.issave = false;
	}
	/**
	 * 获得导航数据
	 * @return
	 */
	public List<String> getDataList() {
		
		// Collects the text of the label button of each shape that shows a label, in map order.
		List<String> list = new ArrayList<String>();//导航数据

		Collection<DrawObject> c = PointList.values();

		Iterator<DrawObject> it = c.iterator();
		while (it.hasNext()) {
			DrawObject tempobj = it.next();
			if (tempobj != null) {
				if (tempobj.isShowLable()) {
					if (tempobj.getView() !=null) {
						list.add(tempobj.getView().getText().toString());
					}
				}
			}
		}
		
		return list;
	}
	/**
	 * 获得导航数据
	 * @return
	 */
	public List<String[]> getDataListAll() {
		
		// Builds one row per shape, starting with a type tag, then name, remark and the type's
		// measurement texts: 4 entries for lines and angles, 6 for areas, 7 for volumes; a shape
		// of any other type adds a null row.
		List<String[]> list = new ArrayList<String[]>();//导航数据

		Collection<DrawObject> c = PointList.values();

		Iterator<DrawObject> it = c.iterator();
		while (it.hasNext()) {
			DrawObject tempobj = it.next();
			if (tempobj != null) {
				String[] strarr=null;
				switch (tempobj.objType) {
				case Line:
					DrawLineObject lineobj=(DrawLineObject)tempobj;
					strarr=new String[]{"Line",tempobj.getName(),tempobj.getRemark(),lineobj.getMarklable()};
					break;
				case Angle:
					DrawAngleObject angleobj=(DrawAngleObject)tempobj;
					strarr = new String[]{"Angle",tempobj.getName(),tempobj.getRemark(),angleobj.getMarklableAngle()};
					break;
				case Area:
					DrawAreaObject areaobj=(DrawAreaObject)tempobj;
					strarr = new String[]{"Area(L-W-S)",tempobj.getName(),tempobj.getRemark(),areaobj.getAreaHight(),areaobj.getAreaWidth(),areaobj.getMarklableArea()};
					break;
				case Volume:
					DrawVolumeObject Volumeobj =(DrawVolumeObject) tempobj;
					strarr = new String[]{"Volume(L-W-H-V)",tempobj.getName(),tempobj.getRemark(),Volumeobj.getVolumeLength(),Volumeobj.getVolumeWidth(),Volumeobj.getVolumeHight(),Volumeobj.getMarklableVolume()};
					break;
				default:
					break;
				}
				
				list.add(strarr);
			}
		}
		return list;
	}
	public float getZoomX(){
		return beix;
	}
	public float getZoomY(){
		return beiy;
	}
	public int getZoomSize(){
		return imagezoomsize;
	}
	public void setZoomSize(int size){
		// Takes effect at the next setImageBitmap, which derives MAX_W and MAX_H from it.
		this.imagezoomsize=size;
	}
	
	//设置绘图模式
	public void setdrawlinemode(int type){
		// Values outside 0..1 become 1, edit mode; e.g. 5 becomes 1.
		if (type > 1 || type < 0) {
			type=1;
		}
		this.drawlinemode=type;
	}
	
	//设置是否对象识别
	public void SetIdentificationObject(boolean param){
		this.IdentificationObject=param;
	}
	/**
	 * Entries come in three kinds: points present means a move, undone by swapping points; a
	 * button without points means a label assignment; neither means an add or removal, toggled by
	 * whether the key is in the map. Entries move between the two lists unchanged in kind.
	 */
	private List<UnRuObject> undoarray;//删除，添加对象undo
	private List<UnRuObject> redoarray;//删除，添加对象redo
	/**
	 * Reverts the newest undo entry and moves it to the redo list. Moves swap: the shape takes the
	 * stored points and the entry keeps the current ones, so the same entry can be redone.
	 * Example: a line moved from (10,10)-(50,50) to (20,20)-(60,60) gets the first pair back, and
	 * the entry now holds the second. The selection is dropped and the drawing marked unsaved.
	 */
	public void Undo(){
		if(undoarray.size() > 0){
			UnRuObject undoObj=undoarray.get(undoarray.size()-1);
			if (undoObj !=null) {

				if (undoObj.getObjectPoint() == null) {//undo增加

					// For a label entry the button's visibility and the shape's label flag are
					// flipped, then the label of the entry below it, if any, is applied again.
					Button undoview = undoObj.getButton();
					//添加view恢复删除，反之
					if (undoview !=null) {
						if (undoview.getVisibility() == View.VISIBLE) {
							undoview.setVisibility(View.GONE);//设置为不可见
							undoObj.getDrawobj().setShowLable(true);
						}else {
							undoview.setVisibility(View.VISIBLE);
							undoObj.getDrawobj().setShowLable(false);

						}

						if (undoarray.size() >1){//回退到上一个数据
							UnRuObject tempObj=undoarray.get(undoarray.size()-2);
							if (tempObj !=null) {
								setDrawObjectText(tempObj.getDrawobj(), tempObj.getButton());
							}
						}
					}else { //添加、删除对象undo
						// Add and removal entries share one toggle: a shape in the map is taken
						// out, a missing one is put back.
						if (ContainsKey(undoObj.getDrawobj().getKey())) {
							PointList.remove(undoObj.getDrawobj().getKey());//移除对象，反之
						}else {
							PointList.put(undoObj.getDrawobj().getKey(), undoObj.getDrawobj());
						}
					}
				}else {//undo移动
					Point[] pointarr = getDrowObjectPoint(undoObj.getDrawobj());//取当前点
					setDrawObjectPoint(undoObj);//设置移动后的点
					undoObj.setObjectPoint(pointarr);//记录移动前的点
				}
				redoarray.add(undoObj);
				undoarray.remove(undoarray.size()-1);
				savebigImage=false;
				issave=false;
				lastObject=null;
				postInvalidate();
			}
		}
	}

	/**
	 * Mirrors Undo: reapplies the newest redo entry and moves it back to the undo list; a label
	 * entry is applied again from its own button, and moves swap points the same way.
	 */
	public void Redo(){
		if (redoarray.size() >0) {
			UnRuObject redoObj=redoarray.get(redoarray.size()-1);
			if (redoObj != null) {
				if (redoObj.getObjectPoint() == null ) {//redo 增加

					// Presence is checked before anything changes and decides whether the shape is
					// removed or put back.
					boolean haveobj=ContainsKey(redoObj.getDrawobj().getKey());
					Button redoview = redoObj.getButton();
					//添加view恢复删除，反之
					if (redoview !=null) {
						if (redoview.getVisibility() == View.VISIBLE) {
							redoview.setVisibility(View.GONE);//设置为不可见
							redoObj.getDrawobj().setShowLable(true);

						}else {
							redoview.setVisibility(View.VISIBLE);
							redoObj.getDrawobj().setShowLable(false);
						}
						setDrawObjectText(redoObj.getDrawobj(), redoview);
					}else { //添加、删除对象redo
						if (haveobj) {
							PointList.remove(redoObj.getDrawobj().getKey());//移除对象，反之
						}else {
							PointList.put(redoObj.getDrawobj().getKey(), redoObj.getDrawobj());
						}
					}
				}else {//redo 移动
					Point[] pointarr = getDrowObjectPoint(redoObj.getDrawobj());//取当前点的坐标
					setDrawObjectPoint(redoObj);//设置AB点坐标
					redoObj.setObjectPoint(pointarr);//设置当前点为被换点
				}
				undoarray.add(redoObj);
				redoarray.remove(redoarray.size()-1);
				savebigImage=false;
				lastObject=null;
				issave=false;
				postInvalidate();
			}
		}
	}

	//点坐标
	public void setDrawObjView(int pointx,int pointy,Button button){
		// Attaches a label button to the shape under the given view point. Only an unlocked shape
		// with non-empty button text is labelled, and the undo entry is recorded only if
		// setDrawObjectText accepts the text. When no unlocked shape is there, the button is made
		// visible again.
		DrawObject object=ContainsChickPoint(new Point(pointx, pointy));

		if (object !=null && !object.getLock()) {

			if(button !=null){
				String matkstr = button.getText().toString();
				if (matkstr != null && !matkstr.equals("")) {
					
					UnRuObject urobj=new UnRuObject(button,object);
					
					boolean flag = setDrawObjectText(object, button);
					if(flag){
						issave=false;
						undoarray.add(urobj);
						redoarray.clear();
						postInvalidate();
					}
				}
				

			}
		}else {
			button.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean setDrawObjectText(DrawObject object,Button button){
		// Checks the button text against the shape type and, if it fits, stores it as the shape's
		// label and links the button to the shape, hiding it. Rejected text leaves the button
		// visible. Returns whether the text was accepted.
		boolean flag =false;
		if (button !=null) {
			String matkstr = button.getText().toString();
			if (matkstr != null && !matkstr.equals("")) {
				switch (object.getObjType()) {
				case Line:
					// Lines take text with no degree sign and no line break, or any text when
					// identification is off.
					if (( !matkstr.contains("°") && !matkstr.contains("\n") )|| !IdentificationObject ) {
						flag=true;
						((DrawLineObject)object).setMarklable(matkstr);
					}
					break;
				case Angle:
					// Angles take text with a degree sign, or any text when identification is off:
					// the first line is the angle, optional second and third lines set the A and C
					// labels, and a line reading "null" is skipped.
					if (matkstr.contains("°") || !IdentificationObject) {
						flag=true;
						String[] arr1=matkstr.split("\n");
						((DrawAngleObject)object).setMarklableAngle(arr1[0]);

						if (arr1.length>1 && (arr1[1] !=null && !arr1[1].equals("null") )) {
							((DrawAngleObject)object).setMarklableA(arr1[1]);
						}
						if (arr1.length>2 && (arr1[2] !=null && !arr1[2].equals("null") )) {
							((DrawAngleObject)object).setMarklableC(arr1[2]);
						}
					}

					break;
				case Area:
					// Areas need exactly three lines, width, height and area, e.g. "3", "2" and
					// "6"; split drops trailing empty strings, so text ending in a newline yields
					// fewer parts. Identification has no effect here or for volumes.
					String[] arr=matkstr.split("\n");
					if (arr !=null  && arr.length ==3) {
						flag=true;
						DrawAreaObject obj=(DrawAreaObject) object;
						obj.setAreaWidth(arr[0]);
						obj.setAreaHight(arr[1]);
						obj.setMarklableArea(arr[2]);
					}
					break;
				case Volume:
					String[] arr1=matkstr.split("\n");
					// Volumes need exactly four lines: length, width, height and volume.
					if (arr1 !=null  && arr1.length ==4) {
						flag=true;
						DrawVolumeObject obj=(DrawVolumeObject) object;
						obj.setVolumeLength(arr1[0]);
						obj.setVolumeWidth(arr1[1]);
						obj.setVolumeHight(arr1[2]);
						obj.setMarklableVolume(arr1[3]);
					}
					
					break;
				default:
					break;

				}
				if (flag) {
					// The shape's previous button, if any, is shown again before the new one takes
					// its place.
					object.setShowLable(true);
					if (object.getView() !=null) {
						object.getView().setVisibility(View.VISIBLE);
					}
					object.setView(button);
					button.setVisibility(View.GONE);
					
				}else {
					button.setVisibility(View.VISIBLE);
				}
			}

		}
		return flag;
	}
	//设置对象位置点
	private void setDrawObjectPoint(UnRuObject urdoObj){
		// Writes an undo entry's points into its shape in the order getDrowObjectPoint produces
		// them: two for a line, three for an angle, four for an area or volume. The shape takes
		// the array's Point objects themselves.
		if (urdoObj !=null ) {
			DrawObject drawobj=urdoObj.getDrawobj();
			Point[] pointarr=urdoObj.getObjectPoint();
			if(drawobj != null && pointarr != null){

				//判断当前对象类型
				switch (drawobj.getObjType()) {
				case Line:
					DrawLineObject Linetempobj = (DrawLineObject) drawobj;
					Linetempobj.setStartPoint(pointarr[0]);
					Linetempobj.setEndPoint(pointarr[1]);
					break;
				case Angle:
					DrawAngleObject Angletempobj = (DrawAngleObject) drawobj;
					Angletempobj.setTriangleA(pointarr[0]);
					Angletempobj.setTriangleB(pointarr[1]);
					Angletempobj.setTriangleC(pointarr[2]);
					break;
				case Area:
					DrawAreaObject Areatempobj = (DrawAreaObject) drawobj;
					Areatempobj.setPointA(pointarr[0]);
					Areatempobj.setPointB(pointarr[1]);
					Areatempobj.setPointC(pointarr[2]);
					Areatempobj.setPointD(pointarr[3]);
					break;
				case Volume:
					DrawVolumeObject Volumetempobj = (DrawVolumeObject) drawobj;
					Volumetempobj.setPointA(pointarr[0]);
					Volumetempobj.setPointB(pointarr[1]);
					Volumetempobj.setPointC(pointarr[2]);
					Volumetempobj.setPointD(pointarr[3]);
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * Returns fresh copies of a shape's vertices in a fixed order (line: start, end; angle: A, B,
	 * C; area and volume: A to D), or null for null or other types; the copies keep undo entries
	 * apart from later moves.
	 */
	private Point[] getDrowObjectPoint(DrawObject object){
		Point[] arrpoint = null;
		if (object !=null) {
			switch (object.getObjType()) {
			case Line :
				DrawLineObject Linetempobj = (DrawLineObject) object;
				arrpoint=new Point[]{new Point(Linetempobj.getStartPoint().x,Linetempobj.getStartPoint().y),new Point(Linetempobj.getEndPoint().x,Linetempobj.getEndPoint().y)};
				break;
			case Angle:
				DrawAngleObject Angletempobj = (DrawAngleObject) object;   
				arrpoint=new Point[]{new Point(Angletempobj.getTriangleA().x,Angletempobj.getTriangleA().y),new Point(Angletempobj.getTriangleB().x,Angletempobj.getTriangleB().y),new Point(Angletempobj.getTriangleC().x,Angletempobj.getTriangleC().y)};
				break;
			case Area:
				DrawAreaObject Areatempobj = (DrawAreaObject) object;
				arrpoint=new Point[]{new Point(Areatempobj.getPointA().x,Areatempobj.getPointA().y),new Point(Areatempobj.getPointB().x,Areatempobj.getPointB().y),new Point(Areatempobj.getPointC().x,Areatempobj.getPointC().y),new Point(Areatempobj.getPointD().x,Areatempobj.getPointD().y)};
				break;
			case Volume:
				DrawVolumeObject Volumetempobj = (DrawVolumeObject) object;
				arrpoint=new Point[]{new Point(Volumetempobj.getPointA().x,Volumetempobj.getPointA().y),new Point(Volumetempobj.getPointB().x,Volumetempobj.getPointB().y),new Point(Volumetempobj.getPointC().x,Volumetempobj.getPointC().y),new Point(Volumetempobj.getPointD().x,Volumetempobj.getPointD().y)};
				break;
			default:
				break;

			}
		}
		return arrpoint;
	}
	//单击延时处理
	Handler handler;

	/**
	 * Fires the single-click callback only when the first press is still pending and between
	 * doubletime and 500 ms old; a second press clears doubleChickTime and so suppresses it.
	 * Example: pending since 0 ms, run at 210 ms: 210 > 200 and < 500, so the selection is
	 * reported.
	 */
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			long temptime = System.currentTimeMillis()-doubleChickTime;
			if (temptime>doubletime
					&& doubleChickTime !=-1 && temptime < 500 ) {
				if (lastObject !=null) {
					if (ClickOBJlistener !=null) {
						ClickOBJlistener.ClickObj(lastObject);
					}
				}
			}
		}
	};

	
	
	/**
	 * Computes the usable screen area that pan clamping and zoom use: the full width, and the
	 * height below the top of the window's visible frame; it reads screenWidth and screenHeight,
	 * so they must be set first.
	 */
	private void zoominit(){
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		screen_H=screenHeight-frame.top;
		screen_W=screenWidth;
	}
	private int bitmap_H;
	private int bitmap_W;

	/**
	 * Zoom limits on the view width: growing stops once the width exceeds MAX_W, shrinking once it
	 * is below MIN_W.
	 */
	private int MAX_W;
	private int MAX_H;
	private int MIN_W;
	private int MIN_H;

	/**
	 * Usable screen size from zoominit or setFrame; pan clamping and the grow-back animation
	 * measure against it.
	 */
	private int screen_H;
	private int screen_W;


	/**
	 * Frame computed by the latest pinch step.
	 */
	private int current_Top,current_Left,current_Right,current_Bottom;
	/**
	 * Finger distance at the last applied zoom step, and the current one.
	 */
	private float beforeLenght ,afterLenght;
	private float scale_temp;

	/**
	 * Last raw finger position and the finger's offset inside the view; a panned frame's left is
	 * current_x minus start_x, which keeps the touched pixel under the finger.
	 */
	private int current_x,current_y;
	private int start_x,start_y;

	
	void onTouchDown(MotionEvent event) {

		current_x=(int) event.getRawX();//不受偏移影响
		current_y=(int) event.getRawY();
		

		//上边和左边为负值,因此图片的偏移值只能用正值比较
		start_x = (int) event.getX();//此参数收偏移影响
		start_y = current_y - getTop();//获得顶边的偏移值

	}

	/**
	 * A second finger starts a pan and records the finger distance that a pinch is measured from.
	 */
	void onPointerDown(MotionEvent event) {
		if (event.getPointerCount() == 2) {
			mode = MODE.DRAG;
			beforeLenght= getDistance(event);

		}


	}
	/**
	 * Switches from pan to zoom once the finger distance differs by more than 100 px from the
	 * distance at the second finger's down. In pan mode only axes the view covers completely can
	 * move, and each is clamped so the view still covers the screen.
	 */
	void onTouchMove(MotionEvent event) {

		if (event.getPointerCount() == 2 && Math.abs(getDistance(event)-beforeLenght) >100) {
			mode = MODE.ZOOM;
		}

		switch (mode) {
		case DRAG:
			
			// Example of the horizontal clamp: a 1080 px screen and a 2000 px view allow left
			// between -920 and 0.
			int left =current_x -start_x;
			int right = current_x-start_x+getWidth();
			int top = current_y-start_y;
			int bottom=current_y-start_y+getHeight();

			
			if (isControl_H) {
				
				if (left >=0 ) {
					left=0;
					right=getWidth();
				}if (right <=screen_W) {
					left=screen_W-getWidth();
					right=screen_W;
				}
			}else {
				// An axis that is not covered keeps its current position.
				left=getLeft();
				right=getRight();
			}
			if (isControl_V) {
				if (top >=0) {
					top=0;
					bottom=getHeight();
				}
				if (bottom <=screen_H) {
					top=screen_H-getHeight();
					bottom =screen_H;
				}
			}else {
				top=getTop();
				bottom=getBottom();
			}
			// Nothing is laid out unless at least one axis may pan.
			if (isControl_H || isControl_V) {
				setPosition(left, top, right,bottom);
			}

			current_x = (int) event.getRawX();//不受偏移影响
			current_y = (int) event.getRawY();


			break;
		case ZOOM:

			afterLenght = getDistance(event);
			float gapLenght = afterLenght - beforeLenght;
			// Steps of 5 px or less are ignored; after a step the distance becomes the new base,
			// so each step scales relative to the last. Example: 400 px to 420 px gives scale
			// 1.05.
			if (Math.abs(gapLenght) > 5f) {

				scale_temp = afterLenght / beforeLenght;
				setScale(scale_temp);
				beforeLenght = afterLenght;
			}   

			break;
		}

	}

	/**
	 * Distance in pixels between the pointers at index 0 and 1.
	 */
	float getDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}


	private void setPosition(int left, int top, int right, int bottom) {
		layout(left, top, right,bottom);
		
	}

	/**
	 * Grows or shrinks the frame about its centre by a quarter of the size change on each side.
	 * Example: width 1000 and scale 1.05 give about 12 px per side. Growing is allowed while the
	 * width is at most MAX_W and marks an axis as pan-controlled once the frame covers the screen
	 * on it.
	 */
	void setScale(float scale) {
		int disX = (int) (getWidth() * Math
				.abs(1 - scale)) / 4;
		int disY = (int) (getHeight() * Math
				.abs(1 - scale)) / 4;

		if (scale > 1 && getWidth() <= MAX_W) {//放大
			current_Left=getLeft()-disX;
			current_Top=getTop()-disY;
			current_Right=getRight()+disX;
			current_Bottom=getBottom()+disY;

			setFrame(current_Left, current_Top, current_Right,current_Bottom);

			if (current_Top <= 0 && current_Bottom >= screen_H ) {
				isControl_V=true;
			}else{
				isControl_V=false;
			}if (current_Left<=0 && current_Right >=screen_W) {
				isControl_H=true;
			}else {
				isControl_H=false;
			}
		

		}else if ( scale < 1  && getWidth() >= MIN_W) {//缩小
			// Shrinking is allowed while the width is at least MIN_W. On a controlled axis an edge
			// that would come inside the screen is pinned to it and the opposite edge moves twice
			// as far instead; when that edge too would come inside, it is pinned and the axis
			// stops being controlled.
			current_Left=getLeft()+disX;
			current_Top=getTop()+disY;
			current_Right=getRight()-disX;
			current_Bottom=getBottom()-disY;

			if (isControl_V && current_Top > 0) {
				current_Top=0;
				current_Bottom= getBottom()-disY*FACTOR;
				
				if (current_Bottom < screen_H) {
					current_Bottom=screen_H;
					isControl_V=false;
				}
			}
			if (isControl_V && current_Bottom < screen_H) {
				current_Bottom=screen_H;
				current_Top=getTop()+disY*FACTOR;
				
				if (current_Top>0) {
					current_Top=0;
					isControl_V=false;
				}
			}
			if (isControl_H && current_Left >=0) {
				current_Left=0;
				current_Right= getRight()-disX*FACTOR;
				
				if (current_Right <= screen_W) {
					current_Right=screen_W;
					isControl_H=false;
				}
			}
			if (isControl_H && current_Right <=screen_W) {
				current_Right=screen_W;
				current_Left=getLeft()+disX*FACTOR;
				if (current_Left >=0) {
					current_Left=0;
					isControl_H=false;
				}
			}

			// A frame that no longer covers the screen on either axis arms the grow-back animation
			// for finger up.
			if (!isControl_H && !isControl_V ) {
				setFrame(current_Left, current_Top, current_Right, current_Bottom);
				isScaleAnim=true;
			}else {
				
				setFrame(current_Left, current_Top, current_Right,current_Bottom);
			}

		}
	}

	private MyAsyncTask myAsyncTask;
	/**
	 * Starts the animation from the current frame toward the home frame.
	 */
	public void doScaleAnim() {
		myAsyncTask  = new MyAsyncTask(screen_W, getWidth(), getHeight());
		myAsyncTask.setLTRB(getLeft(), getTop(), getRight(), getBottom());
		myAsyncTask.execute();
	}

	/**
	 * State of a two-finger gesture: DRAG pans, ZOOM pinches, NONE is any other time.
	 */
	private enum MODE {
		NONE,
		DRAG,
		ZOOM
	}

	/**
	 * Grows the view back toward its home frame in small steps, applying each frame on the UI
	 * thread, and ends with setDefaultSize snapping to the exact home frame.
	 */
	class MyAsyncTask extends AsyncTask<Void, Integer, Void>{
		private float STEP=8;
		private float step_H;
		private float step_V;
		private int left;private int top;private int right;private int bottom;
		public void setLTRB(int left,int top,int right,int bottom){
			this.left=left;this.top=top;this.right=right;this.bottom=bottom;
		}
		
		private int screen_W;
		
		private int current_Width;
		private int current_Height;
		private float scale_WH;
		public MyAsyncTask(int screen_W,int Width, int Height) {
			this.screen_W=screen_W;
			this.current_Width=Width;
			this.current_Height=Height;
			// The vertical step keeps the aspect ratio: an 800x600 view moves 8 px horizontally
			// and 6 px vertically per side each pass.
			scale_WH =(float) Height/current_Width;
			this.step_H=STEP;
			this.step_V=scale_WH*STEP;

		}
		@Override
		protected void onPostExecute(Void result) {
			// Ends the animation state, then snaps to the exact home frame.
			isScaleAnim=false;
			setDefaultSize();
			super.onPostExecute(result);
		}
		@Override
		protected Void doInBackground(Void... params) {

			
			// The loop ends once the tracked width passes the screen width, not when the edges
			// reach the home frame; edges past it are clamped to it. Example: width 800 on a 1080
			// px screen grows 16 px per pass and stops after 18 passes, about 10 ms apart.
			while (current_Width <= screen_W) {
				
				left = (int) (left-step_H);//向左边移动
				top = (int) (top-step_V);
				right = (int) (right+step_H);
				bottom = (int) (bottom+step_V);
				
				current_Width=(int) (current_Width+2*step_H);
				if (left < start_Left) {
					left=start_Left;
				}
				if (top <start_Top) {
					top = start_Top;
				}
				if (right > start_Right) {
					right=start_Right;
				}
				if (bottom > start_Bottom) {
					bottom = start_Bottom;
				}
				// onProgressUpdate is called directly here, on the background thread, so it hands
				// each frame to the UI thread itself.
				onProgressUpdate(left,top,right,bottom);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(final Integer... values) {
			super.onProgressUpdate(values);
			((Activity) context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					setFrame(values[0], values[1], values[2],values[3]);
					
				}
			});
			
		}
		
	}

	/**
	 * Receives a single tap on a shape; with double-tap locking off the argument may be null.
	 */
	public interface OnClickOBJCallback {
		void ClickObj(DrawObject obj);
	}

	/**
	 * Receives the shape whose lock was just toggled by a double tap.
	 */
	public interface OnDoubleClickOBJCallback {
		void OnDoubleClickObj(DrawObject obj);
	}

	/**
	 * Receives a newly drawn line that was long enough to keep.
	 */
	public interface OnGestureCallback {
		void GestureADD(Object obj);
	}
}
