/*
 * Supplies search suggestions to the system search UI. Each status and function of the controller
 * whose id Helpers holds, and whose code or content contains the typed text ignoring case, becomes
 * one two-line row. The constructor registers the authority and mode with the recent-suggestions
 * base class, onCreate opens the database, and query builds a new MatrixCursor on every call.
 * insert, delete and update all throw UnsupportedOperationException.
 */
package com.obronex.koolcode;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.obronex.koolcode.lib.Application;
import com.obronex.koolcode.lib.ListElement;
import com.obronex.koolcode.lib.StatusCategory;
import com.obronex.koolcode.sql.Database;
import com.obronex.koolcode.util.Helpers;

import java.util.ArrayList;
import java.util.List;

public class ElementSearchProvider extends SearchRecentSuggestionsProvider {
    /**
     * The authority is the fully qualified class name, so it must match the authority this
     * provider is registered under.
     */
    public static final String AUTHORITY = ElementSearchProvider.class.getName();
    public static final int    MODE      = DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES;

    private Database mDatabase;
    /**
     * The column order must match createRow. The element's type string goes into intent data and
     * its id into intent data id, so a chosen suggestion carries both.
     */
    private static final String[] COLUMNS   = {
        "_id",
        SearchManager.SUGGEST_COLUMN_TEXT_1,
        SearchManager.SUGGEST_COLUMN_TEXT_2,
        SearchManager.SUGGEST_COLUMN_INTENT_DATA,
        SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
    };

    public ElementSearchProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
    
    @Override
    public boolean onCreate() {
        mDatabase = new Database(getContext());
        mDatabase.getControllerFamilies(); //called only to make sure the database is populated
        return super.onCreate();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // At least one selection argument is required. A null or empty first argument returns a
        // null cursor, not an empty one.
        String query = selectionArgs[0];
        MatrixCursor cursor = null; 
        if(query != null && query.length() != 0) {
            cursor = new MatrixCursor(COLUMNS);
            try { 
                // The controller id is read from Helpers on every query, so the id set most
                // recently decides which controller is searched.
                List<Application> apps = mDatabase.getApplications(Helpers.getSuggestionControllerId());
                List<StatusCategory> cats = mDatabase.getStatusCategories(Helpers.getSuggestionControllerId());
                List<ListElement> elms = new ArrayList<ListElement>();
                for(StatusCategory cat : cats) {
                    elms.addAll(mDatabase.getStatuses(cat.getId()));
                }
                for(Application app : apps) {
                    elms.addAll(mDatabase.getFunctions(app.getId()));
                }
                // n counts only the matching rows, giving _id values 0, 1, 2 and so on, with
                // statuses first and then functions.
                int n = 0;
                for(ListElement elm : elms) {
                    if(elm.getCode().toLowerCase().contains(query.toLowerCase()) || elm.getContent().toLowerCase().contains(query.toLowerCase())) {
                        cursor.addRow(createRow(n, elm.getCode(), elm.getContent(), elm.getId(), elm.getListElementType().toString()));
                        n++;
                    }
                }
            } catch (Exception e) {
                // Any failure is logged, and the rows added before it are still returned in the
                // cursor.
                Log.e("KOOLCODE", "Failed to lookup " + query, e);
            }
        }
        return cursor;
    }
    
    @SuppressWarnings("boxing")
        private Object[] createRow(Integer id, String text1, String text2, int objId, String type) {
            return new Object[] { id, text1, text2, type, objId };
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
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
