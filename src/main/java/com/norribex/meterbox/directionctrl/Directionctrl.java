/*
 * Turns three-axis x, y, z readings and compass headings into localized tilt, rotation and
 * direction labels. setDegree computes a tilt angle and passes it to checkVertical or checkY,
 * which each pick a tilt label and an angle text; getSubstring then cuts the number out of that
 * text. CheckDegress compares two headings, keeps the last accepted change in the value field
 * between calls, and rounds it through GetRedegess. A thread started in the constructor only idles
 * until the view is detached.
 */
package com.norribex.meterbox.directionctrl;

import android.content.Context;
import android.view.View;

import com.norribex.client.Meterbox.iLDM.R;

public class Directionctrl extends View implements Runnable {
	/**
	 * LEFT and VERTICAL share 0, and RIGHT and HORIZONTAL share 1; each switch compares against
	 * only one of these pairs.
	 */
	private static final int HORIZONTAL = 1;
	private static final int VERTICAL = 0;
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	/**
	 * Tilt labels for a left lean, one per 15 degrees from 15 (index 0) to 90 (index 5);
	 * data_right mirrors it for a right lean.
	 */
	private String[]  data_left = { this.getResources().getString(R.string.left_fifteen), this.getResources().getString(R.string.left_thirty),
			this.getResources().getString(R.string.left_fortyfive), this.getResources().getString(R.string.left_sixty),
			this.getResources().getString(R.string.left_seventyfive), this.getResources().getString(R.string.left_ninety) };
	private String[]  data_right = { this.getResources().getString(R.string.right_fifteen), this.getResources().getString(R.string.right_thirty),
			this.getResources().getString(R.string.right_fortyfive), this.getResources().getString(R.string.right_sixty),
			this.getResources().getString(R.string.right_seventyfive), this.getResources().getString(R.string.right_ninety)};
	/**
	 * Indexed by use: 0 when the device lies flat, 1 when z is positive and 2 otherwise in the
	 * fallback, 3 with a left rotation and 4 with a right one.
	 */
	private String[]  postString = { this.getResources().getString(R.string.horizontalstate), this.getResources().getString(R.string.forward),
			this.getResources().getString(R.string.backward), this.getResources().getString(R.string.leftrotate),
			this.getResources().getString(R.string.rightrotate) };
	/**
	 * Seven angle texts, with index 0 the zero angle and indices 1 to 6 stepping by 15 up to 90.
	 * getSubstring cuts numbers out of these by length, so their lengths matter.
	 */
	private String[]  left_degree = { this.getResources().getString(R.string.angle_zero), this.getResources().getString(R.string.angle_fifteen),
			this.getResources().getString(R.string.angle_thirty), this.getResources().getString(R.string.angle_fortyfive),
			this.getResources().getString(R.string.angle_sixty), this.getResources().getString(R.string.angle_seventyfive),
			this.getResources().getString(R.string.angle_ninety) };
	private String[]  right_degree = { this.getResources().getString(R.string.angle_zero),
			this.getResources().getString(R.string._angle_fifteen), this.getResources().getString(R.string._angle_thirty),
			this.getResources().getString(R.string._angle_fortyfive), this.getResources().getString(R.string._angle_sixty),
			this.getResources().getString(R.string._angle_seventyfive), this.getResources().getString(R.string._angle_ninety) };

	/**
	 * CheckDegress reads and writes this across calls, and branches that skip the assignment leave
	 * the previous change in place.
	 */
	private int value = 0;

	String[] tempStrings = new String[] {};
	String[] degreeStrings = new String[] {};

	private Thread thread;

