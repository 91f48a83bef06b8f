/*
 * Supplies search-box suggestions: each typed query is matched against controllers in the
 * Database, and every match becomes one row whose display text and intent data are the
 * controller's type and whose intent data id is its id. The base class records recent queries
 * under AUTHORITY, while insert, delete and update refuse all writes.
 */
package com.obronex.koolcode;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.obronex.koolcode.lib.Controller;
import com.obronex.koolcode.sql.Database;

import java.util.List;

public class ControllerSearchProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = ControllerSearchProvider.class.getName();
    public final static int MODE = DATABASE_MODE_QUERIES;

    private static final String[] COLUMNS = { 
        "_id",                      // must include this column
        SearchManager.SUGGEST_COLUMN_TEXT_1, 
        SearchManager.SUGGEST_COLUMN_INTENT_DATA,
        SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
    };
    
    private Database mDatabase;
    
    public ControllerSearchProvider() {
        
    	super();
        // Registers the authority and mode with the base class; DATABASE_MODE_QUERIES stores only
        // the query text of recent searches.
        setupSuggestions(AUTHORITY, MODE);
    }
    
    @Override
    public boolean onCreate() {
    	
    	mDatabase = new Database(getContext());
    	mDatabase.getControllerFamilies();
        
        return super.onCreate();
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        String query = selectionArgs[0];
        // A null or empty query returns a null cursor, so no suggestions appear.
        if (query != null && query.length() != 0) {
            MatrixCursor matrix = new MatrixCursor(COLUMNS);
            try {
            	
                List<Controller> ctrls = mDatabase.getControllers(query, null);
            	            	
            	// Row ids run from 0 in match order, so three matches get ids 0, 1 and 2.
            	int n = 0;
                for (Controller ctrl : ctrls) {
                    matrix.addRow(
                    		createRow(n++, ctrl.getType(), ctrl.getId(), ctrl.getType()));
                }
            } 
            catch (Exception e) {
                // On failure, the finally block still returns the matrix with whatever rows were
                // added before the error.
                Log.e("KOOLCODE", "Failed to lookup " + query, e);
            }
            finally {
                cursor = matrix;
            }
        }
        
        return cursor;
    }
    
    /**
     * Values follow the COLUMNS order: id, display text, intent data (type), intent data id
     * (objId).
     */
    private Object[] createRow(Integer id, String text1, int objId, String type) {
    	
        return new Object[] { id, text1, type, objId };
    }
    
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
