/*
 * Stores image entries grouped by a fileType string in a local SQLite table, each with a file
 * name, link, image URL and an optional display window. Rows are added through one of two insert
 * overloads, removed per type with deleteFileType, and read per type through getList. getList
 * drops entries whose window does not contain the current time, then logs the getResult dump of
 * every row in the table.
 */
package com.talnolix.HyunDaiDutyFreeShop.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talnolix.HyunDaiDutyFreeShop.common.Utils;
import com.talnolix.HyunDaiDutyFreeShop.model.ImageModel;

import java.util.ArrayList;

public class ImageDBHelper extends SQLiteOpenHelper {
	// 디버깅용 태그
	private static final String TAG = ImageDBHelper.class.getSimpleName();

	// DB정보
	private static final String dbName = "image.db";
	private static final String tableName = "SHOP_IMAGE";

	// 컨텍스트 변수
	private Context context;

	public ImageDBHelper(Context context) {
		super(context, dbName, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, fileType TEXT, fileName TEXT, link TEXT, dispStTm NUMBER, dispEdTm NUMBER, imgUrl TEXT);");
	}

	public void insert(String fileName, String link, String fileType, String imgUrl) {
		SQLiteDatabase db = getWritableDatabase();
		// Writes 0 to both time columns; getList treats a 0/0 pair as having no window, so such
		// rows are returned for their type whatever the time.
		db.execSQL("INSERT INTO " + tableName + " VALUES(null, ?, ?, ?, 0, 0, ?);", new Object[]{fileType, fileName, link, imgUrl});
		db.close();
	}

	public void insert(String fileName, String link, String fileType, long dispStTm, long dispEdTm, String imgUrl) {
		SQLiteDatabase db = getWritableDatabase();
		// The times are joined into the SQL as long literals while the text values go through
		// placeholders; the bound order is fileType first, matching the columns, not the parameter
		// order.
		db.execSQL("INSERT INTO " + tableName + " VALUES(null, ?, ?, ?, " + dispStTm + ", " + dispEdTm + ", ?);", new Object[]{fileType, fileName, link, imgUrl});
		db.close();
	}

	public void deleteFileType(String fileType) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM " + tableName + " WHERE fileType=?;", new Object[]{String.valueOf(fileType)});
		db.close();
	}

	public ArrayList<ImageModel> getList(String fileType) {
		ArrayList<ImageModel> result = new ArrayList<ImageModel>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE fileType=?", new String[]{String.valueOf(fileType)});
		while (cursor.moveToNext()) {
			long dispStTm = cursor.getLong(cursor.getColumnIndexOrThrow("dispStTm"));
			long dispEdTm = cursor.getLong(cursor.getColumnIndexOrThrow("dispEdTm"));
			Utils.LogDebug(TAG, "startTime : "+dispStTm+", endTime : "+dispEdTm);
			// Only a 0/0 pair means no window. A row with just one bound at 0 takes the else
			// branch: with start 0 and end 500 it is returned only while the current time is at
			// most 500.
			if(dispStTm==0L && dispEdTm==0L) {
				ImageModel item = new ImageModel();
				item.setFileType(fileType);
				item.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
				item.setLinkUrl(cursor.getString(cursor.getColumnIndexOrThrow("link")));
				item.setImgUrl(cursor.getString(cursor.getColumnIndexOrThrow("imgUrl")));
				result.add(item);
			} else {
				long currentTm = System.currentTimeMillis();
				Utils.LogDebug(TAG, "currentTime : "+currentTm);
				// Both bounds are inclusive and compared with System.currentTimeMillis, so stored
				// times must be epoch milliseconds; for start 1000 and end 2000, a current time of
				// exactly 2000 still passes.
				if(dispStTm <= currentTm && dispEdTm >= currentTm) {
					ImageModel item = new ImageModel();
					item.setFileType(fileType);
					item.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
					item.setLinkUrl(cursor.getString(cursor.getColumnIndexOrThrow("link")));
					item.setImgUrl(cursor.getString(cursor.getColumnIndexOrThrow("imgUrl")));
					result.add(item);
				}
			}
		}
		cursor.close();

		//디버깅용 전체데이터 로그 출력
		Log.d(TAG, getResult());

		return result;
	}

	public String getResult() {
		String result = "";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + tableName, null);
		while (cursor.moveToNext()) {
			// Columns 0 to 2 are _id, fileType and fileName; link, the times and imgUrl are left
			// out of the dump.
			result += cursor.getString(0) + " : " + cursor.getString(1) + " : " + cursor.getInt(2) + "\n";
		}
		cursor.close();
		return result;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
