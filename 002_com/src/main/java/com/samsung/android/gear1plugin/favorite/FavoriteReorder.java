/*
 * Lets the user drag favorites into a new order, then on done writes that order to a private XML
 * file and hands it back to the Favorite screen. onCreateView builds two copies of
 * GMSecondLevelActivity.mFavoriteOrderList, or restores both from saved state: one given to the
 * adapter and one kept as the starting order. onStart wires the adapter and drop listener once,
 * and each real drop invalidates the options menu so onPrepareOptionsMenu can compare the two
 * lists and enable done when they differ. Done needs BManagerConnectionService.mBackendService to
 * be non-null; it then serializes the edited list, delivers it through
 * Favorite.getFavorite().onActivityResult and finishes the host activity.
 */
package com.samsung.android.gear1plugin.favorite;

import android.app.ActionBar;
import android.app.Activity;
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
import com.samsung.android.gear1plugin.GMSecondLevelActivity;
import com.samsung.android.gear1plugin.R;
import com.samsung.android.app.watchmanager.RecycleUtils;
import com.samsung.android.gear1plugin.service.BManagerConnectionService;
import com.samsung.android.gear1plugin.util.Utilities;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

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

public class FavoriteReorder extends BaseFragment {
    private Activity mContext;

    private static final String TAG  = "FavoriteReorder";
    private DragSortListView dListView;
   
    private View mRootView;
    /**
     * List given to the adapter; its order is what the done action serializes and returns.
     */
    private ArrayList<FavoriteInfo> reorderFavoriteList;
    /**
     * Snapshot of the order on entry, compared index by index with reorderFavoriteList to decide
     * whether done is enabled; it is never handed to the adapter.
     */
    private ArrayList<FavoriteInfo> cancleReorderFavoriteList;
    /**
     * Non-selectable header row added in onCreateView; setFavoriteClockIcon fills its image.
     */
    private View header;
    /**
     * Set by the first onStart, so adapter and listener setup happens once per instance rather
     * than on every restart.
     */
    private boolean mIsStarted = false;

    private FavrotieReorderAdapter mAdapter;


