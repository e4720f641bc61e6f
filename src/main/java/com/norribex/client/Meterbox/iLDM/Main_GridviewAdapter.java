package com.norribex.client.Meterbox.iLDM;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid adapter whose items are maps holding "isshow", "Image" and "DELImage" values.
 */
public class Main_GridviewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> datalist;
	
	private boolean showdelimage=false;
	
	public Main_GridviewAdapter(Context paramContext,
			 ArrayList<HashMap<String, Object>> paramArrayList) {
		datalist=paramArrayList;
		context=paramContext;
		this.mInflater = LayoutInflater.from(paramContext);
	}
	public int getCount() {
		return datalist.size();
	}

	public HashMap<String, Object> getItem(int paramInt) {
		return datalist.get(paramInt);
	}

	public long getItemId(int paramInt) {
		return paramInt;
	}

	public View getView(final int paramInt, View paramView, ViewGroup paramViewGroup) {
		ViewHolder localViewHolder;
		if (paramView == null) {
			  localViewHolder = new ViewHolder();
			  paramView = mInflater.inflate(R.layout.activity_main_item, null);		
			  localViewHolder.image = ((ImageView)paramView.findViewById(R.id.gridView_item_image));
			  localViewHolder.delimage = ((ImageView)paramView.findViewById(R.id.gridView_item_del_image));
			  paramView.setTag(localViewHolder);	
		}else
		localViewHolder=(ViewHolder)paramView.getTag();
		
		
		
		HashMap<String, Object> localHashMap = (HashMap<String, Object>)datalist.get(paramInt);
    	if (localHashMap!=null) {
         	// "isshow" must be present, because a missing value throws when it is unboxed here.
         	if ((Boolean)localHashMap.get("isshow")) {
     			//填充数据
         		paramView.setVisibility(View.VISIBLE);
         		localViewHolder.image.setImageResource((Integer) localHashMap.get("Image"));
         		localViewHolder.delimage.setImageResource((Integer) localHashMap.get("DELImage"));
         		if(showdelimage){
         			localViewHolder.delimage.setVisibility(View.VISIBLE);
         		}else{
         			localViewHolder.delimage.setVisibility(View.INVISIBLE);
         		}
 				
 			}else {
 				paramView.setVisibility(View.INVISIBLE);
 			}
		}
		
		return paramView;
	}
	
	/**
	 * Toggles the delete icons on all items and redraws the grid.
	 */
	public void showDelButton(){
		showdelimage=!showdelimage;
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
    
    class imageclick implements View.OnClickListener{

		@SuppressWarnings("unchecked")
		public void onClick(View v) {
			// Expects the clicked view's tag to be the item's map; changing it hides that item the
			// next time the grid is drawn.
			HashMap<String, Object> localHashMap = (HashMap<String, Object>)v.getTag();
	    	if (localHashMap!=null) {
				localHashMap.put("isshow", false);
		    	//刷新数据
		    	notifyDataSetInvalidated();
			}
		}
    	
    }
}
