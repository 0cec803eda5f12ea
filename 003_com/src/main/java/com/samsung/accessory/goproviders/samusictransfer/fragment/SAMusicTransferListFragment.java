/*
 * Shows one media list, chosen by the "FRAGNAME" argument: Tracks, Albums, Artists, Folder or
 * Playlists. createLayout builds the matching adapter and runs its query before the adapter is
 * attached to the list. On the Tracks tab, a long press or the Select menu starts a multi-choice
 * action mode driven by the listener from SAMusicTransferActionModeListener.getActionListener().
 * Row clicks then check or uncheck rows and report each row's file size to that listener, which
 * calls back into getSelectedPaths and onDestroyActionMode. Outside action mode, a track click
 * plays the file, and a click on any other tab opens SAMusicTransferDetailViewer for that row.
 */
package com.samsung.accessory.goproviders.samusictransfer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.ListFragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.SAMusicTransferDetailViewer;
import com.samsung.accessory.goproviders.samusictransfer.adapter.SAMusicTransferALbumListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.adapter.SAMusicTransferActionModeListener;
import com.samsung.accessory.goproviders.samusictransfer.adapter.SAMusicTransferArtistListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.adapter.SAMusicTransferBasicAdapter;
import com.samsung.accessory.goproviders.samusictransfer.adapter.SAMusicTransferFolderListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.adapter.SAMusicTransferPlayListAdapter;
import com.samsung.accessory.goproviders.samusictransfer.adapter.SAMusicTransferTrackListAdapter;

import java.io.File;
import java.util.ArrayList;

