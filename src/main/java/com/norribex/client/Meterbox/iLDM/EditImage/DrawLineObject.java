/*
 * Holds a measured line segment whose start and end points are kept in image coordinates. DrawObj
 * stores the view scale, then draws arrowheads at both ends, the line and an optional label. It
 * also saves a four-sided region around the segment as the hit-test path. ClickJudge classifies a
 * touch as start handle (1), end handle (2), body (0) or none (-1) and records the down point.
 * MoveObj then applies mode 1, 2 or 0 drags, plus a mode 3 two-finger placement of both ends.
 */
package com.norribex.client.Meterbox.iLDM.EditImage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.List;

public class DrawLineObject extends DrawObject{

	/**
	 * Setting the label through setMarklable also turns showLable on.
	 */
	private String marklable;//标注
	private Point startPoint;//开始点；
	private Point endPoint;//结束点；
	
	/**
	 * These handle rectangles are reused: each getter refills one from its endpoint and the
	 * current scale.
	 */
	private Rect startPointRect=new Rect();
	private Rect EndPointRect=new Rect();
	
	private float beix =1,beiy=1;//图像实际测量比例尺；
	
	public DrawLineObject()
	{
		objType=DrawTypeEnum.Line;
	}
	
	public String getMarklable() {
		return marklable;
	}

	public void setMarklable(String marklable) {
		this.marklable = marklable;
		if(!showLable) 
		{
			showLable=true;
		}
	}
	
	/**
	 * Returns a square of side 2*recsize centred on the scaled end point, or null when no end
	 * point is set.
	 */
	public Rect getEndPointRect() {
		if(endPoint!=null)
		{
			EndPointRect.left= (int)(endPoint.x*beix- recsize);
			EndPointRect.top= (int)(endPoint.y*beiy- recsize);
			EndPointRect.right= (int)(endPoint.x*beix+ recsize);
			EndPointRect.bottom= (int)(endPoint.y*beiy+ recsize);
			return EndPointRect;
		}
		else
		{
			return null;
		}
	}

	public Rect getStartPointRect() {
		if(startPoint!=null)
		{
			startPointRect.left= (int)(startPoint.x*beix- recsize);
			startPointRect.top= (int)(startPoint.y*beiy- recsize);
			startPointRect.right= (int)(startPoint.x*beix+ recsize);
			startPointRect.bottom= (int)(startPoint.y*beiy+ recsize);
			return startPointRect;
		}
		else
		{
			return null;
		}
	}

	public Point getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(Point startPoint) {
		this.startPoint = startPoint;
	}

	public Point getEndPoint() 
	{
		return endPoint;
	}

	public void setEndPoint(Point endPoint) {
		this.endPoint = endPoint;
	}

	public void DrawObj(Canvas canvas, Paint paint, float beix, float beiy)
	{
		this.beix=beix;//图像实际测量比例尺，整张图片宽/显示画面的实际宽；
		this.beiy=beiy;
		drawLine(canvas,paint);
	}
	
