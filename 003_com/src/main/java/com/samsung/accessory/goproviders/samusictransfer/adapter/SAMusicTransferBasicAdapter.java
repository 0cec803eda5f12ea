/*
 * Abstract cursor adapter shared by the music lists. Subclasses decide what to query and fill in
 * the index fields and maps, while this class runs the query on a background thread and forwards
 * the resulting cursor to a single listener.
 */
package com.samsung.accessory.goproviders.samusictransfer.adapter;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.widget.SimpleCursorAdapter;

import com.samsung.accessory.goproviders.samusictransfer.utils.Constant;

import java.util.HashMap;

/**
 * Base of the music list adapters. query(...) runs the MediaStore query off the main thread and
 * hands the cursor to the QueryCompletedListener, which binds it with changeCursor. The fields hold
 * what the subclasses read back: the query URI, projection and order, the column indexes of the
 * last result, the row-position-to-path map and the checked rows of the list.
 */
public abstract class SAMusicTransferBasicAdapter extends SimpleCursorAdapter {

    /**
     * token and cookie are the ones passed to query, so one listener can tell several queries
     * apart.
     */
    public interface QueryCompletedListener {
        void onQueryComplete(int token, Object cookie, Cursor c);
    }

    protected Uri mUri;
    /**
     * Null projection: every column, so the indexes read after a query always resolve.
     */
    protected String[] mCols = null;
    /**
     * Rows are sorted by title unless a subclass sets another order before querying.
     */
    protected String mOrderBy = Constant.TITLE_ORDER_COLUMN;
    /**
     * Keyed by row position; getPathFromIndex reads it and returns null for any position missing
     * from it.
     */
    protected HashMap<Integer, String> mFilePaths;
    protected HashMap<String, Integer> alphaIndexer;
    /**
     * Only the reference is kept by setSelectionList, not a copy, so checks made in the list show
     * up here at once.
     */
    protected SparseBooleanArray mSellist;

    protected int mTitleIdx;
    protected int mArtistIdx;
    protected int mDurationIdx;
    protected int mPathIdx;
    protected int mRowIdx;

    private QueryCompletedListener mQueryCompletedListener;
    /**
     * Built once in the constructor. Like any Handler, it delivers onQueryComplete on the thread
     * that constructed the adapter, normally the main thread.
     */
    private final AsyncQueryHandler mQueryHandler;

    public SAMusicTransferBasicAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        mQueryHandler = new AsyncQueryHandler(context.getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                // A result that arrives while no listener is set goes nowhere, so the listener has
                // to be set before the first query.
                if (mQueryCompletedListener != null) {
                    mQueryCompletedListener.onQueryComplete(token, cookie, cursor);
                }
            }
        };
    }

    public void setQueryCompletedListener(QueryCompletedListener listener) {
        // Replaces any earlier listener; passing null stops delivery of later results.
        mQueryCompletedListener = listener;
    }

    public abstract void query();

    public void query(int token, Object cookie, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String orderBy) {
        // startQuery returns at once, and the cursor arrives later through the handler's
        // onQueryComplete.
        mQueryHandler.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy);
    }

    /**
     * The path (or, for the group lists, the name) recorded for the row at index by the last
     * completed query; null when there is none.
     */
    public String getPathFromIndex(int index) {
        // Before any query has filled the map, this returns null instead of failing.
        if (mFilePaths == null) {
            return null;
        }
        return mFilePaths.get(index);
    }

    public void setSelectionList(SparseBooleanArray selection) {
        mSellist = selection;
    }
}
