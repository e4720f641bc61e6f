/*
 * Keeps one shared history of measurement strings taken from decoded packets, grouped by packet,
 * and the status of the latest measurement. GetRecData is fed each iLDMObj in arrival order. It
 * checks lines with isRec, which also sets measurestatus, appends a group to totaldatalist and
 * records the group's size in recsinglenum. Getsingledatalist rebuilds the last group from those
 * two lists, GetRecDataStr joins the whole history, and clear resets it. All state is static, so
 * every caller shares one history, and preildmobj carries the previous packet from one call to the
 * next.
 */
package com.norribex.client.Meterbox.Protocal;

import java.util.ArrayList;
import java.util.List;

//获取正确的接收数据
public class GetCorrectRecData {
	/**
	 * Set as a side effect of isRec and isClear, and set to 1 whenever a group is stored, so after
	 * a call it reflects the last line checked; Getsingledatalist reads it to choose its output.
	 */
	private static int measurestatus;//测量状态，1：正常测量，0：- - - ，-1：其它错误

	private static List<String> totaldatalist = new ArrayList<String>();// 增加数组对象用于存储从接收缓冲区取出来的数据（有精度限制）
	private static List<String> singledatalist = new ArrayList<String>();// 增加数组对象用于存储从接收缓冲区取出来的一组数据
	/**
	 * Runs parallel to totaldatalist: entry k is how many strings group k occupies (1, 3 or 4),
	 * which lets trimming and Getsingledatalist work group by group; recnum is kept in step with
	 * its size.
	 */
	private static List<Integer> recsinglenum = new ArrayList<Integer>();//每次接收到的一组数据的总个数
	
	/**
	 * The previous packet: GetRecData compares its measuring location, and isClear and
	 * getStartline read its lines before it is replaced at the end of GetRecData.
	 */
	private static iLDMObj preildmobj = new iLDMObj();
	private static String strRecdata = "";
	private static int recnum = 0;//总测量组数
	private static String predataline3 = null;//记录第三行数据

	/**
	 * Index 1 to 3 of the first valid line found by getStartline, or 0 when none; isClear uses it
	 * to pick which previous line must be blank.
	 */
	private static int prestartline = 0;//记录上次的开始行
	private static boolean flag_preangle = false;//for recmode = 8
	/**
	 * Public and mutable; trimming compares the number of strings against it, not the number of
	 * groups.
	 */
	public static int MaxRecData = 20;//历史数据最大存储条数

