/*
 * Stores an angle mark as three points A, B and C in unscaled image coordinates, with B as the
 * vertex. It draws the mark on a canvas scaled by beix and beiy: the legs B-A and B-C, a red curve
 * across the corner near B, and optional text labels. DrawObj must run first, because it saves the
 * scale factors that the handle squares and MoveObj use to convert between screen and stored
 * coordinates. ClickJudge tests a touch against the handle squares and the drawn path, records the
 * press point, and returns a mode that MoveObj uses to drag one vertex or the whole mark.
 */
package com.norribex.client.Meterbox.iLDM.EditImage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.List;

public class DrawAngleObject extends DrawObject {
	
	/**
	 * Points are in unscaled coordinates and B is the corner of the angle. The setters keep the
	 * caller's Point object, and MoveObj changes its fields in place, so the caller sees every
	 * move.
	 */
	private Point TriangleA;
	private Point TriangleB;
	private Point TriangleC;
	/**
	 * Handle squares are reused by the rect getters, which overwrite them on each call instead of
	 * allocating new ones.
	 */
	private Rect TriangleRectA=new Rect();
	private Rect TriangleRectB=new Rect();
	private Rect TriangleRectC=new Rect();
	private String marklableA;//顶点A数字标签
	private String marklableAngle;//角度数字标签
	private String marklableC;//顶点C数字标签
	/**
	 * Scale factors come from the last DrawObj call; they start at 1 so the handles line up before
	 * the first draw.
	 */
	private float beix=1;
	private float beiy=1;
	
	public DrawAngleObject() {
		objType=DrawTypeEnum.Angle;
	}
	
	public Point getTriangleA() {
		return TriangleA;
	}
	public void setTriangleA(Point triangleA) {
		this.TriangleA = triangleA;
	}
	public Point getTriangleB() {
		return TriangleB;
	}
	public void setTriangleB(Point triangleB) {
		this.TriangleB = triangleB;
	}
	public Point getTriangleC() {
		return TriangleC;
	}
	public void setTriangleC(Point triangleC) {
		this.TriangleC = triangleC;
	}
	
	/**
	 * @return the triangleRectA
	 */
	public Rect getTriangleRectA() {
		// Builds a square of half-size recsize around the scaled point; for example A=(100,50),
		// scale 2 and recsize 20 give left 180, top 80, right 220, bottom 120. Returns null while
		// A is unset.
		if (TriangleA!=null) {
			TriangleRectA.left=(int)(TriangleA.x*beix-recsize);
			TriangleRectA.top=(int)(TriangleA.y*beiy-recsize);
			TriangleRectA.right=(int)(TriangleA.x*beix+recsize);
			TriangleRectA.bottom=(int)(TriangleA.y*beiy+recsize);
			return TriangleRectA;
		}
		return null;
	}

	/**
	 * @return the triangleRectB
	 */
	public Rect getTriangleRectB() {
		if (TriangleB!=null) {
			TriangleRectB.left=(int)(TriangleB.x*beix-recsize);
			TriangleRectB.top=(int)(TriangleB.y*beiy-recsize);
			TriangleRectB.right=(int)(TriangleB.x*beix+recsize);
			TriangleRectB.bottom=(int)(TriangleB.y*beiy+recsize);
			return TriangleRectB;
		}
		return null;
	}

	/**
	 * @return the triangleRectC
	 */
	public Rect getTriangleRectC() {
		if (TriangleC!=null) {
			TriangleRectC.left=(int)(TriangleC.x*beix-recsize);
			TriangleRectC.top=(int)(TriangleC.y*beiy-recsize);
			TriangleRectC.right=(int)(TriangleC.x*beix+recsize);
			TriangleRectC.bottom=(int)(TriangleC.y*beiy+recsize);
			return TriangleRectC;
		}
		return null;
	}
	

	public String getMarklableA() {
		return marklableA;
	}

	public void setMarklableA(String marklableA) {
		this.marklableA = marklableA;
		// Setting any label turns label display on, and none of the setters turns it off.
		if (!showLable) {
			showLable=true;
		}
	}

