/*
 * Shows a share panel for a picture, data files or both, and sends each button press to email or
 * other-app sharing, saving the picture to the camera folder, or exporting data to the app's
 * export folder. Its input is the set of public static fields, which it reads but does not fill,
 * apart from creating an empty URI list. onCreate reads SHARE_FLAG to hide or relabel buttons, and
 * onClick reads it again to choose sharePro or shareNormal. sharecompleted resets SHARE_FLAG to
 * -1, recycles the picture and clears the lists, so all of them must be set again before the next
 * share.
 */
package com.norribex.meterbox.ildm.open;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norribex.client.Meterbox.iLDM.EditImage.StaticClass;
import com.norribex.client.Meterbox.iLDM.R;
import com.norribex.meterbox.ildm.util.ConfigStaticClass;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 照片分享
 * 
 */
public class SharePicPopupWindowForEdit  extends Activity implements View.OnClickListener{

	/**
	 * Which of these are visible, and with what label, depends on SHARE_FLAG in onCreate; all of
	 * them report to onClick.
	 */
	private Button albumsButton, cancelButton, facebookButton, tweetButton,sinaButton ,emailButton,exportButton,moreShareButton,tencentButton ;

    private LinearLayout shareLayout;
    
    private byte[] bigImg;
    
    /**
     * -1 means only calibration, 0 picture, 1 data, 2 picture and data; onClick sends -1 and any
     * other value to shareNormal.
     */
    public static int SHARE_FLAG = -1; 
    
