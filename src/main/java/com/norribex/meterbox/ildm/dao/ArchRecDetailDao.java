/*
 * Stores measurement detail rows, each tied to a record summary through its archrecId, using the
 * RootDao held by DaoCenter, which must be set up and open first. The group variants of add,
 * delete and update loop over a list and call the same one-row RootDao methods as the single
 * variants. getAll and findMemberByRecId both refill one shared list.
 */
package com.norribex.meterbox.ildm.dao;

import com.norribex.meterbox.ildm.content.Content;
import com.norribex.meterbox.ildm.vo.ArchRecDetail;

import java.util.ArrayList;
import java.util.List;

public class ArchRecDetailDao {
	private String tablename= Content.ARCH_RECDETAIL_TABLE;
	private List<ArchRecDetail> archrecdetail_list=new ArrayList<ArchRecDetail>();
	public static ArchRecDetailDao archrecdetaildao;
	
	/**
	 * 单实例
	 */
	public static ArchRecDetailDao getInstance() {
		if (archrecdetaildao == null) {
			archrecdetaildao = new ArchRecDetailDao();
		}
		return archrecdetaildao;
	}
	
	public long add(ArchRecDetail archrecdetail) {
		long affectedRows=0;
		if (archrecdetail!=null) {
			affectedRows=
			DaoCenter.getInstance().getDao().insert(tablename,archrecdetail, "archrecdetailId");
			if (affectedRows!=-1) {
				archrecdetail.setarchrecdetailId((int) affectedRows);
			}
		}
		return affectedRows;
	}
	
	/**
	 * Inserts each item in order but, unlike add, does not write ids back. The value returned is
	 * that of the last insert, so with three items it is the third insert's result; an empty or
	 * null list returns 0.
	 */
	public long addAll(List<ArchRecDetail> archrecdetail_list) {
		long affectedRows=0;
		if (archrecdetail_list!=null&&archrecdetail_list.size()>0) {
			for (ArchRecDetail archrecdetail : archrecdetail_list) {
			affectedRows=
			DaoCenter.getInstance().getDao().insert(tablename,archrecdetail, "archrecdetailId");
			}
		}
		
		return affectedRows;
	}
	
	public boolean delete(ArchRecDetail archrecdetail) {
		boolean succeed = false;
		if (archrecdetail!=null) {
			long affectedRows=
			DaoCenter.getInstance().getDao().deleteOneData(tablename, "archrecdetailId",archrecdetail.getarchrecdetailId());
			if (affectedRows>=1) {
				succeed=true;
			}
		}
		return succeed;
	}
	
	/**
	 * succeed is reset before each row, so the result reports only the last row: deleting rows
	 * that give 1, 1 and 0 affected returns false even though two rows were removed. Null or empty
	 * lists return false.
	 */
	public boolean deletegroup(List<ArchRecDetail> archrecdetail_list) {
		boolean succeed = false;
		if (archrecdetail_list!=null&&archrecdetail_list.size()>0) {
			for (ArchRecDetail archrecdetail : archrecdetail_list) {
				succeed = false;
			long affectedRows=
			DaoCenter.getInstance().getDao().deleteOneData(tablename, "archrecdetailId",archrecdetail.getarchrecdetailId());	
			if (affectedRows>=1) {
				succeed=true;
			}
			}
		}
		return succeed;
	}
	
	public boolean deleteAll() {
		boolean succeed = false;
			long affectedRows=
			DaoCenter.getInstance().getDao().deleteAllData(tablename);
			if (affectedRows>=1) {
				succeed=true;
			}
		
		return succeed;
	}
	
	public boolean update(ArchRecDetail archrecdetail) {
		boolean succeed = false;
		if (archrecdetail!=null) {
			long affectedRows=
					DaoCenter.getInstance().getDao().updateOneData(tablename,"archrecdetailId", archrecdetail.getarchrecdetailId(),archrecdetail);
			
			if (affectedRows>=1) {
				succeed=true;
			}
		}
		return succeed;
	}
	
	/**
	 * Same rule as deletegroup: only the last update decides the result.
	 */
	public boolean updateGroup(List<ArchRecDetail> archrecdetail_list) {
		boolean succeed = false;
		if (archrecdetail_list!=null&&archrecdetail_list.size()>0) {
			for (ArchRecDetail archrecdetail : archrecdetail_list) {
				succeed = false;
			long affectedRows=
					DaoCenter.getInstance().getDao().updateOneData(tablename,"archrecdetailId", archrecdetail.getarchrecdetailId(),archrecdetail);
			if (affectedRows>=1) {
				succeed=true;
			}
			}
		}
		
		return succeed;
	}
	
		
	
	/**
	 * getAll and findMemberByRecId clear and refill the same list, so calling one empties the list
	 * the other returned earlier.
	 */
	public List<ArchRecDetail> getAll() {
		archrecdetail_list.clear();
				List<Object> resultData=
				DaoCenter.getInstance().getDao().queryAllData(tablename, ArchRecDetail.class);
				if (resultData!=null&&resultData.size()>0) {
				for (Object object : resultData) {
					archrecdetail_list.add((ArchRecDetail)object);
				}
			}
		return archrecdetail_list;
	}
	
	public ArchRecDetail findMemberById(int id) {
		ArchRecDetail member=null;
			String condition="archrecdetailId = "+id;
			List<Object> resultData= 
			DaoCenter.getInstance().getDao().queryPartData(tablename, ArchRecDetail.class, condition);
			if (resultData!=null&&resultData.size()>0) {
				member=(ArchRecDetail)resultData.get(0);
		}
			
		return member;
	}
	
	public List<ArchRecDetail> findMemberByRecId(int recId) {
		archrecdetail_list.clear();
			// recId goes into the condition as an int, so the text is always a plain number, as in
			// archrecId = 7.
			String condition="archrecId = "+recId;
			List<Object> resultData= 
			DaoCenter.getInstance().getDao().queryPartData(tablename, ArchRecDetail.class, condition);
			if (resultData!=null&&resultData.size()>0) {
				for (Object object : resultData) {
					archrecdetail_list.add((ArchRecDetail)object);
				}
		}
			
			
		return archrecdetail_list;
	}
}