	public String getMarklableC() {
		return marklableC;
	}

	public void setMarklableC(String marklableC) {
		this.marklableC = marklableC;
		if (!showLable) {
			showLable=true;
		}
	}
	

	public String getMarklableAngle() {
		return marklableAngle;
	}

	public void setMarklableAngle(String marklableAngle) {
		this.marklableAngle = marklableAngle;
		if (!showLable) {
			showLable=true;
		}
	}

	public void DrawObj(Canvas canvas, Paint paint, float beix, float beiy) {
		if (this!=null) {
			// Saves the scale so that later hit tests and drags use the same factors as this draw.
			this.beix=beix;
			this.beiy=beiy;
			DrawAngle(canvas, paint);//画角标注
		}
	}
	
	

	private void DrawAngle(Canvas canvas, Paint paint) {
		paint.setStyle(Style.STROKE);
		paint.setColor(lineColor);
		Path linepath = new Path();
		
		// Scaled copies shadow the fields, so the stored points stay unscaled; all three points
		// must be set or the field access throws NullPointerException.
		Point TriangleA=new Point((int)(this.TriangleA.x*beix), (int)(this.TriangleA.y*beiy));
		Point TriangleB=new Point((int)(this.TriangleB.x*beix), (int)(this.TriangleB.y*beiy));
		Point TriangleC=new Point((int)(this.TriangleC.x*beix), (int)(this.TriangleC.y*beiy));
		linepath.moveTo(TriangleA.x, TriangleA.y);
		linepath.lineTo(TriangleB.x, TriangleB.y);
		linepath.lineTo(TriangleC.x, TriangleC.y);
		// The saved path is in screen coordinates, which is what ClickJudge tests raw touch
		// positions against.
		setObjPath(linepath);
		canvas.drawPath(linepath, paint);

		// 计算角两边上的点
		paint.setColor(Color.GREEN);
		// The arc radius grows with the scale, so beix 2 gives 100; the clamp in
		// SpecifiedDistancePoint shrinks it to a leg's length when that leg is shorter.
		int count=(int)(50*beix);// 两点间的距离count
		Point newpoint1 = SpecifiedDistancePoint(TriangleA, TriangleB, count,true);// 得到AB两点成count距离的点坐标
		Point newpoint2 = SpecifiedDistancePoint(TriangleC, TriangleB, count,true);// 得到BC两点成count距离的点坐标
		//画圆弧
		Point newpointtemp1=SpecifiedDistancePoint(TriangleA, TriangleB, 2000,false);
		Point newpointtemp2=SpecifiedDistancePoint(TriangleC, TriangleB, 2000,false);
		int pointcount=(int)(DoublePointCount(newpointtemp1, newpointtemp2)/2);
		Point newpointtemp = SpecifiedDistancePoint(newpointtemp1,			newpointtemp2, pointcount,true);
		// The control point sits at distance count from B along the bisector, so the quadratic
		// curve between the two leg points bends around the corner.
		Point newpoint3 = SpecifiedDistancePoint(newpointtemp, TriangleB,			count,false);
		// When the legs form a straight line the midpoint lands on B, the direction becomes 0/0,
		// and SpecifiedDistancePoint yields (0,0); the control point then falls back to count
		// pixels right of B.
		if (newpoint3.x==0&&newpoint3.y==0) {
			newpoint3.x=TriangleB.x+count;
			newpoint3.y=TriangleB.y;
		}
		paint.setColor(Color.RED);
		Path pathArc=new Path();
		pathArc.moveTo(newpoint1.x, newpoint1.y);
		pathArc.quadTo(newpoint3.x, newpoint3.y, newpoint2.x, newpoint2.y);
		canvas.drawPath(pathArc, paint);
		
		// 画标注
		paint.setColor(textColor);
		paint.setTextSize((int)(textSize*beix));
		paint.setStyle(Style.FILL);
		// The A and C labels are drawn only when an angle label exists, and drawText skips null or
		// empty strings.
		if (showLable) {
			if (getMarklableAngle()!=null)
			{
				float arrow_height=20*beix;//箭头的高度
				float arrow_btomline=6*beix;//箭头底边线的长度
				// The angle label sits on the bisector up to 170*beix from B, capped at the
				// distance from B to the bisector midpoint.
				Point drawtextpoint = SpecifiedDistancePoint(newpointtemp, TriangleB, (int)(170*beix), true);
				Path drawtextpath=new Path();
				drawtextpath.moveTo(TriangleB.x, TriangleB.y);
				drawtextpath.lineTo(drawtextpoint.x, drawtextpoint.y);
				drawText(canvas, paint, drawtextpoint, TriangleB, getMarklableAngle(), arrow_height, arrow_btomline, 0);
				drawText(canvas, paint, TriangleA, TriangleB, marklableA, arrow_height, arrow_btomline, 8);
				drawText(canvas, paint, TriangleC, TriangleB, marklableC, arrow_height, arrow_btomline, 8);
			}
		}
	}

