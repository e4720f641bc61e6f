/*
 * Wraps the traffic-accident table behind one shared instance, sending each insert, delete, update
 * and query to DaoCenter.getInstance().getDao() with "trafficAccidentId" as the key column. add
 * copies the generated key into the object, so later delete and update calls, which look the row
 * up by that id, reach the same row. getAll refills a single list held in a field and returns it.
 */
package com.norribex.meterbox.ildm.dao;

import com.norribex.meterbox.ildm.content.Content;
import com.norribex.meterbox.ildm.vo.TrafficAccident;

import java.util.ArrayList;
import java.util.List;

public class TrafficAccidentDao {
	/**
	 * Created on the first getInstance call and shared by all callers after that.
	 */
	private static TrafficAccidentDao trafficAccidentdao ;
	private String tablename = Content.TRAFFIC_ACCIDENT_TABLE;
	private List<TrafficAccident> accident_list = new ArrayList<TrafficAccident>();

	/**
	  * @Title: getInstance
	  * @Description: 实例化TrafficAccidentDao方法
	  * @return TrafficAccidentDao
	  */
	public static TrafficAccidentDao getInstance(){
		if(trafficAccidentdao == null){
			trafficAccidentdao = new TrafficAccidentDao();
		}
		return trafficAccidentdao;
	}

	/**
	  * @Title: add
	  * @Description: 添加一条数据 
	  * @param accident
	  * @return long
	  */
	public long add(TrafficAccident accident){
		// Returns 0 for a null accident; a -1 from insert is returned but is not copied into the
		// object.
		long id = 0; 
		if(accident!=null){
			id=DaoCenter.getInstance().getDao().insert(tablename, accident,"trafficAccidentId");
			if(id!=-1){
				// The long key is narrowed to int for the setter, so a returned 8 becomes
				// trafficAccidentId 8.
				accident.setTrafficAccidentId((int) id);
			}
		}		
		return id;
	}
	public boolean delete(TrafficAccident accident){
		boolean isdel = false;		
		if(accident!=null){
			// The row is chosen by the id stored in the object, so the object must already hold
			// its key.
			long index =DaoCenter.getInstance().getDao().deleteOneData(tablename, "trafficAccidentId", accident.getTrafficAccidentId());
			if(index>=1){
				isdel = true;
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
		// Any count of 1 or more means success, and 0 gives false.
		if(index>=1){
			isdel = true;
		}
		return isdel;
	}
	public boolean update(TrafficAccident accident){
		boolean isupdate = false;		
		if(accident!=null){
			long index = DaoCenter.getInstance().getDao().updateOneData(tablename, "trafficAccidentId", accident.getTrafficAccidentId(), accident);
			if(index>=1){
				isupdate = true;
			}
		}
		return isupdate;
	}
	@SuppressWarnings("unchecked")
	public List<TrafficAccident> getAll(){
		// The list is cleared and reused, so a result a caller still holds is replaced by the next
		// getAll.
		accident_list.clear();
		List<Object> accidents = DaoCenter.getInstance().getDao().queryAllData(tablename,TrafficAccident.class);		
		if(accidents!=null&&accidents.size()>0){
			for(Object object : accidents){
				TrafficAccident accident = (TrafficAccident) object;
				accident_list.add(accident);
			}			
		}
		return accident_list;
	}

	/**
	  * @Title: findMemberById
	  * @Description: 根据id值查询 
	  * @param id
	  */
	public TrafficAccident findMemberById(int id){
		// For id 7 the filter becomes "trafficAccidentId = 7".
		String condition = "trafficAccidentId = "+id;		
		TrafficAccident trafficAccident =null;
		List<Object> accidents= DaoCenter.getInstance().getDao().queryPartData(tablename, TrafficAccident.class, condition);
		if(accidents!=null&&accidents.size()>0){
			// Returns the first row found, or null when the query gives null or nothing.
			return (TrafficAccident) accidents.get(0);
		}
		return trafficAccident;
	}
}
