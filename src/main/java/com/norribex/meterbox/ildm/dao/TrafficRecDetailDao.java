/*
 * Manages the detail rows of traffic records, each tied to an accident by trafficAccidentId and
 * keyed by trafficRecDetailId, through DaoCenter.getInstance().getDao(). Single-row add, delete
 * and update return an id or a boolean in the same way as the other DAOs. addDataList, addAll and
 * deleteMemberByAccidentID wrap their work in beginTransaction, setTransactionSuccessful and
 * endTransaction so that their steps are grouped. addAll replaces one accident's rows by deleting
 * them and inserting the given list. getAll and findMemberByAccidentId each build a fresh list,
 * and the group methods loop over single-row calls.
 */
package com.norribex.meterbox.ildm.dao;

import android.util.Log;

import com.norribex.meterbox.ildm.content.Content;
import com.norribex.meterbox.ildm.vo.TrafficRecDetail;

import java.util.ArrayList;
import java.util.List;

public class TrafficRecDetailDao {
	/**
	 * Holds the instance from getInstance, which creates it on first use.
	 */
	public static TrafficRecDetailDao trafficRecDetailDao ;
	private String tablename = Content.TRAFFIC_DETAIL_TABLE;
	/**
	 * Set to a new list by each call of getAll and findMemberByAccidentId, so a list returned by
	 * one stays as it was.
	 */
	private ArrayList<TrafficRecDetail> trafficRecDetail_list = new ArrayList<TrafficRecDetail>();

	/**
	  * @Title: getInstance
	  * @Description: 实例化trafficRecDetailDao方法
	  * @return trafficRecDetailDao
	  */
	public static TrafficRecDetailDao getInstance(){
		if(trafficRecDetailDao == null){
			trafficRecDetailDao = new TrafficRecDetailDao();
		}
		return trafficRecDetailDao;
	}

	/**
	  * @Title: add
	  * @Description: 添加一条数据
	  * @param trafficRecdetail
	  * @return long
	  */
	public long add(TrafficRecDetail trafficRecdetail){
		long id = 0; 
		if(trafficRecdetail!=null){
			// Returns 0 for null input; any result other than -1 is written back as the detail's
			// id.
			id=DaoCenter.getInstance().getDao().insert(tablename, trafficRecdetail,"trafficRecDetailId");
			if(id!=-1){
				trafficRecdetail.setTrafficRecDetailId((int) id);
			}
		}		
		return id;
	}

	/**
	 * Returns the id of the last insert, 0 for a null or empty list, or -1 when an exception ends
	 * the batch; unlike add, the generated ids are not copied into the objects.
	 */
	public long addDataList(List<TrafficRecDetail> detailList){
		long id = 0;
		// The transaction begins before the null check, so an empty list still opens a transaction
		// and marks it successful.
		DaoCenter.getInstance().getDao().beginTransaction();
		try {
			if(detailList!=null&&detailList.size()>0){
				for (TrafficRecDetail trafficRecDetail : detailList) {
					id=DaoCenter.getInstance().getDao().insert(tablename, trafficRecDetail,"trafficRecDetailId");
				}
			}
			// Reached only when every insert has run; an exception skips it and goes to the catch.
			DaoCenter.getInstance().getDao().setTransactionSuccessful();
		} catch (Exception e) {
			// The batch is rolled back, so the return is -1, as for a failed insert.
			Log.v("DATAS", e.getMessage());
			id = -1;
		} finally {
			// Runs on success and failure alike, so the transaction begun above is always ended.
			DaoCenter.getInstance().getDao().endTransaction();
		}
		return id;
	}

	/**
	  * @Title: delete
	  * @Description: 根据实体删除一条数据
	  * @param trafficRecdetail
	  * @return boolean
	  */
	public boolean delete(TrafficRecDetail trafficRecdetail){
		boolean isdel = false;		
		if(trafficRecdetail!=null){
			// Uses the key held in the object, so a detail that was never inserted or loaded will
			// not match its row.
			long index =DaoCenter.getInstance().getDao().deleteOneData(tablename, "trafficRecDetailId", trafficRecdetail.getTrafficRecDetailId());
			if(index>=1){
				isdel = true;
			}
		}
		return isdel;
	} 

	/**
	  * @Title: deleteOneData
	  * @Description: 根据id删除一条数据
	  * @param id
	  * @return boolean
	  */
	public boolean deleteOneData(int id){
		boolean isdel = false;		
		long index =DaoCenter.getInstance().getDao().deleteOneData(tablename, "trafficRecDetailId", id);
		if(index>=1){
			isdel = true;
		}
		return isdel;
	}

	/** 返回值只反映最后一条数据的删除结果 */
	public boolean deletegroup(List<TrafficRecDetail> detailList){
		boolean isdel = false;		
		if(detailList!=null&&detailList.size()>0){
			for (TrafficRecDetail trafficRecDetail : detailList) {
				// Reset on each pass, so a success on an earlier row does not survive a failed
				// later one.
				isdel = false;
				long index =DaoCenter.getInstance().getDao().deleteOneData(tablename, "trafficRecDetailId", trafficRecDetail.getTrafficRecDetailId());
				if(index>=1){
					isdel = true;
				}
			}			
		}
		return isdel;
	} 