	public Directionctrl(Context context) {
		super(context);
		// The started thread only sleeps until interrupted, which happens when the view leaves
		// its window.
		thread = new Thread(this);
		thread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The thread is started only in the constructor, so it is not restarted if the view is
		// attached again.
		thread.interrupt();
	}

	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// sleep clears the interrupt flag when it throws, so setting it again is what lets
				// the loop condition see it and end.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Returns {state, numeric angle text, tilt label, angle text}; orientation picks VERTICAL (0) or
	 * HORIZONTAL (1) handling.
	 */
	public String[] setDegree(float x, float y, float z, int orientation) {
		// This local shadows the value field, so setDegree never changes the state CheckDegress
		// keeps; the local postString likewise forces this.postString for the label array.
		String value = "0";
		String[] tempString = new String[] {};
		String postString = "";
		String angle_degree = "";
		String post = "";
		// The angle is atan(sqrt(x²+z²)/y) in degrees, truncated toward zero, so its sign follows
		// y. For example, x=5, y=5, z=0 gives atan(1), which is 45.
		double fTanLen = Math.sqrt(x * x + z * z);
		float pai = (float) 3.1415926;
		float fudu = (float) Math.atan(fTanLen / y);
		float du = fudu * 180 / pai;
		int result = (int) du;
		// Flat case: tempString stays empty, so the result is the flat label, "0", and two empty
		// strings.
		if (x < 1 && x > -1 && y < 1 && y > -1) {// X轴，Y轴正负1以内为水平状态
			post = this.postString[0];
		} else {
			int zt = (int) z;
			int xt = (int) x;
			switch (orientation) {
			case VERTICAL:
				// When z truncates to 0..3 the tilt angle picks the band; otherwise the truncated
				// x is used as a coarse scale through checkY. An x from -1 to 1 matches neither
				// branch and reaches the fallback below.
				if (x > 1) {
					if (zt >= 0 && zt <= 3) {
						tempString = checkVertical(result, LEFT, VERTICAL);
					} else {
						tempString = checkY(xt, LEFT);
					}
					post = this.postString[3];
				
					if (tempString.length > 0) {
						value = getSubstring(tempString[1]);
					}
				}

				else if (x < -1) {
					if (zt >= 0 && zt <= 3) {
						tempString = checkVertical(result, RIGHT, VERTICAL);
					} else {
						// x is below -1 here, so -xt is at least 1 and checkY gets a positive
						// count.
						tempString = checkY(-xt, RIGHT);
					}
					post = this.postString[4];
					if (tempString.length > 0) {
						value = getSubstring(tempString[1]);
					}
				}
				break;
			case HORIZONTAL:// 手机横向时
				// A result of exactly 0 or 90 matches neither branch and reaches the fallback.
				if (result > 0 && result < 90) {// 右边方向
					tempString = checkVertical(result, RIGHT, HORIZONTAL);
					post = this.postString[4];
					if (tempString.length > 0) {
						value = getSubstring(tempString[1]);
					}
				} else if (result >= -90 && result < 0) {// 左边方向
					tempString = checkVertical(result, LEFT, HORIZONTAL);
					post = this.postString[3];
					if (tempString.length > 0) {
						value = getSubstring(tempString[1]);
					}
				}

				break;
			}

			// Runs only when no branch set a rotation label, which also means tempString is still
			// empty. The label then depends only on the sign of z, and the angle text is the
			// zero-angle resource.
			if (post.equals("")) {// 手机平放时
				if (z > 0) {// 手机向上(正面朝上)
					post = this.postString[1];
				} else {// 手机向下(正面朝下)
					post =this.postString[2];
				}
				postString = this.getResources().getString(R.string.angle_zero);
			}

		}
		// checkVertical and checkY always return two elements, so this holds exactly when one of
		// them ran.
		if (tempString.length > 0) {// 正常状态时
			angle_degree = tempString[0];
			postString = tempString[1];
		}
		return new String[] { post, value, angle_degree,
				postString };
	}

	/**
	 * 按倾斜角取得倾斜描述和角度文字
	 * 
	 * @param result 倾斜角
	 * @param ps 左倾或右倾
	 * @param pm 竖向或横向
	 * @return 倾斜描述和角度文字
	 */
	public String[] checkVertical(int result, int ps, int pm) {
		// result is used as a magnitude. A result of 0 or one of 90 and above leaves both strings
		// empty.
		String degree = "";
		String angle = "";
		if (result < 0) {
			result = -result;
		}
		String[] degreeString = new String[] {};
		String[] angleStrings = new String[] {};
		// ps must be LEFT or RIGHT; any other value leaves the empty arrays, and indexing them
		// throws.
		switch (ps) {
		case LEFT:
			degreeString = data_left;
			angleStrings = left_degree;
			break;
		case RIGHT:
			degreeString = data_right;
			angleStrings = right_degree;
			break;
		}
		switch (pm) {
		case VERTICAL:

			// Vertical bands grow with the tilt: 1–9 gives only the zero angle text, 10–22 gives
			// the 15 entries, 23–37 the 30 entries, and so on up to 83–89 for 90.
			if (result > 0 && result < 10) {
				angle = angleStrings[0];
			} else if (result >= 10 && result < 23) {
				degree = degreeString[0];
				angle = angleStrings[1];
			} else if (result >= 23 && result < 38) {
				degree = degreeString[1];
				angle = angleStrings[2];
			} else if (result >= 38 && result < 53) {
				degree = degreeString[2];
				angle = angleStrings[3];
			} else if (result >= 53 && result < 68) {
				degree = degreeString[3];
				angle = angleStrings[4];
			} else if (result >= 68 && result < 83) {
				degree = degreeString[4];
				angle = angleStrings[5];
			} else if (result >= 83 && result < 90) {
				degree = degreeString[5];
				angle = angleStrings[6];
			}
			break;
		case HORIZONTAL:// 手机横向显示时
			// Horizontal bands run the other way in steps of 14: 1–13 gives 90, 14–27 gives 75,
			// and 70–83 gives 15. For example, -50 becomes 50, falls in 42–55 and picks the 45
			// entries.
			if (result > 0 && result < 14) {
				degree = degreeString[5];
				angle = angleStrings[6];
			}
			if (result >= 14 && result < 28) {
				degree = degreeString[4];
				angle = angleStrings[5];
			} else if (result >= 28 && result < 42) {
				degree = degreeString[3];
				angle = angleStrings[4];
			} else if (result >= 42 && result < 56) {
				degree = degreeString[2];
				angle = angleStrings[3];
			} else if (result >= 56 && result < 70) {
				degree = degreeString[1];
				angle = angleStrings[2];
			} else if (result >= 70 && result < 84) {
				degree = degreeString[0];
				angle = angleStrings[1];
			} else if (result >= 84 && result < 90) {
				// Near 90 no tilt label applies, so the plain rotation label for the side is used,
				// together with the zero angle.
				if (ps == LEFT) {// 左倾斜时
					degree = postString[3];
				} else {
					degree = postString[4];
				}
				angle = angleStrings[0];
			}
			break;
		}
		return new String[] { degree, angle };
	}

