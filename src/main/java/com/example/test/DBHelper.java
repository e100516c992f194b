/*
 * Manages the app's SQLite database through SQLiteOpenHelper: a record table rec, a lookup table
 * mach seeded with 32 fixed rows, and an uploadhistory table of file names with a local-time
 * stamp. Android calls onCreate for a fresh database and onUpgrade when the stored version is
 * below DATABASE_VERSION. Both leave the same three tables, but onUpgrade adds only what is
 * absent. importdta and createmac are separate entry points that take an already open database
 * from the caller: importdta loads rec rows from a comma-separated file, and createmac builds and
 * seeds mach on its own.
 */
package com.example.test;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class DBHelper extends SQLiteOpenHelper{
    /**
     * These names are concatenated into SQL text below, so they must stay valid SQL identifiers;
     * the INSERT statements spell rec and mach literally and would need the same change.
     */
    private static final String TABLE_NAME = "rec";
    private static final String mach = "mach";
    private static final String uploadhistory = "uploadhistory";
    private static final String DATABASE_NAME = "fdb.db";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs the next time
     * the database is opened; onUpgrade itself never looks at the old or new number.
     */
    private static final int DATABASE_VERSION = 10;
    
    /**
     * Only records the name and version; the file is opened or created on the first
     * getReadableDatabase or getWritableDatabase call, which is when onCreate or onUpgrade runs.
     */
    public DBHelper(Context context){
          super(context,DATABASE_NAME,null,DATABASE_VERSION);
     }
     
    @Override
    public void onCreate(SQLiteDatabase db) {
        // ox, dkey and critical come last so that a new database matches one built by onUpgrade,
        // where ALTER TABLE appends them. importdta fills the 17 columns before them.
        db.execSQL("CREATE TABLE " + TABLE_NAME + "(_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , momid VARCHAR,momname VARCHAR,border CHAR,birthtime VARCHAR,testtime VARCHAR,whichtimes INT,handox INT,footox INT,result VARCHAR,checkpass INT,upload INT,final INT,end INT,machine VARCHAR,caseid VARCHAR,gender VARCHAR,ox VARCHAR,dkey VARCHAR,critical VARCHAR);");
        // mach rows are inserted with explicit _ID values, so AUTOINCREMENT only assigns ids to
        // rows added later without one.
        db.execSQL("CREATE TABLE " + mach + "(_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , mid VARCHAR, crmid VARCHAR);");
        // SQLite fills TimeStamp from the device's local clock whenever an insert omits it, so
        // callers need to supply only filename.
        db.execSQL("CREATE TABLE " + uploadhistory + "(_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , filename VARCHAR,TimeStamp NOT NULL DEFAULT (datetime('now','localtime')));");
        // The 32 seed rows use _ID 0 through 31, and _ID and the crmid code are not in step: for
        // example, _ID 23 carries A0024 and _ID 31 carries A0040. Look rows up by the column you
        // actually need.
        db.execSQL("INSERT INTO mach VALUES(0,'Other','Other');");
        db.execSQL("INSERT INTO mach VALUES(1,'GE Ohmeda TruSat','A0001');");
        db.execSQL("INSERT INTO mach VALUES(2,'Masimo SET Rad 5','A0002');");
        db.execSQL("INSERT INTO mach VALUES(3,'Masimo rainbow SET Rad 57','A0003');");
        db.execSQL("INSERT INTO mach VALUES(4,'Masimo rainbow SET Rad 7','A0004');");
        db.execSQL("INSERT INTO mach VALUES(5,'Masimo rainbow SET Rad 87','A0005');");
        db.execSQL("INSERT INTO mach VALUES(6,'Nellcor N-65','A0006');");
        db.execSQL("INSERT INTO mach VALUES(7,'Nellcor N-560','A0007');");
        db.execSQL("INSERT INTO mach VALUES(8,'Nellcor N-600x','A0008');");
        db.execSQL("INSERT INTO mach VALUES(9,'Nonin Avant 9600','A0009');");
        db.execSQL("INSERT INTO mach VALUES(10,'Nonin Avant 9700','A0010');");
        db.execSQL("INSERT INTO mach VALUES(11,'NOVAMETRIX 515C','A0011');");
        db.execSQL("INSERT INTO mach VALUES(12,'BCI AUTOCORR PLUS','A0012');");
        db.execSQL("INSERT INTO mach VALUES(13,'PVM2701','A0013');");
        db.execSQL("INSERT INTO mach VALUES(14,'PHILIPS SureSigns VM8','A0014');");
        db.execSQL("INSERT INTO mach VALUES(15,'DASH','A0015');");
        db.execSQL("INSERT INTO mach VALUES(16,'COLIN BP-88S','A0016');");
        db.execSQL("INSERT INTO mach VALUES(17,'GE DASH','A0017');");
        db.execSQL("INSERT INTO mach VALUES(18,'\u535a\u5ba3\u5be7','A0018');");
        db.execSQL("INSERT INTO mach VALUES(19,'PHILIPS MP40','A0019');");
        db.execSQL("INSERT INTO mach VALUES(20,'CAT503DX','A0020');");
        db.execSQL("INSERT INTO mach VALUES(21,'PHILIPS SURESIGNS VM6','A0021');");
        db.execSQL("INSERT INTO mach VALUES(22,'PHILIPS SURESIGNS VM4','A0022');");
        db.execSQL("INSERT INTO mach VALUES(23,'Nihon-kohen','A0024');");
        db.execSQL("INSERT INTO mach VALUES(24,'M1193A','A0026');");
        db.execSQL("INSERT INTO mach VALUES(25,'BM3','A0027');");
        db.execSQL("INSERT INTO mach VALUES(26,'Ultraview SL2700','A0028');");
        db.execSQL("INSERT INTO mach VALUES(27,'SLECG Monitor90369','A0030');");
        db.execSQL("INSERT INTO mach VALUES(28,'PHILIPS MP20','A0034');");        
        db.execSQL("INSERT INTO mach VALUES(29,'HP-M1204A','A0037');");
        db.execSQL("INSERT INTO mach VALUES(30,'ICU monitor','A0039');");
        db.execSQL("INSERT INTO mach VALUES(31,'Masimo SET Rad 5v','A0040');");
    }
    /**
     * Each line of the file is one rec row, split on commas and bound as strings to the first 17
     * columns. If the file cannot be opened, the stack trace is printed and nothing is inserted.
     */
    public void importdta(SQLiteDatabase db){
    	// The reader is opened outside the inner try so that FileNotFoundException reaches the
    	// outer catch; try-with-resources then closes it on both normal end and IOException.
    	try {
			BufferedReader br = new BufferedReader(new FileReader("/sdcard/cchdoxtool.dta"));
			String line;
			try (br) {
				while ((line = br.readLine()) != null) {
					// split drops trailing empty strings, so a line ending in commas yields fewer
					// fields. Any line with fewer than 17 fields makes fields[16] throw
					// ArrayIndexOutOfBoundsException, which neither catch handles, so it
					// propagates to the caller after earlier lines were already inserted. Fields
					// past the 17th are ignored.
					String[] fields = line.split(",");
			        // _ID is taken from the file too, so an id already in rec fails the primary
			        // key and execSQL throws; ox, dkey and critical stay NULL for imported rows.
			        db.execSQL("INSERT INTO rec(_ID,momid,momname,border,birthtime,testtime,whichtimes,handox,footox,result,checkpass,upload,final,end,machine,caseid,gender) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7], fields[8], fields[9], fields[10], fields[11], fields[12], fields[13], fields[14], fields[15], fields[16]});
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    }
	/**
	 * Uses a plain CREATE TABLE, so it throws if mach already exists and the caller must check
	 * first. The seed rows match those in onCreate and onUpgrade, so a change to the list has to
	 * be made in all three places.
	 */
	public void createmac(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + mach + "(_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , mid VARCHAR, crmid VARCHAR);");
        db.execSQL("INSERT INTO mach VALUES(0,'Other','Other');");
        db.execSQL("INSERT INTO mach VALUES(1,'GE Ohmeda TruSat','A0001');");
        db.execSQL("INSERT INTO mach VALUES(2,'Masimo SET Rad 5','A0002');");
        db.execSQL("INSERT INTO mach VALUES(3,'Masimo rainbow SET Rad 57','A0003');");
        db.execSQL("INSERT INTO mach VALUES(4,'Masimo rainbow SET Rad 7','A0004');");
        db.execSQL("INSERT INTO mach VALUES(5,'Masimo rainbow SET Rad 87','A0005');");
        db.execSQL("INSERT INTO mach VALUES(6,'Nellcor N-65','A0006');");
        db.execSQL("INSERT INTO mach VALUES(7,'Nellcor N-560','A0007');");
        db.execSQL("INSERT INTO mach VALUES(8,'Nellcor N-600x','A0008');");
        db.execSQL("INSERT INTO mach VALUES(9,'Nonin Avant 9600','A0009');");
        db.execSQL("INSERT INTO mach VALUES(10,'Nonin Avant 9700','A0010');");
        db.execSQL("INSERT INTO mach VALUES(11,'NOVAMETRIX 515C','A0011');");
        db.execSQL("INSERT INTO mach VALUES(12,'BCI AUTOCORR PLUS','A0012');");
        db.execSQL("INSERT INTO mach VALUES(13,'PVM2701','A0013');");
        db.execSQL("INSERT INTO mach VALUES(14,'PHILIPS SureSigns VM8','A0014');");
        db.execSQL("INSERT INTO mach VALUES(15,'DASH','A0015');");
        db.execSQL("INSERT INTO mach VALUES(16,'COLIN BP-88S','A0016');");
        db.execSQL("INSERT INTO mach VALUES(17,'GE DASH','A0017');");
        db.execSQL("INSERT INTO mach VALUES(18,'\u535a\u5ba3\u5be7','A0018');");
        db.execSQL("INSERT INTO mach VALUES(19,'PHILIPS MP40','A0019');");
        db.execSQL("INSERT INTO mach VALUES(20,'CAT503DX','A0020');");
        db.execSQL("INSERT INTO mach VALUES(21,'PHILIPS SURESIGNS VM6','A0021');");
        db.execSQL("INSERT INTO mach VALUES(22,'PHILIPS SURESIGNS VM4','A0022');");
        db.execSQL("INSERT INTO mach VALUES(23,'Nihon-kohen','A0024');");
        db.execSQL("INSERT INTO mach VALUES(24,'M1193A','A0026');");
        db.execSQL("INSERT INTO mach VALUES(25,'BM3','A0027');");
        db.execSQL("INSERT INTO mach VALUES(26,'Ultraview SL2700','A0028');");
        db.execSQL("INSERT INTO mach VALUES(27,'SLECG Monitor90369','A0030');");
        db.execSQL("INSERT INTO mach VALUES(28,'PHILIPS MP20','A0034');");        
        db.execSQL("INSERT INTO mach VALUES(29,'HP-M1204A','A0037');");
        db.execSQL("INSERT INTO mach VALUES(30,'ICU monitor','A0039');");
        db.execSQL("INSERT INTO mach VALUES(31,'Masimo SET Rad 5v','A0040');");
	}
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An older install may already hold some of these columns and tables: only the missing
		// ones are added, and mach is seeded only when it is created here.
		Cursor rec = db.rawQuery("SELECT * FROM " + TABLE_NAME + " LIMIT 0", null);
		// getColumnIndex returns -1 for an absent column. Each ALTER appends at the end of the
		// table, in the same order onCreate declares these columns.
		if (rec.getColumnIndex("ox") == -1)
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN ox VARCHAR");
		if (rec.getColumnIndex("dkey") == -1)
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN dkey VARCHAR");
		if (rec.getColumnIndex("critical") == -1)
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN critical VARCHAR");
		rec.close();
		// Counts sqlite_master entries of type table named mach. Zero means the table must be
		// created and seeded, and the flag is kept so the seeding below runs only in that case.
		boolean newmach = DatabaseUtils.queryNumEntries(db, "sqlite_master", "type='table' AND name=?", new String[] {mach}) == 0;
		if (newmach)
			db.execSQL("CREATE TABLE " + mach + "(_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , mid VARCHAR, crmid VARCHAR);");
        // IF NOT EXISTS turns this into a no-op when uploadhistory is already present, so its rows
        // survive the upgrade.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + uploadhistory + "(_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , filename VARCHAR,TimeStamp NOT NULL DEFAULT (datetime('now','localtime')));");
		// Seeding only a table created in this call keeps the fixed _ID values 0 to 31 from
		// clashing with rows an existing mach already holds.
		if (newmach) {
			db.execSQL("INSERT INTO mach VALUES(0,'Other','Other');");
			db.execSQL("INSERT INTO mach VALUES(1,'GE Ohmeda TruSat','A0001');");
			db.execSQL("INSERT INTO mach VALUES(2,'Masimo SET Rad 5','A0002');");
			db.execSQL("INSERT INTO mach VALUES(3,'Masimo rainbow SET Rad 57','A0003');");
			db.execSQL("INSERT INTO mach VALUES(4,'Masimo rainbow SET Rad 7','A0004');");
			db.execSQL("INSERT INTO mach VALUES(5,'Masimo rainbow SET Rad 87','A0005');");
			db.execSQL("INSERT INTO mach VALUES(6,'Nellcor N-65','A0006');");
			db.execSQL("INSERT INTO mach VALUES(7,'Nellcor N-560','A0007');");
			db.execSQL("INSERT INTO mach VALUES(8,'Nellcor N-600x','A0008');");
			db.execSQL("INSERT INTO mach VALUES(9,'Nonin Avant 9600','A0009');");
			db.execSQL("INSERT INTO mach VALUES(10,'Nonin Avant 9700','A0010');");
			db.execSQL("INSERT INTO mach VALUES(11,'NOVAMETRIX 515C','A0011');");
			db.execSQL("INSERT INTO mach VALUES(12,'BCI AUTOCORR PLUS','A0012');");
			db.execSQL("INSERT INTO mach VALUES(13,'PVM2701','A0013');");
			db.execSQL("INSERT INTO mach VALUES(14,'PHILIPS SureSigns VM8','A0014');");
			db.execSQL("INSERT INTO mach VALUES(15,'DASH','A0015');");
			db.execSQL("INSERT INTO mach VALUES(16,'COLIN BP-88S','A0016');");
			db.execSQL("INSERT INTO mach VALUES(17,'GE DASH','A0017');");
			db.execSQL("INSERT INTO mach VALUES(18,'\u535a\u5ba3\u5be7','A0018');");
			db.execSQL("INSERT INTO mach VALUES(19,'PHILIPS MP40','A0019');");
			db.execSQL("INSERT INTO mach VALUES(20,'CAT503DX','A0020');");
			db.execSQL("INSERT INTO mach VALUES(21,'PHILIPS SURESIGNS VM6','A0021');");
			db.execSQL("INSERT INTO mach VALUES(22,'PHILIPS SURESIGNS VM4','A0022');");
			db.execSQL("INSERT INTO mach VALUES(23,'Nihon-kohen','A0024');");
			db.execSQL("INSERT INTO mach VALUES(24,'M1193A','A0026');");
			db.execSQL("INSERT INTO mach VALUES(25,'BM3','A0027');");
			db.execSQL("INSERT INTO mach VALUES(26,'Ultraview SL2700','A0028');");
			db.execSQL("INSERT INTO mach VALUES(27,'SLECG Monitor90369','A0030');");
			db.execSQL("INSERT INTO mach VALUES(28,'PHILIPS MP20','A0034');");
			db.execSQL("INSERT INTO mach VALUES(29,'HP-M1204A','A0037');");
			db.execSQL("INSERT INTO mach VALUES(30,'ICU monitor','A0039');");
			db.execSQL("INSERT INTO mach VALUES(31,'Masimo SET Rad 5v','A0040');");
		}
	}
}
