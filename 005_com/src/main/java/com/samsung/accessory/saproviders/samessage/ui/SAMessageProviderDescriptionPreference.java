/*
 * A settings Preference whose row always uses the message_provider_setting_description layout, set
 * by every constructor through initFields. Binding adds nothing to the standard Preference
 * behaviour.
 */
package com.samsung.accessory.saproviders.samessage.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.accessory.saproviders.R;

public class SAMessageProviderDescriptionPreference extends Preference {

    private static final String TAG = "GM/MessageProviderDescriptionPreference";

    private Context mContext = null;


    public SAMessageProviderDescriptionPreference(Context context) {
        super(context);
        initFields(context);
    }

    public SAMessageProviderDescriptionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFields(context);
    }

    public SAMessageProviderDescriptionPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initFields(context);
    }

    /**
     * The layout resource is set here rather than in XML, so every way of constructing the
     * preference ends up with the same description row.
     */
    private void initFields(Context context) {
        mContext = context;

        setLayoutResource(R.layout.message_provider_setting_description);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        return;
    }

}
