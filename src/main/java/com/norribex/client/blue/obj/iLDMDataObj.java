/*
 * Decodes one binary measurement packet into four display lines with units. The byte constructor
 * reads header fields (error code at byte 4, mode at 5, location at 6, unit index at 7) and four
 * big-endian 32-bit values from bytes 8 to 23. It then picks a unit for each line from the mode
 * and calls GetLineText for each line, which formats through datatoString and appends the unit.
 * The no-argument constructor leaves all of this unset.
 */
package com.norribex.client.blue.obj;

public class iLDMDataObj extends BaseIidmDataObj {
 
	
	private int[] databuf;
	private int markType;
	private int errorCode;
	private int recMode;// 测距模式
	private int measureLocation;// 测量方式
	private int[] measuredata;
	private String strUnit;
	private String strDataline1;
	private String strDataline2;
	private String strDataline3;
	private String strDataline4;
	// 单位*4
	private String[] lineUnitArray;
	private String line1Unit;
	private String strResultUnit;
	private int cadvalue;
	private String errorStr;
	public iLDMDataObj(byte[] buf) {
		// Packets shorter than 24 bytes leave every field at its default, since the last value is
		// read from index 23.
		if (buf != null && buf.length >= 24){
			databuf = new int[buf.length];
			for (int i = 0; i < buf.length; i++) {
				// Java bytes are signed, so adding 256 and taking the remainder maps -1 to 255 and
				// keeps 0..127 unchanged.
				databuf[i] = (buf[i] + 256) % 256;
			}
			// markType starts at 0xf0 and becomes 0xff for any nonzero error code; on success it
			// may later be replaced by a line index.
			markType = 0xf0;
			errorCode = databuf[4];
			if (errorCode != 0) {
				markType = 0xff;
			}
			switch (errorCode) {
				case 0xcc:
					errorStr = "Triangular Relationship";
					break;
	
				case 0xd0:
					errorStr = "Over Range";
					break;
	
				case 0xff:
					errorStr = "Hardware Applause";
					break;
					
				default:
					break;
			}
			recMode = databuf[5];
			measureLocation = databuf[6];
			String[] unitArray = {" ", "m", "in", "in+", "ft", "ft&in"};
			int index = databuf[7];
			// A unit index outside the table falls back to the blank unit at position 0.
			strUnit = (index >= 0 && index < unitArray.length) ? unitArray[index] : unitArray[0];
			measuredata = new int[4];
			for (int i = 0; i < measuredata.length; i++) {
				// Each value is assembled big-endian from bytes 8+4i to 11+4i, so bytes 00 00 04
				// D2 give 1234; the masks keep each byte in its own slot.
				measuredata[i] = ((databuf[8 + i * 4]) << 24) & 0xff000000
						| (databuf[9 + i * 4] << 16) & 0x00ff0000
						| (databuf[10 + i * 4] << 8) & 0x0000ff00
						| (databuf[11 + i * 4]) & 0x000000ff;
			}
			// When the first value is the 0xefffffff marker, modes 0x15/0x16 switch the shared
			// unit to a squared unit and 0x17/0x18 to a cubed unit, metric only for unit index 1.
			if (measuredata[0] == 0xefffffff) {
				if (recMode == 0x15 || recMode == 0x16) {
					if (databuf[7] == 1) {
						strUnit = "m\u00B2";
					} else {
						strUnit = "ft\u00B2";
					}
				}
				if (recMode == 0x17 || recMode == 0x18) {
					if (databuf[7] == 1) {
						strUnit = "m\u00B3";
					} else {
						strUnit = "ft\u00B3";
					}
				}
			}
	
			if (recMode == 0x8 || recMode == 0xd || recMode == 0xe
					|| recMode == 0xf || recMode == 0x10) {
				line1Unit = "\u00B0";
			} else {
				line1Unit = strUnit;
			}
			switch (recMode) {
				case 0x3:
					if (databuf[7] == 1) {
						strResultUnit = "m\u00B2";
					} else {
						strResultUnit = "ft\u00B2";
					}
					break;
	
				case 0x15:
				case 0x16:
					if (databuf[7] == 1) {
						strResultUnit = "m\u00B2";
					} else {
						strResultUnit = "ft\u00B2";
					}
					break;
	
				case 0x4:
					if (databuf[7] == 1) {
						strResultUnit = "m\u00B3";
					} else {
						strResultUnit = "ft\u00B3";
					}
					break;
				case 0x17:
				case 0x18:
					if (databuf[7] == 1) {
						strResultUnit = "m\u00B3";
					} else {
						strResultUnit = "ft\u00B3";
					}
					break;
				default:
					strResultUnit = strUnit;
					break;
			}
			lineUnitArray = new String[] { line1Unit, strUnit, strUnit,
					strResultUnit };
			if (errorCode == 0) {
				int firstLine = 0;
				// 三角模式
				if (recMode == 0xd || recMode == 0xe || recMode == 0xf
						|| recMode == 0x10) {
					firstLine = 1;
				}
					for (int i = firstLine; i < measuredata.length; i++) {
						if (measuredata[i] == 0xeffffffe) {
							this.markType = i;
							break;
						}
				}
			}
			// These calls read errorCode, errorStr, lineUnitArray, measuredata and recMode, so
			// they must stay after all of those are assigned.
			strDataline1 = GetLineText(0);
			strDataline2 = GetLineText(1);
			strDataline3 = GetLineText(2);
			strDataline4 = GetLineText(3);
			cadvalue = measuredata[3];
		}

	}
	/**
	 * 默认构造器
	 */
	public iLDMDataObj() {
	}
	
