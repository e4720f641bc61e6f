/*
 * Turns an image Uri into a file path. It first asks the content resolver for the media DATA
 * column. If the query returns no cursor, it falls back to the Uri's own path, but only when that
 * path ends in .jpg, .png or .gif. Otherwise it returns null.
 */
package com.org.slidingview;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class BitmapUtil {

	public static String getRealPathFromURI(Context context, Uri contentUri) {  
	        String photoPath = null;  
	        String[] filePathColumn = {MediaStore.Images.Media.DATA};  
	        Cursor cursor = context.getContentResolver().query(contentUri, filePathColumn, null, null, null);  
	        if(cursor!=null){
	        	// An empty result leaves the path null, and the cursor is closed either way.
	        	if(cursor.moveToFirst()){  
	                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);  
	                photoPath = cursor.getString(columnIndex);  
	            }
	            cursor.close();
	            
	        }else{
	        	if(contentUri !=null){
	        		String tmpPath = contentUri.getPath();
	        		if(tmpPath !=null && 
	        		   (tmpPath.endsWith(".jpg") || tmpPath.endsWith(".png") || tmpPath.endsWith(".gif"))){
	        			photoPath = tmpPath;
	        		}
	        	}
	        }

	       return photoPath;  
	}
}