	/**
	 * 将新数据对象存入数组链中
	 * @param ildmobj
	 * @param flag_isinit 初次数据接收标识
	 */
	public static void GetRecData(iLDMObj ildmobj, boolean flag_isinit) {
		// recnum reaching this value also triggers trimming, so the group count stays at or below
		// 20.
		int prefernum = 20;//待定
		int i;
		// Recmode = 1 单个距离测量：DISTANCE
		if(flag_isinit || (ildmobj.getMeasureLocation() == preildmobj.getMeasureLocation())) {
			if (ildmobj.getRecMode() == 1) {
				if (flag_isinit) {
					if (isRec(ildmobj.getStrDataline1())) {
						// Trimming happens before adding: the oldest group's strings are dropped
						// from the front, e.g. with a 4-string group first and 20 strings held, 4
						// are removed, leaving 16 before the new group is appended.
						if (recnum == prefernum || (totaldatalist.size()) >= MaxRecData) {
							recnum = recnum - 1;
							for (int j = 0; j < recsinglenum
									.get(0); j++) {
								if ((totaldatalist.size()) > 0) {
									totaldatalist.remove(0);// 截取组内首个值
								}

							}
							if ((recsinglenum.size()) > 0) {
								recsinglenum.remove(0);// 以组为单位删除数据
							}

						}
						measurestatus = 1;// 测量正常
						totaldatalist.add(ildmobj.getStrDataline1());
						recsinglenum.add(1);
						recnum = recnum + 1;
					}
					if (isRec(ildmobj.getStrDataline2())) {
						if (recnum == prefernum || (totaldatalist.size()) >= MaxRecData) {
							recnum = recnum - 1;
							for (int j = 0; j < recsinglenum
									.get(0); j++) {
								if ((totaldatalist.size() ) > 0) {
									totaldatalist.remove(0);// 截取组内首个值
								}

							}
							if ((recsinglenum.size()) > 0) {
								recsinglenum.remove(0);// 以组为单位删除数据
							}

						}
						measurestatus = 1;// 测量正常
						totaldatalist.add(ildmobj.getStrDataline2());
						recsinglenum.add(1);
						recnum = recnum + 1;
					}
					if (isRec(ildmobj.getStrDataline3())) {
						if (recnum == prefernum || (totaldatalist.size()) >= MaxRecData) {
							recnum = recnum - 1;
							for (int j = 0; j < recsinglenum
									.get(0); j++) {
								if ((totaldatalist.size()) > 0) {
									totaldatalist.remove(0);// 截取组内首个值
								}

							}
							if ((recsinglenum.size()) > 0) {
								recsinglenum.remove(0);// 以组为单位删除数据
							}

						}
						measurestatus = 1;// 测量正常
						totaldatalist.add(ildmobj.getStrDataline3());
						recsinglenum.add(1);
						recnum = recnum + 1;
					}
					if (isRec(ildmobj.getStrDataline4())) {
						if (recnum == prefernum || (totaldatalist.size()) >= MaxRecData) {
							recnum = recnum - 1;
							for (int j = 0; j < recsinglenum
									.get(0); j++) {
								if ((totaldatalist.size()) > 0) {
									totaldatalist.remove(0);// 截取组内首个值
								}

							}
							if ((recsinglenum.size()) > 0) {
								recsinglenum.remove(0);// 以组为单位删除数据
							}

						}
						measurestatus = 1;// 测量正常
						totaldatalist.add(ildmobj.getStrDataline4());
						recsinglenum.add(1);
						recnum = recnum + 1;
					}
				} else {
					if (isRec(ildmobj.getStrDataline4()) && (predataline3 != null)
							&& (!isClear(ildmobj.getStrDataline4(), predataline3, prestartline))) {
						if (recnum == prefernum || (totaldatalist.size()) >= MaxRecData) {
							recnum = recnum - 1;
							for (i = 0; i < recsinglenum.get(0); i++) {
								if ((totaldatalist.size()) > 0) {
									totaldatalist.remove(0);// 截取组内首个值
								}

							}
							if ((recsinglenum.size()) > 0) {
								recsinglenum.remove(0);// 以组为单位删除数据
							}

						}
						measurestatus = 1;// 测量正常
						totaldatalist.add(ildmobj.getStrDataline4());
						recsinglenum.add(1);
						recnum = recnum + 1;
					}
				}
				predataline3 = ildmobj.getStrDataline3();
				// getStartline reads preildmobj, which still holds the previous packet here because
				// preildmobj is replaced only at the end of the method.
				prestartline = getStartline();
			}
			// Recmode = 2 单次角度测量：ANGLE
			if (ildmobj.getRecMode() == 2) {
				if (isRec(ildmobj.getStrDataline4())) {
					if (recnum == prefernum || (totaldatalist.size()) >= MaxRecData) {
						recnum = recnum - 1;
						for (i = 0; i < recsinglenum.get(0); i++) {
							if ((totaldatalist.size()) > 0) {
								totaldatalist.remove(0);// 截取组内首个值
							}

						}
						if ((recsinglenum.size()) > 0) {
							recsinglenum.remove(0);// 以组为单位删除数据
						}

					}
					measurestatus = 1;// 测量正常
					totaldatalist.add(ildmobj.getStrDataline4());
					recsinglenum.add(1);
					recnum = recnum + 1;
				}
			}
			// Recmode=3,5,13,14 面积测量：AREA,STAKING,BEUT,MASONRY
			if (ildmobj.getRecMode() == 3 || ildmobj.getRecMode() == 5
					|| ildmobj.getRecMode() == 13 || ildmobj.getRecMode() == 14) {
				if (isRec(ildmobj.getStrDataline4())) {
					if (recnum == prefernum || (totaldatalist.size() ) >= MaxRecData) {
						recnum = recnum - 1;
						for (i = 0; i < recsinglenum
								.get(0); i++) {
							if ((totaldatalist.size()) > 0) {
								totaldatalist.remove(0);// 截取组内首个值
							}

						}
						if ((recsinglenum.size()) > 0) {
							recsinglenum.remove(0);// 以组为单位删除数据
						}

					}
					measurestatus = 1;// 测量正常
					// Area modes keep lines 1, 2 and 4 as one ';' joined string, so the group
					// counts 1.
					String area = ildmobj.getStrDataline1()
							+ ";" + ildmobj.getStrDataline2()
							+ ";" + ildmobj.getStrDataline4();
					totaldatalist.add(area);
					recsinglenum.add(1);
					recnum = recnum + 1;
				}
			}
			// Recmode=4,6,7 体积测量：VOLUME,CUBOID,ELLIPSOID
			if (ildmobj.getRecMode() == 4 || ildmobj.getRecMode() == 6
					|| ildmobj.getRecMode() == 7) {
				if (isRec(ildmobj.getStrDataline4())) {
					if (recnum == prefernum || (totaldatalist.size()) >= MaxRecData) {
						recnum = recnum - 1;
						for (i = 0; i < recsinglenum
								.get(0); i++) {
							if ((totaldatalist.size()) > 0) {
								totaldatalist.remove(0);// 截取组内首个值
							}

						}
						if ((recsinglenum.size()) > 0) {
							recsinglenum.remove(0);// 以组为单位删除数据
						}

					}
					measurestatus = 1;// 测量正常
					// Mode 4 stores one joined string (a group of 1) while modes 6 and 7 store
					// four separate strings (a group of 4).
					if (ildmobj.getRecMode() == 4) {
						String volume = ildmobj.getStrDataline1()
								+ ";" + ildmobj.getStrDataline2()
								+ ";" + ildmobj.getStrDataline3()
								+ ";" + ildmobj.getStrDataline4();
						totaldatalist.add(volume);
					} else {
						totaldatalist.add(ildmobj.getStrDataline1());
						totaldatalist.add(ildmobj.getStrDataline2());
						totaldatalist.add(ildmobj.getStrDataline3());
						totaldatalist.add(ildmobj.getStrDataline4());
					}
					recsinglenum.add(ildmobj.getRecMode() == 4 ? 1 : 4);
					recnum = recnum + 1;
				}
			}
			// Recmode=9,10,21,22,23,24,15,16 保存第2~4行数据
			if (ildmobj.getRecMode() == 9 || ildmobj.getRecMode() == 10
					|| ildmobj.getRecMode() == 21 || ildmobj.getRecMode() == 22
					|| ildmobj.getRecMode() == 23 || ildmobj.getRecMode() == 24
					|| ildmobj.getRecMode() == 15 || ildmobj.getRecMode() == 16) {
				if (isRec(ildmobj.getStrDataline4())) {
					if (recnum == prefernum || (totaldatalist.size()) >= MaxRecData) {
						recnum = recnum - 1;
						for (i = 0; i < recsinglenum.get(0); i++) {
							if ((totaldatalist.size()) > 0) {
								totaldatalist.remove(0);// 截取组内首个值
							}

						}
						if ((recsinglenum.size()) > 0) {
							recsinglenum.remove(0);// 以组为单位删除数据
						}

					}
					measurestatus = 1;// 测量正常
					totaldatalist.add(ildmobj.getStrDataline2());
					totaldatalist.add(ildmobj.getStrDataline3());
					totaldatalist.add(ildmobj.getStrDataline4());
					recsinglenum.add(3);
					recnum = recnum + 1;
				}
			}
			//Recmode=8 三角测量：ANGLE
			if(ildmobj.getRecMode() == 8) {
				if(isRec(ildmobj.getStrDataline4())) {
					if(!flag_preangle) {
						if (recnum == prefernum || (totaldatalist.size()) >= MaxRecData) {
							recnum = recnum - 1;
							for (i = 0; i < recsinglenum.get(0); i++) {
								if ((totaldatalist.size()) > 0) {
									totaldatalist.remove(0);// 截取组内首个值
								}

							}
							if ((recsinglenum.size()) > 0) {
								recsinglenum.remove(0);// 以组为单位删除数据
							}

						}
						if (isRec(ildmobj.getStrDataline3())) {
							totaldatalist.add(ildmobj.getStrDataline1());
							totaldatalist.add(ildmobj.getStrDataline2());
							totaldatalist.add(ildmobj.getStrDataline3());
							totaldatalist.add(ildmobj.getStrDataline4());
							recsinglenum.add(4);
						} else {
							totaldatalist.add(ildmobj.getStrDataline4());
							recsinglenum.add(1);
						}
						measurestatus = 1;// 测量正常
						recnum = recnum + 1;
					}
					flag_preangle = true;
				}else {
					flag_preangle = false;
				}
					
			} 			
		}
		// Done for every packet, including those skipped for a location change, so the next call
		// compares against this one.
		preildmobj = ildmobj;
	}

