/*
 * Builds the connecting-screen visual inside the vi_animation frame of the given parent: a device
 * image, plus a Tryathlone_Connecting_VI overlay whose size and position are scaled from a
 * 1440-pixel base width to the current screen width. startAnimation and stopAnimation log and
 * forward to that overlay, so the constructor must have run before either is called.
 */
package com.samsung.android.app.twatchmanager.vi;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.app.twatchmanager.log.Log;
import com.samsung.android.app.twatchmanager.util.UIUtils;
import com.samsung.android.app.watchmanager.R;

public class VITriathlon implements IWearableVI {
	private static String TAG = "tUHM:" + VITriathlon.class.getSimpleName();
	private Tryathlone_Connecting_VI mTryathlone_Connecting_vi;

	public VITriathlon(FrameLayout parent) {

		FrameLayout root = (FrameLayout) parent.findViewById(R.id.vi_animation);
		Context context = root.getContext();

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display dis = wm.getDefaultDisplay();
		Point screen_size_for_current = new Point();
		dis.getSize(screen_size_for_current);

		int mScreenWidth_base = 1440; // triathlon device.
		// Scale factor for every base-pixel measurement below; for example, a 1080-pixel-wide
		// screen gives 1080 / 1440 = 0.75.
		float size_ratio = (float) screen_size_for_current.x / (float) mScreenWidth_base;

		FrameLayout.LayoutParams rootLayoutParam = (FrameLayout.LayoutParams) root.getLayoutParams();
		// The animation frame is narrowed to half the screen width, e.g. 540 px on a 1080-pixel
		// screen.
		rootLayoutParam.width = screen_size_for_current.x / 2;
		root.setLayoutParams(rootLayoutParam);

		ImageView mDeviceImg = new ImageView(context);
		mDeviceImg.setImageDrawable((context.getResources().getDrawable(R.drawable.setupwizard_header_img_triathlon)));

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT
		);

		params.setMarginEnd(UIUtils.convertDpToPx(context, 10));
		mDeviceImg.setLayoutParams(params);
		root.addView(mDeviceImg);

		int maxima_height = (int)(936.0f * size_ratio);
		int view_y = (int) (24.0f * size_ratio);

		int view_width = (int)(252.0f * size_ratio);

		int view_height = (int) (536.0f * size_ratio);

		// With a ratio of 0.75 this is 378 px, so the overlay is 189 by 402 px, 18 px from the
		// top, and its margin end below is 378 - 189 = 189 px.
		int dev_width = (int)(504 * size_ratio);
		mTryathlone_Connecting_vi = new Tryathlone_Connecting_VI(root.getContext(), view_width);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
				view_width,
				view_height
		);
		params1.topMargin = view_y;
		// Margin end depends on the dev left margin.
		params1.setMarginEnd((int) (dev_width) - view_width);

		// END gravity anchors the overlay to the end edge, so the margin end set above is measured
		// from that side.
		params1.gravity = Gravity.END;

		mTryathlone_Connecting_vi.setLayoutParams(params1);
		root.addView(mTryathlone_Connecting_vi);

	}

	@Override
	public void startAnimation() {
		Log.d(TAG, "startAnimation");
		mTryathlone_Connecting_vi.startAnimation();
	}

	@Override
	public void stopAnimation() {
		Log.d(TAG, "stopAnimation");
		mTryathlone_Connecting_vi.stopAnimation();
	}
}
