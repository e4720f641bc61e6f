package com.norribex.client.Meterbox.iLDM;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class BaseActivity extends Activity {
	
	/**
	 * naviGroup is the whole bar that the hide, show and background helpers act on; centerGroup is
	 * the parent that setCenter inflates subclass layouts into.
	 */
	private ViewGroup naviGroup,centerGroup;
	private Button leftButton,rightButton;
	private TextView title;
	private View view;

	/**
	 * Created once in onCreate and held only between onResume and onPause, so acquire and release
	 * stay paired across the lifecycle.
	 */
	private WakeLock mWakeLock;
     private PowerManager pm;		
		private SharedPreferences pre;
		private SharedPreferences.Editor editor;
		
	LinearLayout navibg;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.base_navibar);

    	naviGroup=(ViewGroup)findViewById(R.id.Navibarlayout);

    	centerGroup=(ViewGroup)findViewById(R.id.centerlayout);
    	leftButton=(Button)findViewById(R.id.bt_left);
    	// Default left-button action is to close the screen; setNaviLeftButton with a listener
    	// replaces it.
    	leftButton.setOnClickListener(new buttonclick());

    	rightButton=(Button)findViewById(R.id.bt_right);
    	title=(TextView)findViewById(R.id.tv_center);
    	pre=getSharedPreferences("ArchMeasureMold",
				MODE_PRIVATE);

    	 pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
    	 
    	
    	if (pre != null) {
			editor = pre.edit();
			// A missing key reads as false, which selects the dim lock; when the flag is true the
			// window also keeps the screen on and a bright lock is used.
			if(pre.getBoolean("Keep_on_light", false)){
			//常亮
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
					   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
				mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
			            "My Tag");
			}else{
				mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
			            "My Tag");
			}
    	
    	}
    	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume takes the lock once and the matching onPause releases it.
		mWakeLock.acquire();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mWakeLock.release();

	}
     
    //设置navibar背景
	 protected void setNavibarBg(int resourceId){
	     naviGroup.setBackgroundResource(resourceId);
	}
    //设置左按钮背景和监听
	protected void setNaviLeftButton(int bgresourceId,OnClickListener listener){
   			leftButton.setBackgroundResource(bgresourceId);
		leftButton.setOnClickListener(listener);
		
	}
	protected void setNaviLeftButton(int bgresourceId){
		leftButton.setBackgroundResource(bgresourceId);	
	}
	protected void setNaviLeftButton(OnClickListener listener){
		leftButton.setOnClickListener(listener);
	}
	
     protected void setNaviLeftButtonText(int stringId){
    	 leftButton.setText(stringId);
     }
	//设置右按钮背景和监听
   	protected void setNaviRightButton(int bgresourceId,OnClickListener listener){
		rightButton.setBackgroundResource(bgresourceId);
		rightButton.setOnClickListener(listener);
		
	   }
   	
   	
   	protected void setNaviRightButton(int bgresourceId){
		rightButton.setBackgroundResource(bgresourceId);
	   }
   	protected void setNaviRightButtonText(int stringId){
   		rightButton.setText(stringId);
		   }
   
   	/**
   	 * Background and listener go through the two-argument overload, then the text is set and
   	 * styled white and bold.
   	 */
   	protected void setNaviRightButton(int bgresourceId,OnClickListener listener,int stringId){
		  
		  setNaviRightButton(bgresourceId, listener);
		  
		  	rightButton.setText(stringId);
			rightButton.setTextColor(getResources().getColor(R.color.white));
			rightButton.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
	   }
   
   	
   	protected void setNaviRightVisibility(int visibility){
		  // Looks the button up again by id and stores it back into the field before changing it,
		  // as the other right-button style helpers below also do.
		  rightButton=(Button)findViewById(R.id.bt_right);
		  rightButton.setVisibility(visibility);
		 
	   }
   	//设置右侧按钮文字颜色
   	protected void setNaviRightTextColor(int color,float size){
   		rightButton=(Button)findViewById(R.id.bt_right);
   		rightButton.setTextSize(size);
   		setNaviRightTextColor(color);
	   }
   	
   	protected void setNaviRightTextColor(int color){
   		rightButton=(Button)findViewById(R.id.bt_right);
   		rightButton.setTextColor(color);
	   }
   	
   	protected void setNaviRightTextStyle(Typeface tf){
   		
   		rightButton=(Button)findViewById(R.id.bt_right);
   		rightButton.setTypeface(tf);

	   }
   	
   	
   	  //设置标题监听
   	protected void setTitleListener(OnClickListener listener){
   		title.setOnClickListener(listener);
   		
   	   }

   	//设置标题
   	protected void setTitleText(int resourceId){
   		title.setText(resourceId);	   		
   	   }
   	//设置标题
   	protected void setTitleText(String text){
   		title.setText(text);
   	   }
   	
   	
   	/**
   	 * Returns an empty string rather than null when there is no title view or it holds no text.
   	 */
   	protected String getTitleText(){
   		String text="";
   		if (title!=null&&title.getText()!=null) {
			text=title.getText().toString();
		}
   		
   		return text;
   	}
   
   	//设置中属布局
   	protected View setCenter(int Layout_resourceId){
   		
   		 // Passing centerGroup as the root attaches the inflated layout to it, and inflate then
   		 // returns centerGroup itself rather than the new layout's root.
   		 return LayoutInflater.from(BaseActivity.this).inflate(Layout_resourceId, centerGroup);
    		
	}
   	
   	
   	//限制Header长度
   	protected void limitHeaderTextLength(int length){
   		// Replaces any filters already on the title; with a length of 8, any text longer than 8
   		// characters is cut to 8.
   		title.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
   	   }
   	//限制Header最大宽度为140dp
   	protected void limitHeaderTextWidth(){
   	    //获取当前屏幕的逻辑密度  
       float scale = this.getResources().getDisplayMetrics().density;  
       //把dp转换为px值  
        int pxWidth = (int) (140 * scale + 0.5f);
   		// Converts 140 dp to pixels with rounding: at density 1.5 this is (int)(210 + 0.5) = 210,
   		// at density 2 it is 280.
   		title.setMaxWidth(pxWidth);
   	   }
   	
   
   //隐藏软键盘
    public void hideSoftInput(View view){
    	InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    	// The view only supplies the window token, so any view attached to this window works; flag
    	// 0 hides the keyboard however it was shown.
    	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    //隐藏页顶
    public void hideNavibar(){
    	naviGroup.setVisibility(View.GONE);
    }
    //显示页顶
    public void showHeader(){
    	naviGroup.setVisibility(View.VISIBLE);
    }
    
    
	/**
	 * Default left-button listener set in onCreate.
	 */
	class buttonclick implements OnClickListener{

		public void onClick(View v) {
			finish();
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
   
}