	/**
	 * Formats a raw value for one unit. The two marker values return blank and "- - -" before any
	 * unit check, and a unit not matched below returns null, which GetLineText leaves without a
	 * suffix.
	 */
	public String datatoString(int data, String strunit) {

		String tempString = null;
		if (data == 0xefffffff) {
			return "";
		} else if (data == 0xeffffffe) {
			return "- - -";
		}
		// Example for ft&in with data 1234: 1234*39.37 = 48582.58, feet = 4, subtracting 48000
		// leaves 582.58, inch = 0, and the remainder 582 becomes 582*16/1000 = 9 sixteenths,
		// giving 4'00" 9/16. For in+ the feet are not subtracted, so inch holds the total, giving
		// 48  9/16.
		if(strunit.equals("ft&in") || strunit.equals("in+") ){
			double tempdata = (float) (data * 39.37) ;
			int feet = (int) (tempdata / 12 / 1000);
			if (strunit.equals("ft&in")) {
				tempdata = tempdata - feet * 1000 * 12;
			}
			int inch = (int) (tempdata / 1000);
			int itempdata = (int) (tempdata - inch * 1000);
			itempdata = itempdata * 16 / 1000;
			int ft_up = itempdata;
			int ft_down = 16;
			// Reduces the sixteenths by halving at most three times, so 8/16 becomes 1/2 and 12/16
			// becomes 3/4.
			for (int i = 0; i < 3; i++) {
				if (ft_up % 2 == 0) {
					ft_up = ft_up / 2;
					ft_down = ft_down / 2;
				} else {
					break;
				}
			}
			// A zero fraction with no negative part prints whole feet and inches only; any
			// negative part prints absolute values behind a U+2010 hyphen.
			if (ft_up <= 0 || ft_down <= 0 || feet < 0 || inch < 0) {// 分子为0，或有负值
				if (ft_up >= 0 && ft_down >= 0 && feet>=0 && inch>=0) {
					if (strunit.equals("ft&in")) {
						// Inches are always written as two digits, so 4 feet 5 inches shows as
						// 4'05".
						tempString = String.format("%d'%d%d\"", feet,
								inch / 10, inch % 10);
					} else {
						tempString = String.format("%d", inch);
					}

				} else {// 为负数
					if (ft_up == 0) {
						if (strunit.equals("ft&in")) {
							tempString = String.format("\u2010%d'%d%d\"",
									Math.abs(feet), Math.abs(inch / 10),
									Math.abs(inch % 10));
						} else {
							tempString = String.format("\u2010%d",
									Math.abs(inch));
						}
					} else {

						if (strunit.equals("ft&in")) {
							tempString = String.format(
									"\u2010%d'%d%d\" %d/%d", Math.abs(feet),
									Math.abs((inch / 10)), Math.abs(inch % 10),
									Math.abs(ft_up), Math.abs(ft_down));
						} else {
							tempString = String.format("\u2010%d  %d/%d",
									Math.abs(inch), Math.abs(ft_up),
									Math.abs(ft_down));
						}
					}
				}
			} else {

				if (strunit.equals("ft&in")) {
					tempString = String.format("%d'%d%d\" %d/%d", feet,
							inch / 10, inch % 10, ft_up, ft_down);
				} else {
					tempString = String.format("%d  %d/%d", inch, ft_up,
							ft_down);
				}
			}
			return tempString;
		}else if (strunit.equals("\u00B0")) {
			// Degree values arrive in tenths, so 453 prints 45.3.
			double tempdata = data / 10.0;
			tempString = String.format("%.1f", tempdata);
		} else if (strunit.equals("in")) {
			double tempdata = data * 39.37 / 1000.0 + 0.005;
			tempString = String.format("%.1f", tempdata);
		} else if (strunit.equals("m") || strunit.equals("m\u00B2")
				|| strunit.equals("m\u00B3")) {
			double tempdata = data / 1000.0;
			tempString = String.format("%.3f", tempdata);
		} else if (strunit.equals("ft")) {
			double tempdata = data * 3.281 / 1000.0;
			// Subtracting half of the last digit before %.3f makes its rounding behave close to
			// truncation.
			tempString = String.format("%.3f", tempdata - 0.0005);
		} else if (strunit.equals("ft\u00B2")) {
			double tempdata = data * 3.281 * 3.281 / 1000.0;
			tempString = String.format("%.3f", tempdata - 0.0005);
		} else if (strunit.equals("ft\u00B3")) {
			double tempdata = data * 3.281 * 3.281 * 3.281 / 1000.0;
			tempString = String.format("%.3f", tempdata - 0.0005);
		}
		return tempString;
	}
	public String GetLineText(int index) {
		String tempstr = null;
		if (errorCode != 0x00) {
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
		String tempunit = lineUnitArray[index];
		tempstr = datatoString(measuredata[index], tempunit);
		if (recMode == 0xb) {
			if (index == 1 && measuredata[index] >= 0
					&& measuredata[index] <= 60) {
				return String.format("%02d", measuredata[index]);

			} else if (index == 2) {
				return "SEC";
			}

		}

		// The unit is appended only to non-empty text. ft&in already carries its ' and " marks,
		// and in+ is labelled plain in, so 48  9/16 becomes 48  9/16in.
		if (tempstr != null && !tempstr.equals("") && !tempunit.equals("ft&in")) {
			if (tempunit.equals("in+")) {
				tempstr += "in";
			} else {
				tempstr += tempunit;

			}

		}
		return tempstr;
	}
	public int getCADValue() {
		return cadvalue;
	}
	public void setCADValue(int data) {
		cadvalue = data;
	}
	
	public int getRecMode() {
		return recMode;
	}
	public void setRecMode(int recMode) {
		this.recMode = recMode;
	}
	public int getMeasureLocation() {
		return measureLocation;
	}
	public void setMeasureLocation(int measureLocation) {
		this.measureLocation = measureLocation;
	}
	public int getMarkType() {
		return markType;
	}
	public void setMarkType(int markType) {
		this.markType = markType;
	}
	public String getStrDataline1() {
		return strDataline1;
	}
	public void setStrDataline1(String strDataline1) {
		this.strDataline1 = strDataline1;
	}
	public String getStrDataline2() {
		return strDataline2;
	}
	public void setStrDataline2(String strDataline2) {
		this.strDataline2 = strDataline2;
	}
	public String getStrDataline3() {
		return strDataline3;
	}
	public void setStrDataline3(String strDataline3) {
		this.strDataline3 = strDataline3;
	}
	public String getStrDataline4() {
		return strDataline4;
	}
	public void setStrDataline4(String strDataline4) {
		this.strDataline4 = strDataline4;
	}
}
