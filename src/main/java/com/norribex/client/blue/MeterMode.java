package com.norribex.client.blue;

/**
 * Measurement mode sent to the meter with sendMeasureOrder.
 */
public enum MeterMode{
	Single,// 手持单次
	Continuous,// 手持连续
	Area,//面积
	Volume, //体积
	TwoTriangle,  //两腰一底
	ThreeTriangle1, //三边已知
	ThreeTriangle2, //三边已知
	DipDistance,//两点高差
	Addition,//加法
	subtraction, //减法
	Timing,//定时测量
	Stakeout,//放样
	AutoHorizontal,//手持自动水平距离
	AutoVertical,//手持自动垂直距离	
	AutoThreeTriangle1,//手持自动三边已知
	AutoThreeTriangle2,//手持自动三边已知
}
