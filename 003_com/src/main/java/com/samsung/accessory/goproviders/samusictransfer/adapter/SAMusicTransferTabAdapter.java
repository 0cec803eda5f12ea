/*
 * Serves the four browse tabs to a ViewPager. getItem builds a list fragment through TabFactory
 * for the Tabs constant at that index, and getPageTitle reads the matching string resource.
 */
package com.samsung.accessory.goproviders.samusictransfer.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.samsung.accessory.goproviders.R;

public class SAMusicTransferTabAdapter extends FragmentPagerAdapter {

    /**
     * tabNames, mTitleArray and the Tabs values must stay in the same order, because TabFactory
     * indexes tabNames by each tab's value and titles are looked up by position.
     */
    public static final String[] tabNames = new String[]{"Tracks", "Albums", "Artists", "Folder"};
    int[] mTitleArray = new int[] { R.string.tracks, R.string.albums, R.string.artists, R.string.folders };
    private Context _context;
    Tabs[] mTabs;

    public SAMusicTransferTabAdapter(FragmentManager fm, Context context) {
        super(fm);
        _context = context;
        mTabs = Tabs.values();
    }

    @Override
    public Fragment getItem(int index) {
        return TabFactory.getFragment(mTabs[index]);
    }

    @Override
    public int getCount() {
        return mTabs.length;
    }

    public enum Tabs {
        TRACKS(0),
        ALBUMS(1),
        ARTISTS(2),
        FOLDER(3);
        int tabValue;

        private Tabs(int value) {
            tabValue = value;
        }

        public int getValue() {
            return tabValue;
        }
    }

    @Override
	public CharSequence getPageTitle(int position) {
		return _context.getString(mTitleArray[position]);
	}

}
