/*
 * Keeps one shared multi-choice selection mode for the track lists, counting selected items and
 * their total size in bytes. Each page registers an SAActionModeCallBack to learn when the mode
 * starts and ends and to supply its selected paths. Lists report each check and uncheck through
 * incrementAddCount and decrementAddCount, and isAddAllowed compares the running total with a 50
 * MB cap. Send gathers paths from every callback and hands them to the current onSendingListener.
 * setContext must be called before a mode is created, since onCreateActionMode inflates its view
 * through that activity.
 */
package com.samsung.accessory.goproviders.samusictransfer.adapter;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SAMusicTransferActionModeListener implements AbsListView.MultiChoiceModeListener {

    /**
     * Created eagerly; the private constructor means getActionListener is the only way to reach
     * it.
     */
    private static SAMusicTransferActionModeListener mListener = new SAMusicTransferActionModeListener();

    ActionMode mActionMode;

    int mSelCount;

    private Activity mActivity;

    private TextView mSelect;

    private SAMusicTransferTrackListAdapter mAdapter;

    private ArrayList<SAActionModeCallBack> mCallbacks = new ArrayList<SAActionModeCallBack>();

    /**
     * Stores each selected size by list position so a deselect subtracts the value stored at
     * selection time.
     */
    private HashMap<Integer, Long> mSelectedWeight = new HashMap<Integer, Long>();

    long mTotalWeight;

    boolean wasSendDisabled;

    /**
     * 50 * 1024 * 1024 is 52,428,800 bytes.
     */
    private final int MAX_SEND_FILES_SIZE = 50 * 1024 * 1024;

    public interface onSendingListener {
        public void onSend(String[] files);

        public void onMaxLimit();
    }

    public interface SAActionModeCallBack {
        public void onStartActionMode();

        public void onDestroyActionMode();

        public ArrayList<String> getSelectedPaths();
    }

    private onSendingListener mSendListener;

    private SAMusicTransferActionModeListener() {
    }

    public static SAMusicTransferActionModeListener getActionListener() {
        return mListener;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean retValue = false;
        switch (item.getItemId()) {
        case R.id.send:
            ArrayList<String> selFilePaths = new ArrayList<String>();
            ArrayList<String> temp;
            // Paths are joined in registration order; null lists are skipped and duplicates are
            // kept.
            for (SAActionModeCallBack call : mCallbacks) {
                temp = call.getSelectedPaths();
                if (temp != null)
                    selFilePaths.addAll(temp);
            }
            String[] finalPaths = new String[selFilePaths.size()];
            selFilePaths.toArray(finalPaths);
            if (mSendListener != null) {
                mSendListener.onSend(finalPaths);
            }
            // Finishing the mode calls onDestroyActionMode, which resets the count and sizes.
            mActionMode.finish();
            retValue = true;
            break;
        default:
            break;
        }
        return retValue;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mActionMode = mode;
        mActionMode.getMenuInflater().inflate(R.menu.music_transfer_action_context_menu, menu);
        updateTitle();
        // Uses mActivity, so setContext must have been called first.
        View view = mActivity.getLayoutInflater().inflate(R.layout.music_transfer_cab_select, null);
        view.findViewById(R.id.up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionMode.finish();
            }
        });
        mSelect = (TextView) view.findViewById(R.id.count);
        mActionMode.setCustomView(view);
        for (SAActionModeCallBack call : mCallbacks) {
            call.onStartActionMode();
        }
        // The counters are reset after the callbacks' onStartActionMode, so anything counted
        // during those calls is wiped.
        mSelCount = 0;
        mSelectedWeight.clear();
        mTotalWeight = 0l;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        mSelCount = 0;
        mSelectedWeight.clear();
        mTotalWeight = 0l;
        mActionMode = null;
        for (SAActionModeCallBack call : mCallbacks) {
            call.onDestroyActionMode();
        }
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returns false because the menu is not changed after creation.
        return false;
    }

    public void incrementAddCount(int position, long size) {
        mSelCount++;
        updateTitle();
        // For example, selecting position 1 at 10 MB and position 2 at 20 MB gives a 30 MB total;
        // deselecting position 1 then subtracts the stored 10 MB.
        updateWeight(position, size, false);
    }

    private void updateWeight(int position, long size, boolean remove) {
        if (remove) {
            if (mSelectedWeight.containsKey(position)) {
                // On removal the stored size is used, and the size argument is ignored; nothing
                // happens if the position was never added.
                mTotalWeight -= mSelectedWeight.get(position);
                mSelectedWeight.remove(position);
                // Clamps the total at zero.
                mTotalWeight = mTotalWeight > 0 ? mTotalWeight : 0;
            }
        } else {
            mTotalWeight += size;
            mSelectedWeight.put(position, size);
        }
    }

    public void decrementAddCount(int position, long size) {
        mSelCount--;
        // Clamps the count at zero so extra deselects never make it negative.
        mSelCount = mSelCount > 0 ? mSelCount : 0;
        updateTitle();
        updateWeight(position, size, true);
    }

    public void updateTitle() {
        if (mActionMode != null && mSelect != null) {
            String sel = String.format(mActivity.getResources().getString(R.string.n_selected), mSelCount);
            mSelect.setText(sel);
        }
        // wasSendDisabled makes the Send item re-enable only on the change from zero to one or
        // more selections, not on every increment.
        if (mSelCount == 0) {
            wasSendDisabled = true;
            mActionMode.getMenu().findItem(R.id.send).setEnabled(false);
        } else {
            if (wasSendDisabled) {
                wasSendDisabled = false;
                mActionMode.getMenu().findItem(R.id.send).setEnabled(true);
            }
        }
    }

    public void setOnSendListener(onSendingListener listener) {
        if (mSendListener != null) {
            mSendListener = null;
        }
        mSendListener = listener;
    }

    public void registerActionCallBack(SAActionModeCallBack call) {
        // Adding the same callback twice has no effect.
        if (!mCallbacks.contains(call)) {
            mCallbacks.add(call);
        }
    }

    public void unregisterActionCallBack(SAActionModeCallBack call) {
        mCallbacks.remove(call);
    }

    public boolean isAddAllowed() {
        // The limit includes its end value: a total of exactly 52,428,800 bytes is still allowed.
        // Only the current total is checked, not the size about to be added.
        return (mTotalWeight <= MAX_SEND_FILES_SIZE);
    }

    public void showErrorDialog() {
        // Does nothing when no send listener is registered.
        if (mSendListener != null)
            mSendListener.onMaxLimit();
    }

    public ActionMode getActionMode() {
        return mActionMode;
    }

    public boolean isActionMode() {
        return (mActionMode != null);
    }

    public void finishActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    public void setContext(Activity activity) {
        mActivity = activity;
    }
}
