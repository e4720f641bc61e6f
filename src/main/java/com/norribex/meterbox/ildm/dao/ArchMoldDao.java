/*
 * Reads and writes mold rows through the shared RootDao that DaoCenter holds, so DaoCenter must be
 * initialised and opened before any call here. Each write returns the store's count or id, and
 * reads fill one list kept in the instance.
 */
package com.norribex.meterbox.ildm.dao;

import com.norribex.meterbox.ildm.content.Content;
import com.norribex.meterbox.ildm.vo.ArchMold;

import java.util.ArrayList;
import java.util.List;

public class ArchMoldDao {
	private String tablename= Content.ARCH_MOLD_TABLE;
	private List<ArchMold> archmold_list=new ArrayList<ArchMold>();
	/**
	 * Lazy singleton with no locking; the field is public, so code outside the class can also
	 * replace it.
	 */
	public static ArchMoldDao archmolddao;
	
	/**
	 * 单实例
	 */
	public static ArchMoldDao getInstance() {
		if (archmolddao == null) {
			archmolddao = new ArchMoldDao();
		}
		return archmolddao;
	}
	
	public long add(ArchMold archmold) {
		long affectedRows=0;
		if (archmold!=null) {
			// The returned value is treated as the new id: anything but -1 is written back into
			// archmold, so after add the object carries its key. A null argument returns 0 and
			// touches nothing.
			affectedRows=
			DaoCenter.getInstance().getDao().insert(tablename,archmold, "archmoldId");
			if (affectedRows!=-1) {
				archmold.setarchmoldId((int) affectedRows);
			}
		}
		return affectedRows;
	}
	
	public boolean delete(ArchMold archmold) {
		boolean succeed = false;
		if (archmold!=null) {
			long affectedRows=
			DaoCenter.getInstance().getDao().deleteOneData(tablename,"archmoldId", archmold.getarchmoldId());
			if (affectedRows>=1) {
				succeed=true;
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
	
	public boolean update(ArchMold archmold) {
		boolean succeed = false;
		if (archmold!=null) {
			long affectedRows=
					DaoCenter.getInstance().getDao().updateOneData(tablename,"archmoldId", archmold.getarchmoldId(),archmold);
			
			if (affectedRows>=1) {
				succeed=true;
			}
		}
		return succeed;
	}
	
		
	
	public List<ArchMold> getAll() {
		// The same list object is cleared and refilled on every call, so a list returned earlier
		// changes when getAll runs again; copy it to keep it.
		archmold_list.clear();
				List<Object> resultData=
				DaoCenter.getInstance().getDao().queryAllData(tablename, ArchMold.class);
				if (resultData!=null&&resultData.size()>0) {
				for (Object object : resultData) {
					archmold_list.add((ArchMold)object);
				}
			}
		return archmold_list;
	}
	
	public ArchMold findMemberById(int id) {
		ArchMold member=null;
			String condition="archmoldId = "+id;
			List<Object> resultData= 
			DaoCenter.getInstance().getDao().queryPartData(tablename, ArchMold.class, condition);
			if (resultData!=null&&resultData.size()>0) {
				member=(ArchMold)resultData.get(0);
		}
			
		return member;
	}
}
