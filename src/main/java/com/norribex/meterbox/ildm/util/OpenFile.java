/*
 * Builds an ACTION_VIEW intent for a PDF file. If the given path does not exist, an asset with the
 * same file name is copied into the app's internal files directory first, and the intent points to
 * that copy.
 */
package com.norribex.meterbox.ildm.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class OpenFile {

	/**
	 * 直接用阅读器打开PDF文件
	 * @param context
	 * @param path
	 * @return
	 */
	public static Intent getPdfFileIntent(Context context,String path){ 
		Intent i=new Intent(Intent.ACTION_VIEW); 
		i.addCategory(Intent.CATEGORY_DEFAULT);  
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		File file = new File(path);
		if (!file.exists()) {
			// Only the file name is used, both to find the asset and to name the local copy.
			getFileFromAssetFile(context,file.getName());
			file = new File(context.getFilesDir(), file.getName());
		}
		// The intent carries a file-scheme Uri with the PDF MIME type, so any app that handles
		// that type can be chosen.
		Uri uri = Uri.fromFile(file);
		i.setDataAndType(uri,"application/pdf"); 
		return i; 
    } 
	/**
     * 从Asset文件拷贝到本地 
	 * @param context 
	 * @param fileName 文件名
     */
    public static void getFileFromAssetFile(Context context,String fileName){ 
        
    	byte[] buf = new byte[1024]; 
        int len = 0; 
        try { 
        	
        	FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
        	AssetManager am = context.getAssets();
        	InputStream is = am.open(fileName);
            // Copies the asset in chunks of up to 1024 bytes until read() returns -1 at end of
            // stream.
            while((len = is.read(buf, 0, buf.length)) != -1){ 
            	fos.write(buf, 0, len); 
            }
            is.close();
            fos.close();
            Thread.sleep(100);  
		} catch (Exception e) {
			// On any failure, the copy in the files directory is deleted so that a partial file is
			// not left behind, and the error is logged.
			File dir = context.getFilesDir();
	    	File file = new File(dir.getPath() + "/"+fileName);
	    	if (file.exists()){
	    		file.delete();
	    	}
	    	Log.e("=============>", "创建HELP文件错误："+e.getMessage());
		}  
         
    } 
}
