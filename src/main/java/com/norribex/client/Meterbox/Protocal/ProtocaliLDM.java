package com.norribex.client.Meterbox.Protocal;

public class ProtocaliLDM {
	String strUnit;// 默认单位
	String strResultUnit;// 面积/体积多维运算中积分结果单位
	String[] lineUnitArray;// 每行单位数据数组
	String line1Unit;// 第一行的单位

	int[] measuredata;// 存放处理后的测量数据
	int errorCode;// 错误码
	int recMode;// 测量模式标识码
	int measureLocation;// 当前仪器所在的测量点(0~9)
	int[] databuf;// 存放接收解码数据
	int markType;// 标识要特殊处理的测量点（马赛克效果处理），0：第一行，1：第二行，2：第三行，3：第四行，240：不做处理(Rec数据包)，255：不做处理（Error）
	String errorStr; // Error Message

	public iLDMObj releasePacket(byte[] buf) {
		databuf = new int[buf.length];
		// 把字节转换成无符号值 -- to unsigned char
		for (int i = 0; i < buf.length; i++) {
			// e.g. a byte of -1 becomes 255 and 127 stays 127.
			databuf[i] = (buf[i] + 256) % 256;
		}

		markType = 0xF0;// default value,表示不用做特殊处理
		// Error
		errorCode = databuf[4];
		if (errorCode != 0) {
			markType = 0xFF;
		}
		// Only these three codes set errorStr; any other nonzero code keeps whatever it held
		// before, which is null on a new instance.
		switch (errorCode) {
		case 204:
			errorStr = "Triangular Relationship";
			break;
		case 208:
			errorStr = "Over Range";
			break;
		case 255:
			errorStr = "Hardware Applause";
			break;
		}

		recMode = databuf[5];
		measureLocation = databuf[6];

		// 默认单位
		String[] unitArray = { " ", "m", "in", "in+", "ft", "ft&in" };
		// Index 1 is metre; the area and volume branches below test databuf[7] == 1 for it and use
		// feet for any other index.
		strUnit = unitArray[databuf[7]];

		measuredata = new int[4];
		for (int i = 0; i < 4; i++) {
			measuredata[i] = ((databuf[i * 4 + 8] << 24) & 0xFF000000)
					| ((databuf[i * 4 + 9] << 16) & 0xFF0000)
					| ((databuf[i * 4 + 10] << 8) & 0xFF00)
					| (databuf[i * 4 + 11] & 0xFF);
		}

		if (measuredata[0] == 0xEFFFFFFF) {// 第一行为空行
			if (recMode == 21 || recMode == 22) {
				if (databuf[7] == 1) {
					strUnit = "m" + (char) 0xB2; // m + 2上标
				} else {
					strUnit = "ft" + (char) 0xB2; // ft + 2上标
				}
			}
			if (recMode == 23 || recMode == 24) {
				if (databuf[7] == 1) {
					strUnit = "m" + (char) 0xB3; // m + 3上标
				} else {
					strUnit = "ft" + (char) 0xB3; // ft + 3上标
				}
			}
		}

		// Line1 1个单位
		if (recMode == 8 || recMode == 13 || recMode == 14 || recMode == 15
				|| recMode == 16) {
			line1Unit = (char) 0xB0 + "";// Degree to display
		} else {
			line1Unit = strUnit;
		}
		// Line 4 result总结果显示
		switch (recMode) {
		case 3:
		case 21:
		case 22:
			if (databuf[7] == 1) {
				strResultUnit = "m" + (char) 0xB2; // m + 2上标
			} else {
				strResultUnit = "ft" + (char) 0xB2; // ft + 2上标
			}
			break;
		case 4:
		case 23:
		case 24:
			if (databuf[7] == 1) {
				strResultUnit = "m" + (char) 0xB3; // m + 3上标
			} else {
				strResultUnit = "ft" + (char) 0xB3; // ft + 3上标
			}
			break;
		default:
			strResultUnit = strUnit;
			break;
		}

		lineUnitArray = new String[] { line1Unit, strUnit, strUnit,
				strResultUnit };
		if (errorCode == 0) {
			int init = 0;
			if (recMode == 13 || recMode == 14 || recMode == 15
					|| recMode == 16) {
				init = 1;// 13,14,15,16，第一行不用做特殊处理
			}
			// markType ends up as the index of the first "- - -" line, or stays 0xF0 (0xFF on
			// error).
			for (int i = init; i < 4; i++) {// 判断是否有"- - -"行
				if (measuredata[i] == 0xEFFFFFFE) {
					markType = i;
					break;
				}
			}
		}
		iLDMObj ildmobj = new iLDMObj();
		ildmobj.setRecMode(recMode);
		ildmobj.setMeasureLocation(measureLocation);
		ildmobj.setStrDataline1(GetLineText(0));
		ildmobj.setStrDataline2(GetLineText(1));
		ildmobj.setStrDataline3(GetLineText(2));
		ildmobj.setStrDataline4(GetLineText(3));
		// The raw line-4 integer is kept next to the formatted strings.
		ildmobj.setCADValue(measuredata[3]);
		ildmobj.setMarkType(markType);
		return ildmobj;
	}