	private void drawText(Canvas canvas,Paint paint,Point star,Point end,String str,float arrow_height,float arrow_btomline,int showTextHeight) {
		if (str==null||str.equals("")) {
			return;
		}
		// Bold and the text size stay set on the shared paint after this returns.
		paint.setFakeBoldText(true);
		paint.setTextSize((int)(textSize*beix));
		int x1 = star.x;
		int y1 = star.y;
		int x2 = end.x;
		int y2 = end.y;
		// Half the segment length and half the text width go to StaticClass.getLineTextPath. Its
		// first path is drawn in textblackColor, and the text is laid on the second path, lifted
		// 3*beix off it.
		float lineD = (float) (Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1)* (y2 - y1))/2);
		float testW = paint.measureText(str)/2;
		Path[] textPath=StaticClass.getLineTextPath(x1, y1, x2, y2, beix, str, lineD, testW, arrow_height, arrow_btomline, textSize,showTextHeight);
		paint.setColor(textblackColor);
		canvas.drawPath(textPath[0], paint);
		paint.setColor(textColor);
		canvas.drawTextOnPath(str, textPath[1], 0, -3*beix, paint);
	}

	/**
	 * *************************************************************************
	 * 函数名称：SpecifiedDistancePoint 函数功能：让两点间的距离为指定值，求新点坐标
	 * 
	 * @param A
	 *            共线A点坐标
	 * @param B
	 *            共线B点坐标
	 * @param count
	 *            两点间距离 return 共线点坐标
	 */
	private Point SpecifiedDistancePoint(Point A, Point B, int count,boolean autocont) {
		// Returns the point at distance count from B on the line toward A. Because atan covers
		// only -90 to 90 degrees, the offset is subtracted when A lies left of B. A vertical line
		// divides by zero in float, which gives an infinite slope and a straight up or down
		// offset; if A equals B the result is NaN, which casts to (0,0).
		Point point = new Point();
		int doublecount=(int)DoublePointCount(A, B);
		// With autocont the distance is capped at |AB|: for A=(3,4), B=(0,0) and count 10, count
		// becomes 5 and the result is (3,4).
		if (autocont) {
			count=doublecount<count?doublecount:count;
		}
		if (A.x >= B.x) {
			point.x = (int) (Math.cos(Math.atan((float)(A.y-B.y)/(float)(A.x-B.x))) * count + B.x);
			point.y = (int) (Math.sin(Math.atan((float)(A.y-B.y)/(float)(A.x-B.x))) * count + B.y);
		} else {
			point.x = (int) (B.x - Math.cos(Math.atan((float)(A.y-B.y)/(float)(A.x-B.x))) * count);
			point.y = (int) (B.y - Math.sin(Math.atan((float)(A.y-B.y)/(float)(A.x-B.x))) * count);
		}
		return point;
	}

	/**
	 * 两点间距离
	 */
	private double DoublePointCount(Point A, Point B) {
		return Math.sqrt((A.x - B.x) * (A.x - B.x) + (A.y - B.y)* (A.y - B.y));
	}
	
	public int ClickJudge(MotionEvent event) {
		// Returns -1 on a miss, 1, 2 or 3 for the A, B or C handle, and 0 for the legs. Handles
		// are checked before the path, in the order A, B, C, so overlapping handles resolve to the
		// earlier one. All three points must be set, since the rect getters return null otherwise.
		int pressmode = -1;
		// The press point is saved for MoveObj, which measures whole-mark drags from it.
		selectdowm = new Point((int) event.getX(), (int) event.getY());// 备份按下的位置点
		if (getTriangleRectA().contains((int) event.getX(),(int) event.getY())) {
			pressmode = 1;// 表示选中A点
		} else if (getTriangleRectB().contains((int) event.getX(),(int) event.getY())) {
			pressmode = 2;// 表示选中B点
		} else if (getTriangleRectC().contains((int) event.getX(),(int) event.getY())) {
			pressmode = 3;// 表示选中C点
		} else if (StaticClass.isContainsPoint(getObjPath(), (int) event.getX(), (int) event.getY())) {
			pressmode = 0;// 表示选中标注线
		}
		return pressmode;
	}
	
	public void MoveObj(MotionEvent event, int pressmode,
			List<Point> ObjallPoint,int viewWidth,int viewHeight) {
		if (this!=null) {
			// The clamp keeps a dragged vertex inside the view; the whole-mark drag below uses the
			// raw event position instead.
			int tempx=(int)event.getX();
			if (tempx>viewWidth) {
				tempx=viewWidth;
			}
			else if (tempx<0) {
				tempx=0;
			}
			int tempY=(int)event.getY();
			if (tempY>viewHeight) {
				tempY=viewHeight;
			}
			else if (tempY<0) {
				tempY=0;
			}
			// A locked mark ignores drags in every mode.
			if (pressmode == 0) {
				if (!getLock()) {
					// ObjallPoint must hold A, B and C as they were at press time. The move
					// applies only when press-time A plus the screen offset differs from A's
					// current x or y by more than 5, which filters out small jitters.
					if (Math.abs(ObjallPoint.get(0).x - getTriangleA().x + (int) (event.getX() - selectdowm.x))> 5
							|| Math.abs(ObjallPoint.get(0).y - getTriangleA().y + (int) (event.getY() - selectdowm.y)) > 5) {
						// The screen offset is divided by the scale to get stored units, so a 40
						// px drag at beix 2 moves each point 20 units.
						getTriangleA().x = ObjallPoint.get(0).x+ (int) ((event.getX() - selectdowm.x)/beix);
						getTriangleA().y = ObjallPoint.get(0).y+ (int) ((event.getY() - selectdowm.y)/beiy);
						getTriangleB().x = ObjallPoint.get(1).x+ (int) ((event.getX() - selectdowm.x)/beix);
						getTriangleB().y = ObjallPoint.get(1).y+ (int) ((event.getY() - selectdowm.y)/beiy);
						getTriangleC().x = ObjallPoint.get(2).x+ (int) ((event.getX() - selectdowm.x)/beix);
						getTriangleC().y = ObjallPoint.get(2).y+ (int) ((event.getY() - selectdowm.y)/beiy);
					}
				}
			} else if (pressmode == 2) {
				if (!getLock()) {
					// The clamped screen position is divided by the scale, so x 300 at beix 1.5 is
					// stored as 200.
					getTriangleB().x = (int) (tempx/beix);
					getTriangleB().y = (int) (tempY/beiy);
				}
			} else if (pressmode == 1){
				if (!getLock()) {
					getTriangleA().x = (int) (tempx/beix);
					getTriangleA().y = (int) (tempY/beiy);
				}
			}else if (pressmode==3) {
				if (!getLock()) {
					getTriangleC().x = (int) (tempx/beix);
					getTriangleC().y = (int) (tempY/beiy);
				}
			}
		}
	}
}
