package com.samsung.accessory.goproviders.samusictransfer.adapter;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.samusictransfer.fragment.SAMusicTransferListFragment;

class TabFactory {
    /**
     * Returns a new fragment on each call. The tab name goes in under "FRAGNAME".
     */
    public static Fragment getFragment(SAMusicTransferTabAdapter.Tabs tabs) {
        // Instantiate a new fragment.
        Fragment fragment = new SAMusicTransferListFragment();
        // Save the tab name in fragment for further use.
        Bundle bundle = new Bundle();
        // Every Tabs value must be a valid index into tabNames.
        bundle.putString("FRAGNAME", SAMusicTransferTabAdapter.tabNames[tabs
                .getValue()]);
        fragment.setArguments(bundle);
        return fragment;
    }
}
