/*
 * Shows one help topic as a title, a body text and a frame animation, chosen by a group number and
 * a child number. onCreateView reads those numbers (from fragment arguments on tablets, from the
 * host activity's intent extras on phones) and inflates the page. onStart finds the text, image
 * and done views through the activity and calls helpMenu, which fills them and starts the
 * animation. The done button returns to the topic list on tablets, or goes back on phones. The
 * group, child and expansion flags are static, so the values set in onCreateView are the ones read
 * later in onStart, customizeActionBar and onClick.
 */
package com.samsung.android.gear2plugin.activity.help;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMHelp extends BaseFragment implements View.OnClickListener {

    ImageView img_arrow;
    ImageView img_navigation;
    TextView currentScreen;
    private static String TAG = "HMHelp";
    private Activity mContext;
    /**
     * Static, so they hold whichever topic was opened last, shared by every instance of this
     * fragment.
     */
    private static int groupNo, childNo;
    /**
     * One flag per group of the help list, carried so the list can reopen the same groups when the
     * user returns; on tablets the array from the arguments replaces this one.
     */
    private static boolean groupExpandedArray[] = new boolean[6];
    /**
     * Group positions as sent by the help list; they pick both the page label and the content
     * shown.
     */
    private static final int HOME_KEY = 0;
    private static final int NAVIGATION = 1;
    private static final int HOME_SCREEN = 2;
    private static final int USING_TWO_FINGERS = 3;
    private static final int S_HEALTH = 4;
    private static final int S_VOICE = 5;

    private TextView title;
    private TextView subText;
    private Button doneButton;
    private AnimationDrawable mNavigation = null;
    private View mRootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Tablet path: needs arguments holding GROUP, CHILD and EXPANDEDARRAY; getArguments()
        // returns null when none were set, and this path does not check for that.
        if (Utilities.isTablet()) {
            Bundle bundle = getArguments();
            groupNo = bundle.getInt("GROUP");
            childNo = bundle.getInt("CHILD");
            groupExpandedArray = bundle.getBooleanArray("EXPANDEDARRAY");
        } else {
            // Phone path: the list sends group and child as decimal strings, for example "2" and
            // "1", so they are parsed here; a missing or non-numeric extra makes parseInt throw
            // NumberFormatException.
            String group = getActivity().getIntent().getStringExtra("group");
            String child = getActivity().getIntent().getStringExtra("child");
            childNo = Integer.parseInt(child);
            groupNo = Integer.parseInt(group);
            String className = getActivity().getIntent().getStringExtra("class");
            Log.d("ROHIT", " GROUP: " + group + " CHILD: " + child + "Class: " + className);
        }
        View v = inflater.inflate(R.layout.hmhelpbase_activity, container, false);
        mRootView = v;
        // Only tablets show the topic name in the page label; phones show it in the action bar
        // through customizeActionBar. A group outside 0 to 5 leaves the label as the layout
        // defines it.
        if (Utilities.isTablet()) {
            currentScreen = (TextView) v.findViewById(R.id.current_page_next);
            if (groupNo == HOME_KEY) {
                currentScreen.setText(R.string.ss_home_key);
            } else if (groupNo == NAVIGATION) {
                currentScreen.setText(R.string.ts_navigation_mbody);
            } else if (groupNo == HOME_SCREEN) {
                currentScreen.setText(R.string.ts_home_screen_mbody);
            } else if (groupNo == USING_TWO_FINGERS) {
                currentScreen.setText(R.string.ts_two_finger_interaction_mbody);
            } else if (groupNo == S_HEALTH) {
                currentScreen.setText("S health");
            } else if (groupNo == S_VOICE) {
                currentScreen.setText(R.string.ts_s_voice_m_application_name_mbody);
            }
        }
        return v;
    }

    /**
     * Sets the header and body text for the topic, then replaces the image's background with an
     * animation drawable and keeps it in mNavigation. It needs title, subText and img_navigation
     * from onStart. The start call is posted to the view's message queue instead of made directly,
     * so it runs after the current lifecycle callback returns. Each runnable reads the mNavigation
     * field when it runs, so it starts whatever drawable the field holds at that moment.
     */
    private void helpMenu(int group, int child) {
        switch (group) {
            case HOME_KEY:
                // For this group the arrow view in the activity is hidden before any child is
                // handled, whatever the child number.
                img_arrow = (ImageView) getActivity().findViewById(R.id.Softbtright);
                img_arrow.setVisibility(View.GONE);
                if (child == 0) {
                    title.setText(R.string.ss_turning_screen_on_or_off_header);
                    subText.setText(R.string.ss_press_the_home_key_to_turn_the_screen_on_or_off);
                    img_navigation.setBackgroundResource(R.drawable.help_anim_screen_on_off);
                    mNavigation = (AnimationDrawable) img_navigation.getBackground();

                    img_navigation.post(new Runnable() {
                        @Override
                        public void run() {
                            mNavigation.start();
                        }
                    });

                } else if (child == 1) {
                    title.setText(R.string.ss_powering_on_or_off_header);
                    subText.setText(R.string.ss_press_and_hold_the_home_key_to_power_your_gear_on_or_off_change_the_sound_mode_or_enable_outdoor_mode);
                    img_navigation.setBackgroundResource(R.drawable.help_anim_power_on_off);
                    mNavigation = (AnimationDrawable) img_navigation.getBackground();

                    img_navigation.post(new Runnable() {
                        @Override
                        public void run() {
                            mNavigation.start();
                        }
                    });
                } else if (child == 2) {
                    title.setText(R.string.ss_pressing_the_home_key_header);
                    subText.setText(R.string.ss_press_the_home_key_to_view_the_clock_while_the_screen_is_on);
                    img_navigation.setBackgroundResource(R.drawable.help_anim_power_on_off);
                    mNavigation = (AnimationDrawable) img_navigation.getBackground();

                    img_navigation.post(new Runnable() {
                        @Override
                        public void run() {
                            mNavigation.start();
                        }
                    });
                } else if (child == 3) {
                    title.setText(R.string.ss_double_pressing_home_key);
                    subText.setText(R.string.ss_double_press_the_home_key_to_open_your_favourite_application_you_can_change_your_favourite_application_in_settings);
                    img_navigation.setBackgroundResource(R.drawable.help_anim_power_on_off);
                    mNavigation = (AnimationDrawable) img_navigation.getBackground();

                    img_navigation.post(new Runnable() {
                        @Override
                        public void run() {
                            mNavigation.start();
                        }
                    });

                } else if (child == 4) {
                    title.setText(R.string.ss_triple_pressing_the_home_key_header);
                    // The template takes the press count as its first argument and the send-help
                    // label as its second; here the count is 3.
                    Resources res = getResources();
                    String text = String.format(res.getString(R.string.ss_press_the_home_key_p1sd_times_to_enable_p2ss_when_you_are_in_need_for_details_go_to_settings_p2ss),
                            3, res.getString(R.string.tt_send_help_message));

                    subText.setText(text);
                    img_navigation.setBackgroundResource(R.drawable.help_anim_power_on_off);
                    mNavigation = (AnimationDrawable) img_navigation.getBackground();

                    img_navigation.post(new Runnable() {
                        @Override
                        public void run() {
                            mNavigation.start();
                        }
                    });
                }
                break;

            // Only child 1 changes the page here, and the arrow is hidden only in that branch;
            // other children keep the layout's text and image.
            case NAVIGATION:
                Log.d("ROHIT", "inside : here");
                if (child == 1) {
                    Log.d("ROHIT", "inside if here");
                    title.setText(R.string.menu_back);
                    subText.setText(R.string.menu_flick);
                    img_navigation.setBackgroundResource(R.drawable.help_anim_navigating_previous_screen);
                    mNavigation = (AnimationDrawable) img_navigation.getBackground();
                    img_arrow = (ImageView) getActivity().findViewById(R.id.Softbtright);
                    img_arrow.setVisibility(View.GONE);

                    img_navigation.post(new Runnable() {
                        @Override
                        public void run() {
                            mNavigation.start();
                        }
                    });
                }

                break;
            // Same pattern as the home key group: hide the arrow, then pick text and animation by
            // child 0, 1 or 2.
            case HOME_SCREEN:
                img_arrow = (ImageView) getActivity().findViewById(R.id.Softbtright);
                img_arrow.setVisibility(View.GONE);
                if (child == 0) {
                    title.setText(R.string.ss_adding_app_shortcuts_header);
                    subText.setText(R.string.quick_tutorial_add_shortcuts);
                    img_navigation.setBackgroundResource(R.drawable.help_anim_app_shortcut);
                    mNavigation = (AnimationDrawable) img_navigation.getBackground();

                    img_navigation.post(new Runnable() {
                        @Override
                        public void run() {
                            mNavigation.start();
                        }
                    });
                } else if (child == 1) {
                    title.setText(R.string.ss_rearranging_shortcuts_header);
                    subText.setText(R.string.ss_tap_and_hold_an_app_icon_and_then_drag_and_drop_it_to_rearrange_the_app_shortcuts_on_the_gears_home_screen_or_in_the_app_list);
                    img_navigation.setBackgroundResource(R.drawable.help_anim_changing_order);
                    mNavigation = (AnimationDrawable) img_navigation.getBackground();

                    img_navigation.post(new Runnable() {
                        @Override
                        public void run() {
                            mNavigation.start();
                        }
                    });

                } else if (child == 2) {
                    title.setText(R.string.ss_removing_app_shortcuts_header);
                    subText.setText(R.string.ss_tap_and_hold_an_app_icon_then_drag_and_drop_it_on_the_remove_icon_at_the_top_of_the_screen);
                    img_navigation.setBackgroundResource(R.drawable.help_anim_deleting_app);
                    mNavigation = (AnimationDrawable) img_navigation.getBackground();

                    img_navigation.post(new Runnable() {
                        @Override
                        public void run() {
                            mNavigation.start();
                        }
                    });
                }
                break;
            // Children 0 to 2 cover icon size, brightness and recent apps; any other child leaves
            // the page as inflated.
            case USING_TWO_FINGERS:
                img_arrow = (ImageView) getActivity().findViewById(R.id.Softbtright);
                img_arrow.setVisibility(View.GONE);
                if (child == 0) {
                    title.setText(R.string.ss_changing_icon_size_header);
                    subText.setText(R.string.ss_tap_the_screen_with_two_fingers_and_then_swipe_them_in_opposite_directions_to_change_the_size_of_the_icons_on_the_home_screen_from_small_to_large);
                    img_navigation.setBackgroundResource(R.drawable.help_anim_change_home_screen_layout);
                    mNavigation = (AnimationDrawable) img_navigation.getBackground();

                    img_navigation.post(new Runnable() {
                        @Override
                        public void run() {
                            mNavigation.start();
                        }
                    });
                } else if (child == 1) {
                    title.setText(R.string.ss_two_finger_interaction_brightness);
                    subText.setText(R.string.ss_two_finger_interaction_brightness_text);
                    img_navigation.setBackgroundResource(R.drawable.help_anim_brightness);
                    mNavigation = (AnimationDrawable) img_navigation.getBackground();

                    img_navigation.post(new Runnable() {
                        @Override
                        public void run() {
                            mNavigation.start();
                        }
                    });
                } else if (child == 2) {
                    title.setText(R.string.ss_viewing_recently_used_apps_header);
                    subText.setText(R.string.ss_tap_and_hold_any_screen_with_two_fingers_to_view_your_recently_used_apps_help);
                    img_navigation.setBackgroundResource(R.drawable.help_anim_recently_used);
                    mNavigation = (AnimationDrawable) img_navigation.getBackground();

                    img_navigation.post(new Runnable() {
                        @Override
                        public void run() {
                            mNavigation.start();
                        }
                    });
                }
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "<> onStart !!!!");
        // The views are looked up through the activity, not through mRootView, so any view in the
        // window with these ids is the one that gets used.
        title = (TextView) getActivity().findViewById(R.id.helpbasic);
        subText = (TextView) getActivity().findViewById(R.id.helpselect1);
        img_navigation = (ImageView) getActivity().findViewById(R.id.help_image);
        doneButton = (Button) getActivity().findViewById(R.id.softrighthelp);
        doneButton.setOnClickListener(this);
        // Runs on every start, so coming back to this fragment sets a new drawable, reassigns
        // mNavigation and posts another start.
        helpMenu(groupNo, childNo);

    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG", "onResume");
    }

    /**
     * Clears the image's foreground drawable and drops the field. The animation lives in the
     * background, which recursiveRecycle clears.
     */
    private void removeResource() {
        if (img_navigation != null) {
            img_navigation.setImageDrawable(null);
            img_navigation = null;
        }
    }

    /**
     * Depth-first release of a view tree. Each view loses its background, each child is handled
     * before its parent's children are removed, and image views lose their image. A null root
     * returns at once.
     */
    public static void recursiveRecycle(View root) {
        if (root == null)
            return;
        root.setBackgroundDrawable(null);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // The child count is taken once, and no child is removed until every child has been
            // visited, so the indexes stay valid during the loop.
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                recursiveRecycle(group.getChildAt(i));

            }

            // AdapterView throws UnsupportedOperationException from removeAllViews, so its
            // children are cleared but left attached.
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }

        }

        if (root instanceof ImageView) {
            ((ImageView) root).setImageDrawable(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ROHIT", "LIFE DESTROYED!!!!!");
        // Cleanup happens only when mContext is set and the animation exists and is running;
        // otherwise nothing is released here.
        if(mContext != null && mNavigation != null && mNavigation.isRunning()) {
            mNavigation.stop();
            // Each frame's callback is cleared so the frames no longer point back at the view that
            // drew them.
            for (int index = 0; index < mNavigation.getNumberOfFrames(); ++index) {
                Drawable frame = mNavigation.getFrame(index) ;

                frame.setCallback(null);
            }

            // This clears only this fragment's views, not the rest of the hosting window.
            recursiveRecycle(mRootView);

            removeResource();
            // The animation's own callback is cleared and the field set to null, so a posted start
            // that runs later finds no drawable.
            mNavigation.setCallback(null);
            mNavigation = null;
        }
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.removeAllActionBarButtons();
        if (!Utilities.isTablet()) {
            if (groupNo == HOME_KEY) {
                mActionBarHelper.setActionBarTitle(R.string.ss_home_key);
            } else if (groupNo == NAVIGATION) {
                mActionBarHelper.setActionBarTitle(R.string.ts_navigation_mbody);
            } else if (groupNo == HOME_SCREEN) {
                mActionBarHelper.setActionBarTitle(R.string.ts_home_screen_mbody);
            } else if (groupNo == USING_TWO_FINGERS) {
                mActionBarHelper.setActionBarTitle(R.string.ts_two_finger_interaction_mbody);
            } else if (groupNo == S_HEALTH) {
                mActionBarHelper.setActionBarTitle("S health");
            } else if (groupNo == S_VOICE) {
                mActionBarHelper.setActionBarTitle(R.string.ts_s_voice_m_application_name_mbody);
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        Log.d("ROHIT", "Click Called");
        if (Utilities.isTablet()) {
            HMMainFragmentActivity.getInstance().addMyFragment(HMHelpActvitiy.class, HOME_KEY, HOME_KEY, groupExpandedArray);
        } else {
            this.getActivity().onBackPressed();
        }
    }

}