    public static String SHARE_BIG_IMG ="";
    public static String SHARE_SMALL_IMG = "";
    /**
     * Measurement rows that StaticClass.MultimeterToCSV turns into a CSV file, either for export
     * or as a share attachment.
     */
    public static List<String[]> csvDataList;
    /**
     * File URIs to share; export copies only the first one, and the share methods append the
     * picture and CSV URIs to this same list.
     */
    public static ArrayList<Uri> dataPathStrings;
    /**
     * The picture to share; a bitmap that is null or recycled counts as no picture everywhere in
     * this class.
     */
    public static Bitmap small_Img;
    /**
     * Sent as the body text of multi-file shares.
     */
    public static String mailContent;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_alert_dialog);
		getIntent();
		
    	facebookButton = (Button) findViewById(R.id.open_facebook_btn_photo);// facebook
    	tweetButton = (Button) findViewById(R.id.open_tweet_btn_photo);// 推特
    	sinaButton = (Button) findViewById(R.id.open_sina_btn_photo);
    	tencentButton = (Button) findViewById(R.id.open_tencent_btn_photo);
    	emailButton = (Button) findViewById(R.id.open_email_btn_photo);
    	albumsButton = (Button) findViewById(R.id.open_albums_btn_photo);
    	cancelButton = (Button) findViewById(R.id.open_cancel_share_btn_photo);// 取消安按钮
    	exportButton  = (Button) findViewById(R.id.open_albums_btn_exprot);
    	moreShareButton = (Button) findViewById(R.id.open_more_btn_share);// 更多分享方式

    	shareLayout = (LinearLayout) findViewById(R.id.pop_share_layout);
    	// Drawable alpha runs from 0 to 255, so 180 leaves the panel background about 71% opaque.
    	shareLayout.getBackground().setAlpha(180);

    	cancelButton.setOnClickListener(this);
    	facebookButton.setOnClickListener(this);
    	tweetButton.setOnClickListener(this);
    	sinaButton.setOnClickListener(this);
    	tencentButton.setOnClickListener(this);
    	emailButton.setOnClickListener(this);
    	albumsButton.setOnClickListener(this);
    	exportButton.setOnClickListener(this);
    	moreShareButton.setOnClickListener(this);
		
		// In the -1 case the tencent button is relabelled as the general share entry, and
		// shareNormal sends it to the system chooser.
		switch (SHARE_FLAG) {// 为分享不同类型的数据来进行分享不同的授权功能 SHARE_FLAG
			case -1:// 无，只有标定
				moreShareButton.setVisibility(View.GONE);
				facebookButton.setVisibility(View.GONE);
				tweetButton.setVisibility(View.GONE);
				sinaButton.setVisibility(View.GONE);
				tencentButton.setText(R.string.share_text_share_des);
				break;
			case 0://图片
				facebookButton.setVisibility(View.GONE);
				tweetButton.setVisibility(View.GONE);
				sinaButton.setVisibility(View.GONE);
				tencentButton.setVisibility(View.GONE);
				emailButton.setText(R.string.open_email);
				albumsButton.setVisibility(View.GONE);
				exportButton.setVisibility(View.GONE);
				moreShareButton.setText(R.string.share_more_share);
				cancelButton.setText(R.string.user_dialog_cancel);
				break;
			case 1://数据
				facebookButton.setVisibility(View.GONE);
				tweetButton.setVisibility(View.GONE);
				sinaButton.setVisibility(View.GONE);
				tencentButton.setVisibility(View.GONE);
				albumsButton.setVisibility(View.GONE);
				emailButton.setText(R.string.open_email);
				exportButton.setText(R.string.share_export_location);
				moreShareButton.setText(R.string.share_more_share);
				cancelButton.setText(R.string.user_dialog_cancel);
				break;
			case 2://图片及数据
				facebookButton.setVisibility(View.GONE);
				tweetButton.setVisibility(View.GONE);
				sinaButton.setVisibility(View.GONE);
				tencentButton.setVisibility(View.GONE);
				emailButton.setText(R.string.open_email);
				albumsButton.setText(R.string.open_albums);
				exportButton.setText(R.string.share_text_export);
				moreShareButton.setText(R.string.share_more_share);
				cancelButton.setText(R.string.user_dialog_cancel);
				break;
			default:
				break;
		}

	}

	@Override
	public void onClick(View v) {
		// Flags 0, 1 and 2 share one handler; the per-flag difference is only in which buttons
		// onCreate left visible.
		switch (SHARE_FLAG) {// 为分享不同类型的数据来进行分享不同的授权功能 SHARE_FLAG
		case 0://图片
			sharePro(v);
			break;
		case 1://数据
			sharePro(v);
			break;
		case 2://图片及数据
			sharePro(v);
			break;
		default:// 无，只有标定
			shareNormal(v);
			break;
		}
		
	}
	
	/**
	 * 按所点按钮分享图片或数据，完成后关闭界面
	 * @param v
	 */
	private void sharePro(View v){
		// Cancel and any unlisted id fall to default, so every click here ends the panel through
		// sharecompleted. For the album button, saveToPhotoBox may already have called
		// sharecompleted; the recycled and empty checks there stop a second recycle or clear.
		switch (v.getId()) {

		case R.id.open_email_btn_photo:// 发送email
			sendSomeFilesToEmailOrOtherShare(v,0);
			break;

		case R.id.open_albums_btn_photo:// 保存在相册
			saveToPhotoBox(v);
			break;

		case R.id.open_albums_btn_exprot://导出/拷贝数据
			exportToCSV();
			break;
			
			
		case R.id.open_more_btn_share:// 其他分享方式
			sendSomeFilesToEmailOrOtherShare(v,1);
			break;
			

			
		default:
			break;
		}

		sharecompleted();
	}
	
	private void shareNormal(View v){
		// True only for the album button, because saveToPhotoBox closes the panel itself when a
		// picture exists and keeps it open with a toast when none does.
		boolean isSave= false;
		switch (v.getId()) {

		case R.id.open_tencent_btn_photo:// 共享界面
			sendSomeFilesToEmailOrOtherShare(v,1);
			break;
			
		case R.id.open_email_btn_photo:// 发送email
			sendPhotoToEmail(v);
			break;
			
		case R.id.open_albums_btn_photo:// 保存在相册
			isSave = true;
			saveToPhotoBox(v);
			break;
			
		case R.id.open_albums_btn_exprot://导出/拷贝数据
			exportToCSV();			
			
		default:
			break;
		}
		
		// Every other button, including cancel, closes the panel at once.
		if(!isSave)
			sharecompleted();
	}
	
	/**
	 * finish() only schedules the close, so the cleanup below still runs in this call. Because the
	 * fields are static, recycling and clearing here empties them for any later share as well.
	 */
	private void sharecompleted(){
		SHARE_FLAG =-1;
		finish();
		
		if (small_Img != null && !small_Img.isRecycled()) { 
			small_Img.recycle();
			System.gc();
		}
		
		if (dataPathStrings != null && !dataPathStrings.isEmpty()) {
			dataPathStrings.clear();
		}
		if (dataPathStrings != null && !dataPathStrings.isEmpty()) {
			dataPathStrings.clear();
		}
		if (csvDataList != null && !csvDataList.isEmpty()) { 
			csvDataList.clear();
		}
	}
	 
	 /** 
     * 复制单个文件 
     * @param oldPath String 原文件路径 
     * @param newPath String 复制后路径 
     * @return boolean 
     */ 
   public Boolean copyFile(String oldPath, String newPath) { 
       // Copies in 1444-byte chunks, so a 3000-byte file is read as 1444, 1444 and 112 bytes. The
       // result is true only when the source exists and the copy finishes; a missing source or any
       // exception gives false.
       try { 
           int bytesum = 0; 
           int byteread = 0; 
           File oldfile = new File(oldPath); 
           if (oldfile.exists()) { //文件存在时 
               InputStream inStream = new FileInputStream(oldPath); //读入原文件 
               FileOutputStream fs = new FileOutputStream(newPath); 
               byte[] buffer = new byte[1444]; 
               while ( (byteread = inStream.read(buffer)) != -1) { 
                   bytesum += byteread; //字节数 文件大小 
                   System.out.println(bytesum); 
                   fs.write(buffer, 0, byteread); 
               } 
               inStream.close(); 
               fs.close();
               return true;
           }else{
        	   return  false;
           }
       } catch (Exception e) { 
           System.out.println("复制单个文件操作出错"); 
           e.printStackTrace(); 
           return false;
       } 
  } 
   /***
    * 导出文件到本地
    */
   private void  exportToCSV(){
		// A data URI takes priority: the first URI's file is copied. Only without one are the CSV
		// rows converted.
		if ((dataPathStrings != null && dataPathStrings.size() > 0 )|| (csvDataList !=null && !csvDataList.isEmpty())) {
			
			if(dataPathStrings != null && dataPathStrings.size() > 0 && dataPathStrings.get(0).getPath() != null 
			&& dataPathStrings.get(0).getPath() !=""){
			
				// Target is the export directory plus the last path segment, so "/a/b/run1.csv"
				// becomes AppExportData + "run1.csv", joined without adding a separator.
				String filenameString  = ConfigStaticClass.AppExportData+dataPathStrings.get(0).getPath().substring(dataPathStrings.get(0).getPath().lastIndexOf("/")+1);
				
				// The directory is created before the copy, because FileOutputStream fails when
				// the parent folder is missing.
				File destDir = new File(ConfigStaticClass.AppExportData);
				if (!destDir.exists()) {
					destDir.mkdirs();
				} 
				
				
				if(copyFile(dataPathStrings.get(0).getPath(), filenameString))
				{
					Toast.makeText(getBaseContext(), getString(R.string.share_info_save_sucessed) + "\n"+ filenameString, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(getBaseContext(), R.string.share_info_save_failed, Toast.LENGTH_SHORT).show();
				}
			}			
			else if (csvDataList !=null && !csvDataList.isEmpty()) { 
				// MultimeterToCSV reports failure by returning an empty path.
				String mPath = StaticClass.MultimeterToCSV(csvDataList, ConfigStaticClass.AppExportData);
				if(!mPath.isEmpty())
					Toast.makeText(getBaseContext(), getString(R.string.share_info_save_sucessed) + "\n"+ mPath, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getBaseContext(), R.string.share_info_save_failed, Toast.LENGTH_SHORT).show();
			}else{
				String mPath = StaticClass.MultimeterToCSV(csvDataList, ConfigStaticClass.AppExportData);
				Toast.makeText(getBaseContext(), getString(R.string.share_info_save_sucessed) + "\n"+ mPath, Toast.LENGTH_SHORT).show();
			}
			
		}
		else
		{
			// Neither URIs nor CSV rows were given.
			Toast.makeText(getBaseContext(), R.string.share_not_share_data, Toast.LENGTH_SHORT).show();
		}
		
   }

	private void saveToPhotoBox(View v) {
		if (small_Img != null && !small_Img.isRecycled()) {
			// The remark argument is not read by savePhotoProcess.
			if(savePhotoProcess(v, small_Img, "abcd")){
				Toast.makeText(getBaseContext(), R.string.share_info_save_sucessed, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getBaseContext(), R.string.share_info_save_failed, Toast.LENGTH_SHORT).show();
			}
			
			// Closes the panel only after a save attempt; without a picture the panel stays open.
			sharecompleted();
		}else{
			Toast toast=Toast.makeText(this, R.string.share_not_share_file, Toast.LENGTH_LONG);  
		    toast.show();
		}
	}
	

	private boolean savePhotoProcess(View v, Bitmap bitmap, String remark) {
		boolean isSave = false;
		if (bitmap != null) {
			try {
				// ToImageSDcard catches its own errors and reports them through its return string:
				// "NoSDCard" or "" is a failure.
				String path = ToImageSDcard(bitmap, Bitmap.CompressFormat.JPEG);
				
				isSave = !path.equals("NoSDCard") && !path.equals("");
			} catch (Exception e) {
			}
		}
		return isSave;
	}
	/** 
     * 保存图片到SD卡 
     * @param bmp  要保存的图片
     * @param format  保存格式
     * @return 返回保存图片的文件
     */
	public String ToImageSDcard(Bitmap bmp, Bitmap.CompressFormat format) {
		// The return is the saved path on success, "NoSDCard" when insSdcard reports no card, and
		// "" on an exception or a failed write.
		String mPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera" + File.separator;
		// Stays "NoSDCard" when insSdcard reports no card, because the block below is then
		// skipped.
		String mResultString = "NoSDCard";
		try {
			if (StaticClass.insSdcard()) {
				File destDir = new File(mPath);
				if (!destDir.exists()) {
					destDir.mkdirs();
				} 

				Date mCurDate = new Date(System.currentTimeMillis());
				// Names are month, day, four-digit year, hour, minute and second, so two saves in
				// the same second produce the same name, and the second save overwrites the first.
				SimpleDateFormat mFormat = new SimpleDateFormat("MMddyyyyHHmmss");// 保存格式命名
				String Daytime = mFormat.format(mCurDate);
				mPath = mPath + Daytime;
				if (format == Bitmap.CompressFormat.JPEG) {
					mPath += ".jpg";
				}else{
					mPath += ".png";
				}
				File file = new File(mPath);
				FileOutputStream output = new FileOutputStream(file);
				try {
					// Quality 100 is the highest setting; a false result from compress marks the
					// save as failed with "".
					mResultString = bmp.compress(format, 100, output) ? mPath : "";
				} finally {
					output.close();
				}
				
				// The caller's bitmap is recycled after the write. For saveToPhotoBox this is
				// small_Img, so later shares in the same panel find no picture.
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
					System.gc();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			mResultString = "";
			Log.e("==============>", "保存图像出错"+e.getMessage());
		}
		return mResultString;
	}
	
	/**
	 * 发送图片email
	 * @param v
	 */

	private void sendPhotoToEmail(View v) {
		// Needs either a live picture or data URIs. CSV rows alone are not enough here, unlike the
		// multi-file share.
		if ((small_Img != null && !small_Img.isRecycled()) || dataPathStrings !=null && !dataPathStrings.isEmpty()) {
			if (small_Img == null || small_Img.isRecycled()) {
				// Without a picture the data files go out as in the other email share.
				sendSomeFilesToEmailOrOtherShare(v, 0);
				return;
			}
			// Writes small_Img to the fixed temp file, so each share overwrites the last one.
			File file = saveShareImages(v);
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_SUBJECT, "Meterbox iLDM"); // 定制主题
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"  
	                    + file.getPath())); //附件
				intent.setType("image/png"); //定制类型
				startActivity(Intent.createChooser(intent, "Choose Email Client")); //定制对话框标题
			} catch (Exception e) {
				Toast.makeText(v.getContext(), "system email error!", Toast.LENGTH_SHORT).show();
			}
			// deleteOnExit only queues deletion for when the VM exits, so the app picked in the
			// chooser can still read the file.
			if (file.exists()) {
				file.deleteOnExit();
			}
		}else{
			Toast toast=Toast.makeText(this, R.string.share_not_share_file, Toast.LENGTH_LONG);  
		    toast.show();
		}
	}

    /***
     * 以email或其他方式分享多个文件
     * @param v
     * @param shareSort 0 为email，其他为其他分享方式
     */
    private void sendSomeFilesToEmailOrOtherShare(View v,int shareSort) {
        // Any one of picture, URIs or CSV rows is enough to build a share.
        if ((small_Img != null && !small_Img.isRecycled())
                || (dataPathStrings != null && !dataPathStrings.isEmpty()) || csvDataList != null && !csvDataList.isEmpty()) {
            try {
                Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                final String subject = getString(R.string.share_Title);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        subject); //设置邮件主题
                // A null or empty list is replaced with a new static list, so later appends
                // survive until sharecompleted clears them. Otherwise the URIs already given keep
                // their leading positions.
                if(dataPathStrings == null || dataPathStrings.isEmpty()){
                	dataPathStrings = new ArrayList<Uri>();
                }
                if(small_Img != null && !small_Img.isRecycled()){
                    File file = saveShareImages(v);
                    // saveShareImages returns the file even when nothing was written, for example
                    // when storage was not mounted, so only an existing file is attached.
                    if (file.exists()) {
                        dataPathStrings.add(Uri.parse("file://"
                                + file.getPath()));
                    }
                }
                if(csvDataList != null && !csvDataList.isEmpty()){
                    String mPath = StaticClass.MultimeterToCSV(csvDataList,
                            ConfigStaticClass.AppOutFiliePath + "Arch/temp/");
                    if (!mPath.isEmpty()) {
                        dataPathStrings.add(Uri.parse("file://"
                                + mPath));
                    }
                }
                
                emailIntent.putExtra(Intent.EXTRA_TEXT,
                        mailContent);
                emailIntent
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM,dataPathStrings);
                
                emailIntent.setType("image/*");
                if(shareSort == 0){
                    emailIntent.setType("message/rfc822");
                }
                startActivity(Intent.createChooser(emailIntent,
                        "Meterbox iLDM Pro send email"));
            } catch (Exception e) {
                // Covers any failure while building or starting the intent, including writing the
                // picture or CSV.
                Toast.makeText(v.getContext(), R.string.share_not_email, Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast toast=Toast.makeText(this, R.string.share_not_email, Toast.LENGTH_LONG);
            toast.show();
        }
    }
    
	/**
	 * 将分享图片保存到临时目录
	 * @param v
	 * @return 保存的图片文件
	 */

	private File saveShareImages(View v) {
		// A fixed folder and file name, so only the newest shared picture is kept there.
		String path = ConfigStaticClass.AppOutFiliePath+"Arch/temp/";
		File destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdirs();
		} 
		File file = new File(path, "from_MeterboxiLDM_Pro.jpg");
		try {
			BufferedOutputStream bos = null;
			
			// Writes only when external storage is mounted; otherwise the returned File may not
			// exist, and callers must check.
			boolean isExistsSdcard = (Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED);//判断是否存在sdcard
			if (isExistsSdcard) {
				bos = new BufferedOutputStream(new FileOutputStream(file));
				try {
					// small_Img must be non-null here; both callers check it before calling. JPEG
					// at quality 100.
					small_Img.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
				} finally {
					bos.close();
				}
			}
		} catch (IOException e) {
			// Only IOException is caught here, and the file is still returned so that callers can
			// check whether it exists.
			Toast.makeText(v.getContext(), "image save error!", Toast.LENGTH_SHORT).show();
		}
		return file;
	}
    
    }
