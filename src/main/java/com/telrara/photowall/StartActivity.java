/*
 * Startup screen: in onCreate it copies each bundled frame image into the directory named by
 * C.PHOTO_FRAME_LARGE_DIR, as a file named by the hash of the frame id. It inserts a frameTable
 * row for each frame it copies, then after one second opens PhotoFrameSelectActivity and finishes.
 * The copying runs synchronously before the timer is scheduled, so the one-second delay starts
 * only after every frame has been checked.
 */
package com.telrara.photowall;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.telrara.loadimage.SlideUtil;
import com.telrara.tool.DatabaseHelper;
import com.telrara.tool.DownloadUtil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		Log.i("StartActivity" , "onCreate");
		createFile();
		createTimer();
	}
	
	private void createFile(){
		DatabaseHelper databaseHelper = new DatabaseHelper(this);
		// The database is opened once for the whole loop and closed after it; exceptions thrown
		// inside the try block are caught there, so they do not skip the close.
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		Log.i("ResponseJsonTask" , "DB is open : ?   " + sqLiteDatabase.isOpen());
		File largeFrameDir = new File(C.PHOTO_FRAME_LARGE_DIR);
	     if(!largeFrameDir.exists()){
	    	 largeFrameDir.mkdirs();
	     }
	     for(int i = 0 ; i < FrameInfo.frames.length ; i++){
	    	 // The file name is the decimal String.hashCode of the frame id and can be negative,
	    	 // such as "-1234"; DownloadUtil.isFileExist builds names the same way.
	    	 String tempFileName = "" + DownloadUtil.getFileHashCode(FrameInfo.frames[i].id);
	    	 File tempFile = new File(C.PHOTO_FRAME_LARGE_DIR , tempFileName);
	    	 System.out.println("---> file = " + tempFile);
	    	 // Only frames whose file is missing are copied and inserted, so running startup again
	    	 // adds no second row for a frame already on disk.
	    	 if(!tempFile.exists()){
	    		 System.out.println("---> file is not exist = ");
	    		try {
					// The empty file is created before it is written; if writeFile throws, it is
					// deleted so the next start copies that frame again.
					tempFile.createNewFile();
					SlideUtil.writeFile(this, tempFile,FrameInfo.frames[i].resId);
					ContentValues contentValues = new ContentValues();
					contentValues.put("frame_id",tempFileName);
					contentValues.put("frame_name", FrameInfo.frames[i].name);
					sqLiteDatabase.insert("frameTable", null, contentValues);
				} catch (IOException e) {
					e.printStackTrace();
					tempFile.delete();
				}catch (Exception e) {
					e.printStackTrace();
					tempFile.delete();
				}
	    	 }
	     }
		sqLiteDatabase.close();
	}
	
	/**
	 * Opens PhotoFrameSelectActivity after one second and finishes this screen. The task runs on
	 * the Timer's own thread, not the UI thread, and cancels the Timer so that thread ends.
	 */
	private void createTimer(){
		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				Intent intent = new Intent();
					intent.setClass(StartActivity.this,PhotoFrameSelectActivity.class);
					startActivity(intent);
					StartActivity.this.finish();
					timer.cancel();
			}
		};
		timer.schedule(timerTask, 1000L);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
}
