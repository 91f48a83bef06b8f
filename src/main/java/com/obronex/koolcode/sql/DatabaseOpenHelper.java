/*
 * Installs a prebuilt SQLite database from the app assets into the app's database directory, then
 * opens it read-only. The database may be stored in several parts and in several languages.
 * createDataBase decides whether to copy by checking two things: whether a version string in the
 * assets matches one kept in default shared preferences, and whether the language recorded for the
 * installed copy matches the device language. Copying joins the numbered asset parts into one
 * database file and records which language was used. createDataBase must run before openDataBase
 * so that the file exists. The public constants name the tables and columns of that database.
 */
package com.obronex.koolcode.sql;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
    private static final boolean DEBUG = false;
    private static final String VERSION_FILE_NAME = "version.txt";
    private static final String PREFERENCE_DB_VERSION = "db_version";
    private static final String PREFERENCE_DB_LOCALE = "db_locale";
    private static final String DEFAULT_LOCALE = "en"; //to use when default locale db doesn't exist
	/**
	 * This is static and every constructor overwrites it with the directory the framework reports,
	 * so the literal only applies before any instance exists.
	 */
	private static String DB_PATH = "/data/data/com.obronex.koolcode/databases/";
	
	public static final String TABLE_APPLICATIONS_TABLE_NAME = "applications";
	public static final String TABLE_APPLICATIONS_ID = "_id";
	public static final String TABLE_APPLICATIONS_TITLE = "title";
	public static final String TABLE_APPLICATIONS_CODE = "code";
	public static final String TABLE_APPLICATIONS_CONTROLLER_ID = "controller_id";
	public static final String TABLE_APPLICATIONS_DISPLAY_ORDER = "displayOrder";
	
	public static final String TABLE_CONTROLLER_HOWTO_TABLE_NAME = "howto";
	public static final String TABLE_CONTROLLER_HOWTO_ID = "_id";
	public static final String TABLE_CONTROLLER_HOWTO_CONTROLLER_ID = "controller_id";
	public static final String TABLE_CONTROLLER_HOWTO_TITLE = "title";
	public static final String TABLE_CONTROLLER_HOWTO_TEXT = "text";
	public static final String TABLE_CONTROLLER_HOWTO_DISPLAY_ORDER = "display_order";
	
	public static final String TABLE_CONTROLLERS_TABLE_NAME = "controllers";
	public static final String TABLE_CONTROLLERS_ID = "_id";
	public static final String TABLE_CONTROLLERS_CONTROLLER_TYPE = "controller_type";
	public static final String TABLE_CONTROLLERS_CONTROLLER_FAMILY = "controller_family";
	public static final String TABLE_CONTROLLERS_IMAGE = "image";
	public static final String TABLE_CONTROLLERS_INFO_TITLE = "info_title";
	public static final String TABLE_CONTROLLERS_INFO_TEXT = "info_text";
	public static final String TABLE_CONTROLLERS_TYPE = "type";
	public static final String TABLE_CONTROLLERS_TRADEMARK = "trademark";

	public static final String TABLE_FUNCTIONS_TABLE_NAME = "functions";
	public static final String TABLE_FUNCTIONS_ID = "_id";
	public static final String TABLE_FUNCTIONS_APPLICATION_ID = "application_id";
	public static final String TABLE_FUNCTIONS_CODE = "code";
	public static final String TABLE_FUNCTIONS_TITLE = "title";
	public static final String TABLE_FUNCTIONS_DESCRIPTION = "description";
	public static final String TABLE_FUNCTIONS_SCALE = "scale";
	public static final String TABLE_FUNCTIONS_UNIT = "unit";
	public static final String TABLE_FUNCTIONS_UNIT_CONV = "unit_conv";
	public static final String TABLE_FUNCTIONS_MIN = "min";
	public static final String TABLE_FUNCTIONS_MAX = "max";
	public static final String TABLE_FUNCTIONS_FACTORY_SETTING = "factory_setting";
	
	public static final String TABLE_STATUSES_TABLE_NAME = "statuses";
	public static final String TABLE_STATUSES_ID = "_id";
	public static final String TABLE_STATUSES_STATUSCATEGORY_ID = "statusCategory_id";
	public static final String TABLE_STATUSES_TITLE = "title";
	public static final String TABLE_STATUSES_CODE = "code";
	public static final String TABLE_STATUSES_DESCRIPTION = "description";

	public static final String TABLE_STATUS_CATEGORIES_TABLE_NAME = "status_categories";
	public static final String TABLE_STATUS_CATEGORIES_ID = "_id";
	public static final String TABLE_STATUS_CATEGORIES_CONTROLLER_ID = "controller_id";
	public static final String TABLE_STATUS_CATEGORIES_TITLE = "title";
 
    private SQLiteDatabase mDataBase; 
    private final Context mContext;
  
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DatabaseOpenHelper(Context context) {
    	// Version 16 goes to the framework, but onCreate and onUpgrade do nothing, because the
    	// schema and content come from the copied asset file.
    	super(context, Database.DATABASE_NAME, null, 16);
    	this.mContext = context;
    	// getParent drops the file name, and the trailing slash lets later code append the
    	// database name directly.
    	DB_PATH = context.getDatabasePath(getDatabaseName()).getParent() + "/";
    }
    
    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException{

    	// A false result comes from a missing database, a missing version asset or a version
    	// mismatch; all three force a copy.
    	boolean dbExist = checkDataBase();
 
    	if(dbExist){
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	    	String dbLocale = prefs.getString(PREFERENCE_DB_LOCALE, DEFAULT_LOCALE);
	    	String localLocale = Locale.getDefault().getLanguage();
	    	
	    	// If an asset set exists for the device language, the database is recopied. If none
	    	// exists, it is recopied only when the installed copy isn't already the default "en".
	    	// Example: stored "en", device "fr", no fr parts: nothing is recopied. Stored "de",
	    	// device "fr", no fr parts: recopy, and copyDataBase falls back to en.
	    	if(!dbLocale.equals(localLocale)) {
	    		try {
	    			// Opening and closing the first part is only a probe for whether it exists.
	    			mContext.getAssets().open(getDatabaseNameWithLocale()).close();
	    			dbExist = false;
	    		}catch(IOException e){
	    			if(!dbLocale.equals(DEFAULT_LOCALE)){
	    				dbExist = false;
	    			}
	    		}
	    	}
    	}
    	
        if(!dbExist){
 
        	//By calling this method and empty database will be created into the default system path
        	//of your application so we are gonna be able to overwrite that database with our database.
        	SQLiteDatabase db = this.getReadableDatabase();
 
        	// The connection is released before copyDataBase replaces the file underneath it.
        	db.close();
        	
        	try {
    			copyDataBase();
        	} catch (IOException e) {
        		// A copy failure surfaces as an Error, which a catch of Exception won't intercept.
        		throw new Error("Error copying database");
        	}

        }
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
 
    /**
     * Check if the database is up to date with the version in the assets to avoid re-copying the file each time you open the application.
     * @return true if it is up to date, false if it isn't
     */
    private boolean checkDataBase(){

    	// Any exception below leaves this false.
    	boolean databaseIsUpToDate = false;
        SQLiteDatabase checkDB = null;
        try{
            checkDB = this.getReadableDatabase();
            InputStream assetsDbVersion = mContext.getAssets().open(VERSION_FILE_NAME);
            byte[] byteArray = readBytes(assetsDbVersion);
            assetsDbVersion.close();
            // The bytes are decoded with the platform default charset and compared exactly, so
            // even a changed trailing newline counts as a new version.
            String versionOnAssets = new String(byteArray);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            String currentDbVersion = prefs.getString(PREFERENCE_DB_VERSION, null);
            if(currentDbVersion != null && currentDbVersion.equals(versionOnAssets)) {
            	databaseIsUpToDate = true;
            }
            SharedPreferences.Editor editor = prefs.edit();
            // The asset version is stored whether or not it matched, so a later call reports up to
            // date even when no copy followed this one.
            editor.putString(PREFERENCE_DB_VERSION, versionOnAssets);
            editor.commit();
        }catch(SQLiteException e){
        	//database doesn't exist
        } catch (IOException e) {
        	//asset doesn't exist
		} finally{
            if(checkDB != null) {
                checkDB.close();
            }
            // This also runs the overridden close below, which releases mDataBase if it was
            // opened.
            this.close();
        }
        return databaseIsUpToDate;
    }
 
    /**
     * Reads to end of stream in 1 KB chunks; the caller closes the stream.
     */
    private byte[] readBytes(InputStream inputStream) throws IOException {
    	ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
    	byte[] buffer = new byte[1024];

    	int len = 0;
    	while ((len = inputStream.read(buffer)) != -1) {
    		byteBuffer.write(buffer, 0, len);
    	}
    	return byteBuffer.toByteArray();
    }
    
    private String getDatabaseNameWithLocale() {
    	String lang = Locale.getDefault().getLanguage();
    	// For language "de" this gives "de_obronex.koolcode.db_1", the first part of a split
    	// asset.
    	return lang + "_" + getDatabaseName() + "_1";
    }
    
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException{
    	
    	String dbFileNameWithLocale = "";
    	// Stays "en" when the device-language probe fails, so the recorded language matches the
    	// parts actually copied.
    	String locale = DEFAULT_LOCALE;
    	try {
			mContext.getAssets().open(getDatabaseNameWithLocale()).close();
			dbFileNameWithLocale = getDatabaseNameWithLocale();
			locale = Locale.getDefault().getLanguage();
		} catch (IOException e) {
			dbFileNameWithLocale = DEFAULT_LOCALE + "_" + getDatabaseName() + "_1";
		}
 
    	//Path to the just created empty db
    	String outFileName = DB_PATH + getDatabaseName();
    	
    	mergeFiles(dbFileNameWithLocale, outFileName);
    	
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    	SharedPreferences.Editor editor = prefs.edit();
    	// createDataBase compares this value with the device language on the next run.
    	editor.putString(PREFERENCE_DB_LOCALE, locale);
    	editor.commit();
    }
 
    /**
     * Counts the assets whose names contain the shared prefix, then reads parts "_1" up to "_n" in
     * order, so parts must be numbered consecutively from 1. Example: three matching assets means
     * reading _1, _2 and _3. The output file is overwritten from the start.
     */
    private void mergeFiles(String firstFile, String outfile) throws IOException {
    	// "de_obronex.koolcode.db_1" becomes "de_obronex.koolcode.db", the prefix shared by all
    	// parts.
    	String orgFile = firstFile.replace("_1", "");
    	
		AssetManager am = mContext.getAssets();
		OutputStream os = new FileOutputStream(outfile);
		byte[] b = new byte[1024];
		int r;
		ArrayList<String> files = new ArrayList<String>();
		
		// An empty path lists the root of the assets folder.
		String[] allAssets = am.list("");
		for(String asset : allAssets) {
			if(asset.contains(orgFile)) {
				files.add(asset);
			}
		}
		
		for(int i = 1; i <= files.size(); i++) {
			InputStream is = am.open(orgFile + "_" + i);
			while ((r=is.read(b)) != -1)
				os.write(b,0,r);
			is.close();
		}
		
		os.close();
    }
 
    public void openDataBase() throws SQLException{
    	
    	//Open the database
        String myPath = DB_PATH + getDatabaseName();
    	// The handle is kept in mDataBase so that close can release it.
    	mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }
 
    @Override
	public synchronized void close() {
    	// The directly opened database is closed first, then any connection the helper itself
    	// holds.
    	if(mDataBase != null)
    		mDataBase.close();
    	super.close();
	}
}
