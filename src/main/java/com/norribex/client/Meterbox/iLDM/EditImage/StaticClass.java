/*
 * Static helpers for an image-annotation editor: hit-testing against Android paths and point-list
 * polygons, saving bitmaps and CSV rows under timestamped file names, building arrow and label
 * geometry for a measurement line, and loading a downscaled, EXIF-rotated bitmap. The class holds
 * no state, so calls can come in any order. getLineTextPath calls arrowPoint twice, which in turn
 * uses rotateVec. getBitpMap runs computeSampleSize between a bounds-only decode and a full
 * decode, then readPictureDegree. Both bitmap-saving methods recycle the bitmap they were given
 * once it has been written, so callers must not draw it afterwards.
 */
package com.norribex.client.Meterbox.iLDM.EditImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StaticClass
{
	public static boolean isContainsPoint(Path path, Point p)
	{
		boolean result = false;

		RectF rectf = new RectF();
		path.computeBounds(rectf, true);

		Region region = new Region();

		// The clip region is the path's float bounds cut down to ints by the casts, and
		// Region.setPath keeps only the part of the path inside that clip.
		region.setPath(path, new Region((int) rectf.left, (int) rectf.top,
				(int) rectf.right, (int) rectf.bottom));

		if (region.contains(p.x, p.y))
		{
			result = true;
		} else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Unlike the Point overload, a null path is accepted here and gives false.
	 */
	public static boolean isContainsPoint(Path path, int x, int y)
	{
		boolean result = false;

		if (path != null)
		{
			RectF rectf = new RectF();
			path.computeBounds(rectf, true);

			Region region = new Region();

			region.setPath(path, new Region((int) rectf.left,
					(int) rectf.top, (int) rectf.right, (int) rectf.bottom));

			if (region.contains(x, y))
			{
				result = true;
			} else
			{
				result = false;
			}
		}
		return result;
	}

	public static String ToImageSDcard(Bitmap bmp,
			Bitmap.CompressFormat format, String dir)
	{
		// Result codes: the written file path on success, "NoSDCard" when external storage is not
		// mounted, and "" when any exception is thrown.
		String result = "";
		try
		{
			if (insSdcard())// 是否有SD卡
			{
				File destDir = new File(dir);
				if (!destDir.exists())
				{// 判断指定文件夹是否存在
					destDir.mkdirs();
				}

				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				SimpleDateFormat formatter = new SimpleDateFormat(
						"MMddyyyyHHmmss");
				String Daytime = formatter.format(curDate);
				// dir is joined by plain concatenation, so it must end with a separator. The
				// 14-digit MMddyyyyHHmmss stamp means two saves in the same second get the same
				// name, and the second overwrites the first.
				String path = dir + Daytime;

				// Only JPEG gets ".jpg". Every other CompressFormat, WEBP included, is named
				// ".png" whatever its real encoding.
				if (format == Bitmap.CompressFormat.JPEG)
				{
					path += ".jpg";
				} else
				{
					path += ".png";
				}

				File file = new File(path);

				FileOutputStream pngOut = new FileOutputStream(file);

				bmp.compress(format, 100, pngOut);
				pngOut.close();

				result = path;

				if (bmp != null && bmp.isRecycled() != true)
				{
					bmp.recycle();
					System.gc();
				}
			} else
			{
				result = "NoSDCard";// SD卡不存在
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			result = "";
			Log.e("==============>", "保存图像出错" + e.getMessage());
		}
		return result;
	}

	// -----------------------------------------------------------------------------------------
	// 图片保存到文件

	public static boolean ImageTOSDcardFromPath(Bitmap bmp,
			Bitmap.CompressFormat format, String filepath)
	{
		// Unlike ToImageSDcard, this does not check the storage state first. Any exception is
		// swallowed and gives false, and the bitmap is recycled only after a successful write.
		boolean result = false;
		try
		{
			File file = new File(filepath);

			FileOutputStream pngOut = new FileOutputStream(file);

			bmp.compress(format, 100, pngOut);
			pngOut.close();

			result = true;

			if (bmp != null && bmp.isRecycled() != true)
			{
				bmp.recycle();
				System.gc();
			}
		} catch (Exception e)
		{
		}
		return result;
	}

	// 判断是否存在SDCARD
	public static boolean insSdcard()
	{
		boolean flag = false;
		String sDStateString = android.os.Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount or any other state gives false.
		if (sDStateString.equals(android.os.Environment.MEDIA_MOUNTED))
		{
			flag = true;
		}
		return flag;
	}

	// ---------------------------------------------------------------------------------------
	// 判断点是否在多边形内
	// Point是点的坐标，x,y polyline 多边形的坐标 如{0,1,2,2,2,2} 就是 (0,1),(2,2),(2,2)

	public static int PolygonIsContainPoint(double[] point, double[] polyline)
	{
		int result = -1;// 0是边界，-1是外部，1是内部
		int count = 0;
		int i;
		int j;

		// With a null polyline the bounding box stays at 0 and the edge loop runs zero times, so
		// the result is -1 for any point. With an odd-length array the last value is ignored,
		// because pointcount is length / 2.
		int pointcount = 0;
		double maxx = 0;
		double minx = maxx;
		double maxy = maxx;
		double miny = maxx;
		if (polyline != null)
		{
			pointcount = polyline.length / 2;
			maxx = polyline[0];
			minx = maxx;
			maxy = polyline[1];
			miny = maxy;

			for (i = 0; i < pointcount; i++)
			{
				int temp_i;
				temp_i = i + i;
				if (maxx < polyline[temp_i])
				{
					maxx = polyline[temp_i];
				}
				if (minx > polyline[temp_i])
				{
					minx = polyline[temp_i];
				}
				if (maxy < polyline[temp_i + 1])
				{
					maxy = polyline[temp_i + 1];
				}
				if (miny > polyline[temp_i + 1])
				{
					miny = polyline[temp_i + 1];
				}
			}
		}
		if (point != null)
		{
			// 首先判断点是否在多边形的最小矩形内
			if (point[0] < minx || point[0] > maxx || point[1] < miny
					|| point[1] > maxy)
			{
				return result;
			}

			// This is a ray cast in which j trails i, so every edge (j, i) is visited, including
			// the closing edge from the last vertex back to the first. The half-open x test counts
			// a shared vertex only once. It also never admits a vertical edge, so the division
			// below cannot be by zero. tempValue is the edge's y at the point's x, and count
			// tallies the edges lying below the point. Example: for the square
			// (0,0),(2,0),(2,2),(0,2) and point (1,1), only the bottom edge (y 0) counts, so count
			// is 1, which is odd, and the result is 1. For point (1,0), tempValue equals 0, so the
			// result is 0.
			for (i = 0, j = pointcount - 1; i < pointcount; j = i++)
			{
				double[] point1 = new double[2];
				double[] point2 = new double[2];
				int temp_j;
				int temp_i;
				temp_i = i + i;

				point1[0] = polyline[temp_i];
				point1[1] = polyline[temp_i + 1];

				temp_j = j + j;

				point2[0] = polyline[temp_j];
				point2[1] = polyline[temp_j + 1];

				if ((((point1[0] < point[0]) && (point2[0] >= point[0])) || ((point2[0] < point[0]) && (point1[0] >= point[0]))))// 检查点坐标
				{
					double tempValue;
					tempValue = point1[1] + (point[0] - point1[0])
							/ (point2[0] - point1[0])
							* (point2[1] - point1[1]);

					// 点在左下
					if (tempValue < point[1])
					{
						count++;
					}
					// 点在边上
					else if (tempValue == point[1])
					{
						count = -1;
						break;
					}

				}

			}
		}

		// 判断结果
		if (count == -1)
		{
			result = 0;
		} else
		{
			// 奇数次相交在内部，偶数次在外部
			result = (count % 2 == 0) ? -1 : 1;
		}

		return result;
	}

	// ---------------------------------------------------------------------------------------
	// 把数据写入CSV文件

	public static String MultimeterToCSV(List<String[]> datalist, String dir)
	{
		// The output file is dir + timestamp + ".csv", written with Java's "Unicode" charset
		// (UTF-16 with a byte-order mark). It has a tab-separated header and then one CRLF line
		// per row. The method returns "" if the file cannot be opened.
		String result = "";
		File destDir = new File(dir);
		if (!destDir.exists())
		{// 判断指定文件夹是否存在
			destDir.mkdirs();
		}
		OutputStreamWriter outStream = null;
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("MMddyyyyHHmmss");
		String Daytime = formatter.format(curDate);
		String path = dir + Daytime + ".csv";

		File saveFile = new File(path);
		try
		{
			outStream = new OutputStreamWriter(new FileOutputStream(saveFile),
					"Unicode");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		if (outStream == null)
		{
			return result;
		}

		String Columns = "NO." + "\t" + "Type" + "\t" + "Name" + "\t"
				+ "Remark" + "\t" + "Data" + "\r\n";

		try
		{
			outStream.write(Columns);
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		for (int i = 0; i < datalist.size(); i++)
		{
			try
			{
				String[] strarr = datalist.get(i);
				// Rows get 1-based numbers, and a null row still uses up its number. Example:
				// index 2 holding {"V","a","b","1.2"} is written as "3\tV\ta\tb\t1.2\t\r\n", with
				// a trailing tab.
				String str = (i + 1) + "\t";
				if (strarr != null)
				{
					for (String string : strarr)
					{
						str += string + "\t";
					}
					str += "\r\n";

					outStream.write(str);
				}

			} catch (Exception e)
			{
				// A failed row clears the returned path, but the remaining rows are still written.
				// A failed header write is only printed and does not clear the path.
				path = "";
				Log.e("===========>", "保存CSV文件出错" + e.getMessage());
			}

		}
		try
		{
			outStream.close();
		} catch (Exception e)
		{
			path = "";
			Log.e("===========>", "关闭CSV文件出错" + e.getMessage());
		}
		result = path;
		return result;
	}

	// -----------------------------------------------------------------------------------------
	// 绘制箭头 start 开始点 end 结束点 arrow_height 箭头高 arrow_btomline 底

	public static Point[] arrowPoint(Point start, Point end,
			double arrow_height, double arrow_btomline)
	{
		return arrowPoint(start.x, start.y, end.x, end.y, arrow_height,
				arrow_btomline);
	}

	/**
	 * Returns {start barb 1, start barb 2, end barb 1, end barb 2}, each arrow_len = hypot(height,
	 * base) from its endpoint, turned ±atan(base/height) off the line and pointing inward.
	 * Example: (0,0) to (100,0) with height 4 and base 3 gives angle 0.6435 and length 5, so the
	 * points are (4,3), (4,-3), (96,-3) and (96,3).
	 */
	public static Point[] arrowPoint(int x1, int y1, int x2, int y2,
			double arrow_height, double arrow_btomline)
	{
		Point temppoint[] = new Point[4];

		Point arrowStart1 = new Point();
		Point arrowStart2 = new Point();
		Point arrowEnd1 = new Point();
		Point arrowEnd2 = new Point();

		double arctangent = Math.atan(arrow_btomline / arrow_height); // 箭头角度

		// atan returns a value in (-π/2, π/2) and is negative when the ratio is negative, so this
		// makes the angle positive. This keeps barbs 1 and 2 on fixed sides.
		if (180 * arctangent / Math.PI < 0)
		{
			arctangent = -arctangent;
		}

		double arrow_len = Math.sqrt(arrow_btomline * arrow_btomline
				+ arrow_height * arrow_height);

		double[] startPoint_1 = rotateVec(x1 - x2, y1 - y2, arctangent, true,
				arrow_len);
		double[] startPoint_2 = rotateVec(x1 - x2, y1 - y2, -arctangent, true,
				arrow_len);

		double[] endPoint_1 = rotateVec(x2 - x1, y2 - y1, arctangent, true,
				arrow_len);
		double[] endPoint_2 = rotateVec(x2 - x1, y2 - y1, -arctangent, true,
				arrow_len);

		// Subtracting the vector that points away from the other endpoint moves each barb toward
		// the other end of the line. The casts truncate toward zero.
		arrowStart1.x = (int) (x1 - startPoint_1[0]);
		arrowStart1.y = (int) (y1 - startPoint_1[1]);

		arrowStart2.x = (int) (x1 - startPoint_2[0]);
		arrowStart2.y = (int) (y1 - startPoint_2[1]);

		arrowEnd1.x = (int) (x2 - endPoint_1[0]);
		arrowEnd1.y = (int) (y2 - endPoint_1[1]);

		arrowEnd2.x = (int) (x2 - endPoint_2[0]);
		arrowEnd2.y = (int) (y2 - endPoint_2[1]);

		temppoint[0] = arrowStart1;
		temppoint[1] = arrowStart2;
		temppoint[2] = arrowEnd1;
		temppoint[3] = arrowEnd2;

		return temppoint;
	}

	// 旋转向量，isChLen 为 true 时缩放到 newLen 长度
	private static double[] rotateVec(int px, int py, double ang,
			boolean isChLen, double newLen)
	{
		// Only the scaling branch fills the result, so isChLen false returns {0,0}. If the two
		// endpoints coincide, d is 0 and the coordinates become NaN, which the int casts in
		// arrowPoint turn into 0.
		double[] rotateResult = new double[2];
		double vx = px * Math.cos(ang) - py * Math.sin(ang);
		double vy = px * Math.sin(ang) + py * Math.cos(ang);
		if (isChLen)
		{
			double d = Math.sqrt(vx * vx + vy * vy);
			vx = vx / d * newLen;
			vy = vy / d * newLen;

			rotateResult[0] = vx;
			rotateResult[1] = vy;
		}
		return rotateResult;
	}

	// ------------------------------------------------------------------------------------
	// 得到线和文本的路径

	public static Path[] getLineTextPath(int x1, int y1, int x2, int y2,
			double zoombei, String str, double lineD, double testW,
			double arrow_height, double arrow_btomline, int textSize,
			int showTextHeight)
	{
		// Returns {outer, inner}. The outer path is a closed quadrilateral that runs from the
		// inner offset points out to barbs placed (textSize + showTextHeight) * zoombei - 2 off
		// the line. The inner path is a single segment offset by showTextHeight * zoombei. Both
		// are set back lineD - testW along the line from each end.
		Path[] paths = new Path[2];
		Point temppoint[] = new Point[4];

		// 算出箭头外面矩的长
		double LineW = lineD - testW;
		temppoint = StaticClass.arrowPoint(x1, y1, x2, y2, LineW, textSize
				* zoombei + showTextHeight * zoombei - 2);

		// 外面4个点
		Point arrowStart1 = temppoint[0];
		Point arrowStart2 = temppoint[1];
		Point arrowEnd1 = temppoint[2];
		Point arrowEnd2 = temppoint[3];

		// 里面4个点
		temppoint = StaticClass.arrowPoint(x1, y1, x2, y2, LineW, showTextHeight
				* zoombei);
		Point arrowStart1_1 = temppoint[0];
		Point arrowStart2_1 = temppoint[1];
		Point arrowEnd1_1 = temppoint[2];
		Point arrowEnd2_1 = temppoint[3];

		Path outerPath = new Path(); // 外面
		Path innerPath = new Path(); // 里面

		// Because both y cases are covered, this condition reduces to x1 <= x2. Choosing the
		// opposite barb pair when the line runs leftward keeps the box on the same screen side.
		// For (100,0) to (0,0), the chosen points are (96,-3) and (4,-3), the same side as for
		// (0,0) to (100,0).
		if ((y1 <= y2 && x1 <= x2) || (x1 <= x2 && y1 > y2))
		{
			outerPath.moveTo(arrowStart2_1.x, arrowStart2_1.y);
			outerPath.lineTo(arrowStart2.x, arrowStart2.y);
			outerPath.lineTo(arrowEnd1.x, arrowEnd1.y);
			outerPath.lineTo(arrowEnd1_1.x, arrowEnd1_1.y);
			outerPath.close();

			// The inner segment always runs from the smaller x to the larger x, whichever endpoint
			// is first.
			if (arrowEnd1_1.x >= arrowStart2_1.x)
			{
				innerPath.moveTo(arrowStart2_1.x, arrowStart2_1.y);
				innerPath.lineTo(arrowEnd1_1.x, arrowEnd1_1.y);
			} else
			{
				innerPath.moveTo(arrowEnd1_1.x, arrowEnd1_1.y);
				innerPath.lineTo(arrowStart2_1.x, arrowStart2_1.y);
			}
		} else
		{
			outerPath.moveTo(arrowStart1_1.x, arrowStart1_1.y);
			outerPath.lineTo(arrowStart1.x, arrowStart1.y);
			outerPath.lineTo(arrowEnd2.x, arrowEnd2.y);
			outerPath.lineTo(arrowEnd2_1.x, arrowEnd2_1.y);
			outerPath.close();

			if (arrowStart1_1.x >= arrowEnd2_1.x)
			{
				innerPath.moveTo(arrowEnd2_1.x, arrowEnd2_1.y);
				innerPath.lineTo(arrowStart1_1.x, arrowStart1_1.y);
			} else
			{
				innerPath.moveTo(arrowStart1_1.x, arrowStart1_1.y);
				innerPath.lineTo(arrowEnd2_1.x, arrowEnd2_1.y);
			}
		}

		paths[0] = outerPath;
		paths[1] = innerPath;

		return paths;
	}

	// ------------------------------------------------------------------------------------
	// 根据路径得到图片大小，读取路径图片
	public static Bitmap getBitpMap(Context context, String path, int width)
	{
		// Returns null if the file cannot be opened. Otherwise it reads the image's dimensions,
		// decodes at a reduced sample size, closes the descriptor and rotates the result by the
		// EXIF angle.
		FileDescriptor fd;
		ParcelFileDescriptor pfd;
		try
		{
			// 获得图片的uri
			Uri uri = Uri.fromFile(new File(path));

			pfd = context.getContentResolver().openFileDescriptor(uri, "r");
			fd = pfd.getFileDescriptor();

		} catch (IOException ex)
		{
			Log.e("========>", "读取图片错误：" + ex.getMessage());
			return null;
		}

		BitmapFactory.Options option = new BitmapFactory.Options();
		// 图片大小
		option.inSampleSize = 1;

		// 只获取图片尺寸，不获取内容
		option.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, the decode returns null and only fills outWidth and
		// outHeight, which computeSampleSize reads.
		Bitmap mBitmap = BitmapFactory.decodeFileDescriptor(fd, null, option);

		// 按比例缩小
		option.inSampleSize = computeSampleSize(option, width);

		// 解码图片内容
		option.inJustDecodeBounds = false;
		// 不抖动
		option.inDither = false;
		// 设置解码格式
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;

		mBitmap = BitmapFactory.decodeFileDescriptor(fd, null, option);
		try
		{
			pfd.close();
		} catch (IOException ex)
		{
		}

		// 获得bitmap的方向
		int degrees = StaticClass.readPictureDegree(path);

		// 创建旋转后的bitmap对象
		Bitmap returnBm = null;
		if (degrees != 0)
		{
			// 创建操作图片所用的matrix
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);// 设置旋转的方向

			// The rotated copy is a new bitmap, so the unrotated decode is recycled.
			returnBm = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
					mBitmap.getHeight(), matrix, true);

			if (mBitmap != null && mBitmap.isRecycled() != true)
			{
				mBitmap.recycle();
			}

		} else
		{
			// 直接返回原来的图片
			returnBm = mBitmap;
		}

		return returnBm;
	}

	// 按最小边长进行缩放比例
	private static int computeSampleSize(BitmapFactory.Options options,
			int target)
	{
		// target must be positive, because zero throws ArithmeticException here.
		int w = options.outWidth;
		int h = options.outHeight;

		// The largest integer factor is taken, then stepped down once for each side that would
		// fall below target. Example: 4000x3000 with target 1000 gives candidates 4 and 3, so 4.
		// Then 3000/4 = 750 < 1000, which drops it to 3, and BitmapFactory rounds that down to the
		// power of two 2. An image smaller than target gives 0, which becomes 1.
		int candidateW = w / target;
		int candidateH = h / target;
		int candidate = Math.max(candidateW, candidateH);

		if (candidate == 0)
		{
			return 1;
		}
		if (candidate > 1)
		{
			if ((w > target) && (w / candidate) < target)
			{
				candidate -= 1;
			}
		}
		if (candidate > 1)
		{
			if ((h > target) && (h / candidate) < target)
			{
				candidate -= 1;
			}
		}
		return candidate;
	}

	// ||读取图片方向
	private static int readPictureDegree(String path)
	{
		int degree = 0;
		try
		{
			ExifInterface exifInterface = new ExifInterface(path);

			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			// Only the three plain rotation tags map to an angle. A missing tag, mirrored or
			// transposed orientations, and a failed EXIF read all give 0.
			switch (orientation)
			{
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}

		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return degree;
	}

}
