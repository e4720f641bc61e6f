/*
 * Holds a four-corner area measurement whose corners A, B, C, D are kept in image coordinates and
 * drawn on a canvas after scaling by beix and beiy. DrawObj stores the scale and then draws the
 * outline, arrowheads at B and D, a grid and optional labels. It also saves the closed outline as
 * the object path used for hit tests. ClickJudge maps a touch to a corner handle (1 to 4), the
 * body (0) or nothing (-1) and records the touch-down point; MoveObj then uses that mode and point
 * to move one corner or shift all four. The object must be drawn before touches are judged,
 * because the handle rectangles and the outline path come from the last draw.
 */
package com.norribex.client.Meterbox.iLDM.EditImage;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.List;

public class DrawAreaObject extends DrawObject
{	
	/**
	 * Setting any of the three label strings through its setter also turns showLable on, so the
	 * labels appear on the next draw.
	 */
	private String  AreaWidth;//实际宽度；
	private String  AreaHight;//实际长度；
	private String  MarklableArea;//实际面积；
	/**
	 * The setters store the given Point instances and the getters return them, so MoveObj edits
	 * these same objects in place.
	 */
	private Point PointA,PointB,PointC,PointD;
	
	/**
	 * These handle rectangles are reused: each getRect call refills one from its corner and the
	 * current scale instead of allocating a new one.
	 */
	private Rect RectA=new Rect();
	private Rect RectB=new Rect();
	private Rect RectC=new Rect();
	private Rect RectD=new Rect();//移动方框；
	
	/**
	 * Both are 1 until DrawObj stores the view scale; multiplying by them turns image coordinates
	 * into screen coordinates, and dividing turns screen coordinates back.
	 */
	private float beix =1,beiy=1;//图像实际测量比例尺；
	
	public DrawAreaObject()
	{
		objType=DrawTypeEnum.Area;
	}
	
	public String getAreaWidth() {
		return AreaWidth;
	}

	public void setAreaWidth(String areaWidth) {
		AreaWidth = areaWidth;
		if(!showLable) 
		{
			showLable=true;
		}
	}

	public String getAreaHight() {
		return AreaHight;
	}

	public void setAreaHight(String areaHight) {
		AreaHight = areaHight;
		if(!showLable) 
		{
			showLable=true;
		}
	}

	public String getMarklableArea() {
		return MarklableArea;
	}

	public void setMarklableArea(String marklableArea) {
		MarklableArea = marklableArea;
		if(!showLable) 
		{
			showLable=true;
		}
	}

	public Point getPointA() {
		return PointA;
	}

	public void setPointA(Point pointA) {
		PointA = pointA;
	}

	public Point getPointB() {
		return PointB;
	}

	public void setPointB(Point pointB) {
		PointB = pointB;
	}

	public Point getPointC() {
		return PointC;
	}

	public void setPointC(Point pointC) {
		PointC = pointC;
	}

	public Point getPointD() {
		return PointD;
	}

	public void setPointD(Point pointD) {
		PointD = pointD;
	}

