/*
 * Handles an alarm broadcast: when the extras carry an id above 999 it asks Dao to delete the
 * record matching the notice name and show time, then posts a sound-playing notification that
 * opens SplashScreen when tapped. A new Dao is created for each broadcast, and closeDb is reached
 * only after a delete that does not throw.
 */
package com.soltedor.lxtv;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver 
{
	Dao dao;
	public void printtest() {
		Log.v("abcd", "收到闹铃通知aaa!!!");
		System.out.println("收到闹铃通知aaa");
	}

	
	@Override
	public void onReceive(Context context, Intent intent) {
		printtest();
		dao = new Dao(context);
		Bundle bundle = intent.getExtras(); 
		// getInt gives 0 when id is absent, so such alarms skip the delete; exceptions from Dao
		// are ignored and the notification is still posted.
		if(bundle.getInt("id")>999){
			try {
				dao.deleteInfos(bundle.getString("noticename"), bundle.getString("showtime"));
				dao.closeDb();
			} catch (Exception e) {
				
			}
			
		}
		NotificationManager notiManager = 
				 (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE); 
		 Notification notification = new Notification(R.drawable.icon57, "乐享电视预约提醒", 
				 System.currentTimeMillis()); 
		 notification.defaults = Notification.DEFAULT_SOUND;
		 
		 
		 notification.flags = Notification.FLAG_AUTO_CANCEL;//这个标志，当通知被点击后，notification会自动取消  
		     
		//以下代码为设置，让notification跳转到SplashScreen    
		Intent intentTarget = new Intent(context, SplashScreen.class);   
		intentTarget.setAction(Intent.ACTION_MAIN);
		intentTarget.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP drops
		// activities above an existing SplashScreen.
		intentTarget.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		    
	    //PendingIntent是Intent的封装，用在这里让Intent在某个时刻展开并且激活，在这里只是在notification被点击的时候才激活intentTarget  
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),intentTarget, PendingIntent.FLAG_UPDATE_CURRENT);  
		    
		// The title is the notice name from the extras, and the text says it airs in five minutes.
		notification.setLatestEventInfo(context,  
		    bundle.getString("noticename"), "将在5分钟后在乐享电视中播出", contentIntent);  

		    //以下代码是开始notification的运作   
		    notiManager.notify((int)System.currentTimeMillis(), notification); 
		    //以上代码是开始notification的运作 
	}

}
