/*
 * Draws and edits a box in perspective on an Android Canvas from four stored points, where B is
 * the shared corner and A, C and D end its three visible edges. DrawObj stores the scale factors,
 * and DrawArea derives the other corners, strokes three faces, dashes the hidden edges, fills
 * arrowheads at A, C and D, and draws labels. It also saves a hit-test path through setObjPath.
 * ClickJudge uses that path, the scale and the handle squares from the last draw to pick a press
 * mode. MoveObj then acts on that mode, so a draw must come before clicks and moves.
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

public class DrawVolumeObject extends DrawObject {

	// 设置标记文本。
	private String VolumeWidth;
	private String VolumeLength;
	private String VolumeHight;
	private String MarklableVolume;
	
	/**
	 * Corner points are kept in unscaled units, and every getter and draw multiplies them by beix
	 * and beiy; edge AB carries the width label, BD the length and BC the height.
	 */
	private Point PointA;
	private Point PointB;
	private Point PointC;
	private Point PointD;

	/**
	 * These rects are reused and are overwritten in place by each getRect call.
	 */
	private Rect RectA = new Rect();
	private Rect RectB = new Rect();
	private Rect RectC = new Rect();
	private Rect RectD = new Rect();
	
	/**
	 * Scale factors from the latest DrawObj call; they stay 1.0 until the first draw.
	 */
	private float beix = 1.0f;
	private float beiy = 1.0f;
	
	public DrawVolumeObject(){
		super();
		this.objType = DrawTypeEnum.Volume;
	}
	
	public String getVolumeWidth() {
		return VolumeWidth;
	}

	/**
	 * Setting any label text turns showLable on, and nothing in this class turns it off again.
	 */
	public void setVolumeWidth(String volumeWidth) {
		VolumeWidth = volumeWidth;
		if (!showLable) {
			showLable = true;
		}
	}

	public String getVolumeLength() {
		return VolumeLength;
	}

	public void setVolumeLength(String volumeLength) {
		VolumeLength = volumeLength;
		if (!showLable) {
			showLable = true;
		}
	}

	public String getVolumeHight() {
		return VolumeHight;
	}

	public void setVolumeHight(String volumeHight) {
		VolumeHight = volumeHight;
		if (!showLable) {
			showLable = true;
		}
	}
	
	public String getMarklableVolume() {
		return MarklableVolume;
	}

	public void setMarklableVolume(String marklableVolume) {
		MarklableVolume = marklableVolume;
		if (!showLable) {
			showLable = true;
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
	 * Builds a square handle around A in screen units, with half-side recsize. For example, with
	 * A=(100,50), beix=beiy=2 and recsize 10, it gives left 190, top 90, right 210 and bottom 110.
	 * PointA must already be set.
	 */
	public Rect getRectA() {
		if (this.RectA != null) {
			this.RectA.left = (int) (this.PointA.x * this.beix - recsize);
			this.RectA.top = (int) (this.PointA.y * this.beiy - recsize);
			this.RectA.right = (int) (this.PointA.x * this.beix + recsize);
			this.RectA.bottom = (int) (this.PointA.y * this.beiy + recsize);
			return RectA;
		} else {
			return null;
		}
	}

	public Rect getRectB() {
		if (this.RectB != null) {
			this.RectB.left = (int) (this.PointB.x * this.beix - recsize);
			this.RectB.top = (int) (this.PointB.y * this.beiy - recsize);
			this.RectB.right = (int) (this.PointB.x * this.beix + recsize);
			this.RectB.bottom = (int) (this.PointB.y * this.beiy + recsize);
			return RectB;
		} else {
			return null;
		}
	}

	public Rect getRectC() {
		if (this.RectC != null) {
			this.RectC.left = (int) (this.PointC.x * this.beix - recsize);
			this.RectC.top = (int) (this.PointC.y * this.beiy - recsize);
			this.RectC.right = (int) (this.PointC.x * this.beix + recsize);
			this.RectC.bottom = (int) (this.PointC.y * this.beiy + recsize);
			return RectC;
		} else {
			return null;
		}
	}

	public Rect getRectD() {
		if (this.RectD != null) {
			this.RectD.left = (int) (this.PointD.x * this.beix - recsize);
			this.RectD.top = (int) (this.PointD.y * this.beiy - recsize);
			this.RectD.right = (int) (this.PointD.x * this.beix + recsize);
			this.RectD.bottom = (int) (this.PointD.y * this.beiy + recsize);
			return RectD;
		} else {
			return null;
		}
	}
	
	/**
	 * The scale is kept in fields so that later ClickJudge and MoveObj calls can convert between
	 * screen and stored units.
	 */
	public void DrawObj(Canvas canvas, Paint paint, float beix, float beiy) {
		if (this != null) {
			this.beix = beix;
			this.beiy = beiy;
			DrawArea(canvas, paint);
		}
	}

	private void DrawArea(Canvas canvas, Paint paint) {
		// These locals shadow the fields and hold screen-space copies, so the stored points are
		// not changed.
		Point PointA = new Point((int) (this.PointA.x * this.beix),	(int) (this.PointA.y * this.beiy));
		Point PointB = new Point((int) (this.PointB.x * this.beix),	(int) (this.PointB.y * this.beiy));
		Point PointC = new Point((int) (this.PointC.x * this.beix),	(int) (this.PointC.y * this.beiy));
		Point PointD = new Point((int) (this.PointD.x * this.beix),	(int) (this.PointD.y * this.beiy));
		// Arrow sizes scale with beix only, so arrowheads keep their shape under uneven scaling.
		float arrow_height = 20 * this.beix;
		float arrow_btomline = 6 * this.beix;
		paint.setColor(lineColor);// 设置画笔颜色
		paint.setStyle(Paint.Style.STROKE);

		/***** 绘制实线 *****/
		// 虚线效果
		PathEffect defaulteffects = paint.getPathEffect();
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		Path mainpath = new Path();
		// 正面
		mainpath.moveTo(PointA.x, PointA.y);
		mainpath.lineTo(PointB.x, PointB.y);
		mainpath.lineTo(PointC.x,PointC.y);
		// The fourth front corner is C + (A − B). For example, with A=(0,100), B=(100,100) and
		// C=(100,0), it is (0,0).
		mainpath.lineTo(PointC.x- (PointB.x- PointA.x),PointA.y- (PointB.y- PointC.y));
		mainpath.close();

		// 右侧面
		mainpath.moveTo(PointB.x, PointB.y);
		mainpath.lineTo(PointD.x, PointD.y);
		// The right face runs B, D, C + (D − B), C. With the points above and D=(150,70), the
		// third corner is (150,−30).
		mainpath.lineTo(PointC.x + (PointD.x - PointB.x), PointD.y- (PointB.y- PointC.y));
		mainpath.lineTo(PointC.x, PointC.y);
		mainpath.close();

		// 顶面
		mainpath.moveTo(PointC.x - (PointB.x - PointA.x),PointA.y - (PointB.y - PointC.y));
		mainpath.lineTo(PointC.x, PointC.y);
		mainpath.lineTo(PointC.x + (PointD.x - PointB.x), PointD.y- (PointB.y- PointC.y));
		// The far top corner is C + (D − B) + (A − B), which is (50,−30) in the running example.
		mainpath.lineTo(PointC.x + (PointD.x - PointB.x) - (PointB.x - PointA.x),PointA.y- (PointB.y- PointD.y) - (PointB.y- PointC.y));
		mainpath.close();
		// Only the three faces added so far are drawn; the subpaths added below only enlarge the
		// hit area.
		canvas.drawPath(mainpath, paint);

		// 以下的面只加入点击判定路径，不绘制
		mainpath.moveTo(PointA.x, PointA.y);
		mainpath.lineTo(PointB.x, PointB.y);
		mainpath.lineTo(PointD.x, PointD.y);
		mainpath.lineTo(PointD.x - (PointB.x - PointA.x), PointA.y- (PointB.y- PointD.y));
		mainpath.close();

		// Back face, closing the hit outline around the hidden corner D + (A − B).
		mainpath.moveTo(PointC.x + (PointD.x - PointB.x), PointD.y- (PointB.y- PointC.y));
		mainpath.lineTo(PointC.x + (PointD.x - PointB.x) - (PointB.x - PointA.x),PointA.y - (PointB.y - PointD.y) - (PointB.y - PointC.y));
		mainpath.lineTo(PointD.x - (PointB.x - PointA.x), PointA.y- (PointB.y- PointD.y));
		mainpath.lineTo(PointD.x, PointD.y);
		mainpath.close();
		// ClickJudge tests the body against this stored path, so a hit on the body only works
		// after a draw.
		setObjPath(mainpath);

		/***** 绘制虚线 *****/
		paint.setPathEffect(effects);
		
		Path drawDashed1 = new Path();
		// 被遮挡的棱
		drawDashed1.moveTo(PointC.x + (PointD.x - PointB.x) - (PointB.x - PointA.x),PointA.y- (PointB.y- PointD.y) - (PointB.y- PointC.y));
		drawDashed1.lineTo(PointD.x - (PointB.x - PointA.x), PointA.y- (PointB.y- PointD.y));
		drawDashed1.lineTo(PointA.x, PointA.y);
		canvas.drawPath(drawDashed1, paint);
		
		Path drawDashed2 = new Path();
		// 被遮挡的棱
   		drawDashed2.moveTo(PointC.x + (PointD.x - PointB.x) - (PointB.x - PointA.x),PointA.y- (PointB.y- PointD.y) - (PointB.y- PointC.y));
   		drawDashed2.lineTo(PointD.x - (PointB.x - PointA.x), PointA.y- (PointB.y- PointD.y));
   		drawDashed2.lineTo(PointD.x, PointD.y);
	    canvas.drawPath(drawDashed2, paint);

	    paint.setPathEffect(defaulteffects);

		// 箭头绘制 AB
		Point[] arpoint1 = StaticClass.arrowPoint(PointA, PointB, arrow_height,	arrow_btomline);
		// For AB, entries 0 and 1 of arrowPoint are used and the tip sits at A. For BC and BD,
		// entries 2 and 3 are used and the tip sits at the second point.
		Point arrow1Start1 = arpoint1[0];
		Point arrow1Start2 = arpoint1[1];
		paint.setStyle(Paint.Style.FILL);// 设置填充样式
		paint.setColor(triangleColor);
		Path path1 = new Path();
		path1.moveTo(arrow1Start1.x, arrow1Start1.y);
		path1.lineTo(PointA.x, PointA.y);
		path1.lineTo(arrow1Start2.x, arrow1Start2.y);
		path1.close();
		canvas.drawPath(path1, paint);

		// 箭头绘制 BC
		Point[] arpoint2 = StaticClass.arrowPoint(PointB, PointC, arrow_height,	arrow_btomline);
		Point arrow2Start1 = arpoint2[2];
		Point arrow2Start2 = arpoint2[3];
		Path path2 = new Path();
		path2.moveTo(arrow2Start1.x, arrow2Start1.y);
		path2.lineTo(PointC.x, PointC.y);
		path2.lineTo(arrow2Start2.x, arrow2Start2.y);
		path2.close();
		canvas.drawPath(path2, paint);

		// 箭头绘制 BD
		Point[] arpoint3 = StaticClass.arrowPoint(PointB, PointD, arrow_height,	arrow_btomline);
		Point arrow3Start1 = arpoint3[2];
		Point arrow3Start2 = arpoint3[3];
		Path path3 = new Path();
		path3.moveTo(arrow3Start1.x, arrow3Start1.y);
		path3.lineTo(PointD.x, PointD.y);
		path3.lineTo(arrow3Start2.x, arrow3Start2.y);
		path3.close();
		canvas.drawPath(path3, paint);

		String str;

		if (showLable) {
			//标记 AB
			str = this.VolumeWidth;
			drawText(canvas, paint, PointA, PointB, str, arrow_height,arrow_btomline, 8);
			//标记 BD
			str = this.VolumeLength;
			drawText(canvas, paint, PointB, PointD, str, arrow_height,arrow_btomline, 8);
			//标记 BC
			str = this.VolumeHight;
			drawText(canvas, paint, PointB, PointC, str, arrow_height,arrow_btomline, 8);

			/*****标记体积******/
			str = this.getMarklableVolume();
			// The volume label runs along the top-face diagonal, from the front-top corner C + (A
			// − B) to the right-top corner C + (D − B).
			drawText(canvas, 
					paint, 
					new Point(PointC.x - (PointB.x - PointA.x), PointA.y - (PointB.y - PointC.y)), 
					new Point(PointC.x + (PointD.x - PointB.x), PointD.y - (PointB.y - PointC.y)), 
					str,
					arrow_height, 
					arrow_btomline, 
					8);
		}
	}
	
	/**
	 * Null or empty text draws nothing. The helper computes the half edge length and half text
	 * width, asks getLineTextPath for two paths, and fills the first as a background before
	 * drawing the text along the second.
	 */
	private void drawText(Canvas canvas,Paint paint, Point star, Point end, String str,	float arrow_height,	float arrow_btomline, int showTextHeight) {
	
		if (str != null && !str.equals("")) {
			paint.setFakeBoldText(true);// True为粗体，False为非粗体 。
			// Text size follows beix and is truncated to an int.
			paint.setTextSize((int) (textSize * this.beix));// 字体大小
	
			// ********求两点间距离的一半
			int x1 = star.x;
			int y1 = star.y;
			int x2 = end.x;
			int y2 = end.y;
			// Half the distance between the two points. For example, (0,0) and (30,40) give
			// sqrt(2500)/2 = 25.
			float lineD = (float) (Math.sqrt(((x2 - x1) * (x2 - x1))+ ((y2 - y1) * (y2 - y1))) / 2);
			float testW = paint.measureText(str) / 2;
			
			
			Path[] textPath = StaticClass.getLineTextPath(x1,
				y1, 
				x2, 
				y2, 
				this.beix,
				str,
				lineD, 
				testW, 
				arrow_height,
				arrow_btomline, 
				textSize,
				showTextHeight);
			
			//绘制文本所在的背景框
			paint.setColor(textblackColor);
			canvas.drawPath(textPath[0],paint);
			//绘制文本
			paint.setColor(textColor);
			// The text is shifted 3*beix off its path in the vertical-offset direction.
			canvas.drawTextOnPath(str, textPath[1], 0, -3*this.beix, paint);
		}
	}
	
	/**
	 * Returns 1 to 4 for the handle of A to D, 0 for the body and −1 for a miss. The handles are
	 * tested first, so they win where they overlap the body. It also records selectdowm as the
	 * drag origin that MoveObj uses.
	 */
	public int ClickJudge(MotionEvent ev) {
		int pressmode  = -1;
		selectdowm = new Point((int) ev.getX(), (int) ev.getY());

		if (getRectA().contains((int) ev.getX(), (int) ev.getY())) {
			//选中A点
			pressmode = 1;
		} else if (getRectB().contains((int) ev.getX(), (int) ev.getY())) {
			//选中B点
			pressmode = 2;
		} else if (getRectC().contains((int) ev.getX(), (int) ev.getY())) {
			//选中C点
			pressmode = 3;
		} else if (getRectD().contains((int) ev.getX(), (int) ev.getY())) {
			//选中D点
			pressmode = 4;
		} else {
			if (StaticClass.isContainsPoint(this.getObjPath(), (int) ev.getX(),(int) ev.getY())) {
				//选中图形
				pressmode = 0;
			} else {
				//没选中
				pressmode = -1;
			}
		}
		
		return pressmode;
	}
	
	/**
	 * ObjallPoint must hold A, B, C, D as they were at press time, in that order. A locked object
	 * ignores moves. The clamp to the view bounds applies only to single-point drags.
	 */
	public void MoveObj(MotionEvent ev, int pressmode,List<Point> ObjallPoint, int viewWidth, int viewHeight) {
		if (this != null) {
			int tempx = (int) ev.getX();
			if (tempx > viewWidth) {
				tempx = viewWidth;
			} else if (tempx < 0) {
				tempx = 0;
			}
			int tempY = (int) ev.getY();
			if (tempY > viewHeight) {
				tempY = viewHeight;
			} else if (tempY < 0) {
				tempY = 0;
			}
			if (!this.getLock()) {
				if (pressmode == 0) {
					// Moves the box only when the shift passes 5 in x or y. With beix=1, a
					// snapshot A.x of 100, a current A.x of 100 and a drag of 4 pixels gives 4, so
					// nothing moves. A drag of 8 moves A.x to 108.
					if (Math.abs(ObjallPoint.get(0).x- this.PointA.x+ (int) (ev.getX() - selectdowm.x)) > 5
							|| Math.abs(ObjallPoint.get(0).y- this.PointA.y+ (int) (ev.getY() - selectdowm.y)) > 5) {
						// The screen delta is divided by the scale before it is added to each
						// snapshot point. For example, a 40-pixel drag at beix=2 shifts each point
						// by 20 stored units.
						this.PointA.x = ObjallPoint.get(0).x	+ (int) ((ev.getX() - selectdowm.x) / this.beix);
						this.PointA.y = ObjallPoint.get(0).y	+ (int) ((ev.getY() - selectdowm.y) / this.beiy);
						this.PointB.x = ObjallPoint.get(1).x	+ (int) ((ev.getX() - selectdowm.x) / this.beix);
						this.PointB.y = ObjallPoint.get(1).y	+ (int) ((ev.getY() - selectdowm.y) / this.beiy);
						this.PointC.x = ObjallPoint.get(2).x	+ (int) ((ev.getX() - selectdowm.x) / this.beix);
						this.PointC.y = ObjallPoint.get(2).y	+ (int) ((ev.getY() - selectdowm.y) / this.beiy);
						this.PointD.x = ObjallPoint.get(3).x	+ (int) ((ev.getX() - selectdowm.x) / this.beix);
						this.PointD.y = ObjallPoint.get(3).y	+ (int) ((ev.getY() - selectdowm.y) / this.beiy);
					}
				} else if (pressmode == 2) {
					// The dragged corner jumps to the clamped touch position converted to stored
					// units. For example, a tempx of 300 at beix=2 gives B.x=150.
					this.PointB.x = (int) (tempx / this.beix);
					this.PointB.y = (int) (tempY / this.beiy);
				} else if (pressmode == 1) {
					this.PointA.x = (int) (tempx / this.beix);
					this.PointA.y = (int) (tempY / this.beiy);
				} else if (pressmode == 3) {
					this.PointC.x = (int) (tempx / this.beix);
					this.PointC.y = (int) (tempY / this.beiy);
				} else if (pressmode == 4) {
					this.PointD.x = (int) (tempx / this.beix);
					this.PointD.y = (int) (tempY / this.beiy);
				}
			}
		}
	}

}
