/*
 * Reads controllers, how-tos, status categories, statuses, applications and functions from the
 * bundled SQLite database and maps each row into the lib data classes. The constructor prepares
 * the database through DatabaseOpenHelper. Most query methods then open a readable handle, build a
 * filter with SQLiteQueryBuilder, walk the cursor, close it, and close the handle before
 * returning. String filters go through appendWhereEscapeString, while integer ids are concatenated
 * directly. Lookups return null when no row matches, and list methods return an empty list.
 */
package com.obronex.koolcode.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.obronex.koolcode.lib.Application;
import com.obronex.koolcode.lib.Controller;
import com.obronex.koolcode.lib.Function;
import com.obronex.koolcode.lib.HowTo;
import com.obronex.koolcode.lib.Status;
import com.obronex.koolcode.lib.StatusCategory;

import java.io.IOException;
import java.util.ArrayList;

public class Database {
	public static final String DATABASE_NAME = "obronex.koolcode.db";
	private static final boolean DEBUG = false;

	private Context mContext = null;
	private DatabaseOpenHelper mDbHelper = null;
	/**
	 * Allows one create-and-reopen attempt when the first open fails with SQLException.
	 */
	private boolean mRetryCreationOnFailure = true;

	public Database(Context ctx) {
		this(ctx, false);
	}
	
	/**
	 * With initialCreation true, createDataBase runs before the open, and an IOException there
	 * becomes an Error that ends construction. The helper is closed in a finally after each step.
	 */
	public Database(Context context, boolean initialCreation) {
		mContext = context;

		mDbHelper = new DatabaseOpenHelper(mContext);
		
		if(initialCreation) {
			try {
				mDbHelper.createDataBase();
			} catch (IOException ioe) {
				throw new Error("Unable to create database", ioe);
			} finally {
				if(mDbHelper != null) {
					mDbHelper.close();
				}
			}
		}
		
		// If opening fails, the database is created again and reopened once. An IOException at
		// that point becomes an Error, and without a retry the SQLException propagates.
		try {
			mDbHelper.openDataBase();
		} catch(SQLException sqle) {
			if(mRetryCreationOnFailure) {
				try {
					mDbHelper.createDataBase();
					mDbHelper.openDataBase();
				} catch (IOException ioe) {
					throw new Error("Unable to recreate database after failure", ioe);
				} finally {
					if(mDbHelper != null) {
						mDbHelper.close();
					}
				}
			} else {
				throw sqle;
			}
		} 
		finally {
			if(mDbHelper != null) {
				mDbHelper.close();
			}
		}
	}

	/**
	 * Loads the full controller row whose type equals the given text, then attaches its how-tos
	 * ordered by display_order. Returns null when no controller matches, before any how-to query
	 * runs.
	 */
	public Controller getControllerByType(String type) {
		SQLiteQueryBuilder qb = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		Controller controller = null;
		
		qb = new SQLiteQueryBuilder();
		qb.setTables("controllers");
		qb.appendWhere("type=");
		// Quotes and escapes the text, so a type containing a single quote still forms a valid
		// literal.
		qb.appendWhereEscapeString(type);

		db = mDbHelper.getReadableDatabase();

		c = qb.query(db, null, null, null, null, null, null);

		if (c != null) {
			// Only the first matching row is used if several controllers share the type.
			if (c.moveToFirst()) {
				controller = getControllerFromCursor(c);
			}

			c.close();
		}

		if(controller == null) return null;

		qb = new SQLiteQueryBuilder();
		qb.setTables("howto");
		// The id is written as a quoted literal, for example controller_id='12'.
		qb.appendWhere("controller_id='"+controller.getId()+"'");
		c = qb.query(db, null, null, null, null, null, "display_order");
		
		// Stays null when the controller has no how-to rows, so getHowTos then returns null rather
		// than an empty list.
		ArrayList<HowTo> howtos = null;
		
		if(c != null) {
			if(c.moveToFirst()) {
				howtos = new ArrayList<HowTo>();
				do {
					String title = c.getString(c.getColumnIndex("title"));
					String text = c.getString(c.getColumnIndex("text"));
					int displayOrder = c.getInt(c.getColumnIndex("display_order"));
					
					HowTo obj = new HowTo(title, text, displayOrder);
					howtos.add(obj);
				} while(c.moveToNext());
			}
			
			c.close();
		}
		
		controller.setHowTos(howtos);
		db.close();

		return controller;
	}
	