	public String datatoString(int data, String strunit) {
		String tempString;

		if (data == 0xEFFFFFFF) {// line is blank
			tempString = "";
		} else if (data == 0xEFFFFFFE) {// line is "---"
			tempString = "- - -";
		} else {
			if (strunit.compareTo("ft&in") == 0
					|| strunit.compareTo("in+") == 0)// ft&in
			{
				// tempdata is in thousandths of an inch; e.g. 1000 gives 39370 and feet 3, ft&in
				// leaves 3370 so inch is 3, the remainder 370 gives 370*16/1000 = 5 sixteenths,
				// shown as 3'03" 5/16; in+ keeps the feet, giving "39  5/16".
				double tempdata = (float) (data * 39.37);
				int feet = (int) (tempdata / 12 / 1000);
				if (strunit.compareTo("ft&in") == 0) {
					tempdata -= feet * 1000 * 12;
				}
				int inch = (int) (tempdata / 1000);

				int itempdata = (int) (tempdata - inch * 1000);

				int ft_up = itempdata * 16 / 1000;
				int ft_down = 16;

				// 约分分数（最多约去3次2）
				int i = 0;
				while (i < 3) {
					if ((ft_up % 2) != 0) {
						break;
					} else {
						ft_up /= 2;
						ft_down /= 2;
					}
					i++;
				}
				// If any part is negative, the else branch prints absolute values after a U+2010
				// hyphen.
				if (feet >= 0 && inch >= 0 && ft_up >= 0 && ft_down >= 0) {

					if (ft_up == 0) {
						if (strunit.compareTo("ft&in") == 0) {

							tempString = String.format("%d'%d%d\"", feet,
									inch / 10, inch % 10);
						} else {

							tempString = String.format("%d", inch);
						}
					} else {
						if (strunit.compareTo("ft&in") == 0) {
							tempString = String.format("%d'%d%d\" %d/%d", feet,
									inch / 10, inch % 10, ft_up, ft_down);
						} else {

							tempString = String.format(
									"%d" + "  " + "%d/%d", inch, ft_up, ft_down);
						}

					}
				} else {
					if (ft_up == 0) {
						if (strunit.compareTo("ft&in") == 0) {

							tempString = String.format(
									"\u2010" + "%d'%d%d\"",
									Math.abs(feet), Math.abs(inch / 10),
									Math.abs(inch % 10));

						} else {

							tempString = String
									.format("\u2010" + "%d", Math.abs(inch));
						}
					} else {
						if (strunit.compareTo("ft&in") == 0) {
							tempString = String.format("\u2010"
									+ "%d'%d%d\"" + " " + "%d/%d",
									Math.abs(feet), Math.abs(inch / 10), Math
											.abs(inch % 10), Math.abs(ft_up),
									Math.abs(ft_down));
						} else {

							tempString = String
									.format("\u2010" + "%d" + "  " + "%d/%d",
											Math.abs(inch), Math.abs(ft_up),
											Math.abs(ft_down));
						}
					}
				}
			} else if (strunit.compareTo((char) 0xB0 + "") == 0) // line1为角度
			{
				// e.g. 1234 becomes "123.4".
				double tempdata = data / 10.0;
				tempString = String.format("%.1f", tempdata);// 角度的测量单位精度是0.1

			} else if (strunit.compareTo("in") == 0)// m->in
			{
				double tempdata = data * 39.37 / 1000.0;
				// e.g. 1000 gives 39.37 + 0.005, printed as "39.4".
				tempString = String.format("%.1f", tempdata + 0.005);
			} else if ((strunit.compareTo("m") == 0)
					|| (strunit.compareTo("m" + (char) 0xB2) == 0)
					|| (strunit.compareTo("m" + (char) 0xB3) == 0))// m//体积&
																	// 面积
			{
				// e.g. 1234 gives "1.234".
				double tempdata = data / 1000.0;
				tempString = String.format("%.3f", tempdata);
			} else if (strunit.compareTo("ft") == 0)// ft
			{
				double tempdata = data * 3.281 / 1000.0;
				// Subtracting half of the last digit before %.3f rounds makes the result closer to
				// a truncation.
				tempString = String.format("%.3f", tempdata - 0.0005);
			} else if (strunit.compareTo("ft" + (char) 0xB2) == 0)// ft2
			{
				double tempdata = data * 3.281 * 3.281 / 1000.0;
				tempString = String.format("%.3f", tempdata - 0.0005);
			} else if (strunit.compareTo("ft" + (char) 0xB3) == 0)// ft3
			{
				double tempdata = data * 3.281 * 3.281 * 3.281 / 1000.0;
				tempString = String.format("%.3f", tempdata - 0.0005);
			} else {
				// An unknown unit, such as the blank one, returns null; GetLineText returns it as is.
				tempString = null;
			}
		}
		return tempString;

	}

	public String GetLineText(int index) {
		String tempstr;
		String tempunit;
		if (errorCode != 0) {// 出错时显示错误信息
			switch (index) {
			case 0:
				return "";
			case 1:
				return "";
			case 2:
				return "Err";
			case 3:
				return errorStr;
			}
		}
		tempunit = lineUnitArray[index];
		tempstr = datatoString(measuredata[index], tempunit);
		// In mode 11 line 2 is a value from 0 to 60 shown with two digits (5 becomes "05", 60
		// stays "60"), and line 3 is the literal "SEC".
		if (recMode == 11) {// 时间单位有所不同，需特殊处理
			if (index == 1) {
				if (measuredata[index] >= 0 && measuredata[index] <= 60) {
					return String.format("%02d", measuredata[index]);
				}
			} else if (index == 2) {
				return "SEC";
			}
		}

		// A "- - -" line still gets the unit appended, e.g. "- - -m", and GetCorrectRecData's
		// isRec tests only its five-character prefix.
		if (tempstr == null || tempstr.compareTo("") == 0 || tempunit.compareTo("ft&in") == 0) {// 空行或者“ft&in”
			return tempstr;
		}
		if (tempunit.compareTo("in+") == 0)// 非“ft&in”下的in+单位，特殊处理使最后显示in
		{
			tempstr += "in";
		} else {
			tempstr += tempunit;
		}

		return tempstr;
	}
}
