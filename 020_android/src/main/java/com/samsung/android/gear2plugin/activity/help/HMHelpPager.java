/*
 * Shows one help topic in a fragment, chosen by a group number and a child number: on tablets
 * these come from the fragment arguments, on phones from string extras of the activity intent.
 * onCreateView inflates the root and the pager, and onStart looks up the title, text, image and
 * soft buttons in the activity and then calls helpMenu. helpMenu stores the topic's page count in
 * the static count, fills single-page topics directly and gives multi-page topics to
 * BPagerAdapter. Page changes from swipes or the Previous and Next/Done buttons update the page
 * number, the button labels and the running AnimationDrawable. groupNo, childNo and count are
 * static, so the instance created last sets them for every instance and for the adapter.
 */
package com.samsung.android.gear2plugin.activity.help;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gear2plugin.R;
import com.samsung.android.gear2plugin.activity.HMMainFragmentActivity;
import com.samsung.android.gear2plugin.settings.Utilities;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMHelpPager extends BaseFragment implements View.OnClickListener {

	/**
	 * Starts as the activity's help_image in onStart, but instantiateItem points it at the image
	 * of each page it inflates, so loadAnimation restarts the animation of whichever view was
	 * assigned last.
	 */
	ImageView img_navigation;
	/**
	 * The activity's right arrow, looked up again each time it is shown or hidden.
	 */
	ImageView img_arrow;

	private static String TAG = "HMHelpPager";

	/**
	 * Looked up in the activity in onStart; page 0 of the heart rate topic points subText at the
	 * text view of that page.
	 */
	TextView subText, title;
	/**
	 * Static and shared with BPagerAdapter, so each new instance's onCreateView overwrites the
	 * values used by any other instance.
	 */
	private static int childNo;
	private static int groupNo;
	/**
	 * The animation created last; loadAnimation does nothing while it is null.
	 */
	private AnimationDrawable mNavigation = null;
	/**
	 * Header text, set only on tablets.
	 */
	TextView currentScreen;
	/**
	 * Group numbers 0 to 5, used by every switch and if-chain on groupNo; a value outside this
	 * range matches no branch, and count keeps its previous value.
	 */
	private static final int HOME_KEY = 0;
	private static final int NAVIGATION = 1;
	private static final int HOME_SCREEN = 2;
	private static final int USING_TWO_FINGERS = 3;
	private static final int S_HEALTH = 4;
	private static final int S_VOICE = 5;
	/**
	 * Number of pages of the current topic. helpMenu assigns it, and single-page topics set it to 1.
	 */
	private static int count;
	/**
	 * On tablets it is replaced by the argument array and passed unchanged to addMyFragment when
	 * the user leaves the topic; it is sized for the six groups.
	 */
	private static boolean[] groupExpandedArray = new boolean[6];

	/**
	 * view pager elements
	 */
	private View mRootView;
	/**
	 * Shows the 1-based number of the current page, while rightIndicator shows count.
	 */
	private TextView leftIndicator;
	private TextView rightIndicator;
	private ViewPager mPager;
	/**
	 * Holds the Previous button; hiding it is how the first page drops that button.
	 */
	private RelativeLayout leftLayout;
	private RelativeLayout layoutIndicator;
	private Activity mContext;
	private TextView leftButtonText;
	private TextView rightButtonText;
	private Button rightButton;
	private Button leftButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Tablets pass the numbers as ints in the fragment arguments, and phones pass them as
		// strings in the activity intent.
		if (Utilities.isTablet()) {
			Bundle bundle = getArguments();
			groupNo = bundle.getInt("GROUP");
			childNo = bundle.getInt("CHILD");
			groupExpandedArray = bundle.getBooleanArray("EXPANDEDARRAY");
		} else {
			String group = this.getActivity().getIntent().getStringExtra("group");
			String child = this.getActivity().getIntent().getStringExtra("child");
			// Integer.parseInt throws NumberFormatException when the extra is missing or not a
			// number.
			childNo = Integer.parseInt(child);
			groupNo = Integer.parseInt(group);
			String className = this.getActivity().getIntent().getStringExtra("class");
			Log.d("HELPDBG", " GROUP: " + group + " CHILD: " + child + "Class: " + className);
		}
		mRootView = inflater.inflate(R.layout.hmhelpbasepager_activity, container, false);
		// Only tablets show the topic name here; phones show it in the action bar through
		// customizeActionBar.
		if (Utilities.isTablet()) {
			currentScreen = (TextView) mRootView.findViewById(R.id.current_page_next);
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
		leftIndicator = (TextView) mRootView.findViewById(R.id.current_page);
		rightIndicator = (TextView) mRootView.findViewById(R.id.last_page);
		layoutIndicator = (RelativeLayout) mRootView.findViewById(R.id.relative_layout_indicator);
		// INVISIBLE hides the page counter on phones but still keeps its space in the layout.
		if (!Utilities.isTablet()) {
			layoutIndicator.setVisibility(View.INVISIBLE);
		}
		// The pager has no adapter until helpMenu sets one from onStart.
		mPager = (ViewPager) mRootView.findViewById(R.id.pager);

		return mRootView;
	}

	/**
	 * Single-page groups (HOME_KEY, HOME_SCREEN, USING_TWO_FINGERS) write their title, text and
	 * animation into the activity's own views, while paged groups only set count and leave the
	 * pages to BPagerAdapter. For example, group S_HEALTH with child 1 sets count to 4, and the
	 * indicator then reads 1 of 4. A child number with no matching branch leaves count at the
	 * value an earlier topic stored.
	 */
	private void helpMenu(int groupNo, int childNo) {
		img_arrow = (ImageView) getActivity().findViewById(R.id.Softbtright);
		Log.d("HELPDBG", "helpfn");
		switch (groupNo) {
		case HOME_KEY:
			count = 1;
			// This runs before the adapter is set, while the pager is still on item 0, so with
			// count 1 the right button reads Done, the arrow is hidden and the left layout is
			// hidden.
			buttonSync();

			if (childNo == 0) {
				// Turning screen On/Off
				title.setText(R.string.ss_turning_screen_on_or_off_header);
				subText.setText(R.string.ss_press_the_home_key_to_turn_the_screen_on_or_off);
				img_navigation.setBackgroundResource(R.drawable.help_anim_screen_on_off);
				mNavigation = (AnimationDrawable) img_navigation.getBackground();
				// Posting defers start() until the view is attached; an AnimationDrawable started
				// before that may show only its first frame.
				img_navigation.post(new Runnable() {
					public void run() {
						mNavigation.start();
					}
				});
			} else if (childNo == 1) {
				// Powering on/off
				title.setText(R.string.ss_powering_on_or_off_header);
				subText.setText(R.string.ss_press_and_hold_the_home_key_to_power_your_gear_on_or_off_change_the_sound_mode_or_enable_outdoor_mode);
				img_navigation.setBackgroundResource(R.drawable.help_anim_power_on_off);
				mNavigation = (AnimationDrawable) img_navigation.getBackground();
				img_navigation.post(new Runnable() {
					public void run() {
						mNavigation.start();
					}
				});
			} else if (childNo == 2) {
				// Pressing the Home key
				title.setText(R.string.ss_pressing_the_home_key_header);
				subText.setText(R.string.ss_press_the_home_key_to_view_the_clock_while_the_screen_is_on);
				// Children 2, 3 and 4 reuse the power on/off animation with their own title and
				// text.
				img_navigation.setBackgroundResource(R.drawable.help_anim_power_on_off);
				mNavigation = (AnimationDrawable) img_navigation.getBackground();
				img_navigation.post(new Runnable() {
					public void run() {
						mNavigation.start();
					}
				});
			} else if (childNo == 3) {
				// Double Press on Home Key
				title.setText(R.string.ss_double_pressing_home_key);
				subText.setText(R.string.ss_double_press_the_home_key_to_open_your_favourite_application_you_can_change_your_favourite_application_in_settings);
				img_navigation.setBackgroundResource(R.drawable.help_anim_power_on_off);
				mNavigation = (AnimationDrawable) img_navigation.getBackground();
				img_navigation.post(new Runnable() {
					public void run() {
						mNavigation.start();
					}
				});
			} else if (childNo == 4) {
				// Triple Press on Home Key
				title.setText(R.string.ss_triple_pressing_the_home_key_header);
				subText.setText(R.string.ss_press_the_home_key_p1sd_times_to_enable_p2ss_when_you_are_in_need_for_details_go_to_settings_p2ss);
				img_navigation.setBackgroundResource(R.drawable.help_anim_power_on_off);
				mNavigation = (AnimationDrawable) img_navigation.getBackground();
				img_navigation.post(new Runnable() {
					public void run() {
						mNavigation.start();
					}
				});
			}

			break;

		case NAVIGATION:
			// Navigation child 0 has two pages, which instantiateItem builds; child 1 has a single
			// page.
			if (childNo == 0) {
				count = 2;
			} else if (childNo == 1) {
				count = 1;
			}
			break;

		case HOME_SCREEN:
			count = 1;
			if (childNo == 0) {
				// Adding App Shortcuts
				title.setText(R.string.ss_adding_app_shortcuts_header);
				subText.setText(R.string.quick_tutorial_add_shortcuts);
				img_navigation.setBackgroundResource(R.drawable.help_anim_app_shortcut);
				mNavigation = (AnimationDrawable) img_navigation.getBackground();
				img_navigation.post(new Runnable() {
					public void run() {
						mNavigation.start();
					}
				});
			} else if (childNo == 1) {
				// Rearranging Shortcuts
				title.setText(R.string.ss_rearranging_shortcuts_header);
				subText.setText(R.string.ss_tap_and_hold_an_app_icon_and_then_drag_and_drop_it_to_rearrange_the_app_shortcuts_on_the_gears_home_screen_or_in_the_app_list);
				img_navigation.setBackgroundResource(R.drawable.help_anim_changing_order);
				mNavigation = (AnimationDrawable) img_navigation.getBackground();
				img_navigation.post(new Runnable() {
					public void run() {
						mNavigation.start();
					}
				});
			} else if (childNo == 2) {
				// Removing Shortcuts
				title.setText(R.string.ss_removing_app_shortcuts_header);
				subText.setText(R.string.ss_tap_and_hold_an_app_icon_then_drag_and_drop_it_on_the_remove_icon_at_the_top_of_the_screen);
				img_navigation.setBackgroundResource(R.drawable.help_anim_deleting_app);
				mNavigation = (AnimationDrawable) img_navigation.getBackground();
				img_navigation.post(new Runnable() {
					public void run() {
						mNavigation.start();
					}
				});
			}
			break;

		case USING_TWO_FINGERS:
			count = 1;
			if (childNo == 0) {
				// Changing icon size
				title.setText(R.string.ss_changing_icon_size_header);
				subText.setText(R.string.ss_tap_the_screen_with_two_fingers_and_then_swipe_them_in_opposite_directions_to_change_the_size_of_the_icons_on_the_home_screen_from_small_to_large);
				img_navigation.setBackgroundResource(R.drawable.help_anim_change_home_screen_layout);
				mNavigation = (AnimationDrawable) img_navigation.getBackground();
				img_navigation.post(new Runnable() {
					public void run() {
						mNavigation.start();
					}
				});
			} else if (childNo == 1) {
				// Viewing recently used apps
				title.setText(R.string.ss_viewing_recently_used_apps_header);
				subText.setText(R.string.ss_tap_and_hold_any_screen_with_two_fingers_to_view_your_recently_used_apps_help);
				img_navigation.setBackgroundResource(R.drawable.help_anim_recently_used);
				mNavigation = (AnimationDrawable) img_navigation.getBackground();
				img_navigation.post(new Runnable() {
					public void run() {
						mNavigation.start();
					}
				});
			}
			break;

		case S_HEALTH:
			if (childNo == 0) {
				// Step count
				count = 3;
			} else if (childNo == 1) {
				// Coaching service
				count = 4;
			} else if (childNo == 2) {
				// Heart rate
				count = 3;
			} else if (childNo == 3) {
				// Sleep
				count = 4;
			}
			break;

		case S_VOICE:
			Log.d("HELPDBG", "SVOICE");
			if (childNo == 0) {
				Log.d("HELPDBG", " SVOICE - 0");
				// S Voice
				count = 3;
			}
			break;

		}

		// The indicators are reset to page 1 each time this runs, which happens on every onStart.
		rightIndicator.setText(Integer.toString(count));
		leftIndicator.setText(Integer.toString(1));
		// A new adapter is created on each call; its getCount reads the static count set in the
		// switch above.
		mPager.setAdapter(new BPagerAdapter(getActivity()));

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int selectedPage) {
				// The listener fires for swipes and also after setCurrentItem from onClick, so
				// both paths update the number, the buttons and the animation here.
				Log.d("HelpDbg", "onpageselected:: " + selectedPage);
				leftIndicator.setText(Integer.toString(selectedPage + 1));
				buttonSyncSwipe(selectedPage);
				loadAnimation();
			}

		});
		// This second call runs with the adapter in place, so the labels match the pager's real
		// current item.
		buttonSync();
	}

	/**
	 * The last-page test comes first, so on a one-page topic page 0 shows Done with the left
	 * layout visible. With count 3: page 2 gives Done and hides the arrow, page 0 gives Next and
	 * hides the left layout, and page 1 gives Previous and Next.
	 */
	private void buttonSyncSwipe(int selectedPage) {
		Log.d("HelpDbg", "on page selected " + selectedPage + " value of count " + count);
		leftIndicator.setText(Integer.toString(selectedPage + 1));
		// This branch makes the left layout visible without setting its text.
		if (selectedPage == count - 1) {
			Log.d("HelpDbg", "inside equals");
			leftLayout.setVisibility(View.VISIBLE);
			rightButtonText.setText(R.string.button_done);
			img_arrow = (ImageView) getActivity().findViewById(R.id.Softbtright);
			img_arrow.setVisibility(View.GONE);
		} else if (selectedPage == 0) {
			img_arrow = (ImageView) getActivity().findViewById(R.id.Softbtright);
			img_arrow.setVisibility(View.VISIBLE);
			rightButtonText.setText(R.string.button_next);
			leftLayout.setVisibility(View.GONE);
		} else {
			img_arrow = (ImageView) getActivity().findViewById(R.id.Softbtright);
			img_arrow.setVisibility(View.VISIBLE);
			leftLayout.setVisibility(View.VISIBLE);
			leftButtonText.setText(R.string.button_previous);
			rightButtonText.setText(R.string.button_next);
		}
	}

	/**
	 * Uses the pager's current item rather than a parameter. The two tests are independent, so
	 * with count 1 on item 0 the first test shows the left layout and the second hides it again.
	 * The Next branch does not make the arrow visible again.
	 */
	private void buttonSync() {
		if (mPager.getCurrentItem() + 1 == count) {
			leftLayout.setVisibility(View.VISIBLE);
			rightButtonText.setText(R.string.button_done);
			img_arrow = (ImageView) getActivity().findViewById(R.id.Softbtright);
			img_arrow.setVisibility(View.GONE);
		} else {
			rightButtonText.setText(R.string.button_next);
		}
		if (mPager.getCurrentItem() == 0) {
			leftLayout.setVisibility(View.GONE);
		} else {
			leftLayout.setVisibility(View.VISIBLE);
			leftButtonText.setText(R.string.button_previous);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "<> onStart !!!!");
		// Every view here is looked up in the activity, not in mRootView, so these ids must exist
		// in the hosting activity's layout before helpMenu touches them.
		title = (TextView) getActivity().findViewById(R.id.helpbasic);
		subText = (TextView) getActivity().findViewById(R.id.helpselect1);
		img_navigation = (ImageView) getActivity().findViewById(R.id.help_image);
		rightButton = (Button) getActivity().findViewById(R.id.softrighthelp);
		leftButton = (Button) getActivity().findViewById(R.id.softlefthelp);
		leftButtonText = (TextView) getActivity().findViewById(R.id.softlefthelpText);
		rightButtonText = (TextView) getActivity().findViewById(R.id.softrighthelpText);
		leftLayout = (RelativeLayout) getActivity().findViewById(R.id.relativehelp);
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		Log.d("HELPDBG", "mPager.getCurrentItem() ::" + mPager.getCurrentItem());
		// Runs on every start, so returning to the fragment rebuilds the adapter and sends the
		// indicator back to page 1.
		helpMenu(groupNo, childNo);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("HELPDBG", "onResume");
		// Runs after onStart has set the adapter, so the buttons match the current item.
		buttonSync();
	}

	private void removeResource() {
		Log.d("HELPDBG", "resource Removed");

		// After this, img_navigation is null, and loadAnimation skips the restart.
		if (img_navigation != null) {
			img_navigation.setImageDrawable(null);
			img_navigation = null;
		}

	}

	/**
	 * Depth-first: each child is handled before its parent removes it. The child count is read
	 * before the loop, and removeAllViews runs only after the loop, so the indices stay valid. The
	 * local count is the number of children, not the static page count.
	 */
	public static void recursiveRecycle(final View root) {
		Log.d("HELPDBG", "recursive");
		if (root == null)
			return;
		root.setBackgroundDrawable(null);
		if (root instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) root;
			final int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			// AdapterView does not support removeAllViews and throws
			// UnsupportedOperationException, so its children stay attached.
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
		Log.d("HELPDBG", "LIFE DESTROYED!!!!!");

		// All of the cleanup below runs only when mContext is non-null and the animation is still
		// running.
		if (mContext != null) {

			if (mNavigation != null && mNavigation.isRunning()) {
				mNavigation.stop();
				// Stopping the animation first keeps it from scheduling more frames while the
				// frame callbacks are being cleared.
				for (int i = 0; i < mNavigation.getNumberOfFrames(); i++) {
					Drawable frame = mNavigation.getFrame(i);
					// Clearing each frame's callback stops the drawable from holding a reference to
					// its view.
					frame.setCallback(null);
				}
				// The view tree is recycled before removeResource nulls img_navigation, so the
				// image drawables are cleared by both calls.
				recursiveRecycle(mRootView);
				removeResource();

				mNavigation.setCallback(null);
				mNavigation = null;

			}
		}
	}

	/**
	 * Builds the pages of the multi-page topics from groupNo, childNo and position, with one
	 * inflated layout per page.
	 */
	private class BPagerAdapter extends PagerAdapter {

		private final LayoutInflater mInflater;

		public BPagerAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			Log.d("HELPDBG", "super");
		}

		@Override
		public int getCount() {
			Log.d("HELPDBG", "getCount" + count);

			// Page count comes from the static count set by helpMenu. Other topics show their
			// content outside the pager, so the pager has no pages for them.
			return (groupNo == NAVIGATION || groupNo == S_HEALTH || groupNo == S_VOICE) ? count : 0;
		}

		@Override
		public Object instantiateItem(View v, int p) {
			View view = null;
			Log.d("HELPDBG", "instantiateItem");
			switch (groupNo) {
			case NAVIGATION:
				if (childNo == 0) {
					if (p == 0) {
						Log.d("HELPDBG", "Inside 100");
						view = mInflater.inflate(R.layout.activity_navigating_gear_swipe_1, null);
						// Reassigns the fragment's img_navigation field, so later calls to
						// loadAnimation and removeResource act on this page's image.
						img_navigation = (ImageView) view.findViewById(R.id.help_image_1);
						img_navigation.setBackgroundResource(R.drawable.help_anim_navigating_swipe);
						mNavigation = (AnimationDrawable) img_navigation.getBackground();
						img_navigation.post(new Runnable() {
							public void run() {
								mNavigation.start();
							}
						});
					} else if (p == 1) {
						Log.d("HELPDBG", "Inside 101");
						view = mInflater.inflate(R.layout.activity_navigating_gear_swipe_2, null);
						// Sets a background here without creating an AnimationDrawable;
						// loadAnimation later reads this background and starts it, provided an
						// earlier page has already set mNavigation.
						img_navigation = (ImageView) view.findViewById(R.id.help_image_2);
						img_navigation.setBackgroundResource(R.drawable.help_anim_navigating_on_off);
					}
				}
				break;
			case S_HEALTH:
				if (childNo == 0) {
					if (p == 0) {
						view = mInflater.inflate(R.layout.activity_help_anim_shealth_step_count_1_2, null);
					} else if (p == 1) {
						view = mInflater.inflate(R.layout.activity_help_anim_shealth_step_count_2, null);
					} else if (p == 2) {
						view = mInflater.inflate(R.layout.activity_help_anim_shealth_step_count_3, null);

					}
				} else if (childNo == 1) {
					if (p == 0) {
						view = mInflater.inflate(R.layout.activity_help_anim_shealth_coaching_1, null);
					} else if (p == 1) {
						view = mInflater.inflate(R.layout.activity_help_anim_shealth_coaching_2, null);
						img_navigation = (ImageView) view.findViewById(R.id.help_image);
						img_navigation.setBackgroundResource(R.drawable.help_anim_shealth_coaching_3);
						mNavigation = (AnimationDrawable) img_navigation.getBackground();
						img_navigation.post(new Runnable() {
							public void run() {
								mNavigation.start();
							}
						});
					} else if (p == 2) {
						view = mInflater.inflate(R.layout.activity_help_anim_shealth_coaching_3, null);
						img_navigation = (ImageView) view.findViewById(R.id.help_image);
						img_navigation.setBackgroundResource(R.drawable.help_anim_shealth_coaching_2);
						mNavigation = (AnimationDrawable) img_navigation.getBackground();
						img_navigation.post(new Runnable() {
							public void run() {
								mNavigation.start();
							}
						});
					} else if (p == 3) {
						view = mInflater.inflate(R.layout.activity_help_anim_shealth_coaching_4, null);

					}
				} else if (childNo == 2) {
					if (p == 0) {
						view = mInflater.inflate(R.layout.activity_help_anim_shealth_heart_rate_1, null);
						String gear="Gear";
						// String.format puts "Gear" into the placeholder of the string resource
						// before the page text is shown.
						String replacedText = String.format(getResources().getString(R.string.bt_Tapping_the_screen_to_verify_the_right_wearing_method_and_wear_the_Gear2), gear);
						// subText now points to this page's text view instead of the activity's
						// view set in onStart.
						subText = (TextView) view.findViewById(R.id.helpselect1);
						subText.setText(replacedText);
					} else if (p == 1) {
						view = mInflater.inflate(R.layout.activity_help_anim_shealth_heart_rate_2, null);
					} else if (p == 2) {
						view = mInflater.inflate(R.layout.activity_help_anim_shealth_heart_rate_3, null);
					}
				} else if (childNo == 3) {
					if (p == 0) {
						view = mInflater.inflate(R.layout.activity_help_anim_shealth_sleep_1, null);
					} else if (p == 1) {
						view = mInflater.inflate(R.layout.activity_help_anim_shealth_sleep_2, null);
					} else if (p == 2) {
						view = mInflater.inflate(R.layout.activity_help_anim_shealth_sleep_3, null);
					} else if (p == 3) {
						view = mInflater.inflate(R.layout.activity_help_anim_shealth_sleep_4, null);
					}
				}
				break;
			case S_VOICE:
				Log.d("HELPDBG", " svoice pager");
				if (childNo == 0) {
					if (p == 0) {
						Log.d("HELPDBG", "pager 1");

						view = mInflater.inflate(R.layout.help_anim_svoice_1, null);
					} else if (p == 1) {
						Log.d("HELPDBG", "pager 2");

						view = mInflater.inflate(R.layout.help_anim_svoice_2, null);
					} else if (p == 2) {
						Log.d("HELPDBG", "pager 3");
						view = mInflater.inflate(R.layout.help_anim_svoice_3, null);
					}
				}
				break;
			}
			((ViewPager) v).addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(View v, int position, Object arg2) {
			((ViewPager) v).removeView((View) arg2);
		}

		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			return v == arg1;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable v, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	@Override
	protected void customizeActionBar() {
		Log.d("HELPDBG", "customizeAction");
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
				mActionBarHelper.setActionBarTitle(R.string.ts_s_health_m_application_name_mbody);
			} else if (groupNo == S_VOICE) {
				mActionBarHelper.setActionBarTitle(R.string.ts_s_voice_m_application_name_mbody);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Log.d("HELPDBG", "Click Called");
		switch (v.getId()) {
		case R.id.softlefthelp:
			Log.d("HELPDBG", "Click3 Called" + mPager.getCurrentItem());
			// Moving back from page 1 lands on page 0, so the left layout is hidden before the
			// pager moves.
			if (mPager.getCurrentItem() == 1) {
				leftLayout.setVisibility(View.GONE);
			} else {
				leftLayout.setVisibility(View.VISIBLE);
				leftButtonText.setText(R.string.button_previous);
			}

			int cur = mPager.getCurrentItem();
			// On page 0 the pager does not move; only the labels and the animation are refreshed.
			if (cur > 0) {
				mPager.setCurrentItem(cur - 1, true);
			}
			loadAnimation();
			break;
		case R.id.softrighthelp:
			Log.d("HELPDBG", "Click2 Called" + mPager.getCurrentItem());
			// A single-page topic has nothing to page through, so the right button always leaves
			// the topic.
			if (count == 1) {
				rightButtonText.setText(R.string.button_done);
				leftLayout.setVisibility(View.GONE);
				if (Utilities.isTablet()) {
					HMMainFragmentActivity.getInstance().addMyFragment(HMHelpActvitiy.class, 0, 0, groupExpandedArray);
				} else {
					this.getActivity().onBackPressed();
				}
			} else if (count == (mPager.getCurrentItem() + 1)) {
				Log.d("HELPDBG", "back key press called.");
				if (Utilities.isTablet()) {
					HMMainFragmentActivity.getInstance().addMyFragment(HMHelpActvitiy.class, 0, 0, groupExpandedArray);
				} else {
					this.getActivity().onBackPressed();
				}
			} else {
				// With count 3 on page 1, the test 1 == count - 2 holds, so Done is shown before
				// the move to page 2.
				if (mPager.getCurrentItem() == (count - 2)) {
					rightButtonText.setText(R.string.button_done);
					leftLayout.setVisibility(View.VISIBLE);

				} else {
					rightButtonText.setText(R.string.button_next);
					Log.d("HELPDBG", "JAi Bajrang Bali");
					leftLayout.setVisibility(View.VISIBLE);

				}

				int curRight = mPager.getCurrentItem();
				if (curRight < count) {
					mPager.setCurrentItem(curRight + 1, true);
				}
			}
			// Runs after setCurrentItem, and onPageSelected also calls loadAnimation, so the
			// animation may be started twice for one click.
			loadAnimation();
			break;

		}

	}

	/**
	 * Restarts only after some animation has been created. It reads the current background of
	 * img_navigation again, which must be an AnimationDrawable or the cast throws
	 * ClassCastException. It then posts start() so that the restart runs on the UI thread after
	 * the pending layout.
	 */
	private void loadAnimation() {
		if (mNavigation != null) {
			if (img_navigation != null) {
				mNavigation = (AnimationDrawable) img_navigation.getBackground();
				img_navigation.post(new Runnable() {
					public void run() {
						mNavigation.start();
					}
				});
			}
		}

	}
}