	/**
	 * Returns the categories of one controller sorted by title, or an empty list when none match.
	 */
	public ArrayList<StatusCategory> getStatusCategories(int controller_id) {
		ArrayList<StatusCategory> status_categories = new ArrayList<StatusCategory>();
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("status_categories");
		qb.appendWhere("controller_id="+controller_id);
		
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		
		Cursor c = qb.query(db, null, null, null, null, null, "title");

		if (c != null) {
			if(c.moveToFirst()) {
				do {
					StatusCategory status_category = new StatusCategory();
					status_category.setId(c.getInt(c.getColumnIndex("_id")));
					status_category.setTitle(c.getString(c.getColumnIndex("title")));
					status_categories.add(status_category);
				} while(c.moveToNext());
			}
			
			c.close();
		}

		db.close();
		
		return status_categories;
	}
	
	/**
	 * Returns the statuses of one category, sorted by the code column as stored.
	 */
	public ArrayList<Status> getStatuses(int status_category_id) {
		ArrayList<Status> statuses = new ArrayList<Status>();
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("statuses");
		qb.appendWhere("statusCategory_id="+status_category_id);
		
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		
		Cursor c = qb.query(db, null, null, null, null, null, "code");

		if (c != null) {
			if(c.moveToFirst()) {
				do {
					statuses.add(getStatusFromCursor(c));
				} while(c.moveToNext());
			}
			
			c.close();
		}

		db.close();
		
		return statuses;
	}
	
	/**
	 * Returns a controller's applications in displayOrder order, mapping id, title, code and
	 * order.
	 */
	public ArrayList<Application> getApplications(int controller_id) {
		ArrayList<Application> applications = new ArrayList<Application>();
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("applications");
		qb.appendWhere("controller_id="+controller_id);
		
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		
		Cursor c = qb.query(db, null, null, null, null, null, "displayOrder");

		if (c != null) {
			if(c.moveToFirst()) {
				do {
					Application application = new Application();
					application.setId(c.getInt(c.getColumnIndex("_id")));
					application.setTitle(c.getString(c.getColumnIndex("title")));
					application.setCode(c.getString(c.getColumnIndex("code")));
					application.setDisplayOrder(c.getInt(c.getColumnIndex("displayOrder")));
					
					applications.add(application);
				} while(c.moveToNext());
			}
			
			c.close();
		}

		db.close();
		
		return applications;
	}
	
	/**
	 * Returns an application's functions sorted by the code column; each row is mapped through
	 * getFunctionFromCursor.
	 */
	public ArrayList<Function> getFunctions(int application_id) {
		ArrayList<Function> functions = new ArrayList<Function>();
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("functions");
		qb.appendWhere("application_id="+application_id);
		
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		
		Cursor c = qb.query(db, null, null, null, null, null, "code");

		if (c != null) {
			if(c.moveToFirst()) {
				do {
					functions.add(getFunctionFromCursor(c));
				} while(c.moveToNext());
			}
			
			c.close();
		}

		db.close();
		
		return functions;
	}
	
	/**
	 * Returns the function with this _id, or null when none exists.
	 */
	public Function getFunctionByFunctionId(int functionId) {
		Function f = null;
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("functions");
		qb.appendWhere("_id="+functionId);
		
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		
		Cursor c = qb.query(db, null, null, null, null, null, null);

		if (c != null) {
			if(c.moveToFirst()) {
				f = getFunctionFromCursor(c);
			}

			c.close();
		}

		db.close();

		return f;
	}
	
	/**
	 * Returns the status with this _id, or null when none exists.
	 */
	public Status getStatusByStatusId(int statusId) {
		Status s = null;

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("statuses");
		qb.appendWhere("_id="+statusId);
		
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		
		Cursor cursor = qb.query(db, null, null, null, null, null, null);

		if(cursor != null) {
			if(cursor.moveToFirst()) {
				s = getStatusFromCursor(cursor);
			}

			cursor.close();
		}
		
		db.close();
		
		return s;
	}
	