	// 返回所有历史数据
	public static List<String> Gettotaldatalist() {
		return totaldatalist;
	}

	// 返回单次接收的数据
	public static List<String> Getsingledatalist() {
		// The same list instance is cleared, refilled and returned on every call, so a reference a
		// caller kept from an earlier call changes here.
		if ((singledatalist.size()) > 0) {
			singledatalist.clear();
		}
		if (measurestatus == 1 && recnum >= 1) {// 测量正常并且历史条数不少于一
			// The last group is at index recnum - 1, and its strings are the last num entries;
			// e.g. a mode-9 group of 3 with 10 strings held copies indices 7, 8 and 9.
			int num = recsinglenum.get(recnum - 1);// 取当前组的数据个数
			for (int i = 0; i < num; i++) {
				singledatalist.add(totaldatalist.get(totaldatalist.size()-num+i));
			}
		}
		if (measurestatus == 0) {
			singledatalist.add("- - -");// 标识测量状态为"- - -"
		}
		if (measurestatus == -1) {
			singledatalist.add("Error");// 标识测量状态为"Error"
		}
		// Returns null when nothing was added, e.g. a status of 1 with no stored group.
		return (singledatalist.size()>0)?singledatalist:null;
		
	}

	// 返回所有有效数据--支持输出到excel
	public static String GetRecDataStr(boolean flag_orient) {// 若flag_orient=true,则按横排方式保存，否则按竖排方式
		// Rebuilt on each call; the separator follows every entry including the last, an empty
		// history gives an empty string, and area and mode-4 volume entries already contain ';'.
		strRecdata = "";
		for (int i = 0; i < totaldatalist.size(); i++) {
			strRecdata = strRecdata + totaldatalist.get(i);
			if (flag_orient) {
				strRecdata = strRecdata + ";";
			} else {
				strRecdata = strRecdata + "\n";
			}
		}
		return strRecdata;
	}