	/**
	 * Builds a square of side 2*recsize centred on the scaled corner A; e.g. A=(100,50),
	 * beix=beiy=0.5 and recsize 30 give left 20, top -5, right 80, bottom 55.
	 */
	public Rect getRectA() {
		if(RectA!=null)
		{
			RectA.left= (int)(PointA.x*beix- recsize);
			RectA.top= (int)(PointA.y*beiy- recsize);
			RectA.right= (int)(PointA.x*beix+ recsize);
			RectA.bottom= (int)(PointA.y*beiy+ recsize);
			return RectA;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Same computation as getRectA, centred on corner B.
	 */
	public Rect getRectB() {
		if(RectB!=null)
		{
			RectB.left= (int)(PointB.x*beix- recsize);
			RectB.top= (int)(PointB.y*beiy- recsize);
			RectB.right= (int)(PointB.x*beix+ recsize);
			RectB.bottom= (int)(PointB.y*beiy+ recsize);
			return RectB;
		}
		else
		{
			return null;
		}
	}

	public Rect getRectC() {
		if(RectC!=null)
		{
			RectC.left= (int)(PointC.x*beix- recsize);
			RectC.top= (int)(PointC.y*beiy- recsize);
			RectC.right= (int)(PointC.x*beix+ recsize);
			RectC.bottom= (int)(PointC.y*beiy+ recsize);
			return RectC;
		}
		else
		{
			return null;
		}
	}

	public Rect getRectD() {
		if(RectD!=null)
		{
			RectD.left= (int)(PointD.x*beix- recsize);
			RectD.top= (int)(PointD.y*beiy- recsize);
			RectD.right= (int)(PointD.x*beix+ recsize);
			RectD.bottom= (int)(PointD.y*beiy+ recsize);
			return RectD;
		}
		else
		{
			return null;
		}
	}
	
	/*绘制面积操作*/
	public void DrawObj(Canvas canvas, Paint paint, float beix, float beiy)
	{
		if(this!=null)
		{
			// The scale is stored before drawing because DrawArea, the handle getters and MoveObj
			// all read these fields.
			this.beix=beix;//图像实际测量比例尺，整张图片宽/显示画面的实际宽；
			this.beiy=beiy;
			DrawArea(canvas, paint);
		}
	}
	
	/*绘制二维面积*/
	private void DrawArea(Canvas canvas, Paint paint)
	{
		//以下是实际坐标转换成显示画面的坐标值；
		Point PointA =new Point((int)(this.PointA.x*beix),(int)(this.PointA.y*beiy));
		Point PointB =new Point((int)(this.PointB.x*beix),(int)(this.PointB.y*beiy));
		Point PointC =new Point((int)(this.PointC.x*beix),(int)(this.PointC.y*beiy));
		Point PointD =new Point((int)(this.PointD.x*beix),(int)(this.PointD.y*beiy));
		// The arrowhead length and base width are multiplied by beix, so they grow and shrink with
		// the displayed image.
		float arrow_height=20*beix;
		float arrow_btomline=6*beix;
		paint.setColor(lineColor);
		//第一段线段AB；
		PathEffect defaulteffects=paint.getPathEffect(); 
        // The dash pattern is 5 on and 5 off with phase 1. It is applied only to edges A-B and
        // D-A, and the previous effect is restored after each, so B-C and C-D stay solid.
        PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);
        Path mainpath=new Path();
		mainpath.moveTo(PointA.x, PointA.y);
		mainpath.lineTo(PointB.x, PointB.y);
		mainpath.lineTo(PointC.x, PointC.y);
		mainpath.lineTo(PointD.x, PointD.y);
		mainpath.close();
		// The closed A-B-C-D outline in screen coordinates becomes the region ClickJudge tests for
		// a body touch (mode 0).
		setObjPath(mainpath);
		
		paint.setPathEffect(effects); 
		canvas.drawLine(PointA.x, PointA.y,PointB.x, PointB.y, paint);
		paint.setPathEffect(defaulteffects); 
		//第二段线段B-C;
		canvas.drawLine(PointB.x, PointB.y,PointC.x, PointC.y, paint);
		//B点的箭头
		Point[] arpoint1 = StaticClass.arrowPoint(PointB, PointC, arrow_height, arrow_btomline);
		// The triangle uses entries 0 and 1 of arrowPoint with B as its apex; the D arrowhead
		// below uses entries 2 and 3 with D as its apex.
		Point arrow1Start1 = arpoint1[0];
		Point arrow1Start2 = arpoint1[1];
		
		// From here on the paint stays in FILL style with triangleColor, so the C-D edge, the D-A
		// edge and the grid are drawn in that color.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(triangleColor);
		Path path1=new Path();
		path1.moveTo(arrow1Start1.x, arrow1Start1.y);
		path1.lineTo(PointB.x, PointB.y);
		path1.lineTo(arrow1Start2.x, arrow1Start2.y);
		path1.close();
		canvas.drawPath(path1, paint);
		//第三段线段C-D;
		canvas.drawLine(PointC.x, PointC.y,PointD.x, PointD.y, paint);
		//D点的箭头
		Point[] arpoint2 = StaticClass.arrowPoint(PointC, PointD, arrow_height, arrow_btomline);
		Point arrow2Start1 = arpoint2[2];
		Point arrow2Start2 = arpoint2[3];
		Path path2=new Path();
		path2.moveTo(arrow2Start1.x, arrow2Start1.y);
		path2.lineTo(PointD.x, PointD.y);
		path2.lineTo(arrow2Start2.x, arrow2Start2.y);
		path2.close();
		canvas.drawPath(path2, paint);
		//第四段线段A-D;
		paint.setPathEffect(effects); 
		canvas.drawLine(PointD.x, PointD.y,PointA.x, PointA.y, paint);
		paint.setPathEffect(defaulteffects); 
		
		// The grid gets the scaled screen-space corners, not the stored image corners.
		DrawGrid(canvas,paint,PointA,PointB,PointC,PointD);
		
		//画线条标注
		if(showLable)
		{
			// The width label goes on edge B-C, the height label on C-D and the area label on the
			// diagonal A-C; drawText skips any label that is null or empty.
			String str= getAreaWidth();
			drawText(canvas, paint, PointB, PointC, str, arrow_height, arrow_btomline,8);
			str= getAreaHight();
			drawText(canvas, paint, PointC, PointD, str, arrow_height, arrow_btomline,8);
			str= getMarklableArea();
			drawText(canvas, paint, PointA, PointC, str, arrow_height, arrow_btomline,8);
		}
	}
	
	/**
	 * Draws a background shape from textPath[0] in textblackColor, then str along textPath[1] in
	 * textColor, raised 3*beix. lineD is half the segment length and testW is half the text width;
	 * e.g. a 300 by 400 segment gives lineD 250.
	 */
	private void drawText(Canvas canvas, Paint paint, Point star,Point end,String str,float arrow_height,float arrow_btomline,int showTextHeight)
	{
		if(str!=null&&!str.equals(""))
		{
			paint.setFakeBoldText(true);//加粗
			paint.setTextSize(((int)(textSize*beix)));
			int x1= star.x;
			int y1 = star.y;
			int x2= end.x;
			int y2 = end.y;
			float lineD= ( float) (Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)) / 2);
			float testW= paint.measureText(str)/2;
			//画线标注
			Path []textPath= StaticClass.getLineTextPath(x1, y1, x2, y2,beix, str, lineD, testW, arrow_height, arrow_btomline, textSize,showTextHeight);
			// 画出矩形
			paint.setColor(textblackColor);
			canvas.drawPath(textPath[0], paint);
			paint.setColor(textColor);
			canvas.drawTextOnPath(str, textPath[1], 0, -3*beix, paint);
		}	
	}
 
	private double getText01Angle()
	 {
		 double slope= (PointA.y-PointB.y)/(PointA.x-PointB.x);
		 return Math.atan(slope);
	 }
	/*画网格线*/
	private void DrawGrid(Canvas canvas, Paint paint,Point point1,Point point2,Point point3,Point point4)
	{
		float lengthAB=(float) DoublePointCount(point1,point2);
		float count=0;
		float spacing;
		// The spacing is chosen from the on-screen A-B length (under 10 gives 2, under 100 gives
		// 10, under 1000 gives 30, otherwise 40) and is then multiplied by beix.
		if(lengthAB<10)
		{
			spacing=2;//每隔多少显示一条
		}
		else if(lengthAB<100)
		{
			spacing=10;//每隔多少显示一条
		}
		else if(lengthAB<1000)
		{
			spacing=30;//每隔多少显示一条
		}
		else
		{
			spacing=40;//每隔多少显示一条
		}
		spacing=spacing*beix;
		// Lines are drawn only for i from 1 to countint-1, so the edges themselves are not
		// redrawn. E.g. lengthAB 250 at beix 1 gives spacing 30, count 8.33 and seven lines at
		// offsets 30 to 210. A zero length gives count 0, so the division by lengthAB never runs.
		count=lengthAB/spacing;
		int countint=(int)count;
		for(int i=1;i<countint;i++)
		{
			float offset=spacing*i;
			// Linear interpolation at fraction offset/lengthAB from point1 to point2, matched on the
			// opposite edge from point4 to point3.
			Point p0=new Point((int)((point2.x* offset/lengthAB-point1.x* offset/lengthAB+point1.x)),
								(int)((point2.y* offset/lengthAB-point1.y* offset/lengthAB+point1.y)));
			Point p1=new Point((int)((point3.x* offset/lengthAB-point4.x* offset/lengthAB+point4.x)),
					(int)((point3.y* offset/lengthAB-point4.y* offset/lengthAB+point4.y)));
			canvas.drawLine(p0.x,p0.y,p1.x,p1.y, paint);
		}
		
		// The second set of lines joins points at the same fraction along B to C and along A to D,
		// with the spacing steps applied to lengthBC.
		float lengthBC=(float) DoublePointCount(point2,point3);
		float count1=0;
		float spacing1;
		if(lengthBC<10)
		{
			spacing1=2;//每隔多少显示一条
		}
		else if(lengthBC<100)
		{
			spacing1=10;//每隔多少显示一条
		}
		else if(lengthBC<1000)
		{
			spacing1=30;//每隔多少显示一条
		}
		else
		{
			spacing1=40;//每隔多少显示一条
		}
		spacing1=spacing1*beix;
		count1=lengthBC/spacing1;
		int countint1=(int)count1;
		for(int i=1;i<countint1;i++)
		{
			float offset=spacing1*i;
			Point p0=new Point((int)((point3.x* offset/lengthBC-point2.x* offset/lengthBC+point2.x)),
					(int)((point3.y* offset/lengthBC-point2.y* offset/lengthBC+point2.y)));
			Point p1=new Point((int)((point4.x* offset/lengthBC-point1.x* offset/lengthBC+point1.x)),
					(int)((point4.y* offset/lengthBC-point1.y* offset/lengthBC+point1.y)));
			canvas.drawLine(p0.x,p0.y,p1.x,p1.y, paint);
		}
	}
	/*两点间距离*/
	private double DoublePointCount(Point A,Point B)
	{
		// Plain Euclidean distance, computed from integer coordinate differences.
		return Math.sqrt((A.x-B.x)*(A.x-B.x)+(A.y-B.y)*(A.y-B.y));
	}

	/*点击判断事件,返回被点击的部位*/
	public int ClickJudge(MotionEvent event)
	{
		int pressmode=-1;//1：点A；2：点B;3:点C；4：点D；0：区域
		// The down point is stored in screen coordinates whatever the result, because MoveObj
		// measures body drags from it.
		selectdowm=new Point((int)event.getX(),(int)event.getY());
		// Corners are tested in the order A, B, C, D, so where handles overlap the earlier corner
		// wins.
		if(getRectA().contains((int)event.getX(), (int)event.getY()))
		{
			pressmode=1;
		}
		else if(getRectB().contains((int)event.getX(), (int)event.getY()))
		{
			pressmode=2;
		}
		else if(getRectC().contains((int)event.getX(), (int)event.getY()))
		{
			pressmode=3;
		}
		else if(getRectD().contains((int)event.getX(), (int)event.getY()))
		{
			pressmode=4;
		}
		else
		{
			if(StaticClass.isContainsPoint(getObjPath(), (int)event.getX(), (int)event.getY()))
			{
				pressmode=0;
			}else
			{
				pressmode=-1;
			}
		}
		return pressmode;
	}

	public void MoveObj(MotionEvent event, int pressmode, List<Point> ObjallPoint,int viewWidth,int viewHeight)
	{
		if(this!=null)
		{
			// The touch is clamped to 0..viewWidth and 0..viewHeight before a corner is moved; a
			// body drag uses the raw offset from selectdowm instead.
			int tempx=(int)event.getX();
			if(tempx>viewWidth)
			{
				tempx=viewWidth;
			}else if(tempx<0)
			{
				tempx=0;
			}
			
			int tempY=(int)event.getY();
			if(tempY>viewHeight)
			{
				tempY=viewHeight;
			}else if(tempY<0)
			{
				tempY=0;
			}
			
			//点击元素是否被锁定；
			if(!getLock())
			{
				if(pressmode==0)
				{
					// ObjallPoint holds the image positions of A, B, C, D at touch-down, and each
					// corner becomes its start position plus the screen drag divided by the scale.
					// At scale 1 the guard measures how far A would move, so a move of 5 pixels or
					// less is skipped; e.g. start 100, current 100 and drag 4 give 4, and nothing
					// changes.
					if(Math.abs(ObjallPoint.get(0).x-PointA.x+(int)(event.getX()-selectdowm.x))>5
							|| Math.abs(ObjallPoint.get(0).y-PointA.y+(int)(event.getY()-selectdowm.y))>5)
					{
						PointA.x=ObjallPoint.get(0).x+(int)((event.getX()-selectdowm.x)/beix);
						PointA.y=ObjallPoint.get(0).y+(int)((event.getY()-selectdowm.y)/beiy);
	
						PointB.x=ObjallPoint.get(1).x+(int)((event.getX()-selectdowm.x)/beix);
						PointB.y=ObjallPoint.get(1).y+(int)((event.getY()-selectdowm.y)/beiy);
		
						PointC.x=ObjallPoint.get(2).x+(int)((event.getX()-selectdowm.x)/beix);
						PointC.y=ObjallPoint.get(2).y+(int)((event.getY()-selectdowm.y)/beiy);
		
						PointD.x=ObjallPoint.get(3).x+(int)((event.getX()-selectdowm.x)/beix);
						PointD.y=ObjallPoint.get(3).y+(int)((event.getY()-selectdowm.y)/beiy);
					}
				}
				else if(pressmode==2)
				{
					// Converts the clamped screen point back to image coordinates; e.g. a touch at
					// x 300 with beix 0.5 sets x to 600.
					PointB.x=(int)(tempx/beix);
					PointB.y=(int)(tempY/beiy);
				}
				else if(pressmode==1)
				{
					PointA.x=(int)(tempx/beix);
					PointA.y=(int)(tempY/beiy);
				}
				else if(pressmode==3)
				{
					PointC.x=(int)(tempx/beix);
					PointC.y=(int)(tempY/beiy);
				}
				else if(pressmode==4)
				{
					PointD.x=(int)(tempx/beix);
					PointD.y=(int)(tempY/beiy);
				}
			}
		}
	}
}
