/*
 * Lets the user pick the home background for a connected device: a solid color (mode 0), a
 * built-in wallpaper (mode 1) or a cropped photo from the gallery (mode 2). Image names and bytes
 * come from HostManagerInterface. loadWallpaper runs first and keeps the names that do not contain
 * BG_IMAGE_NAME; loadGallery then takes every name that is not a wallpaper. The grid shows two
 * action cells, then the gallery images, then the wallpapers. Taps and activity results update
 * mSetting and ManageHomeBGSettings. Done sends the choice and Cancel reloads the host's copy,
 * while the handler refreshes the screen when the host reports new settings.
 */
package com.samsung.android.gear2plugin.activity.homebackground;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.android.gear2plugin.HostManagerInterface;
import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.gear2plugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.gear2plugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HMHomeBackgroundWallpapers extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Log tag shared by the fragment and its static handler class.
     */
    private static String TAG = "HMHomeBackgroundWallpapers";
    /**
     * Base name of the cropped photo: it names the file in the external cache, is the substring
     * that getFileList filters on, and with ".jpg" appended is the gallery entry name used in
     * loadGallery and on Done.
     */
    private static final String BG_IMAGE_NAME = "cropped_image";

    /**
     * Grid positions 0 and 1 are action cells, so image cells start at BUTTON_COUNT and every
     * click or focus index is shifted by it.
     */
    public static final int BUTTON_COLOR = 0;
    public static final int BUTTON_MORE_IMAGES = 1;
    public static final int BUTTON_COUNT = 2; //Color Button, More Images Button

    /**
     * Request codes dispatched in onActivityResult; a successful gallery pick chains into a crop
     * request.
     */
    private static final int REQUEST_CODE_COLOR = 0;
    private static final int REQUEST_CODE_GALLERY = 1;
    private static final int REQUEST_CODE_CROP = 2;

    /**
     * Crop output size; the same pair is passed as aspectX/aspectY, so the crop is square.
     */
    private static final int RESOLUTION_WIDTH = 320;
    private static final int RESOLUTION_HEIGHT = 320;

    private static final String GALLERY_PACKAGENAME = "com.sec.android.gallery3d";
    /**
     * Upper bound on how many matching names getFileList collects.
     */
    private static final int GALLERY_NUM = 1;

    private HMHomeBGWallpapersAdapter mWallpaperAdapter;
    private GridView mGridView;
    private Button mDoneBtn;
    private Button mCancelBtn;
    /**
     * Parallel to mWallpaperFileName: the bitmap at index i was decoded from the bytes of the file
     * name at index i.
     */
    private Bitmap[] mWallpaperImage;
    private String[] mWallpaperFileName;
    private ImageView mCurImageView;
    private Bitmap mLatestGalleryImage;
    /**
     * Parallel to mGalleryFileName in the same way; both are replaced together by loadGallery.
     */
    private Bitmap[] mGalleryImage;
    private String[] mGalleryFileName;
    /**
     * Index into the wallpaper or gallery array that matches the current mode, or -1 when no entry
     * matched; initCurFocus turns it into a grid position.
     */
    private int curImageIndex;
    private String mPhotoFile;
    /**
     * mInitData is the background value last loaded or saved, and mSelectedData the one last
     * tapped; when they are equal nothing has changed, so the Done button is disabled.
     */
    private String mInitData = null;
    private String mSelectedData = null;

    public HostManagerInterface mHostManagerInterface;
    public SettingsSetup mSettingsSetup;
    private HomeBGSettings mSetting;
    private ManageHomeBGSettings mManageHomeBGSettings = null;

    private Activity mActivity;

    private LinearLayout mPhoneLayoutBtn;
    private RelativeLayout mTabletLayoutBtn;
    private RelativeLayout rootview;

    /**
     * Registered with the host manager in onStart and unregistered in onStop, so host updates are
     * only handled while the fragment is started.
     */
    private final mHomeBGSettingsHandler mHomeBGSettingsHandler = new mHomeBGSettingsHandler(this);

    /**
     * A static nested handler holding the fragment through a WeakReference, so a queued message
     * does not keep the fragment reachable on its own.
     */
    private static class mHomeBGSettingsHandler extends Handler {
        private final WeakReference<HMHomeBackgroundWallpapers> mActivity;

        public mHomeBGSettingsHandler(HMHomeBackgroundWallpapers activity) {
            mActivity = new WeakReference<HMHomeBackgroundWallpapers>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HMHomeBackgroundWallpapers activity = mActivity.get();
            Log.d(TAG, "mHomeBGSettingsHandler");

            // Pulls fresh settings from the host. For mode 0 the data field itself is the color,
            // so it overrides the stored color and the grid selection is cleared.
            if (activity.mHostManagerInterface != null) {
                activity.mSettingsSetup = activity.mHostManagerInterface.getSettingsSetup(null);
                if (activity.mSettingsSetup != null) {
                    int _mode = activity.mSettingsSetup.getBGMode();
                    String _data = activity.mSettingsSetup.getBGData();
                    String mColor = activity.mSetting.getHomeBGColor();
                    if (_mode == 0) {
                        mColor = _data;
                        activity.mWallpaperAdapter.setSelectedItemPosition(-1);
                    }
                    Log.d(TAG, "loadSetting - mode : " + _mode + ", data : " + _data + ", color : " + mColor);
                    // Mode 2 now refers to the image on the host, so the local-file flag is
                    // cleared; the sleep blocks this handler's thread for 500 ms before the
                    // gallery is reloaded.
                    if (_mode == 2) {
                        activity.mSetting.setIsNewGallery(false);
                        try {
                            Log.d(TAG, "wait 500ms becuase gallery image is saving in HM.");
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Applies the host values, redraws the preview and grid, and then disables
                    // Done because the screen now matches the saved state.
                    activity.mSetting.setHomeBGSettings(_mode, _data, mColor);
                    activity.mWallpaperAdapter.setHomeBGSettings(activity.mSetting);
                    activity.mCurImageView.setImageBitmap(null);
                    activity.showBackgroundImage();
                    if (Utilities.isTablet()) {
                        activity.mCancelBtn.setAlpha(0.5f);
                        activity.mCancelBtn.setEnabled(false);
                        activity.mDoneBtn.setAlpha(0.5f);
                    } else {
                        activity.mDoneBtn.setTextColor(activity.getResources().getColor(R.color.list_text_disable_pressed));
                    }
                    activity.mDoneBtn.setEnabled(false);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        // Wallpapers are loaded here, before showBackgroundImage runs loadGallery, because
        // loadGallery subtracts mWallpaperFileName from the full name list to find the gallery
        // images.
        mActivity = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        mSetting = new HomeBGSettings();
        mManageHomeBGSettings = new ManageHomeBGSettings(mSetting);
        // Loader id 0 queries MediaStore for the newest photo; onStop destroys the loader with
        // this same id.
        getLoaderManager().initLoader(0, null, this);

        // Clears the gallery state so the first showBackgroundImage starts from the host data
        // alone.
        mLatestGalleryImage = null;
        curImageIndex = -1;
        mGalleryImage = null;
        mGalleryFileName = null;
        mSetting.setIsNewGallery(false);

        loadWallpaper(mHostManagerInterface.getHomeBGImageNames());
        // Shared path: the crop activity writes to it, and loadGallery and the crop result decode
        // it.
        mPhotoFile = mActivity.getExternalCacheDir() + "/" + BG_IMAGE_NAME;

        View view = inflater.inflate(R.layout.activity_hostmanager_wallpapers, container, false);

        mCurImageView = (ImageView) view.findViewById(R.id.home_bg_wallpapers);
        mGridView = (GridView) view.findViewById(R.id.gridview);
        mPhoneLayoutBtn = (LinearLayout) view.findViewById(R.id.phone_layout_wallpaper_btn);
        mTabletLayoutBtn = (RelativeLayout) view.findViewById(R.id.tablet_layout_wallpaper_btn);
        // Maps a grid position to an action: the color palette, the gallery picker, or selecting
        // one image cell.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Log.d(TAG, "onItemClick() - position : " + position);
                if (position == BUTTON_COLOR) {
                    onClickColorButton();
                } else if (position == BUTTON_MORE_IMAGES) {
                    onClickGalleryButton();
                } else {
                    HMHomeBGWallpapersAdapter adapter = (HMHomeBGWallpapersAdapter) parent.getAdapter();
                    adapter.setSelectedItemPosition(position);
                    adapter.notifyDataSetChanged();
                    setClickImage(position);
                    Log.d(TAG,"onItemClick() - mInitData : "+mInitData+", mSelectedData : "+mSelectedData);
                    // Picking back the initially saved image disables the buttons again; otherwise
                    // the buttons are enabled, but only if they are not already enabled.
                    if (mInitData != null && mInitData.equals(mSelectedData)) {
                        if (Utilities.isTablet()) {
                            mCancelBtn.setAlpha(0.5f);
                            mDoneBtn.setAlpha(0.5f);
                            mCancelBtn.setEnabled(false);
                            mDoneBtn.setEnabled(false);
                        } else{
                            mDoneBtn.setTextColor(getResources().getColor(R.color.list_text_disable_pressed));
                            mDoneBtn.setEnabled(false);
                        }
                    } else if (mDoneBtn.isEnabled() == false) {
                        if (Utilities.isTablet()) {
                            mCancelBtn.setAlpha(1.0f);
                            mDoneBtn.setAlpha(1.0f);
                        } else {
                            mCancelBtn.setTextColor(getResources().getColor(R.color.dark_gray));
                            mDoneBtn.setTextColor(getResources().getColor(R.color.dark_gray));
                        }
                        mCancelBtn.setEnabled(true);
                        mDoneBtn.setEnabled(true);
                    }
                }
            }
        });
        // Must run after the two layout containers above are found, since initButton switches
        // their visibility and looks up the buttons inside the view.
        initButton(view);

        // Initial state from the host; mInitData becomes the baseline that clicks are compared
        // against.
        mSettingsSetup = mHostManagerInterface.getSettingsSetup(null);
        if (mSettingsSetup != null) {
            Log.d(TAG, "loadSetting - mode : " + mSettingsSetup.getBGMode() + ", data : " + mSettingsSetup.getBGData() + ", preColor : " + mSettingsSetup.getBGColor());
            mSetting.setHomeBGSettings(mSettingsSetup.getBGMode(), mSettingsSetup.getBGData(), mSettingsSetup.getBGColor());
            mInitData = mSettingsSetup.getBGData();
        }
        return view;
    }

    @Override
    public void onStart() {
        // On phones the fragment is marked as second depth before super.onStart runs.
        if (!Utilities.isTablet()) {
            setSecondDepth(true);
        }
        super.onStart();
        Log.d(TAG, "onStart()");
        Log.d(TAG, "mDoneBtn.isEnabled() : " + mDoneBtn.isEnabled());
        Log.d(TAG, "mCancelBtn.isEnabled() : " + mCancelBtn.isEnabled());

        if (mHostManagerInterface != null) {
            // Starts receiving host setting changes through the weak-referenced handler.
            mHostManagerInterface.setHomeBGSettingsListener(mHomeBGSettingsHandler);
        }
        // The orientation is read from the system Resources configuration, not from the activity's
        // resources.
        final Resources r = Resources.getSystem();
        Configuration config = r.getConfiguration();
        initLayoutFromOrientation(config.orientation);
        // Rebuilds the grid on every start because onStop detaches the adapter.
        showBackgroundImage();
        if (Utilities.isTablet() == true) {
            // Tablets only: moves the activity's shared static menuLayout into this fragment's
            // root, aligned right. Tapping the root hides the popup menu, and onStop removes the
            // menu again through removeAllViews.
            rootview = (RelativeLayout) getActivity().findViewById(R.id.background_dummy);
            rootview.addView(HMMainFragmentActivity.menuLayout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) HMMainFragmentActivity.menuLayout.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            HMMainFragmentActivity.menuLayout.setLayoutParams(params);
            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HMMainFragmentActivity) getActivity()).showPopupMenu(false);
                }
            });
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
        // Undoes onStart: clears the preview, detaches the adapter, stops host callbacks and drops
        // the MediaStore loader.
        mCurImageView.setImageBitmap(null);
        mGridView.setAdapter(null);
        mHostManagerInterface.setHomeBGSettingsListener(null);
        getLoaderManager().destroyLoader(0);
        if (Utilities.isTablet() == true) {
            ((HMMainFragmentActivity) getActivity()).closePopupMenu();
            rootview.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Releases the adapter's bitmaps and every array bitmap held here, then drops the view
        // references.
        mHostManagerInterface = null;

        if (mWallpaperAdapter != null) {
            mWallpaperAdapter.recycle();
            mWallpaperAdapter = null;
        }
        if (mWallpaperImage != null) {
            for (Bitmap bitmap : mWallpaperImage) {
                bitmap.recycle();
            }
        }
        if (mGalleryImage != null) {
            for (Bitmap bitmap : mGalleryImage) {
                bitmap.recycle();
            }
        }
        if (mLatestGalleryImage != null) {
            mLatestGalleryImage.recycle();
        }
        if (mCurImageView != null) {
            mCurImageView.setImageBitmap(null);
            mCurImageView = null;
        }
        if (mGridView != null) {
            mGridView.setOnItemClickListener(null);
            mGridView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged()");
        // Orientation changes only change the grid padding; the content is not reloaded.
        initLayoutFromOrientation(newConfig.orientation);
    }

    /**
     * Picks the horizontal grid padding from dimension resources by orientation; any orientation
     * other than portrait or landscape gets a padding of 0.
     */
    public void initLayoutFromOrientation(int orient) {
        int gridviewPadding = 0;
        if (orient == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG, "initLayoutFromOrientation() - ORIENTATION_PORTRAIT");
            gridviewPadding = (int) getResources().getDimension(R.dimen.port_wallpaper_gridview_padding);
        } else if (orient == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "initLayoutFromOrientation() - ORIENTATION_LANDSCAPE");
            gridviewPadding = (int) getResources().getDimension(R.dimen.land_wallpaper_gridview_padding);
        } else {
            Log.d(TAG, "initLayoutFromOrientation() - orientation : " + orient);
        }
        mGridView.setPadding(gridviewPadding, 0, gridviewPadding, 0);
    }

    /**
     * Phones and tablets use different button rows. Phones start with Cancel enabled in dark gray;
     * tablets start with both buttons dimmed to alpha 0.5.
     */
    public void initButton(View view) {
        if (!Utilities.isTablet()) {
            mPhoneLayoutBtn.setVisibility(View.VISIBLE);
            mTabletLayoutBtn.setVisibility(View.GONE);
            mCancelBtn = (Button) view.findViewById(R.id.phone_wallpaper_cancel_btn);
            mDoneBtn = (Button) view.findViewById(R.id.phone_wallpaper_done_btn);
            mCancelBtn.setTextColor(getResources().getColor(R.color.dark_gray));
            mCancelBtn.setEnabled(true);
        } else {
            mPhoneLayoutBtn.setVisibility(View.GONE);
            mTabletLayoutBtn.setVisibility(View.VISIBLE);
            mCancelBtn = (Button) view.findViewById(R.id.tablet_wallpaper_cancel_btn);
            mDoneBtn = (Button) view.findViewById(R.id.tablet_wallpaper_done_btn);
            mCancelBtn.setAlpha(0.5f);
            mDoneBtn.setAlpha(0.5f);
        }

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An enabled Done button means there are unsaved changes, so a confirm dialog is
                // shown first. Otherwise Cancel acts at once.
                if (mDoneBtn.isEnabled()) {
                    String message = String.format(getString(R.string.home_bg_popup_msg));
                    new AlertDialog.Builder(mActivity)
                            .setTitle(getString(R.string.bnr_reset_initialization))
                            .setMessage(message)
                            .setNegativeButton(R.string.dialog_popup_button_cancel, null)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dlg) {
                                    Log.d(TAG, "press back key");
                                    dlg.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.bnr_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Log.d(TAG, "Press Change button");
                                    dialog.dismiss();
                                    // Phones leave the screen. Tablets stay, reload the host's
                                    // saved settings into mSetting, dim both buttons and redraw.
                                    if (!Utilities.isTablet()) {
                                        mActivity.finish();
                                    } else {
                                        if (mHostManagerInterface != null) {
                                            mHostManagerInterface = HostManagerInterface.getInstance();
                                        }
                                        mSettingsSetup = mHostManagerInterface.getSettingsSetup(null);
                                        if (mSettingsSetup != null) {
                                            Log.d(TAG, "loadSetting - mode : "
                                                    + mSettingsSetup.getBGMode() + ", data : "
                                                    + mSettingsSetup.getBGData() + ", preColor : "
                                                    + mSettingsSetup.getBGColor());
                                            mSetting.setHomeBGSettings(mSettingsSetup.getBGMode(), mSettingsSetup.getBGData(),
                                                    mSettingsSetup.getBGColor());
                                        }
                                        mCancelBtn.setAlpha(0.5f);
                                        mCancelBtn.setEnabled(false);
                                        mDoneBtn.setAlpha(0.5f);
                                        mDoneBtn.setEnabled(false);
                                        showBackgroundImage();
                                    }
                                }
                            }).create().show();
                } else {
                    // No pending change: the same phone/tablet handling as the dialog's OK path,
                    // but without the dialog and without changing the buttons.
                    if (!Utilities.isTablet()) {
                        mActivity.finish();
                    } else {
                        if (mHostManagerInterface != null) {
                            mHostManagerInterface = HostManagerInterface.getInstance();
                        }
                        mSettingsSetup = mHostManagerInterface.getSettingsSetup(null);
                        if (mSettingsSetup != null) {
                            Log.d(TAG, "loadSetting - mode : "
                                    + mSettingsSetup.getBGMode() + ", data : " + mSettingsSetup.getBGData()
                                    + ", preColor : " + mSettingsSetup.getBGColor());
                            mSetting.setHomeBGSettings(mSettingsSetup.getBGMode(), mSettingsSetup.getBGData(),
                                    mSettingsSetup.getBGColor());
                        }
                        showBackgroundImage();
                    }
                }
            }
        });

        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                    // Sends the settings last passed to ManageHomeBGSettings, shows a toast and
                    // disables Done until the next change.
                    mManageHomeBGSettings.sendHomeBGSetting();
                    Toast.makeText(mActivity, R.string.home_bg_toast_saved, Toast.LENGTH_SHORT).show();
                    if (Utilities.isTablet()) {
                        mCancelBtn.setAlpha(0.5f);
                        mCancelBtn.setEnabled(false);
                        mDoneBtn.setAlpha(0.5f);
                    } else {
                        mDoneBtn.setTextColor(getResources().getColor(R.color.list_text_disable_pressed));
                    }
                    mDoneBtn.setEnabled(false);
                    // Records the saved value as the new baseline. For mode 2 the baseline is
                    // BG_IMAGE_NAME + ".jpg", the name the cropped image gets, and the new-gallery
                    // flag is cleared because the image is now on the host.
                    switch (mSetting.getHomeBGMode()) {
                        case 0:
                            mInitData = mSetting.getHomeBGColor();
                            break;
                        case 1:
                            mInitData = mSetting.getHomeBGWallpaper();
                            break;
                        case 2:
                            mInitData = BG_IMAGE_NAME+".jpg";
                            mSetting.setIsNewGallery(false);
                            break;
                        default:
                            break;
                    }
                }
            });
    }

    /**
     * Draws the preview for the current mode. Mode 0 prefixes "#" to the stored color for
     * Color.parseColor, which throws IllegalArgumentException on malformed input. Modes 1 and 2
     * look up curImageIndex. Any other mode changes nothing.
     */
    public void initCurBackground() {
        int mode = mSetting.getHomeBGMode();
        String curFile;
        String color;
        Log.d(TAG, "initCurBackground() : " + mode);
        switch (mode) {
            case 0:
                color = "#" + mSetting.getHomeBGColor();
                mCurImageView.setImageBitmap(null);
                mCurImageView.setBackgroundColor(Color.parseColor(color));
                break;
            case 1:
                curFile = mSetting.getHomeBGWallpaper();
                // If the file is missing from the array, the index stays -1 and the old preview is
                // kept.
                curImageIndex = getWallpaperIndex(curFile);
                Log.d(TAG, "index : " + curImageIndex);
                if (curImageIndex == -1) {
                    Log.d(TAG, "Wallpaper file is not existed in its array.");
                } else {
                    mCurImageView.setImageBitmap(mWallpaperImage[curImageIndex]);
                }
                break;
            case 2:
                // Passing false to getHomeBGGallery gives the name stored for the gallery
                // background, which is looked up in mGalleryFileName.
                curFile = mSetting.getHomeBGGallery(false);
                curImageIndex = getGalleryIndex(curFile);
                Log.d(TAG, "index : " + curImageIndex);
                if (curImageIndex == -1) {
                    Log.d(TAG, "Gallery file is not existed in its array.");
                } else {
                    if (null != mGalleryImage) {
                        mCurImageView.setImageBitmap(mGalleryImage[curImageIndex]);
                    }
                }
                break;
        }
    }

    /**
     * Converts curImageIndex into a grid position using the order buttons, gallery, wallpapers.
     * Example: with one gallery image, wallpaper index 3 maps to 3 + 2 + 1 = 6, and gallery index
     * 0 maps to 2.
     */
    public void initCurFocus() {
        Log.d(TAG, "curImageIndex : " + curImageIndex);

        if (mSetting.getHomeBGMode() == 0) {
            // Color mode has no image cell, so -1 clears the highlight.
            mWallpaperAdapter.setSelectedItemPosition(-1);
            mWallpaperAdapter.notifyDataSetChanged();
        } else {
            if (curImageIndex != -1) {
                int curFocusIndex = curImageIndex + BUTTON_COUNT;
                if (mSetting.getHomeBGMode() == 2) {
                    curFocusIndex = curImageIndex + BUTTON_COUNT;
                } else if (mGalleryFileName != null && mSetting.getHomeBGMode() == 1) {
                    // wallpapers are listed after the gallery images
                    curFocusIndex = curImageIndex + BUTTON_COUNT + mGalleryFileName.length;
                }
                mWallpaperAdapter.setSelectedItemPosition(curFocusIndex);
                mWallpaperAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The inverse of initCurFocus. Example: with galleryNum 1, position 2 gives index 0, which is
     * gallery mode 2; position 4 gives index 2, minus 1, which is wallpaper 1. The color is kept
     * so that switching to an image does not lose it.
     */
    public void setClickImage(int curClickIndex) {
        int mode = 1;
        int index = curClickIndex - BUTTON_COUNT;
        String data = null;
        int galleryNum = 0;

        if (mGalleryFileName != null) {
            galleryNum = mGalleryFileName.length;
        }
        Log.d(TAG, "galleryNum : " + galleryNum);

        if (index < galleryNum) {
            mode = 2;
        } else {
            index = index - galleryNum;
        }

        switch (mode) {
            case 1:
                data = mWallpaperFileName[index];
                mSetting.setHomeBGSettings(mode, data, mSetting.getHomeBGColor());
                mCurImageView.setImageBitmap(mWallpaperImage[index]);
                break;
            case 2:
                // A newly cropped photo sits at gallery slot 0 but is not yet on the host, so its
                // data comes from getHomeBGGallery(true) instead of the file name array.
                if (mSetting.getIsNewGallery() && index == 0) {
                    data = mSetting.getHomeBGGallery(true);
                } else {
                    if (index >= 0) {
                        data = mGalleryFileName[index];
                    }
                }
                mSetting.setHomeBGSettings(mode, data, mSetting.getHomeBGColor());
                if (null != mGalleryImage) {
                    mCurImageView.setImageBitmap(mGalleryImage[index]);
                }
                break;
            default:
                break;
        }
        Log.d(TAG, "setClickImage() - mode : " + mode + ", data : " + data);
        // Stores the tapped value for the Done/Cancel comparison and stages mSetting so that Done
        // can send it.
        mSelectedData = data;
        mManageHomeBGSettings.setHomeBGSetting(mSetting);
    }

    /**
     * Reloads gallery images and refreshes the preview, adapter and focus. State is true only in
     * mode 2 with the new-gallery flag set, which tells loadGallery to show the local cropped file
     * in slot 0.
     */
    public void showBackgroundImage() {
        Log.d(TAG, "showBackgroundImage()");
        boolean State = false;
        if (mSetting.getHomeBGMode() == 2 &&
                mSetting.getIsNewGallery()) {
            State = true;
        }
        if (mHostManagerInterface != null) {
            loadGallery(mHostManagerInterface.getHomeBGImageNames(), State);
        }
        initCurBackground();
        // The adapter is built once and afterwards only gets a new gallery array. Clearing
        // mWallpaperAdapter, as the color and gallery buttons do, forces a fresh build.
        if (null == mWallpaperAdapter) {
            mWallpaperAdapter = new HMHomeBGWallpapersAdapter(mActivity, mLatestGalleryImage, mGalleryImage, mWallpaperImage, mSetting);
        } else {
            mWallpaperAdapter.setGalleryImage(mGalleryImage);
        }
        // Setting the adapter on every call reattaches it after onStop has cleared it.
        mGridView.setAdapter(mWallpaperAdapter);
        initCurFocus();
    }


    /**
     * Opens the color palette in a second-level activity, passing mSetting; the chosen color comes
     * back under request code REQUEST_CODE_COLOR.
     */
    public void onClickColorButton() {
        Log.d(TAG, "onClickColorButton()");
        Intent intent = new Intent(getActivity(), HMSecondFragmentActivity.class);
        intent.putExtra("class", HMHomeBackgroundColorPalette.class.getName());
        intent.putExtra("setting", mSetting);
        getParentFragment().startActivityForResult(intent, REQUEST_CODE_COLOR);

        mWallpaperAdapter = null;
    }

    /**
     * Opens an image picker, pinned to the gallery package on devices the helper flags; its result
     * starts the crop step.
     */
    public void onClickGalleryButton() {
        Log.d(TAG, "onClickGalleryButton()");
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (HostManagerUtils.isSamsungDevice()) {
            intent.setPackage(GALLERY_PACKAGENAME);
        }
        getParentFragment().startActivityForResult(intent, REQUEST_CODE_GALLERY);

        mWallpaperAdapter = null;
    }

    @Override
    protected void customizeActionBar() {
        // Phones show a plain title. Tablets replace the default buttons with one menu button that
        // toggles the shared popup menu.
        mActionBarHelper.removeAllActionBarButtons();
        if (!Utilities.isTablet()) {
            mActionBarHelper.setActionBarTitle(R.string.menu_home_screen);
        } else {
            View.OnClickListener actionBarButtonListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HMMainFragmentActivity.mPopupMenu.getVisibility() == View.GONE) {
                        ((HMMainFragmentActivity) getActivity()).showPopupMenu(true);
                    } else {
                        ((HMMainFragmentActivity) getActivity()).showPopupMenu(false);
                    }
                }
            };
            ActionBarButton actionButton0 = new ActionBarButton(R.drawable.manager_ic_menu, 0, 0, actionBarButtonListener);
            mActionBarHelper.setDisabelDefaultButton(true);
            actionButton0.hasDivider = false;
            mActionBarHelper.addActionButton(actionButton0);
        }
    }

    /**
     * Separates wallpapers from the cropped image. Example: ["a.jpg", "cropped_image.jpg",
     * "b.jpg"] gives getFileList ["cropped_image.jpg"], leaving ["a.jpg", "b.jpg"] sorted by
     * locale. A null or all-gallery list leaves the arrays as they were.
     */
    public void loadWallpaper(String[] imageName) {
        Log.d(TAG, "loadWallpaper()");

        if (imageName != null) {
            int arrayImageCount = 0;
            String[] fileName = getFileList(imageName, BG_IMAGE_NAME);
            ArrayList<String> arrayImageNames = removeFileNames(imageName, fileName);
            Collections.sort(arrayImageNames, myComparator); 

            arrayImageCount = arrayImageNames.size();
            if (arrayImageCount > 0) {
                mWallpaperFileName = new String[arrayImageCount];
                mWallpaperImage = new Bitmap[arrayImageCount];
                for (int i = 0; i < arrayImageCount; i++) {
                    mWallpaperFileName[i] = arrayImageNames.get(i);
                    // Each wallpaper's bytes are fetched from the host by name and decoded here,
                    // so the arrays stay index-aligned.
                    byte[] image = mHostManagerInterface.getHomeBGImage(mWallpaperFileName[i]);
                    mWallpaperImage[i] = HostManagerUtils.getBitmapFromBytearray(mActivity, image);
                }
            } else {
                Log.d(TAG, "wallpaper file is not existed.");
            }
        }
    }

    /**
     * Collects, in input order, up to GALLERY_NUM names that contain fileName as a substring.
     * Returns null when none match, which removeFileNames treats as nothing to remove.
     */
    public String[] getFileList(String[] imageName, String fileName) {
        Log.d(TAG, "getFileList()");
        String[] list = new String[GALLERY_NUM];
        int i, index = 0;
        int arrayLength = imageName.length;

        for (i = 0; i < GALLERY_NUM; i++) {
            list[i] = null;
        }
        for (i = 0; i < arrayLength; i++) {
            if (imageName[i].contains(fileName)) {
                if (index < GALLERY_NUM) {
                    list[index] = new String(imageName[i]);
                    index++;
                }
            }
        }
        if (list[0] == null)
            list = null;
        return list;
    }

    /**
     * Copies imageName into a list and, when arrayFileNames is non-null, removes every element
     * equal to one of its names, including duplicates.
     */
    public ArrayList<String> removeFileNames(String[] imageName, String[] arrayFileNames) {
        Log.d(TAG, "removeFileNames()");
        int i, removeLength;
        int arrayLength = imageName.length;
        ArrayList<String> arrayImageNames = new ArrayList<String>();

        for (i = 0; i < arrayLength; i++) {
            arrayImageNames.add(imageName[i]);
            Log.d(TAG, "imageName name[" + i + "] : " + arrayImageNames.get(i));
        }

        if (arrayFileNames != null) {
            removeLength = arrayFileNames.length;
            ArrayList<String> removeFileNames = new ArrayList<String>();
            Log.d(TAG, "removeLength : " + removeLength);

            for (i = 0; i < removeLength; i++) {
                removeFileNames.add(arrayFileNames[i]);
                Log.d(TAG, "removeFiles name[" + i + "] : " + removeFileNames.get(i));
            }

            arrayImageNames.removeAll(removeFileNames);
        }
        return arrayImageNames;
    }

    /**
     * Linear search by exact name; returns -1 when no entry matches. It reads mWallpaperFileName
     * directly, so loadWallpaper must have filled it.
     */
    public int getWallpaperIndex(String Wallpaper) {
        Log.d(TAG, "getWallpaperIndex()");
        int i, fileCount = mWallpaperFileName.length;
        for (i = 0; i < fileCount; i++) {
            if (mWallpaperFileName[i].equals(Wallpaper)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gallery images are all host names minus the wallpaper names; if no wallpapers were loaded,
     * every name counts as gallery. When nothing is left and State is false, the previous arrays
     * stay.
     */
    public void loadGallery(String[] imageName, boolean State) {
        Log.d(TAG, "loadGallery() - state : " + State);

        if (imageName != null) {
            int arrayImageCount = 0;
            ArrayList<String> arrayImageNames = removeFileNames(imageName, mWallpaperFileName);
            Collections.sort(arrayImageNames, myComparator);
            arrayImageCount = arrayImageNames.size();
            Log.d(TAG, "gallery count : " + arrayImageCount);

            if (arrayImageCount > 0) {
                mGalleryFileName = new String[arrayImageCount];
                mGalleryImage = new Bitmap[arrayImageCount];
                for (int i = 0; i < arrayImageCount; i++) {
                    mGalleryFileName[i] = arrayImageNames.get(i);
                    byte[] image = mHostManagerInterface.getHomeBGImage(mGalleryFileName[i]);
                    mGalleryImage[i] = HostManagerUtils.getBitmapFromBytearray(mActivity, image);
                    // With State set, slot 0 is replaced by the locally cropped file, because the
                    // host's copy may still be the old image.
                    if (State && i == 0) {
                        mGalleryImage[i] = BitmapFactory.decodeFile(mPhotoFile);
                    }
                }
            } else {
                Log.d(TAG, "Gallery file is not existed.");
                // A crop that the host has not stored yet still gets a one-entry gallery, named
                // like the entry Done records, so it can be previewed and selected.
                if (State) {
                    Log.d(TAG, "gallery image is made from Gallery, but it does not saved in HM yet.");
                    mGalleryFileName = new String[1];
                    mGalleryImage = new Bitmap[1];
                    mGalleryFileName[0] = BG_IMAGE_NAME+".jpg";
                    mGalleryImage[0] = BitmapFactory.decodeFile(mPhotoFile);
                }
            }
        } else {
            Log.d(TAG, "imageNames is null.");
        }
    }

    /**
     * Like getWallpaperIndex, but a null gallery array is treated as empty and gives -1.
     */
    public int getGalleryIndex(String Gallery) {
        Log.d(TAG, "getGalleryIndex()");
        int i, fileCount = 0;
        if (mGalleryFileName != null) {
            fileCount = mGalleryFileName.length;
        }
        for (i = 0; i < fileCount; i++) {
            if (mGalleryFileName[i].equals(Gallery)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() - requestCode : " + requestCode);
        // Handles the three chained requests. Cancelled results change nothing, apart from a log
        // line for the color request.
        switch (requestCode) {
            case REQUEST_CODE_COLOR:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "return color activity");
                    // A chosen color switches to mode 0 with the color as both data and color,
                    // then enables Done and Cancel.
                    String resultData = (String) data.getExtra("color");
                    mSetting.setHomeBGSettings(0, resultData, resultData);
                    if (Utilities.isTablet()) {
                        mCancelBtn.setAlpha(1.0f);
                        mDoneBtn.setAlpha(1.0f);
                    } else {
                        mCancelBtn.setTextColor(getResources().getColor(R.color.dark_gray));
                        mDoneBtn.setTextColor(getResources().getColor(R.color.dark_gray));
                    }
                    mCancelBtn.setEnabled(true);
                    mDoneBtn.setEnabled(true);
                } else {
                    Log.d(TAG, "color is not set.");
                }
                break;
            case REQUEST_CODE_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Asks the crop activity for a square 320 by 320 scaled image of the
                        // picked URI, written to mPhotoFile. Any failure to start it is only
                        // logged.
                        Uri mImageCaptureUri = Uri.fromFile(new File(mPhotoFile));
                        Intent crop_intent = new Intent("com.android.camera.action.CROP");
                        crop_intent.setDataAndType(data.getData(), "image/*");
                        crop_intent.putExtra("outputX", RESOLUTION_WIDTH);
                        crop_intent.putExtra("outputY", RESOLUTION_HEIGHT);
                        crop_intent.putExtra("aspectX", RESOLUTION_WIDTH);
                        crop_intent.putExtra("aspectY", RESOLUTION_HEIGHT);
                        crop_intent.putExtra("noFaceDetection", true);
                        crop_intent.putExtra("scale", true);
                        crop_intent.putExtra("output", mImageCaptureUri);

                        if (HostManagerUtils.isSamsungDevice()) {
                            crop_intent.setPackage(GALLERY_PACKAGENAME);
                        }
                        getParentFragment().startActivityForResult(crop_intent, REQUEST_CODE_CROP);
                    } catch (Exception e) {
                        Log.w(TAG, e.getMessage(), e);
                    }
                }
                break;
            case REQUEST_CODE_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // The cropped file is decoded only to check that it is readable and to log its
                    // size. Only then is mode 2 set with the new-gallery flag, so the next
                    // showBackgroundImage displays the local file.
                    Bitmap bitmap = BitmapFactory.decodeFile(mPhotoFile);

                    if (null != bitmap) {
                        int imageHeight = bitmap.getHeight();
                        int imageWidth = bitmap.getWidth();
                        Log.i(TAG, "imageHeight : " + imageHeight + " / imageWidth : " + imageWidth);
                        mSetting.setHomeBGMode(2);
                        mSetting.setHomeBGGallery(mPhotoFile);
                        mSetting.setIsNewGallery(true);
                        if (Utilities.isTablet()) {
                            mDoneBtn.setAlpha(1.0f);
                        } else {
                            mDoneBtn.setTextColor(getResources().getColor(R.color.dark_gray));
                        }
                        mDoneBtn.setEnabled(true);
                        // Done is always enabled after a crop; Cancel is enabled only if it was
                        // disabled.
                        if (mCancelBtn.isEnabled() == false) {
                            if (Utilities.isTablet()) {
                                mCancelBtn.setAlpha(1.0f);
                            } else {
                                mCancelBtn.setTextColor(getResources().getColor(R.color.dark_gray));
                            }
                            mCancelBtn.setEnabled(true);
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Queries every external image, newest first by DATE_TAKEN, so the first row is the latest
        // photo.
        return new CursorLoader(mActivity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
    }

    /**
     * Sorts names with the default-locale Collator, so wallpaper and gallery order follows locale
     * rules rather than raw character codes.
     */
    private static final Comparator<String> myComparator = new Comparator<String>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(String object1, String object2) {
            return collator.compare(object1, object2);
        }
    };

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Log.d(TAG, "onLoadFinished()");
        if (cursor == null || cursor.isClosed()) {
            return;
        }

        // Only the first, newest row is used. A micro thumbnail is tried first, with a full decode
        // of the file path as fallback.
        if (cursor.moveToNext()) {
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            int deg = 0;
            int EXIFdeg;

            mLatestGalleryImage = MediaStore.Images.Thumbnails.getThumbnail(mActivity.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
            if (null == mLatestGalleryImage) {
                mLatestGalleryImage = BitmapFactory.decodeFile(path);
            }

            if (mLatestGalleryImage != null) {
                try {
                    Log.d(TAG, "gallery image path : " + path);
                    ExifInterface exif = new ExifInterface(path);
                    // Maps the EXIF orientation to a rotation: ORIENTATION_ROTATE_90 becomes 90
                    // degrees. A read error or any other value leaves 0, meaning no rotation.
                    EXIFdeg = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                } catch (IOException e) {
                    EXIFdeg = 0;
                }
                switch (EXIFdeg) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        deg = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        deg = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        deg = 270;
                        break;
                    default:
                        Log.d(TAG, "orientation : " + EXIFdeg);
                        break;
                }
                mLatestGalleryImage = HostManagerUtils.RotateBitmap(mLatestGalleryImage, deg);
                // When the adapter does not exist yet, the image reaches it through the
                // constructor in showBackgroundImage.
                if (mWallpaperAdapter != null) {
                    mWallpaperAdapter.setLatestGallery(mLatestGalleryImage);
                }
            }
        }
    }

    /**
     * The cursor is used only inside onLoadFinished and no reference to it is kept, so there is
     * nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
