/*
 * Adapts a shared list of item maps to grid cells. Each map needs "isshow" (Boolean) and the
 * resource ids "Image" and "DELImage" (Integer). Cells whose isshow is false keep their place but
 * are drawn invisible. showDelButton flips one flag that shows or hides the delete badge on every
 * visible cell and redraws the grid. The list is held by reference, so changes the caller makes
 * appear on the next refresh.
 */
package com.norribex.client.Meterbox.iLDM;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class Main_GridviewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> datalist;
	
	/**
	 * One flag for all cells, false at start.
	 */
	private boolean showdelimage=false;
	
	public Main_GridviewAdapter(Context context,
			 ArrayList<HashMap<String, Object>> datalist) {
		this.datalist=datalist;
		this.context=context;
		this.mInflater = LayoutInflater.from(context);
	}
	public int getCount() {
		return datalist.size();
	}

	public HashMap<String, Object> getItem(int position) {
		return datalist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New cells cache their two image views in a holder stored as the view tag; recycled cells
		// reuse it.
		if (convertView == null) {
			  holder = new ViewHolder();
			  convertView = mInflater.inflate(R.layout.activity_main_item, null);		
			  holder.image = ((ImageView)convertView.findViewById(R.id.gridView_item_image));
			  holder.delimage = ((ImageView)convertView.findViewById(R.id.gridView_item_del_image));
			  convertView.setTag(holder);	
		}else
		holder=(ViewHolder)convertView.getTag();
		
		
		
		HashMap<String, Object> item = datalist.get(position);
    	if (item!=null) {
         	// Precondition: every item must carry an isshow Boolean.
         	if ((Boolean)item.get("isshow")) {
     			//填充数据
         		convertView.setVisibility(View.VISIBLE);
         		holder.image.setImageResource((Integer) item.get("Image"));
         		holder.delimage.setImageResource((Integer) item.get("DELImage"));
         		if(showdelimage){
         			holder.delimage.setVisibility(View.VISIBLE);
         		}else{
         			holder.delimage.setVisibility(View.INVISIBLE);
         		}
 				
 			}else {
 				// INVISIBLE keeps the cell's space, so the items after it don't move.
 				convertView.setVisibility(View.INVISIBLE);
 			}
		}
		
		return convertView;
	}
	
	public void showDelButton(){
		showdelimage=!showdelimage;
		// Called on each toggle so every cell is rebuilt with the new badge visibility.
		notifyDataSetInvalidated();
	}
	public boolean isshowdel(){
		return showdelimage;
	}
	
    public class ViewHolder
    {
      ImageView image;
      
      ImageView delimage;
    }
    
    /**
     * Expects the clicked view's tag to be an item map; it marks that item hidden and redraws the
     * grid.
     */
    class imageclick implements View.OnClickListener{

		@SuppressWarnings("unchecked")
		public void onClick(View v) {
			HashMap<String, Object> item = (HashMap<String, Object>)v.getTag();
	    	if (item!=null) {
				item.put("isshow", false);
		    	//刷新数据
		    	notifyDataSetInvalidated();
			}
		}
    	
    }
}
