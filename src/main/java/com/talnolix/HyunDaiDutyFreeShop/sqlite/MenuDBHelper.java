/*
 * Keeps two menu tables with the same columns in one SQLite database, each seeded with a home row
 * at dispEttSeq 0 and displayIdx 0. SHOP_MENU is filled by insertMenu, reset by clearMenu and read
 * by getMenuList. SHOP_MENU_SORT is filled by insert, edited by update, trimmed by syncSeqIds,
 * replaced by clearAddList and read by getList and selectModel. Both list readers order by
 * displayIdx and renumber it from 0.
 */
package com.talnolix.HyunDaiDutyFreeShop.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talnolix.HyunDaiDutyFreeShop.china.R;
import com.talnolix.HyunDaiDutyFreeShop.common.Constants;
import com.talnolix.HyunDaiDutyFreeShop.common.Utils;
import com.talnolix.HyunDaiDutyFreeShop.model.MenuModel;

import java.util.ArrayList;

public class MenuDBHelper extends SQLiteOpenHelper {
	// 디버깅용 태그
	private static final String TAG = MenuDBHelper.class.getSimpleName();

	// DB정보
	private static final String dbName = "menu.db";
	private static final String tableName = "SHOP_MENU";
	/**
	 * Same schema as tableName; most methods below work on this table rather than tableName.
	 */
	private static final String tableSortName = "SHOP_MENU_SORT";

	// 컨텍스트 변수
	private Context context;

	public MenuDBHelper(Context context) {
		super(context, dbName, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, dispEttSeq NUMBER, dispEttNm TEXT, dispUrl TEXT, displayIdx NUMBER);");
		// Seeds the home entry at displayIdx 0, so the first insertMenu afterwards gets displayIdx
		// 1.
		db.execSQL("INSERT INTO " + tableName + " VALUES(null, "+0+", '"+context.getResources().getString(R.string.home)+"', '"+ Utils.urlFormat(context, Constants.URL_HOME)+"', 0);");
		db.execSQL("CREATE TABLE " + tableSortName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, dispEttSeq NUMBER, dispEttNm TEXT, dispUrl TEXT, displayIdx NUMBER);");
		db.execSQL("INSERT INTO " + tableSortName + " VALUES(null, "+0+", '"+context.getResources().getString(R.string.home)+"', '"+Utils.urlFormat(context, Constants.URL_HOME)+"', 0);");
	}

