/*
 * Owns the one RootDao that the DAOs reach through getInstance().getDao(). getInstance builds the
 * object with the empty constructor, so initDaoCenter must be called on it before open or any DAO
 * call. The Context constructor makes a separate object that getInstance never returns.
 */
package com.norribex.meterbox.ildm.dao;

import android.content.Context;

import com.norribex.meterbox.ildm.content.Content;

public class DaoCenter {

	private RootDao dao;
	private Context context;
	private String createStrings[];
	
	private static DaoCenter daoCenter;


	public DaoCenter(Context context) {
		this.context=context;
		initDaoCenter(this.context);
	}
	
	public DaoCenter() {
	}

	public static synchronized DaoCenter getInstance() {
		if (daoCenter == null) {
			daoCenter=new DaoCenter();
		}
		return daoCenter;
	}

	public void initDaoCenter(Context context) {
		this.dao = new RootDao(context);
		createStrings=Content.getAllCreate();
	}


	/**
	 * Each open variant passes the same name and full create list, and differs only in the single
	 * statement given last.
	 */
	public void open() {
		this.dao.open(Content.DB_NAME,Content.getAllCreate(),Content.ARCH_MOLD_CREATE);
	}
	
	public void measureOpen() {
		this.dao.open(Content.DB_NAME,Content.getAllCreate(),Content.MEASURE_DATA_CREATE);
	}
	public void accidentOpen() {
		this.dao.open(Content.DB_NAME,Content.getAllCreate(),Content.TRAFFIC_ACCIDENT_CREATE);
	}
	public void accidentDetailOpen() {
		this.dao.open(Content.DB_NAME,Content.getAllCreate(),Content.TRAFFIC_DETAIL_CREATE);
	}
	
	public void close() {
		this.dao.close();
	}

	public RootDao getDao() {
		return dao;
	}

	public void setDao(RootDao dao) {
		this.dao = dao;
	}
	
	/**
	 * Reports open when RootDao has a database. It needs initDaoCenter first, since dao is null
	 * until then.
	 */
	public boolean isOpen() {
		boolean isopen=false;
		if (dao.getDb()!=null) {
			isopen=true;
		}
		return isopen;
	}

}
