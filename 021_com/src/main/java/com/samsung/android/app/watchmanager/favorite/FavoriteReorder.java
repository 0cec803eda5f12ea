/*
 * Runs a screen where the user drags favorites into a new order. When no saved state exists, it
 * makes two copies of the activity's favorite order: a working list that drags change and a
 * snapshot of the starting order. Both copies are saved in and restored from instance state. Each
 * drop moves an item through the adapter and invalidates the menu, and onPrepareOptionsMenu then
 * compares names by position to decide whether Done is enabled. Done writes the order to an XML
 * file, returns the list to FrameActivity and finishes, but only when the backend service exists;
 * Cancel and Up go back.
 */
package com.samsung.android.app.watchmanager.favorite;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.samsung.android.app.watchmanager.FrameActivity;
import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.app.watchmanager.service.BManagerConnectionService;
import com.samsung.android.app.watchmanager.util.Utilities;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.samsung.android.gear1plugin.favorite.FavoriteInfo;

public class FavoriteReorder extends Fragment {
    private static final String TAG = "FavoriteReorder";
    /**
     * Built once in onStart over the working list.
     */
    private FavrotieReorderAdapter mAdapter;
    private View header;
    private Activity mContext;
    private DragSortListView dListView;
    private View mRootView;
    /**
     * Makes onStart set up the adapter and drop listener only the first time, even when the
     * fragment is started again.
     */
    private boolean mIsStarted = false;
    private ArrayList<FavoriteInfo> reorderFavoriteList;
    /**
     * Snapshot of the starting order that onPrepareOptionsMenu compares the working list against.
     */
    private ArrayList<FavoriteInfo> cancleReorderFavoriteList;

    /**
     * Needs mContext, so it is called only after getActivity() is stored in onCreateView.
     */
    private void loadReorderFavoriteList() {
        reorderFavoriteList = new ArrayList<FavoriteInfo>();
        // This copies FrameActivity's list, so drags do not reorder the activity's list directly.
        reorderFavoriteList.addAll(((FrameActivity) mContext).mFavoriteOrderList);
        Log.d(TAG, "loadReorderFavoriteList() reorderFavoriteList size = " + reorderFavoriteList.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A second call returns the cached view and skips inflating, restoring the lists and
        // adding the header, so the header is added once and the dragged order is kept.
        if (mRootView != null) {
            return mRootView;
        }
        mContext = getActivity();
        mRootView = inflater.inflate(
                R.layout.activity_favorite_reorder, container, false);
        setHasOptionsMenu(true);

        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
        final ActionBar actionBar = mContext.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.title_activity_favorite_reorder));
        /** state save **/
        if (savedInstanceState != null) {
            reorderFavoriteList = savedInstanceState.getParcelableArrayList("reorderFavoriteState");
            cancleReorderFavoriteList = savedInstanceState.getParcelableArrayList("cancleReorderFavoriteState");
        } else {
            loadReorderFavoriteList();
            cancleReorderFavoriteList = new ArrayList<FavoriteInfo>();
            // The snapshot is a separate list holding the same elements, so later drops do not
            // change its order.
            cancleReorderFavoriteList.addAll(reorderFavoriteList);
            Log.d(TAG, (new StringBuilder()).append("cancleReorderFavoriteList size = ")
                    .append(cancleReorderFavoriteList.size()).toString());
        }

