/*
 * Keeps a flat list of search-word and video-URL pairs in a local SQLite table. Callers add rows
 * one at a time with insert, wipe them with deleteAll, and read them back as EventModel objects
 * through getList, which also logs the text dump built by getResult.
 */
package com.talnolix.HyunDaiDutyFreeShop.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talnolix.HyunDaiDutyFreeShop.model.EventModel;

import java.util.ArrayList;

public class EventDBHelper extends SQLiteOpenHelper {
	// 디버깅용 태그
	private static final String TAG = EventDBHelper.class.getSimpleName();

	// DB정보
	private static final String dbName = "event.db";
	private static final String tableName = "SHOP_EVENT";

	// 컨텍스트 변수
	private Context context;

	public EventDBHelper(Context context) {
		// Version 1 with no cursor factory; onCreate builds the table on first open, and onUpgrade
		// is empty, so raising this number would leave the schema as it is.
		super(context, dbName, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, srchWrd TEXT, movUrl TEXT);");
	}

	public void insert(String srchWrd, String movUrl) {
		SQLiteDatabase db = getWritableDatabase();
		// The leading null lets AUTOINCREMENT assign _id; the two placeholders follow column
		// order, so srchWrd must be bound before movUrl.
		db.execSQL("INSERT INTO " + tableName + " VALUES(null, ?, ?);", new Object[]{srchWrd, movUrl});
		db.close();
	}

	public void deleteAll() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM " + tableName + ";");
		db.close();
	}


	public ArrayList<EventModel> getList() {
		ArrayList<EventModel> result = new ArrayList<EventModel>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + tableName, null);
		while (cursor.moveToNext()) {
			EventModel item = new EventModel();
			// Columns are found by name, so getColumnIndexOrThrow throws if a column in onCreate
			// is renamed.
			item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("srchWrd")));
			item.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("movUrl")));
			result.add(item);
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
			// Column 0 is _id and column 1 is srchWrd; movUrl is left out of the dump.
			result += cursor.getString(0) + " : " + cursor.getString(1) + "\n";
		}
		cursor.close();
		return result;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