	/**
	 * 判断接收到的测量数据是否有效
	 * @param datastring
	 * @return
	 */
	private static boolean isRec(String datastring) {
		// Empty, null and zero readings, two-character strings such as mode 11's "05", a leading S
		// as in "SEC" and a "- - -" prefix set status 0; a leading O, T, H or E, as in
		// ProtocaliLDM's "Err" and error texts, sets -1.
		boolean flag = false;
		if(datastring == null || datastring.length() == 0) {
			measurestatus = 0;
			return flag;
		}else if(datastring.equals("0.000m")|| datastring.equals("0.0in")
				|| datastring.equals("0in") || datastring.equals("0.000ft")
				|| datastring.equals("0'00\"")){
			measurestatus = 0;
			return flag;
		} else if(datastring.length() == 2) {
			measurestatus = 0;
			return flag;
		} else {
			char ch = datastring.charAt(0);
			if (ch == 'O'|| ch == 'T'|| ch == 'H'|| ch == 'S'|| ch == 'E'){
				if(ch == 'S'){
					measurestatus = 0;
					return flag;
				}else{
					measurestatus = -1;
					return flag;
				}
			}else{
				if((datastring.length() > 4) && ((datastring.substring(0, 5)).equals("- - -"))){
					measurestatus = 0;
					return flag;
				}else{
					flag = true;
				}
			}
		}
		return flag;
	}
	/**
	 * 判断接收到的测量数据是否有效（不改变测量状态）
	 * @param datastring
	 * @return
	 */
	private static boolean isCorrect(String datastring) {
		// Applies the same tests as isRec with the same result but leaves measurestatus alone, so
		// getStartline can probe lines without changing the status.
		boolean flag = false;
		if(datastring == null || datastring.length() == 0) {
			return flag;
		}else if(datastring.equals("0.000m")|| datastring.equals("0.0in")
				|| datastring.equals("0in") || datastring.equals("0.000ft")
				|| datastring.equals("0'00\"")){
			return flag;
		} else if(datastring.length() == 2) {
			return flag;
		} else {
			char ch = datastring.charAt(0);
			if (ch != 'O'&& ch != 'T'&& ch != 'H'&& ch != 'S'&& ch != 'E'){
				if((datastring.length() <= 4) || (!(datastring.substring(0, 5)).equals("- - -"))){
					flag = true;
				}
			}
		}
		return flag;
	}
	/**
	 * 判断收到的第4行数据在这一段时间内是否不发生改变
	 * @param curstring
	 * @param prestring
	 * @param prestartline
	 * @return
	 */
	private static boolean isClear(String curstring, String prestring, int prestartline) {
		// Only a match with prestring can make it true, and with prestartline 0 no case applies; a
		// false result sets status 0, which becomes 1 again when the caller then stores the line.
		boolean flag = false;
		if(curstring.equals(prestring)) {
			switch(prestartline) {
			case 1:
				if(preildmobj.getStrDataline1().equals(""))
					flag = true;
				break;
			case 2:
				if(preildmobj.getStrDataline2().equals(""))
					flag = true;
				break;
			case 3:
				if (preildmobj.getStrDataline3().equals(""))
					flag = true;
				break;
			}
		}
		if(!flag) {
			measurestatus = 0;
		}
		return flag;
	}
	private static int getStartline() {
		int i = 0;
		if(isCorrect(preildmobj.getStrDataline1())) {
			i = 1;
		}else if(isCorrect(preildmobj.getStrDataline2())) {
			i = 2;
		}else if(isCorrect(preildmobj.getStrDataline3())) {
			i = 3;
		}
		return i;
	}
	//清空数据与变量
	public static void clear() {
		// preildmobj and MaxRecData are not reset, so the next non-initial packet is still
		// compared against the last packet seen.
		totaldatalist.clear();
		singledatalist.clear();
		recsinglenum.clear();
		measurestatus = 0;
		recnum = 0;
		predataline3 = null;
		prestartline = 0;
		flag_preangle = false;
	}
}
