/*
 * Shows the splash layout and sets up the DAO centre, then a background thread gets the help PDF
 * for the locale ready and waits up to two seconds. The back key clears flag_active, which ends
 * the wait and skips everything after it. Otherwise, on the first run marked in preferences, a
 * default accident record is stored, and the splash then finishes and opens TrafficMeterActivity.
 */
package com.norribex.client.Meterbox.iLDM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norribex.client.Meterbox.iLDM.Traffic2.TrafficMeterActivity;
import com.norribex.meterbox.ildm.dao.DaoCenter;
import com.norribex.meterbox.ildm.dao.TrafficAccidentDao;
import com.norribex.meterbox.ildm.util.OpenFile;
import com.norribex.meterbox.ildm.vo.TrafficAccident;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Splash extends Activity
{
	public static boolean isFirstIn = true;
	public static String FIRSTIN = "FirstUse";
	private final int ISPLASHTIME = 2000;
	private DaoCenter daoCenter;
	/**
	 * volatile because onKeyDown writes it on the UI thread while the splash thread reads it.
	 */
	volatile boolean flag_active = true;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		daoCenter = DaoCenter.getInstance();
		daoCenter.initDaoCenter(this);
		accidentDao = TrafficAccidentDao.getInstance();
		Thread splashTread = new Thread()
		{
			@Override
			public void run()
			{
				int waited = 0;
				try
				{
					String language = Locale.getDefault().getLanguage(); 
					// Only Chinese gets its own file; German and every other language fall back to
					// the same file.
					if(language.toUpperCase().equals("ZH"))
					{
						helpname = "Meterbox_iLDM_V2.0_ZH.pdf";
					}
					else if(language.toUpperCase().equals("DE"))
					{
						helpname ="Meterbox_iLDM_V2.0_EN.pdf";
					}
					else
					{
						helpname ="Meterbox_iLDM_V2.0_EN.pdf";
					}
					File dir = getFilesDir();
					File file = new File(dir.getPath() + "/" + helpname);
					// The asset is copied into the files directory only when it is missing, so
					// later launches reuse the copy.
					if(!file.exists())
					{
						OpenFile.getFileFromAssetFile(Splash.this, helpname);
					}
					// Sleeps in 100 ms steps, so a normal launch takes 20 steps to reach 2000 ms;
					// after a back press, waited stops growing and the loop exits on the next
					// check.
					while (flag_active && (waited < ISPLASHTIME))
					{
						sleep(100);
						if (flag_active)
						{
							waited += 100;
						}
					}
				}
				catch (InterruptedException e)
				{
					// do nothing
				}
				finally
				{
					// finally also runs after an interruption, so moving on depends only on
					// whether back was pressed.
					if (flag_active)
					{
						preferences = getSharedPreferences(FIRSTIN, Context.MODE_PRIVATE);  
						editor = preferences.edit();  
						// A missing key reads as true, so only the first launch stores the default
						// record.
						isFirstIn = preferences.getBoolean("is_first_use", true);  
						if(isFirstIn)
						{
							editor.putBoolean("is_first_use", false);
							// The flag is committed before the record is added, so a later launch
							// does not insert the record again.
							editor.commit(); 
							daoCenter.accidentOpen();
							accident = new TrafficAccident();
							Date curDate = new Date(System.currentTimeMillis());
							SimpleDateFormat sDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss"); 
							SimpleDateFormat sDateFormat2 = new SimpleDateFormat("yyyyMMdd HHmmss"); 
							String time = sDateFormat.format(curDate);
							accident.setTrafficAccidentOriginalTime(time);
							accident.setTrafficAccidentName("CEM");
							accident.setTrafficAccidentSurveorName("CEM");
							accidentDao.add(accident);
							daoCenter.close();
						}
						// Finishing first keeps the splash out of the back stack behind
						// TrafficMeterActivity.
						finish();
						Intent userintent = new Intent(Splash.this, TrafficMeterActivity.class);
						startActivity(userintent);
					}
				}
			}
		};
		splashTread.start();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a press counts, not key repeats while it is held.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			flag_active = false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Default help file name, overwritten by the splash thread from the device language.
	 */
	public static String helpname="Meterbox_iLDM_V2.0_EN.pdf";
	public TrafficAccidentDao accidentDao;
	TrafficAccident accident;
	
}
