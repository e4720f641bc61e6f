/*
 * Stores record summaries through the RootDao held by DaoCenter, which must be initialised and
 * open first. Summaries can be found by id or by mold name. getAll and findMemberByMoldName share
 * one result list that each call clears.
 */
package com.norribex.meterbox.ildm.dao;

import com.norribex.meterbox.ildm.content.Content;
import com.norribex.meterbox.ildm.vo.ArchRecSum;

import java.util.ArrayList;
import java.util.List;

public class ArchRecSumDao {
	private String tablename= Content.ARCH_RECSUM_TABLE;
	private List<ArchRecSum> archrecsum_list=new ArrayList<ArchRecSum>();
	public static ArchRecSumDao archrecsumdao;
	
	/**
	 * 单实例
	 */
	public static ArchRecSumDao getInstance() {
		if (archrecsumdao == null) {
			archrecsumdao = new ArchRecSumDao();
		}
		return archrecsumdao;
	}
	
	public long add(ArchRecSum archrecsum) {
		long affectedRows=0;
		if (archrecsum!=null) {
			affectedRows=
			DaoCenter.getInstance().getDao().insert(tablename,archrecsum, "archrecId");
			if (affectedRows!=-1) {
				archrecsum.setarchrecId((int) affectedRows);
			}
		}
		return affectedRows;
	}
	
	public boolean delete(ArchRecSum archrecsum) {
		boolean succeed = false;
		if (archrecsum!=null) {
			long affectedRows=
			DaoCenter.getInstance().getDao().deleteOneData(tablename, "archrecId",archrecsum.getarchrecId());
			if (affectedRows>=1) {
				succeed=true;
			}
		}
		return succeed;
	}
	
	/**
	 * Despite taking a list of summaries, this deletes each one by its archrecId, one row at a
	 * time. succeed is reset for each row, so only the last row's outcome is returned, and
	 * matching detail rows are not touched here.
	 */
	public boolean deleteRecByMoid(List<ArchRecSum> archrecsums) {
		boolean succeed = false;
		if (archrecsums!=null&&archrecsums.size()>0) {
			for (ArchRecSum archrecsum : archrecsums) {
				succeed = false;
			long affectedRows=
			DaoCenter.getInstance().getDao().deleteOneData(tablename, "archrecId",archrecsum.getarchrecId());	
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
	
	public boolean update(ArchRecSum archrecsum) {
		boolean succeed = false;
		if (archrecsum!=null) {
			long affectedRows=
					DaoCenter.getInstance().getDao().updateOneData(tablename,"archrecId", archrecsum.getarchrecId(),archrecsum);
			
			if (affectedRows>=1) {
				succeed=true;
			}
		}
		return succeed;
	}
	
		
	
	public List<ArchRecSum> getAll() {
		archrecsum_list.clear();
				List<Object> resultData=
				DaoCenter.getInstance().getDao().queryAllData(tablename, ArchRecSum.class);
				if (resultData!=null&&resultData.size()>0) {
				for (Object object : resultData) {
					archrecsum_list.add((ArchRecSum)object);
				}
			}
		return archrecsum_list;
	}
	
	public ArchRecSum findMemberById(int id) {
		ArchRecSum member=null;
			String condition="archrecId = "+id;
			List<Object> resultData= 
			DaoCenter.getInstance().getDao().queryPartData(tablename, ArchRecSum.class, condition);
			if (resultData!=null&&resultData.size()>0) {
				member=(ArchRecSum)resultData.get(0);
		}
			
		return member;
	}
	
	/**
	 * Clears the shared list first, so a list returned by getAll is emptied by this call.
	 */
	public List<ArchRecSum>  findMemberByMoldName(String moldname) {
		archrecsum_list.clear();
			// 单引号转义，避免名称破坏 SQL 条件
			String escapedName = moldname == null ? null : moldname.replace("'", "''");
			String condition="archmoldName = '"+escapedName+"'";
			List<Object> resultData= 
			DaoCenter.getInstance().getDao().queryPartData(tablename, ArchRecSum.class, condition);
			if (resultData!=null&&resultData.size()>0) {
				for (Object object : resultData) {
					archrecsum_list.add((ArchRecSum)object);
				}
			}
			
		return archrecsum_list;
	}
}