	/**
	 * 按X轴数值取得倾斜描述和角度文字
	 * 
	 * @param result X轴数值
	 * @param ts 左倾或右倾
	 * @return 倾斜描述和角度文字
	 */
	public String[] checkY(int result, int ts) {
		// Maps a small integer scale reading, not an angle, to labels. 0 gives only the zero angle
		// text, 1 and 2 give 15, each further step adds 15 up to 75 at 6, and 7 or more gives 90.
		// For example, x=4.7 truncates to 4 and picks the 45 entries.
		String degree = "";
		String angle = "";
		int temp = result;
		if (result < 0)
			result = -result;
		String[] degreeString = new String[] {};
		String[] angleStrings = new String[] {};
		switch (ts) {
		case LEFT:
			degreeString = data_left;
			angleStrings = left_degree;
			break;
		case RIGHT:
			degreeString = data_right;
			angleStrings = right_degree;
			break;
		}
		// The switch reads temp, the argument as passed. A negative value would land in default
		// and give the 90 entries.
		switch (temp) {
		case 0:
			angle = angleStrings[0];
			break;
		case 1:
			degree = degreeString[0];
			angle = angleStrings[1];
			break;
		case 2:
			degree = degreeString[0];
			angle = angleStrings[1];
			break;
		case 3:
			degree = degreeString[1];
			angle = angleStrings[2];
			break;
		case 4:
			degree = degreeString[2];
			angle = angleStrings[3];
			break;
		case 5:
			degree = degreeString[3];
			angle = angleStrings[4];
			break;
		case 6:
			degree = degreeString[4];
			angle = angleStrings[5];
			break;
		default:
			degree = degreeString[5];
			angle = angleStrings[6];
			break;
		}
		return new String[] { degree, angle };
	}

	public String[] setDegreeStr(double temp, double tempZ) {
		return null;
	}

	/**
	 * 方向
	 *
	 * @param direction
	 */
	public String Orientation(float direction) {
		// Bands overlap so that diagonals get two words: east is (22.5, 157.5), west (202.5,
		// 337.5), south (112.5, 247.5) and north below 67.5 or above 292.5, all with exclusive
		// bounds. East or west comes first and south or north is appended, so 135 gives east then
		// south, 180 gives south alone and 0 gives north. 112.5 itself gives east only.
		String tempString = "";
		/* 东 */
		if (direction > 22.5 && direction < 157.5) {
			tempString = this.getResources().getString(R.string.east);
		}
		/* 西 */
		else if (direction > 202.5 && direction < 337.5) {
			tempString = this.getResources().getString(R.string.west);
		}
		/* 南 */
		if (direction > 112.5 && direction < 247.5) {
			String south = this.getResources().getString(R.string.south);
			if (tempString.equals("")) {
				tempString = south;
			} else {
				tempString += south;
			}
		}
		/* 北 */
		else if (direction < (67.5) || direction > (292.5)) {
			String north = this.getResources().getString(R.string.north);
			if (tempString.equals("")) {
				tempString = north;
			} else {
				tempString += north;
			}
		}
		return tempString;
	}

