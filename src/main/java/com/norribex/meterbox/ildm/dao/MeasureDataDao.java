/*
 * Wraps the rows of the measure-data table behind one shared instance, passing each call to
 * DaoCenter.getInstance().getDao() with the table name and "measureDataId" as the key column. add
 * writes the generated key back into the passed object, and delete and update read that key to
 * find the row. The delete and update methods turn the returned count into true when it is at
 * least 1. The getAll overloads and findMemberById cast each returned Object to MeasureData, and
 * getAll fills and returns one list kept in a field.
 */
package com.norribex.meterbox.ildm.dao;

import com.norribex.client.Meterbox.iLDM.EditImage.DrawImageView;
import com.norribex.meterbox.ildm.content.Content;
import com.norribex.meterbox.ildm.vo.MeasureData;

import java.util.ArrayList;
import java.util.List;

/**   
 * @Description: 对应数据库中measure_data表
 */
public class MeasureDataDao {
	/**
	 * Holds the instance that getInstance hands out; it is created on the first call and reused by
	 * every later call.
	 */
	public static MeasureDataDao measureDatasdao ;
	/**
	 * Table name passed to every DAO call in this class.
	 */
	private String measuretable = Content.MEASURE_DATA_TABLE;
	private List<MeasureData> measuredata_list = new ArrayList<MeasureData>();
	/**两种测量中的草图数据*/
	private List<DrawImageView> drawimageview_list = new ArrayList<DrawImageView>();

	/**
	  * @Title: getInstance
	  * @Description: 实例化MeasureDataDao方法
	  * @return MeasureDataDao
	  */
	public static MeasureDataDao getInstance(){
		if(measureDatasdao == null){
			measureDatasdao =new MeasureDataDao();
		}
		return measureDatasdao;
	}

	/**
	  * @Title: add
	  * @Description: 添加一条数据
	  * @param measuredata
	  * @return long
	  */
	public long add(MeasureData measuredata){
		// Stays 0 when measuredata is null, so 0 means nothing was inserted; a -1 from insert is
		// returned but leaves the object's id untouched.
		long id = 0; 
		if(measuredata!=null){
			id=DaoCenter.getInstance().getDao().insert(measuretable, measuredata,"measureDataId");
			if(id!=-1){
				// The long key is narrowed to int to fit the setter; for example, a returned 12
				// sets measureDataId to 12 and is also the return value.
				measuredata.setMeasureDataId((int) id);
			}
		}		
		return id;
	}

	/**
	  * @Title: delete
	  * @Description: 删除一条数据
	  * @param measuredata
	  * @return boolean
	  */
	public boolean delete(MeasureData measuredata){
		boolean isdel = false;		
		if(measuredata!=null){
			// The row is found by the id the object carries, so the object should come from add or
			// from a query of this table.
			long index =DaoCenter.getInstance().getDao().deleteOneData(measuretable, "measureDataId", measuredata.getMeasureDataId());
			// A count of 0, meaning no row matched, gives false.
			if(index>=1){
				isdel = true;
			}
		}
		return isdel;
	} 

	/**
	  * @Title: deleteOneData
	  * @Description: 根据id号删除数据
	  * @param id
	  * @return boolean
	  */
	public boolean deleteOneData(long id){
		boolean isdel = false;		
		long index =DaoCenter.getInstance().getDao().deleteOneData(measuretable, "measureDataId", id);
		if(index>=1){
			isdel = true;
		}
		return isdel;
	} 

	/**
	  * @Title: deleteAll
	  * @Description: 删除所有
	  * @return boolean
	  */
	public boolean deleteAll(){
		boolean isdel = false;		
		// A result of 0 gives false, and any count of 1 or more gives true.
		long index =DaoCenter.getInstance().getDao().deleteAllData(measuretable);
		if(index>=1){
			isdel = true;
		}
		return isdel;
	}

	/**
	  * @Title: deleteAll
	  * @Description: 删除所有 
	  * @param measureSign 测量类型  对应MeasureSign
	  * @return boolean
	  */
	public boolean deleteAll(Integer measureSign){
		boolean isdel = false;		
		// measureSign is passed on as given, with no null check here.
		long index =DaoCenter.getInstance().getDao().deleteAllData(measuretable,measureSign);
		if(index>=1){
			isdel = true;
		}
		return isdel;
	}

	/**
	  * @Title: update
	  * @Description: 更新某条数据
	  * @param measuredata
	  * @return boolean
	  */
	public boolean update(MeasureData measuredata){
		boolean isupdate = false;		
		if(measuredata!=null){
			long index = DaoCenter.getInstance().getDao().updateOneData(measuretable, "measureDataId", measuredata.getMeasureDataId(), measuredata);
			if(index>=1){
				isupdate = true;
			}
		}
		return isupdate;
	}

	/**
	  * @Title: getAll
	  * @Description: 获取所有数据 
	  * @return List<MeasureData>
	  */
	@SuppressWarnings("unchecked")
	public List<MeasureData> getAll(){
		// Clearing and refilling the same field means every getAll overload returns the same list
		// object, so a list kept from an earlier call changes on the next call.
		measuredata_list.clear();
		List<Object> measure_list = DaoCenter.getInstance().getDao().queryAllData(measuretable,MeasureData.class);		
		// A null or empty query result returns the cleared list, never null.
		if(measure_list!=null&&measure_list.size()>0){
			for(Object object : measure_list){
				MeasureData measuredata = (MeasureData) object;
				measuredata_list.add(measuredata);
			}			
		}
		return measuredata_list;
	}

	public List<MeasureData> getAll(Integer measureSign){
		measuredata_list.clear();
		// Unlike getAll(), no class is passed to the query here, yet each element is still cast to
		// MeasureData.
		List<Object> measure_list = DaoCenter.getInstance().getDao().queryAllData(measuretable,measureSign);		
		if(measure_list!=null&&measure_list.size()>0){
			for(Object object : measure_list){
				MeasureData measuredata = (MeasureData) object;
				measuredata_list.add(measuredata);
			}			
		}
		return measuredata_list;
	}

	/**
	  * @Title: getAll
	  * @Description: 获取某种对象的数据
	  * @param condition
	  * @return List<MeasureData>
	  */
	@SuppressWarnings("unchecked")
	public List<MeasureData> getAll(String condition){
		measuredata_list.clear();		
		// condition is handed through unchanged as the filter, in the same form as the
		// "measureDataId = 5" that findMemberById builds.
		List<Object> measure_list = DaoCenter.getInstance().getDao().queryPartData(measuretable, MeasureData.class, condition);
		if(measure_list!=null&&measure_list.size()>0){
			for(Object object : measure_list){
				MeasureData measuredata = (MeasureData) object;
				measuredata_list.add(measuredata);
			}
		}
		return measuredata_list;
	}

	/**
	  * @Title: findMemberById
	  * @Description: 根据id值查询 
	  * @param id
	  * @return MeasureData
	  */
	public MeasureData findMemberById(int id){
		// For id 5 the condition reads "measureDataId = 5".
		String condition = "measureDataId = "+id;		
		MeasureData measureData =null;
		List<Object> measure_list= DaoCenter.getInstance().getDao().queryPartData(measuretable, MeasureData.class, condition);
		if(measure_list!=null&&measure_list.size()>0){
			// Only the first match is returned; when the result is null or has no match, the
			// method returns null.
			return (MeasureData)measure_list.get(0);
		}
		return measureData;
	}
}