public class SAMusicTransferListFragment extends ListFragment implements
        SAMusicTransferActionModeListener.SAActionModeCallBack {
    private final String              TAG           = "MusicTransferListFragment";
    Activity                          mActivity;
    Cursor                            mCursor;
    ListView                          mListview;
    SAMusicTransferBasicAdapter       mAdapter;
    CheckBox                          mSelectBox;
    SAMusicTransferActionModeListener mActionMode;
    /**
     * Replaced in onCreateView by the "subtask" argument, then passed with item_clicked to the
     * track adapter's query to narrow which tracks are listed.
     */
    String                            subTtabType   = "";
    /**
     * Id read from the "subitem" argument; Bundle.getLong yields 0 when the key is absent.
     */
    long                              item_clicked  = -1;
    boolean                           sublist       = false;
    /**
     * Set once in onCreateView and compared by the isXxxTab helpers, so it must be non-null before
     * createLayout or any click runs.
     */
    private String                    mTabType;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments Bundle, because every lookup below reads
        // from it.
        Bundle args = getArguments();
        mTabType = args.getString("FRAGNAME");
        subTtabType = args.getString("subtask");
        item_clicked = args.getLong("subitem");
        mActivity = getActivity();

        // The listener comes from a static accessor that this class also calls when starting
        // action mode and when setting the list's multi-choice listener.
        mActionMode = SAMusicTransferActionModeListener.getActionListener();
        mActionMode.setContext(mActivity);
        // createLayout must run first, because it assigns mAdapter; otherwise setListAdapter would
        // receive null.
        createLayout();
        setListAdapter(mAdapter);
        if (args.getString("title") != null) {
            // A "title" argument is present when this list is opened for a single album, artist,
            // folder or playlist.
            mActivity.getActionBar().setTitle(args.getString("title"));
        }
        // The layout is inflated with no parent; ListFragment needs it to contain a ListView with
        // id android.R.id.list for getListView to work.
        View view = inflater.inflate(R.layout.music_tab_list, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback registration is set up on the first resume only. onDestroy undoes the
        // registration. The list and its multi-choice listener are set up whenever the view changes.
        if (mListview == null) {
            mActionMode = SAMusicTransferActionModeListener.getActionListener();
            mActionMode.registerActionCallBack(this);
        }
        if (mListview != getListView()) {
            mListview = getListView();
            mListview.setMultiChoiceModeListener(SAMusicTransferActionModeListener
                    .getActionListener());
            mListview.setLongClickable(true);
        }
        // A new click listener is attached on every resume, so it always points at the current
        // mListview.
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple-choice mode the row's checked state has already been toggled when
                // this runs, so activated means the row was just checked.
                boolean activated = view.isActivated();
                if (mActionMode.isActionMode() && (isTracksTab())) {
                    // The listener refuses further additions, so the row just checked is unchecked
                    // again and an error is shown.
                    if (!mActionMode.isAddAllowed() && activated) {
                        mListview.setItemChecked(position, false);
                        mActionMode.showErrorDialog();
                    } else {
                        if (!activated) {
                            // Unchecking subtracts this row's file size from the running total
                            // kept by the listener.
                            mActionMode.decrementAddCount(position, getSizeFromCursor(position));
                            mListview.setItemChecked(position, false);
                        } else {
                            mActionMode.incrementAddCount(position, getSizeFromCursor(position));
                        }
                        updateSelectVisiblity(view, activated, position, id);
                    }
                } else {
                    if (isTracksTab()) {
                        Intent musicIntent = new Intent(Intent.ACTION_VIEW);
                        SAMusicTransferTrackListAdapter adapter = (SAMusicTransferTrackListAdapter) mListview
                                .getAdapter();
                        musicIntent.setDataAndType(
                                Uri.fromFile(new File(adapter.getPathFromIndex(position))),
                                "audio/*");
                        startActivity(musicIntent);
                    } else if (isAlbumTab()) {
                        Intent intent = new Intent(mActivity, SAMusicTransferDetailViewer.class);
                        // The album ids are held in a static list on the adapter class, indexed in
                        // the same order as the list rows.
                        ArrayList<Integer> albumids = SAMusicTransferALbumListAdapter.getAlbumIds();
                        long aid = albumids.get(position);
                        Bundle args = new Bundle();
                        args.putString("subtask", "Albums");
                        args.putLong("item_clicked", aid);
                        // On non-track tabs getPathFromIndex returns the row's display name, which
                        // becomes the detail screen's title.
                        String albumName = mAdapter.getPathFromIndex(position);
                        args.putString("title", albumName);
                        intent.putExtra("arg", args);
                        startActivity(intent);
                    } else if (isArtistTab()) {
                        Intent intent = new Intent(mActivity, SAMusicTransferDetailViewer.class);
                        ArrayList<Integer> artistids = SAMusicTransferArtistListAdapter
                                .getArtistids();
                        long aid = artistids.get(position);
                        Bundle args = new Bundle();
                        args.putString("subtask", "Artists");
                        args.putLong("item_clicked", aid);
                        String artistName = mAdapter.getPathFromIndex(position);
                        args.putString("title", artistName);
                        intent.putExtra("arg", args);
                        startActivity(intent);
                    } else if (isFolderTab()) {
                        Intent intent = new Intent(mActivity, SAMusicTransferDetailViewer.class);
                        ArrayList<Long> folderids = SAMusicTransferFolderListAdapter.getFolderids();
                        long aid = folderids.get(position);
                        Bundle args = new Bundle();
                        args.putString("subtask", "Folder");
                        args.putLong("item_clicked", aid);
                        String folderName = mAdapter.getPathFromIndex(position);
                        args.putString("title", folderName);
                        intent.putExtra("arg", args);
                        startActivity(intent);
                    } else if (isPlayListTab()) {
                        Intent intent = new Intent(mActivity, SAMusicTransferDetailViewer.class);
                        ArrayList<Integer> playlistids = SAMusicTransferPlayListAdapter
                                .getPlaylistids();
                        long aid = playlistids.get(position);
                        Bundle args = new Bundle();
                        args.putString("subtask", "Playlists");
                        args.putLong("item_clicked", aid);
                        String playListName = mAdapter.getPathFromIndex(position);
                        args.putString("title", playListName);
                        intent.putExtra("arg", args);
                        startActivity(intent);
                    }
                }
            }
        });

        mListview.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean consumed = false;
                // Long press only starts selection on the Tracks tab when no action mode is
                // active; otherwise it returns false and the press is not consumed.
                if (mActionMode.getActionMode() == null && isTracksTab()) {
                    sublist = true;
                    mActivity.startActionMode(SAMusicTransferActionModeListener.getActionListener());
                    // The choice mode changes only after the action mode has started, and the
                    // adapter is then refreshed so rows redraw before the pressed row is checked.
                    mListview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    mAdapter.notifyDataSetChanged();
                    mListview.setItemChecked(position, true);
                    updateSelectVisiblity(view, true, position, id);
                    // The long-pressed row counts as the first selection, so its size is added to
                    // the total just as a click would add it.
                    mActionMode.incrementAddCount(position, getSizeFromCursor(position));
                    consumed = true;
                }
                return consumed;
            }
        });

    }

    /**
     * If mTabType matches none of the five tabs, no adapter is built and mAdapter stays null. Only
     * the Tracks tab gets an options menu.
     */
    void createLayout() {
        if (isAlbumTab()) {
            updateAlbumPlayList();
        } else if (isPlayListTab()) {
            updatePlayList();
        } else if (isArtistTab()) {
            updateArtistPlayList();
        } else if (isFolderTab()) {
            updateFolderPlayList();
        } else if (isTracksTab()) {
            setHasOptionsMenu(true);
            updateTrackPlayList();
        }

    }

    /**
     * FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch its cursor for content changes. The
     * query is filtered by the parent type and id taken from the arguments.
     */
    void updateTrackPlayList() {
        mAdapter = new SAMusicTransferTrackListAdapter(getActivity(),
                R.layout.music_transfer_simple_list_item, mCursor, new String[] {}, new int[] {},
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        ((SAMusicTransferTrackListAdapter) mAdapter).query(subTtabType, item_clicked);
    }

    /**
     * Each of the four list builders below follows the same pattern: build the adapter, then run
     * its own unfiltered query.
     */
    void updatePlayList() {
        mAdapter = new SAMusicTransferPlayListAdapter(getActivity(),
                R.layout.music_transfer_simple_list_item, mCursor, new String[] {}, new int[] {},
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        mAdapter.query();
    }

    void updateFolderPlayList() {
        mAdapter = new SAMusicTransferFolderListAdapter(getActivity(),
                R.layout.music_transfer_simple_list_item, mCursor, new String[] {}, new int[] {},
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        mAdapter.query();
    }

    void updateAlbumPlayList() {
        mAdapter = new SAMusicTransferALbumListAdapter(getActivity(),
                R.layout.music_transfer_simple_list_item, mCursor, new String[] {}, new int[] {},
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        mAdapter.query();
    }

    void updateArtistPlayList() {
        mAdapter = new SAMusicTransferArtistListAdapter(getActivity(),
                R.layout.music_transfer_simple_list_item, mCursor, new String[] {}, new int[] {},
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        mAdapter.query();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mActionMode != null) {
            mActionMode.unregisterActionCallBack(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflated only for the Tracks tab, since createLayout calls setHasOptionsMenu only there.
        inflater.inflate(R.menu.music_transfer_track_select, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == R.id.menu_select) {
            mActivity.startActionMode(SAMusicTransferActionModeListener
                    .getActionListener());
            mListview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mActionMode.updateTitle();
            mAdapter.notifyDataSetChanged();
            result = true;
        }
        return result;
    }

    /**
     * The five tab helpers compare against fixed names, and those same names are sent as "subtask"
     * when a detail view is opened.
     */
    private boolean isPlayListTab() {
        return (mTabType.equals("Playlists"));
    }

    private boolean isTracksTab() {
        return (mTabType.equals("Tracks"));
    }

    private boolean isAlbumTab() {
        return (mTabType.equals("Albums"));
    }

    private boolean isArtistTab() {
        return (mTabType.equals("Artists"));
    }

    private boolean isFolderTab() {
        return (mTabType.equals("Folder"));
    }

    @Override
    public void onStartActionMode() {

    }

    /**
     * Keeps the row's checkbox in step with its checked state and tags it with its position. It
     * then hands the list's checked positions to the adapter so rows drawn later reflect the same
     * selection.
     */
    private void updateSelectVisiblity(View view, boolean activated, int position, long id) {
        CheckBox cb = (CheckBox) view.findViewById(R.id.select);
        cb.setChecked(activated);
        cb.setTag(position);
        mAdapter.setSelectionList(mListview.getCheckedItemPositions());
    }

    @Override
    public void onDestroyActionMode() {
        if (mListview != null) {
            mListview.clearChoices();
            mListview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListview.setChoiceMode(ListView.CHOICE_MODE_NONE);
                }
            }, 300);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns null unless this is the Tracks tab and the fragment is resumed. Otherwise it returns
     * one path per checked position, in ascending position order.
     */
    @Override
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> list = null;
        if ((isTracksTab()) && (isResumed())) {
            SparseBooleanArray buffer = mListview.getCheckedItemPositions();
            list = new ArrayList<String>();
            for (int i = 0; i < buffer.size(); i++) {
                // The array can hold false entries for rows that were unchecked. For example,
                // {2:true, 5:false, 7:true} yields the paths for rows 2 and 7 only.
                if (buffer.valueAt(i)) {
                    list.add(mAdapter.getPathFromIndex(buffer.keyAt(i)));
                }
            }
        }
        return list;
    }

    /**
     * Moves the adapter's own cursor to the row and reads MediaStore's SIZE column in bytes. The
     * position must be within the cursor's range.
     */
    private long getSizeFromCursor(int position) {
        Cursor c = mAdapter.getCursor();
        c.moveToPosition(position);
        return c.getLong(c.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE));
    }
}