	/**
	  * @Title: deleteAll
	  * @Description: 清空所有
	  * @return boolean
	  */
	public boolean deleteAll(){
		boolean isdel = false;		
		long index =DaoCenter.getInstance().getDao().deleteAllData(tablename);
		if(index>=1){
			isdel = true;
		}
		return isdel;
	}
	public boolean update(TrafficRecDetail trafficRecdetail){
		boolean isupdate = false;		
		if(trafficRecdetail!=null){
			long index = DaoCenter.getInstance().getDao().updateOneData(tablename, "trafficRecDetailId", trafficRecdetail.getTrafficRecDetailId(), trafficRecdetail);
			if(index>=1){
				isupdate = true;
			}
		}
		return isupdate;
	}
	/** 先删除该事故的旧数据，再插入新数据 */
	public long addAll(List<TrafficRecDetail> details){
		long id = 0;
		// Null or empty input returns 0 before any transaction starts, so an accident's rows are
		// never cleared when there is nothing to replace them.
		if(details==null||details.size()==0){
			return id;
		}
		// Only the first element's accident id drives the delete; details in the list that belong
		// to other accidents are inserted without their old rows being removed.
		int trafficAccidentid = details.get(0).getTrafficAccidentId();
		DaoCenter.getInstance().getDao().beginTransaction();
		try {
			// The delete runs in the transaction, so the old rows come back if the inserts are
			// rolled back.
			DaoCenter.getInstance().getDao().deleteOneData(tablename, "trafficAccidentId", trafficAccidentid);
			if(details!=null&&details.size()>0){
				for (TrafficRecDetail trafficRecDetail : details) {
					// id ends as the key of the last inserted row, and no key is set on the
					// objects.
					id=DaoCenter.getInstance().getDao().insert(tablename, trafficRecDetail,"trafficRecDetailId");

				}			
			}
			DaoCenter.getInstance().getDao().setTransactionSuccessful();
		} catch (Exception e) {
			Log.v("DATAS", e.getMessage());
			// -1 marks the failure, and endTransaction then runs without setTransactionSuccessful
			// having been called.
			id = -1;
		} finally {
			DaoCenter.getInstance().getDao().endTransaction();
		}
		return id;
	}
	/** 返回值只反映最后一条数据的更新结果 */
	public boolean updateGroup(List<TrafficRecDetail> details){
		boolean isupdate = false;		
		if(details!=null&&details.size()>0){
			for (TrafficRecDetail detail : details) {
				isupdate = false;
				// Each row is found by its own trafficRecDetailId.
				long index = DaoCenter.getInstance().getDao().updateOneData(tablename, "trafficRecDetailId", detail.getTrafficRecDetailId(), detail);
				if(index>=1){
					isupdate = true;
				}				
			}			
		}
		return isupdate;
	}
	/**
	  * @Title: deleteMemberByAccidentID
	  * @Description: 根据事故ID删除数据
	  * @param trafficAccidentId
	  * @return boolean
	  */
	public boolean deleteMemberByAccidentID(int trafficAccidentId){
		boolean isdel = false;		
		DaoCenter.getInstance().getDao().beginTransaction();
		try {
			// Matches on the trafficAccidentId column rather than on the detail key.
			long index = DaoCenter.getInstance().getDao().deleteOneData(tablename, "trafficAccidentId", trafficAccidentId);
			if(index>=1){
				isdel = true;

			}				
			DaoCenter.getInstance().getDao().setTransactionSuccessful();
		} catch (Exception e) {
			// An exception leaves isdel as it was, so the method returns false unless the delete
			// had already reported a count of 1 or more.
			Log.v("DATAS", e.getMessage());
		} finally {
			DaoCenter.getInstance().getDao().endTransaction();
		}
		return isdel;
	}
	@SuppressWarnings("unchecked")
	public ArrayList<TrafficRecDetail> getAll(){
		trafficRecDetail_list = new ArrayList<TrafficRecDetail>();
		List<Object> trafficReclst = DaoCenter.getInstance().getDao().queryAllData(tablename,TrafficRecDetail.class);		
		if(trafficReclst!=null&&trafficReclst.size()>0){
			for(Object object : trafficReclst){
				TrafficRecDetail trafficRecDetail = (TrafficRecDetail) object;
				trafficRecDetail_list.add(trafficRecDetail);
			}			
		}
		return trafficRecDetail_list;
	}

	/**
	  * @Title: findMemberById
	  * @Description: 根据id值查询 
	  * @param id
	  * @return TrafficRecDetail
	  */
	public TrafficRecDetail findMemberById(int id){
		// For id 3 the filter is "trafficRecDetailId = 3", and the first match or null is
		// returned.
		String condi = "trafficRecDetailId = "+id;		
		TrafficRecDetail trafficRecDetail =null;
		List<Object> trafficReclst = DaoCenter.getInstance().getDao().queryPartData(tablename,TrafficRecDetail.class, condi);
		if(trafficReclst!=null&&trafficReclst.size()>0){
			return (TrafficRecDetail) trafficReclst.get(0);
		}
		return trafficRecDetail;
	}

	public ArrayList<TrafficRecDetail> findMemberByAccidentId(int accidentid){
		trafficRecDetail_list = new ArrayList<TrafficRecDetail>(); 
		// For accident 4 the filter is "trafficAccidentId = 4"; every matching row is copied into
		// the new list, which is empty rather than null when nothing matches.
		String condition = "trafficAccidentId = "+accidentid;
		List<Object> trafficReclst = DaoCenter.getInstance().getDao().queryPartData(tablename,TrafficRecDetail.class, condition);
		if(trafficReclst!=null&&trafficReclst.size()>0){
			for(Object object : trafficReclst){
				TrafficRecDetail trafficRecDetail = (TrafficRecDetail) object;
				trafficRecDetail_list.add(trafficRecDetail);
			}			
		}
		return trafficRecDetail_list;
	}
}