	public void insertMenu(long dispEttSeq, String dispEttNm, String dispUrl) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT MAX(displayIdx) FROM " + tableName, null);
		// MAX without GROUP BY always yields one row, so moveToFirst succeeds and the 0 branch is
		// not reached; with displayIdx values 0, 1 and 4 present, the new row gets 5.
		int displayIdx = (cursor.moveToFirst()) ? cursor.getInt(0)+1 : 0;
		cursor.close();
		db.execSQL("INSERT INTO " + tableName + " VALUES(null, "+dispEttSeq+", ?, ?, "+displayIdx+");", new Object[]{dispEttNm, dispUrl});
		db.close();
	}

	public void insert(long dispEttSeq, String dispEttNm, String dispUrl) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT MAX(displayIdx) FROM " + tableSortName, null);
		// Same next-index rule as insertMenu, but taken from the sort table's own maximum.
		int displayIdx = (cursor.moveToFirst()) ? cursor.getInt(0)+1 : 0;
		cursor.close();
		db.execSQL("INSERT INTO " + tableSortName + " VALUES(null, "+dispEttSeq+", ?, ?, "+displayIdx+");", new Object[]{dispEttNm, dispUrl});
		db.close();
	}

	public void update(long dispEttSeq, String dispEttNm, String dispUrl) {
		SQLiteDatabase db = getWritableDatabase();
		// Matches on dispEttSeq, so every sort row with that value changes; displayIdx is left
		// alone, keeping each row's position.
		db.execSQL("UPDATE " + tableSortName + " SET dispEttNm=?, dispUrl=?  WHERE dispEttSeq=" + dispEttSeq + ";", new Object[]{dispEttNm, dispUrl});
		db.close();
	}

	public MenuModel selectModel(long dispEttSeq) {
		MenuModel item = null;
		SQLiteDatabase db = getReadableDatabase();
		// Only the first matching row is read; with no match the method returns null.
		Cursor cursor = db.rawQuery("SELECT * FROM " + tableSortName + " WHERE dispEttSeq=" + dispEttSeq, null);
		if (cursor.moveToFirst()) {
			item = new MenuModel();
			item.setDispEttSeq(cursor.getLong(cursor.getColumnIndexOrThrow("dispEttSeq")));
			item.setDispEttNm(cursor.getString(cursor.getColumnIndexOrThrow("dispEttNm")));
			item.setDispUrl(cursor.getString(cursor.getColumnIndexOrThrow("dispUrl")));
			item.setDisplayIdx(cursor.getInt(cursor.getColumnIndexOrThrow("displayIdx")));
		}
		cursor.close();
		return item;
	}

	/**
	 * Deletes each sort row whose dispEttSeq is absent from menuDispSeqs; an empty list removes
	 * every row, the home row included.
	 */
	public void syncSeqIds(ArrayList<Long> menuDispSeqs) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT dispEttSeq FROM " + tableSortName, null);
		ArrayList<Long> removeDispSeqs = new ArrayList<Long>();
		boolean hasValue = false;
		while (cursor.moveToNext()) {
			long dispEttSeq = cursor.getLong(0);
			hasValue = false;
			for (int i=0; i<menuDispSeqs.size(); i++) {
				// A Long compared with a long is unboxed and compared by value; a null element
				// throws NullPointerException.
				if(menuDispSeqs.get(i) == dispEttSeq) {
					hasValue = true;
					break;
				}
			}
			if(!hasValue) {
				removeDispSeqs.add(dispEttSeq);
			}
		}
		cursor.close();
		// Ids are collected first and deleted after the cursor is closed, so the table is not
		// changed while being read.
		for (int i=0; i<removeDispSeqs.size(); i++) {
			db.execSQL("DELETE FROM " + tableSortName + " WHERE dispEttSeq=" + removeDispSeqs.get(i) + ";");
		}
		db.close();
	}


	public ArrayList<MenuModel> getList() {
		ArrayList<MenuModel> result = new ArrayList<MenuModel>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + tableSortName + " ORDER BY displayIdx ASC", null);
		int cnt=0;
		while (cursor.moveToNext()) {
			MenuModel item = new MenuModel();
			item.setDispEttSeq(cursor.getLong(cursor.getColumnIndexOrThrow("dispEttSeq")));
			item.setDispEttNm(cursor.getString(cursor.getColumnIndexOrThrow("dispEttNm")));
			item.setDispUrl(cursor.getString(cursor.getColumnIndexOrThrow("dispUrl")));
			// Positions come from the loop counter, not the stored column, so stored values 0, 2,
			// 5 come back as 0, 1, 2.
			item.setDisplayIdx(cnt++);
			result.add(item);
		}
		cursor.close();

		//디버깅용 전체데이터 로그 출력
		Log.d(TAG, getResult());

		return result;
	}

	//전체 메뉴 조회시
	public ArrayList<MenuModel> getMenuList() {
		ArrayList<MenuModel> result = new ArrayList<MenuModel>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " ORDER BY displayIdx ASC", null);
		int cnt=0;
		while (cursor.moveToNext()) {
			MenuModel item = new MenuModel();
			item.setDispEttSeq(cursor.getLong(cursor.getColumnIndexOrThrow("dispEttSeq")));
			item.setDispEttNm(cursor.getString(cursor.getColumnIndexOrThrow("dispEttNm")));
			item.setDispUrl(cursor.getString(cursor.getColumnIndexOrThrow("dispUrl")));
			item.setDisplayIdx(cnt++);
			result.add(item);
		}
		cursor.close();

		//디버깅용 전체데이터 로그 출력
		Log.d(TAG, getResult());

		return result;
	}

	/**
	 * Empties the full menu table and restores the home seed row, so the next insertMenu starts at
	 * displayIdx 1.
	 */
	public void clearMenu() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM " + tableName);
		db.execSQL("INSERT INTO " + tableName + " VALUES(null, "+0+", '"+context.getResources().getString(R.string.home)+"', '"+Utils.urlFormat(context, Constants.URL_HOME)+"', 0);");
		db.close();
	}

	public void clearAddList(ArrayList<MenuModel> menuList) {
		SQLiteDatabase db = getWritableDatabase();
		// Replaces the sort table outright; each row keeps the model's displayIdx, so a list taken
		// from getList keeps its renumbered order, and an empty list leaves no rows, not even
		// home.
		db.execSQL("DELETE FROM " + tableSortName);

		for(int i=0; i<menuList.size(); i++) {
			MenuModel model = menuList.get(i);
			db.execSQL("INSERT INTO " + tableSortName + " VALUES(null, "+model.getDispEttSeq()+", ?, ?, "+model.getDisplayIdx()+");", new Object[]{model.getDispEttNm(), model.getDispUrl()});
		}
		db.close();
	}

	public String getResult() {
		String result = "";
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + tableName, null);
		while (cursor.moveToNext()) {
			// Dumps _id, dispEttSeq, dispEttNm and dispUrl of the full menu table only, even when
			// called from getList.
			result += cursor.getString(0) + " : " + cursor.getString(1) + " : " + cursor.getString(2) + " : " + cursor.getString(3) + "\n";
		}
		cursor.close();
		return result;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