        dListView = (DragSortListView) mRootView.findViewById(R.id.favorite_reorder_listview);
        header = mContext.getLayoutInflater().inflate(R.layout.favorite_listview_header, dListView, false);
        // The header is added as not selectable and carries no data.
        dListView.addHeaderView(header, null, false);
        return mRootView;
    }

    public void setFavoriteClockIcon() {
        Log.e(TAG, "reorder setFavoriteClockIcon");
        // The header is null until onCreateView has run.
        if (header != null) {
            ImageView clockIcon = (ImageView) header
                    .findViewById(R.id.favorite_header_item_image);
            clockIcon.setImageDrawable(getResources().getDrawable(R.drawable.b_bmanager_icon_clock));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");

        outState.putParcelableArrayList("reorderFavoriteState", reorderFavoriteList);
        outState.putParcelableArrayList("cancleReorderFavoriteState", cancleReorderFavoriteList);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mIsStarted) {
            return;
        }
        mIsStarted = true;
        mAdapter = new FavrotieReorderAdapter(mContext, reorderFavoriteList);

        if (Utilities.isTablet()) {
            dListView.setDivider(null);
        }

        // NoSuchMethodError is caught so the list is still shown where the edge-glow call does not
        // exist; any other exception is only logged.
        try {
            if (dListView != null) {
                int scrollbar_edge = R.drawable.tw_overscroll_edge_holo;
                int scrollbar_glow = R.drawable.tw_overscroll_glow_holo;

                standin.platform.SamsungPlatform.updateCustomEdgeGlow(dListView, getResources().getDrawable(scrollbar_edge),
                        getResources().getDrawable(scrollbar_glow));
            } else {
                Log.e(TAG, "ListView is NULL");
            }
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "updateCustomEdgeGlow ERROR");
        } catch (Exception e) {
            Log.e(TAG, "updateCustomEdgeGlow Exception");
            e.printStackTrace();
        }
        setFavoriteClockIcon();
        dListView.setAdapter(mAdapter);
        dListView.setDivider(null);
        dListView.setDropListener(onDrop);
    }

    /**
     * A drop onto the same position changes nothing. Otherwise the item is read before removeItem
     * so it can be reinserted at the target. Invalidating the menu makes onPrepareOptionsMenu
     * check again whether Done should be enabled.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            if (from != to) {
                FavoriteInfo item = mAdapter.getItem(from);
                mAdapter.removeItem(from);
                mAdapter.insertItem(to, item);
                mAdapter.saveFavoriteIcons();
                mAdapter.notifyDataSetChanged();
                mContext.invalidateOptionsMenu();
            }
        }
    };

    /**
     * Builds a data root with one child per favorite: appwidget for widgets, favorite otherwise.
     * Each child holds packageName, className and screen, which is the item's index; [widget W,
     * app X] gives W screen 0 and X screen 1. Parser and transform errors go to the caller.
     */
    private void favoriteReorderWriteXmlToSend(ArrayList<FavoriteInfo> favoritelist) throws Exception {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        Document doc = documentBuilder.newDocument();

        Element e = doc.createElement("data");
        doc.appendChild(e);

        Element tag_packageName, tag_className, tag_screen;
        int favoritelist_count = favoritelist.size();
        for (int i = 0; i < favoritelist_count; i++) {
            if (favoritelist.get(i).isAppWidget()) {
                Element tagAppWidget = doc.createElement("appwidget");
                e.appendChild(tagAppWidget);

                tag_packageName = doc.createElement("packageName");
                tag_packageName.setTextContent(favoritelist.get(i).getPackageName());
                tagAppWidget.appendChild(tag_packageName);

                tag_className = doc.createElement("className");
                tag_className.setTextContent(favoritelist.get(i).getClassName());
                tagAppWidget.appendChild(tag_className);

                tag_screen = doc.createElement("screen");
                tag_screen.setTextContent(String.valueOf(i));
                tagAppWidget.appendChild(tag_screen);
            } else {
                Element tagFavorite = doc.createElement("favorite");
                e.appendChild(tagFavorite);

                tag_packageName = doc.createElement("packageName");
                tag_packageName.setTextContent(favoritelist.get(i).getPackageName());
                tagFavorite.appendChild(tag_packageName);

                tag_className = doc.createElement("className");
                tag_className.setTextContent(favoritelist.get(i).getClassName());
                tagFavorite.appendChild(tag_className);

                tag_screen = doc.createElement("screen");
                tag_screen.setTextContent(String.valueOf(i));
                tagFavorite.appendChild(tag_screen);
            }
        }

        // Either way the target is the same path in the private files directory, and transform
        // writes the file there.
        File file = mContext.getFileStreamPath("favoritelist_reorder.xml");
        if (!file.exists()) {
            Log.d(TAG, "favoritelist_reorder.xml not exsist, create new xml file");
            file = new File(mContext.getFileStreamPath("favoritelist_reorder.xml").getPath());
        }

        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult newFileResult = new StreamResult(file);
        transformer.transform(source, newFileResult);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            // Up and Cancel both go back without setting a result.
            case android.R.id.home:
            case R.id.menu_favorite_reorder_cancel:
                mContext.onBackPressed();
                break;

            case R.id.menu_favorite_reorder_done:
                // Done goes ahead only when the backend service field is set; otherwise a
                // connection-lost toast is shown and the screen stays open.
                if (BManagerConnectionService.mBackendService != null) {
                    try {
                        favoriteReorderWriteXmlToSend(reorderFavoriteList);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    Intent result = new Intent();
                    // The reordered list goes back to FrameActivity under the key
                    // favorite_reorder_done before the fragment is finished.
                    result.putParcelableArrayListExtra("favorite_reorder_done", reorderFavoriteList);
                    ((FrameActivity) mContext).setResult(1, Activity.RESULT_OK,
                            result);
                    ((FrameActivity) mContext).doFragmentFinish();
                } else {
                    Toast.makeText(mContext, " " + getString(R.string.connect_lost), Toast.LENGTH_LONG).show();
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /** Disabling done menu until reorder the list **/
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onPrepareOptionMenu");
        MenuItem menu_cancel = menu.findItem(R.id.menu_favorite_reorder_cancel);
        MenuItem menu_done = menu.findItem(R.id.menu_favorite_reorder_done);
        // Portrait shows both items as text only, always. Landscape shows them with icons when
        // there is room, and Done starts with the disabled check icon.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            menu_cancel.setIcon(null);
            menu_cancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            menu_done.setIcon(null);
            menu_done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu_cancel.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_cancel_02_holo_dark));
            menu_cancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                    MenuItem.SHOW_AS_ACTION_WITH_TEXT);

            menu_done.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_check_disabled_holo_dark));
            menu_done.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                    MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        // Checks both lists up to the working list's size; they start at the same size. Snapshot
        // [A,B] against working [B,A] differs at index 0, so Done is enabled and, in landscape,
        // gets the active check icon. If no position differs, Done stays as the menu resource
        // defines it.
        int reorderFavoriteList_count = reorderFavoriteList.size();
        for (int i = 0; i < reorderFavoriteList_count; i++) {
            if (cancleReorderFavoriteList.get(i).getName().equals(reorderFavoriteList.get(i).getName())) {
                continue;
            } else {
                menu_done.setCheckable(true);
                menu_done.setEnabled(true);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    menu_done.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_check_holo_dark));
                }
                break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated here; onPrepareOptionsMenu adjusts its icons and enabled state each
        // time it is invalidated.
        inflater.inflate(R.menu.menu_favorite_reorder, menu);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy()");
        super.onDestroy();
        // A null mContext means onCreateView never ran, so there is nothing to release.
        if (mContext != null) {
            if (mRootView != null) {
                // This recycles only this fragment's view tree.
                RecycleUtils.recursiveRecycle(mRootView);
                mRootView = null;
            }
            if (mAdapter != null) {
                mAdapter.recycle();
            }
            dListView = null;
            // Only a hint to run garbage collection after the views and adapter are released.
            System.gc();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the menu so onPrepareOptionsMenu applies the portrait or landscape layout for
        // the new orientation.
        mContext.invalidateOptionsMenu();
    }
}