	private void drawLine(Canvas canvas, Paint paint)
	{
		// The arrow sizes are multiplied by beix, and both endpoints are converted to screen
		// coordinates before any geometry is worked out.
		double arrow_height= 20*beix;
		double arrow_btomline=6*beix;
		int x1= (int)(getStartPoint().x*beix);
		int y1= (int)(getStartPoint().y*beiy);
		int x2= (int)(getEndPoint().x*beix);
		int y2 = (int)(getEndPoint().y*beiy);
		Point []arpoint=StaticClass.arrowPoint(x1, y1, x2, y2, arrow_height, arrow_btomline);
		Point arrowStart1 = arpoint[0];
		Point arrowStart2 = arpoint[1];
		Point arrowEnd1 = arpoint[2];
		Point arrowEnd2 = arpoint[3];
		//重新设置触摸移动四边形区域
		arpoint=StaticClass.arrowPoint(x1, y1, x2, y2, recsize, recsize);
		Point Recpoint1 = arpoint[0];
		Point Recpoint2 = arpoint[1];
		Point Recpoint3 = arpoint[2];
		Point Recpoint4 = arpoint[3];
		// The path joins entries 0 to 3 in order; the arrowheads below use entries 0 and 1 at the
		// start and 2 and 3 at the end, so the closed shape spans the whole segment.
		Path touchPath=new Path();
		touchPath.moveTo(Recpoint1.x, Recpoint1.y);
		touchPath.lineTo(Recpoint2.x, Recpoint2.y);
		touchPath.lineTo(Recpoint3.x, Recpoint3.y);
		touchPath.lineTo(Recpoint4.x, Recpoint4.y);
		touchPath.close();
		setObjPath(touchPath);
		//画箭头
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(triangleColor);
		// Each arrowhead is a filled triangle whose apex is its endpoint.
		Path path1=new Path();
		path1.moveTo(arrowStart1.x, arrowStart1.y);
		path1.lineTo(x1, y1);
		path1.lineTo(arrowStart2.x, arrowStart2.y);
		path1.close();
		canvas.drawPath(path1, paint);
		
		Path path2=new Path();
		path2.moveTo(arrowEnd1.x, arrowEnd1.y);
		path2.lineTo(x2, y2);
		path2.lineTo(arrowEnd2.x, arrowEnd2.y);
		path2.close();
		canvas.drawPath(path2, paint);
		
		//画线
		paint.setColor(lineColor);
		// The line is drawn after the arrowheads, in lineColor, so it lies on top of them.
		canvas.drawLine(x1, y1, x2, y2, paint);
		
		//画标注
		if(showLable)
		{
			String str= getMarklable();
			if(str!=null&&!str.equals(""))
			{
				paint.setFakeBoldText(true);//加粗
				paint.setTextSize(((int)(textSize*beix)));
				// lineD is half the on-screen length; e.g. ends (0,0) and (60,80) give 50.
				double lineD= Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)) / 2;
				double testW= paint.measureText(str)/2;
				//画线标注
				Path []textPath=StaticClass.getLineTextPath(x1, y1, x2, y2,beix, str, lineD, testW, arrow_height, arrow_btomline, textSize,8);
				// 画出矩形
				paint.setColor(textblackColor);
				canvas.drawPath(textPath[0], paint);
				// 画出字;(字体长度不足path路径长度时，后面一段白色，固定从path路径0.0位置开始画起，注意和编辑TextView的区别，其会自动居中)
				paint.setColor(textColor);
				canvas.drawTextOnPath(str, textPath[1], 0, -3*beix, paint);
			} 
		}
	}
 
	public int ClickJudge(MotionEvent event)
	{
		int pressmode=-1;//1:开始点，2：结束点；0：整个元素
		// The down point is kept for MoveObj's body drag. The start handle is tested before the
		// end handle, so the start wins where the two overlap.
		selectdowm=new Point((int)event.getX(),(int)event.getY());
		if(getStartPointRect().contains((int)event.getX(), (int)event.getY()))
		{
			pressmode=1;
		}
		else if(getEndPointRect().contains((int)event.getX(), (int)event.getY()))
		{
			pressmode=2;
		}
		else
		{
			if(StaticClass.isContainsPoint(getObjPath(), (int)event.getX(), (int)event.getY()))
			{
				pressmode=0;
			}
			else {
				pressmode=-1;
			}
		}
		
		return pressmode;
	}

	public void MoveObj(MotionEvent event, int pressmode,
			List<Point> ObjallPoint,int viewWidth,int viewHeight,int top,int left)
	{
		if(this!=null)
		{
			// The touch is clamped to the view before an endpoint is moved; a body drag uses the
			// raw offset from selectdowm.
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
			
			if(pressmode==1)
			{
				//点击元素是否被锁定；
				if(!getLock())
				{
					getStartPoint().x= (int)(tempx/beix);
					getStartPoint().y= (int)(tempY/beiy);
				}
			}
			else if(pressmode==2)
			{
				if(!getLock())
				{
					getEndPoint().x= (int)(tempx/beix);
					getEndPoint().y= (int)(tempY/beiy);
				}
			}
			else if(pressmode==0)
			{
				//点击元素是否被锁定；
				if(!getLock())
				{
					// ObjallPoint holds the start and then the end point at touch-down. This uses
					// the same 5-pixel guard and drag-divided-by-scale shift as the area object.
					if(Math.abs(ObjallPoint.get(0).x-getStartPoint().x
							+(int)(event.getX()-selectdowm.x))>5
							|| Math.abs(ObjallPoint.get(0).y-getStartPoint().y
							+(int)(event.getY()-selectdowm.y))>5)
					{
						getStartPoint().x=ObjallPoint.get(0).x+(int)((event.getX()-selectdowm.x)/beix);
						getStartPoint().y=ObjallPoint.get(0).y+(int)((event.getY()-selectdowm.y)/beiy);
						
						getEndPoint().x=ObjallPoint.get(1).x+(int)((event.getX()-selectdowm.x)/beix);
						getEndPoint().y=ObjallPoint.get(1).y+(int)((event.getY()-selectdowm.y)/beiy);
					}
				}
			}else if(pressmode==3)
			{
				if(!getLock())
				{
					// Mode 3 acts only with exactly two pointers. If pointer 1 is on the start
					// handle it becomes the start and pointer 0 the end; otherwise pointer 0 is
					// the start and pointer 1 the end. These positions are not clamped.
					if(event.getPointerCount()==2)
					{
						if(getStartPointRect().contains((int)event.getX(1), (int)event.getY(1)))
						{
							getEndPoint().x=(int)(event.getX(0)/beix);
							getEndPoint().y=(int)(event.getY(0)/beiy);
							
							getStartPoint().x=(int)(event.getX(1)/beix);
							getStartPoint().y=(int)(event.getY(1)/beiy);
						}
						else
						{
							getEndPoint().x=(int)(event.getX(1)/beix);
							getEndPoint().y=(int)(event.getY(1)/beiy);
							
							getStartPoint().x=(int)(event.getX(0)/beix);
							getStartPoint().y=(int)(event.getY(0)/beiy);
						}
					}
				}
			}
		}
	}

}