	/**
	 * Lists non-generic controllers sorted by type, optionally narrowed by a substring of the type
	 * and by an exact family. A null or empty argument skips that filter, so (null, null) returns
	 * every non-generic controller. Only _id and type are loaded; the other fields keep their
	 * empty-string defaults and how-tos stay null.
	 */
	public ArrayList<Controller> getControllers(String searchString, String controllerFamily) {
		ArrayList<Controller> controllers = new ArrayList<Controller>();
		Controller controller = null;
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("controllers");
		// Filter controllers
		qb.appendWhere("type <> 'generic'");
		
		if (searchString != null && !searchString.equals("")){
			// Each filter starts with AND because the generic exclusion is already in the WHERE
			// clause.
			qb.appendWhere(" AND type LIKE ");
			// The search is wrapped in %, so "ab" matches "xaby". Only quotes are escaped, so a %
			// or _ typed in the search still acts as a wildcard.
			qb.appendWhereEscapeString("%" + searchString + "%");
		}
		
		if (controllerFamily != null && !controllerFamily.equals("")){
			qb.appendWhere(" AND controller_family = ");
			qb.appendWhereEscapeString(controllerFamily);
		}
		
		String[] columns = {
				"_id", 
				"type"
		};
		
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor c = qb.query(db, columns, null, null, null, null, "type");

		if(c != null) {
			if(c.moveToFirst()) {
				do {
					controller = new Controller();
					controller.setId(c.getInt(c.getColumnIndex("_id")));
					controller.setType(c.getString(c.getColumnIndex("type")));
					
					controllers.add(controller);
				} while(c.moveToNext());
			}

			c.close();
		}
		
		db.close();

		return controllers;
	}
	
	/**
	 * Returns each distinct controller_family of non-generic controllers, in whatever order the
	 * query yields, since none is specified.
	 */
	public ArrayList<String> getControllerFamilies() {
		ArrayList<String> families = new ArrayList<String>();
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("controllers");
		qb.appendWhere("type <> 'generic'");
		
		String[] columns = {
				"controller_family"
		};
		
		// DISTINCT collapses a family shared by several controllers into one entry.
		qb.setDistinct(true);
		
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor c = qb.query(db, columns, null, null, null, null, null);
		
		if(c != null) {
			if(c.moveToFirst()) {
				do {
					families.add(c.getString(c.getColumnIndex("controller_family")));
				} while(c.moveToNext());
			}

			c.close();
		}
		db.close();
		return families;
	}
	
	/**
	 * Maps the current cursor row to a Function; the cursor must include every column read here,
	 * as the full-row queries do.
	 */
	private Function getFunctionFromCursor(Cursor c) {
		Function f = new Function();
		f.setId(c.getInt(c.getColumnIndex("_id")));
		f.setTitle(c.getString(c.getColumnIndex("title")));
		f.setCode(c.getString(c.getColumnIndex("code")));
		f.setMin(c.getString(c.getColumnIndex("min")));
		f.setMax(c.getString(c.getColumnIndex("max")));
		f.setFactorySetting(c.getString(c.getColumnIndex("factory_setting")));
		f.setDescription(c.getString(c.getColumnIndex("description")));
		f.setUnitConv(c.getString(c.getColumnIndex("unit_conv")));
		f.setUnit(c.getString(c.getColumnIndex("unit")));
		f.setScale(c.getString(c.getColumnIndex("scale")));
		
		
		return f;
	}
	
	/**
	 * Maps every controller column except the how-tos, which getControllerByType fills separately.
	 */
	private Controller getControllerFromCursor(Cursor c) {
		Controller controller = new Controller();
		controller.setId(c.getInt(c.getColumnIndex("_id")));
		controller.setType(c.getString(c.getColumnIndex("type")));
		controller.setControllerType(c.getString(c.getColumnIndex("controller_type")));
		controller.setControllerFamily(c.getString(c.getColumnIndex("controller_family")));
		controller.setTrademark(c.getString(c.getColumnIndex("trademark")));
		controller.setInfoTitle(c.getString(c.getColumnIndex("info_title")));
		controller.setInfoText(c.getString(c.getColumnIndex("info_text")));
		controller.setImage(c.getString(c.getColumnIndex("image")));
	
		return controller;
	}
	
	/**
	 * Maps the id, title, code and description of the current row into a Status.
	 */
	private Status getStatusFromCursor(Cursor c) {
		Status s = new Status();
		s.setId(c.getInt(c.getColumnIndex("_id")));
		s.setTitle(c.getString(c.getColumnIndex("title")));
		s.setCode(c.getString(c.getColumnIndex("code")));
		s.setDescription(c.getString(c.getColumnIndex("description")));
		
		return s;
	}
}
