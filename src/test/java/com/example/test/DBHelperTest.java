/*
 * Checks DBHelper against a fresh install, two older version-9 databases, and the dta import.
 * Every test opens the database through App.db(), so DBHelper's create or upgrade path runs on
 * that first open. The upgrade tests write fdb.db by hand at version 9 first, which sends the open
 * down the upgrade path. dta is the file the import reads; it is deleted after each test so one
 * test's lines never reach another.
 */
package com.example.test;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** DBHelper: creating, upgrading and filling the database. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File dta = new File("/sdcard/cchdoxtool.dta");

	@After
	public void clean() {
		dta.delete();
	}

	private int rows(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void newDatabaseHoldsTablesAndMachines() {
		SQLiteDatabase db = App.db();
		// A fresh database has the three tables, a mach table seeded with 32 rows, and a rec table
		// of 20 columns.
		assertEquals(3, rows(db, "SELECT name FROM sqlite_master WHERE type='table' AND name IN ('rec','mach','uploadhistory')"));
		assertEquals(32, rows(db, "SELECT * FROM mach"));
		assertEquals(20, rows(db, "PRAGMA table_info(rec)"));
	}

	@Test
	public void olderDatabaseIsUpgradedWithItsRows() {
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("fdb.db"), null);
		// This rec lacks ox, dkey and critical. The later query selects those columns, so it only
		// succeeds if the upgrade added them while keeping the A111 row.
		old.execSQL("CREATE TABLE rec(_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , momid VARCHAR,momname VARCHAR,border CHAR,birthtime VARCHAR,testtime VARCHAR,whichtimes INT,handox INT,footox INT,result VARCHAR,checkpass INT,upload INT,final INT,end INT,machine VARCHAR,caseid VARCHAR,gender VARCHAR)");
		old.execSQL("INSERT INTO rec(momid,result) VALUES('A111','pass')");
		old.setVersion(9);
		old.close();
		SQLiteDatabase db = App.db();
		assertEquals(1, rows(db, "SELECT ox,dkey,critical FROM rec WHERE momid='A111'"));
		// With no mach table before, the upgrade builds one and fills it with all 32 rows.
		assertEquals(32, rows(db, "SELECT * FROM mach"));
		assertEquals(0, rows(db, "SELECT * FROM uploadhistory"));
	}

	@Test
	public void olderDatabaseThatHasOxAndMachKeepsThem() {
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("fdb.db"), null);
		// Here rec already has ox, and mach exists with one row. After the upgrade rec still has
		// 20 columns and mach keeps exactly its single row, so mach is not reseeded.
		old.execSQL("CREATE TABLE rec(_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , momid VARCHAR,momname VARCHAR,border CHAR,birthtime VARCHAR,testtime VARCHAR,whichtimes INT,handox INT,footox INT,result VARCHAR,checkpass INT,upload INT,final INT,end INT,machine VARCHAR,caseid VARCHAR,gender VARCHAR,ox VARCHAR)");
		old.execSQL("CREATE TABLE mach(_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , mid VARCHAR, crmid VARCHAR)");
		old.execSQL("INSERT INTO mach VALUES(0,'Other','Other')");
		old.setVersion(9);
		old.close();
		SQLiteDatabase db = App.db();
		assertEquals(20, rows(db, "PRAGMA table_info(rec)"));
		assertEquals(1, rows(db, "SELECT * FROM mach"));
		assertEquals(0, rows(db, "SELECT * FROM uploadhistory"));
	}

	@Test
	public void importdtaAddsEachLine() throws Exception {
		DBHelper helper = new DBHelper(app);
		SQLiteDatabase db = helper.getWritableDatabase();
		helper.importdta(db);
		// With no dta file yet, the import adds nothing and does not fail.
		assertEquals(0, rows(db, "SELECT * FROM rec"));
		// Each line is a comma-separated rec row whose first value becomes _ID, which is why the
		// second line is found again as _ID=8.
		Files.write(dta.toPath(), List.of(
				"7,A111,NA111,1,2026-12-01  08:00,2026-12-01  11:00,1,97,96,pass,0,0,1,0,Nellcor N-65,CA111,男",
				"8,B222,NB222,2,2026-12-02  08:00,2026-12-02  11:00,1,85,96,failed,0,0,0,1,BM3,CB222,女"), StandardCharsets.UTF_8);
		helper.importdta(db);
		assertEquals(2, rows(db, "SELECT * FROM rec"));
		assertEquals("女", App.value("gender", "_ID=8"));
		// Confirms that later values such as machine and end land in their own columns.
		assertEquals("failed", App.value("result", "momid='B222' AND machine='BM3' AND end=1"));
	}

	@Test
	public void createmacBuildsMissingMachTable() {
		DBHelper helper = new DBHelper(app);
		SQLiteDatabase db = helper.getWritableDatabase();
		// mach is dropped first to show that createmac builds the table itself as well as filling
		// it.
		db.execSQL("DROP TABLE mach");
		helper.createmac(db);
		assertEquals(32, rows(db, "SELECT * FROM mach"));
		// Checking one row by _ID confirms that the seeded rows keep their ids.
		assertEquals(1, rows(db, "SELECT * FROM mach WHERE _ID=31 AND crmid='A0040'"));
	}
}