	/**
	 * Cuts the number out of an angle text by its length alone. When the locale's country is CN,
	 * lengths 8 and 9 keep the last two or three characters. Elsewhere, lengths 9 and 10 drop one
	 * trailing character first. Any other length yields "0".
	 */
	public String getSubstring(String angleText) {
		String value = "0";
		int len = angleText.length();
		if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
			switch (len) {
			case 8:
				value = angleText.substring(len - 2, len);
				break;
			case 9:
				value = angleText.substring(len - 3, len);
				break;
			}
		} else {
			switch (len) {
			case 9:
				value = angleText.substring(len - 3, len - 1);
				break;
			case 10:
				value = angleText.substring(len - 4, len - 1);
				break;
			}
		}
		return value;
	}

	public String getDegrees(int res) {
		String degree = "";
		// The sign picks the side, negative for left. The magnitude picks a 15-degree band whose
		// upper bound is inclusive, so -50 gives the left 60 label. Magnitudes 0–3 or above 90
		// give the empty string.
		int result = res;
		String dataStrings[] = new String[] {};
		if (result < 0) {
			result = -result;
			dataStrings = data_left;
		} else {
			dataStrings = data_right;
		}
		if (result >= 4 && result <= 15) {
			degree = dataStrings[0];
		} else if (result > 15 && result <= 30) {
			degree = dataStrings[1];
		} else if (result > 30 && result <= 45) {
			degree = dataStrings[2];
		} else if (result > 45 && result <= 60) {
			degree = dataStrings[3];
		} else if (result > 60 && result <= 75) {
			degree = dataStrings[4];
		} else if (result > 75 && result <= 90) {
			degree = dataStrings[5];
		}
		return degree;
	}

	public int CheckDegress(double oldDegrees, double newDegrees) {
		// Headings are truncated to whole degrees before they are compared. A change of 5 or less
		// resets value to 0 and returns 0.
		int oldsum = (int) oldDegrees;
		int newsum = (int) newDegrees;
		int sum = newsum - oldsum;
		if (sum <= 5 && sum >= -5) {
			value = 0;
		} else {
			// The old heading's range picks the rule. An old heading of 0, of 360 or more, or
			// below 0 matches none of the three blocks, so value keeps what the previous call
			// left.
			if (oldsum > 0 && oldsum < 90) {// 0-90度之间
				// The turn passed through 0: for example, old 10 and new 350 give newsum -10 and
				// value -20. The result is clamped at -90.
				if (270 < newsum && newsum < 360) {// 270-360度时换算为负角度
					newsum = newsum - 360;
					value = newsum - oldsum;
					if (value < -90) {
						value = -90;
					}
				} else if (sum < 0 && sum >= -90) {
					value = sum;// 负90度到0度
				} else if (sum > 0 && sum <= 90) {
					value = sum;
				} else if (sum < -90) {
					// 保持上次的值
				} else if (sum > 90) {
					// 保持上次的值
				}
			}
			if (oldsum > 270 && oldsum < 360) {// 270-360度之间
				// The turn passed through 0 the other way: old 350 and new 20 give 20-350+360 =
				// 30.
				if (oldsum - 360 < newsum && newsum < oldsum - 270) {// 跨过0度时
					value = sum + 360;
				} else if (sum < 0 && sum >= -90) {
					value = sum;// 负90度到0度
				} else if (sum > 0 && sum < 90) {
					 value = sum;
					  
				} else if (sum < -90) {
					// 保持上次的值
				} else if (sum > 90) {
					// 保持上次的值
				}
			}
			if (oldsum >= 90 && oldsum <= 270) {// 90-270度之间
				if (sum > 0) {
					if(sum>90){
						// 保持上次的值
					}else{
						value = sum;
					}
					
				} else if (sum > -90) {
					value = sum;
				} else {
					// 保持上次的值
				}
			}
		}
		 
		// The rounded result is returned but not stored, so value keeps the raw change. A change
		// left over from an earlier call is rounded again when no branch assigned a new one.
		if (value != 0) {
			return GetRedegess(value);
		}
		return value;
	}

	/**
	 * Rounds |change| up to the next multiple of 15 (e.g. 20 gives 30) and returns it with the
	 * opposite sign; above 90 gives 0.
	 */
	private int GetRedegess(int change) {
		// Magnitudes of 5 or less also give 0. Trace: -20 rounds to 30 and stays positive, while
		// 30 rounds to 30 and returns -30.
		int rounded = 0;
		int result = change;
		if (result < 0) {
			result = -result;
		}
		 
		if (result > 5 && result <= 15) {
			rounded = 15;
		} else if (result > 15 && result <= 30) {
			rounded = 30;
		} else if (result > 30 && result <= 45) {
			rounded = 45;
		} else if (result > 45 && result <= 60) {
			rounded = 60;
		} else if (result > 60 && result <= 75) {
			rounded = 75;
		} else if (result > 75 && result <= 90) {
			rounded = 90;
		}
		if (change > 0) {
			rounded = -rounded;
		}
		return rounded;
	}

}