    /**
     * Used only when there is no saved state, so a recreated fragment keeps its in-progress order
     * instead of reloading the source list.
     */
    private void loadReorderFavoriteList() {
        reorderFavoriteList = new ArrayList<FavoriteInfo>();
        // This copies GMSecondLevelActivity's list, so drags do not reorder the activity's list
        // directly.
        reorderFavoriteList.addAll(GMSecondLevelActivity.mFavoriteOrderList);
        Log.d(TAG,"loadReorderFavoriteList() reorderFavoriteList size = " + reorderFavoriteList.size());
    }

        
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Favorite.mIsFromOtherActivity = true;
        mContext = getActivity();
        mRootView = inflater.inflate(R.layout.activity_favorite_reorder, container, false);
        setHasOptionsMenu(true);
        Utilities.enableStatusBarOpenByNotification(mContext.getWindow());
        ActionBar actionBar = mContext.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_HOME);
        // Clears the custom view so only the home-as-up control and the title set below appear.
        actionBar.setCustomView(null);
        
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.title_activity_favorite_reorder));
        
        // Both lists are restored, not just the edited one, so the baseline used to enable done
        // survives recreation as well.
        if(savedInstanceState != null) {
            reorderFavoriteList = savedInstanceState.getParcelableArrayList("reorderFavoriteState");
            cancleReorderFavoriteList = savedInstanceState.getParcelableArrayList("cancleReorderFavoriteState");       
        }
        else {
            loadReorderFavoriteList();
            // Copied right after loading, so the baseline holds the same entries in the same order
            // and has the same size as the edited list.
            cancleReorderFavoriteList = new ArrayList<FavoriteInfo>();         
            cancleReorderFavoriteList.addAll(reorderFavoriteList);
            Log.d(TAG,"cancleReorderFavoriteList size = "+ cancleReorderFavoriteList.size());
        }

        dListView = (DragSortListView) mRootView.findViewById(R.id.favorite_reorder_listview);
        header = mContext.getLayoutInflater().inflate(R.layout.favorite_listview_header, dListView, false);
        // Added here, before onStart calls setAdapter, which older ListView versions require for
        // header views; passing false keeps the row from being selected.
        dListView.addHeaderView(header, null, false);
        return mRootView;
    }
    
    public void setFavoriteClockIcon() {
        Log.e(TAG,"reorder setFavoriteClockIcon");
        // header stays null until onCreateView has run, so calling this earlier does nothing.
        if(header != null) {
            ImageView clockIcon = (ImageView) header.findViewById(R.id.favorite_header_item_image);
            clockIcon.setImageDrawable(getResources().getDrawable(R.drawable.b_bmanager_icon_clock));
        }
    }

   
    @Override
    public void onSaveInstanceState(Bundle outState) {
         super.onSaveInstanceState(outState);
         Log.d(TAG,"onSaveInstanceState");
         outState.putParcelableArrayList("reorderFavoriteState", reorderFavoriteList);
         outState.putParcelableArrayList("cancleReorderFavoriteState", cancleReorderFavoriteList);         
    }
    

    @Override
    public void onStart() {

        setSecondDepth(true);

        super.onStart();

        if (!mIsStarted) {
            mIsStarted = true;
            // The adapter is built over reorderFavoriteList itself, the list later serialized on
            // done.
            mAdapter = new FavrotieReorderAdapter(mContext, reorderFavoriteList);

            if (Utilities.isTablet()) {
                dListView.setDivider(null);
            }

            // The custom edge glow is a platform-specific call; NoSuchMethodError is caught so
            // devices lacking it keep the default overscroll effect instead of crashing.
            try {
                if (dListView != null) {
                    standin.platform.SamsungPlatform.updateCustomEdgeGlow(dListView, getResources().getDrawable(R.drawable.tw_overscroll_edge_holo),
                            getResources().getDrawable(R.drawable.tw_overscroll_glow_holo));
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
            if (dListView != null) {
                dListView.setAdapter(mAdapter);
                dListView.setDivider(null);
                dListView.setDropListener(onDrop);
            }
        }

    }

    /**
     * For drop(2, 0), the item at 2 is read before removeItem(2) so the index still points at it,
     * then it is inserted at 0; a drop onto its own position changes nothing and skips the menu
     * refresh.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        public void drop(int from, int to) {
            if (from != to) {
                FavoriteInfo item = mAdapter.getItem(from);
                mAdapter.removeItem(from);
                mAdapter.insertItem(to, item);
                mAdapter.saveFavoriteIcons();
                mAdapter.notifyDataSetChanged();
                // Invalidating the menu reruns onPrepareOptionsMenu, which re-checks whether the
                // order now differs from the baseline.
                mContext.invalidateOptionsMenu();
            }
        }
    };


    /**
     * Builds a data root with one child per entry, named appwidget when isAppWidget() is true and
     * favorite otherwise, each holding packageName, className and screen. screen is the list
     * index, so a three-entry list gives screens 0, 1 and 2 in drag order. Parser, transformer and
     * file errors propagate to the caller.
     */
    private void favoriteReorderWriteXmlToSend(ArrayList<FavoriteInfo> favoritelist) throws Exception {
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document doc = db.newDocument();

        Element root = doc.createElement("data");
        doc.appendChild(root);
        int favoritelist_count = favoritelist.size();

        for (int i=0;i < favoritelist_count;i++) {
            if(favoritelist.get(i).isAppWidget()){
                Element favoriteNode = doc.createElement("appwidget");
                root.appendChild(favoriteNode);

                Element favoriteNodePackageName = doc.createElement("packageName");
                favoriteNodePackageName.setTextContent(favoritelist.get(i).getPackageName());
                favoriteNode.appendChild(favoriteNodePackageName);

                Element favoriteNodeClassName = doc.createElement("className");
                favoriteNodeClassName.setTextContent(favoritelist.get(i).getClassName());
                favoriteNode.appendChild(favoriteNodeClassName);

                Element favoriteNodeScreen = doc.createElement("screen");
                favoriteNodeScreen.setTextContent(String.valueOf(i));
                favoriteNode.appendChild(favoriteNodeScreen);
            } else {
                Element favoriteNode = doc.createElement("favorite");
                root.appendChild(favoriteNode);

                Element favoriteNodePackageName = doc.createElement("packageName");
                favoriteNodePackageName.setTextContent(favoritelist.get(i).getPackageName());
                favoriteNode.appendChild(favoriteNodePackageName);

                Element favoriteNodeClassName = doc.createElement("className");
                favoriteNodeClassName.setTextContent(favoritelist.get(i).getClassName());
                favoriteNode.appendChild(favoriteNodeClassName);

                Element favoriteNodeScreen = doc.createElement("screen");
                favoriteNodeScreen.setTextContent(String.valueOf(i));
                favoriteNode.appendChild(favoriteNodeScreen);
            }
        }

        // The file lives in the app's private files directory; the transform below overwrites any
        // earlier content.
        File file = mContext.getFileStreamPath("favoritelist_reorder.xml");

        if(!file.exists()) {
            Log.d(TAG, "favoritelist_reorder.xml not exsist, create new xml file");
            file = new File(mContext.getFileStreamPath("favoritelist_reorder.xml").getPath());
        }

        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer tansformer = tf.newTransformer();
        DOMSource source = new DOMSource(doc);

        StreamResult result = new StreamResult(file);
        
        tansformer.transform(source,result);
    }

    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home: {
                // Home and cancel both back out without writing anything, so the dragged order is
                // discarded.
                mContext.onBackPressed();
                break;
            }

            case R.id.menu_favorite_reorder_cancel:
                mContext.onBackPressed();
                break;

            case R.id.menu_favorite_reorder_done:
                // Without a backend connection the user gets a toast and stays on this screen,
                // keeping the edited order for another try.
                if(BManagerConnectionService.mBackendService != null) {

                    // A failed XML write is only printed, so the result is still delivered and the
                    // screen still closes.
                    try {
                        favoriteReorderWriteXmlToSend(reorderFavoriteList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent resultIntent = new Intent();
                    resultIntent.putParcelableArrayListExtra("favorite_reorder_done", reorderFavoriteList);
                    // Request code 1 and the favorite_reorder_done extra are passed straight to
                    // Favorite's onActivityResult rather than through setResult.
                    Favorite.getFavorite().onActivityResult(1, Activity.RESULT_OK, resultIntent);

                    ((GMSecondLevelActivity)mContext).finish();
                } else {
                    Toast.makeText(mContext, " " + getString(R.string.connect_lost), Toast.LENGTH_LONG).show();
                }
            break;
        }
        // super is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onPrepareOptionMenu");
        MenuItem cancelMenu = menu.findItem(R.id.menu_favorite_reorder_cancel);
        MenuItem doneMenu = menu.findItem(R.id.menu_favorite_reorder_done);

        // Portrait shows text-only items always; landscape adds icons, with done starting on the
        // disabled check icon until the loop below finds a change.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            cancelMenu.setIcon(null);
            cancelMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            doneMenu.setIcon(null);
            doneMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            cancelMenu.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_cancel_02_holo_dark));
            cancelMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            doneMenu.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_check_disabled_holo_dark));            
            doneMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);      
        }
        
        // enable "done" only once the order differs from the original one
        int reorderFavoriteList_count = reorderFavoriteList.size();
        // With baseline [A, B, C] and edited [A, C, B], index 0 matches, index 1 compares B with
        // C, so done is enabled and the loop stops. Only getName is compared, so two entries
        // sharing a name at one position count as unchanged.
        for(int i = 0 ; i < reorderFavoriteList_count ; i++) {
            if(cancleReorderFavoriteList.get(i).getName().equals(reorderFavoriteList.get(i).getName())) {
                continue;
            } else {
                doneMenu.setCheckable(true);
                doneMenu.setEnabled(true);
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    doneMenu.setIcon(getResources().getDrawable(R.drawable.tw_action_bar_icon_check_holo_dark));
                }
                break;
            }
        }
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_favorite_reorder, menu);
    }
    
    @Override
    public void onDestroy() {
        // Cleanup here depends on mContext, which onDestroyView sets to null.
        Log.e(TAG,"onDestroy()");
        super.onDestroy();
        if (mContext != null) {
            if (mRootView != null) {
                RecycleUtils.recursiveRecycle(mRootView);
                mRootView = null;
            }
            if (mAdapter != null) {
                mAdapter.recycle();
            }
            dListView = null;
            System.gc();
        }

    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the list view and adapter, detaches the root view from its parent if it is
        // still attached, then clears mContext, which gates the cleanup in onDestroy.
        if (mContext != null) {
            if (dListView != null) {
                RecycleUtils.recursiveRecycle(dListView);
                dListView = null;
            }
            if (mAdapter != null) {
                mAdapter.recycle();
            }
            if (mRootView != null) {
                ViewGroup parentViewGroup = (ViewGroup) mRootView.getParent();
                if (parentViewGroup != null) {
                    parentViewGroup.removeView(mRootView);
                }
            }
            if (mContext != null) {
                mContext = null;
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding the menu lets onPrepareOptionsMenu reapply the icons and show-as-action flags
        // for the new orientation.
        mContext.invalidateOptionsMenu();
    }
}
