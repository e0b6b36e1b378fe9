/*
 * Fetches a list of frame records from a remote endpoint on a background thread, retrying on a
 * null response. Each entry's id, name and three frame strings become a JsonInfo plus entries in
 * parallel lists. Each entry's id hash and name are also written to a local SQLite table. The
 * results pass through public fields rather than the task's return value. onPostExecute then reads
 * isConnect and sends the Handler either code 404 or code 101 with a Bundle of the lists.
 */
package com.telrara.tool;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.GridView;

import com.telrara.loadimage.ImageLoadThread;
import com.telrara.photowall.JsonInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseJsonTask extends AsyncTask<String, Void, List<JsonInfo>> {

	private Context context;
	private GridView newFrameGrid;			
	
	private ImageLoadThread thread_newFrame;
	
	public ArrayList<JsonInfo> jsonInfoList;
	public ArrayList<String> newFolderList;
	public ArrayList<String> listId;

	private Handler myHandler;

	/**
	 * Starts true and is cleared only when every attempt returns null; onPostExecute reads it
	 * after doInBackground finishes.
	 */
	private boolean isConnect = true;
		
	public ResponseJsonTask(Context context, GridView newFrameGrid, ImageLoadThread thread_newFrame,
			Handler myHandler) {
		this.context = context;
		this.newFrameGrid = newFrameGrid;
		this.thread_newFrame = thread_newFrame;
		this.myHandler = myHandler;
	}

	@Override
	protected List<JsonInfo> doInBackground(String... params) {
		
		JSONObject response = null;
		// Counts remaining attempts: with 3, a first null drops it to 2, a second to 1, and a
		// third null exits the loop, so at most three requests are made.
		int connectTimes = 3;
		
		// try up to three times until a response arrives
		while (true) {
			Log.e("getResponseForGet", "connectTimes = " + connectTimes);
			response = NetUtil.getResponseForGet("http://api.example:80/frame/list", context);
			if (response == null && connectTimes != 1) {
				connectTimes--;
				continue;
			} else {
				break;
			}
		}

		if (response == null) {
			isConnect = false;
		}

		jsonInfoList = new ArrayList<JsonInfo>();
		newFolderList = new ArrayList<String>();
		listId = new ArrayList<String>();

		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase sqliteDatabase = databaseHelper.getWritableDatabase();
		Log.i("ResponseJsonTask", "DB is open : ?   " + sqliteDatabase.isOpen());

		try {

			// Each element of the "resp" array yields one JsonInfo, and the three lists stay
			// index-aligned because all three are appended together per element.
			JSONArray jsonArray = response.getJSONArray("resp");
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				JsonInfo jsonInfo = new JsonInfo();


				String _id = jsonObject.getString("_id");
				String name = jsonObject.getString("name");

				jsonInfo.set_id(_id);
				jsonInfo.setName(name);

				JSONArray jsonFrameArray = jsonObject.getJSONArray("frame");
				String[] frameArray = new String[jsonFrameArray.length()];
				for (int j = 0; j < frameArray.length; j++) {
					frameArray[j] = jsonFrameArray.getString(j);
				}

				// Positions 0, 1 and 2 of the "frame" array map to the s, m and l frames; position
				// 0 also goes into newFolderList.
				jsonInfo.setsFrame(frameArray[0]);
				jsonInfo.setmFrame(frameArray[1]);
				jsonInfo.setlFrame(frameArray[2]);
				jsonInfoList.add(jsonInfo);
				newFolderList.add(frameArray[0]);
				listId.add(_id);
				
				
				/*
				 *  数据库  数据添加
				 * */

				ContentValues values = new ContentValues();

				// The stored key is the hash of _id as text, so the delete below matches on that
				// same derived value.
				values.put("frame_id", "" + DownloadUtil.getFileHashCode(_id));
				values.put("frame_name", name);

				// A row from an earlier run is replaced, so rows do not pile up.
				sqliteDatabase.delete("frameTable", "frame_id=?",
						new String[] { values.getAsString("frame_id") });
				sqliteDatabase.insert("frameTable", null, values);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether parsing completes or throws, so rows inserted before an exception
			// remain.
			sqliteDatabase.close();
		}

		return null;
	}

	@Override
	protected void onPostExecute(List<JsonInfo> result) {
		super.onPostExecute(result);

		Message msg = new Message();
		
		// 404 carries no data, while 101 carries the three lists under fixed Bundle keys.
		if (!isConnect) {
			Log.i("isConnect", "isConnect failed");
			msg.what = 404;
			myHandler.sendMessage(msg);
		} else {
			Log.i("isConnect", "isConnect success");

			Bundle b = new Bundle();
			b.putStringArrayList("newFolderList", newFolderList);
			b.putParcelableArrayList("jsonInfoList", jsonInfoList);
			b.putStringArrayList("listId", listId);
			
			msg.what = 101;
			msg.setData(b);

			myHandler.sendMessage(msg);

		}

	}

}
