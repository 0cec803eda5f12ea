/*
 * Builds a progress dialog whose layout is chosen by a category code given at construction. The
 * choices are an essential-install view with a title and message, or one of two confirm views
 * whose OK and cancel buttons post an empty message to caller-set handlers. Callers set the texts
 * and handlers before the dialog is first shown, because onCreate copies them into the views only
 * once. The window is then sized to 95% of the screen width, capped at 570 dp.
 */
package com.samsung.android.app.watchmanager.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.R;

public class CustomDialog extends ProgressDialog {
	private static final String TAG = CustomDialog.class.getSimpleName(); 
	public static final int ESSENTIAL_INSTALL = 1;
	public static final int OK_CANCEL = 2;
	public static final int RESTORE_FAIL = 3;

	private Context mContext;
	private int mCategory = 0;

	/**
	 * visibility is applied only to the title view of the ESSENTIAL_INSTALL layout.
	 */
	private boolean specialInstallTextVoldStyle = false;
	private int visibility = View.VISIBLE;
	/**
	 * Placeholder texts, shown if the setters aren't called before onCreate.
	 */
	private String mTitle = "title";
	private String mMessage = "message";

	private Handler mOkHandler = null;
	private Handler mCancelHandler = null;

	private int textPointCount = 0;

	public CustomDialog(Context context, int category) {
		super(context);
		mContext = context;
		mCategory = category;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		switch (this.mCategory) {
		case ESSENTIAL_INSTALL:

			setContentView(R.layout.dialog_essential_install);
			((TextView) findViewById(R.id.textView1)).setText(this.mTitle);
			((TextView) findViewById(R.id.textView1)).setVisibility(this.visibility);
			((TextView) findViewById(R.id.textView2)).setText(this.mMessage);

			break;

		case OK_CANCEL:

			setContentView(R.layout.dialog_on_cancel_popup);

			((TextView) findViewById(R.id.textView1)).setText(this.mTitle);
			((TextView) findViewById(R.id.textView2)).setText(this.mMessage);

			((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no handler the click does nothing; the dialog never dismisses itself,
					// so the handler's receiver has to do that if it is wanted.
					if (mCancelHandler != null) {
						mCancelHandler.sendEmptyMessage(0);
					}
				}
			});

			((Button) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOkHandler != null) {
						mOkHandler.sendEmptyMessage(0);
					}
				}
			});

			break;

		case RESTORE_FAIL:
			setContentView(R.layout.dialog_on_restore_confirm);

			((TextView) findViewById(R.id.textView1)).setText(this.mTitle);
			((TextView) findViewById(R.id.textView2)).setText(this.mMessage);

			((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCancelHandler != null) {
						mCancelHandler.sendEmptyMessage(0);
					}
				}
			});
			
			((Button) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOkHandler != null) {
						mOkHandler.sendEmptyMessage(0);
					}
				}
			});

			break;

		// Any other category, including the default 0, dismisses at once and returns before the
		// window is resized.
		default:
			dismiss();
			return;
		}

		getWindow().setLayout(calcPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public int convertDipToPixels(float dips) {
		// Adds 0.5 before truncating so the result rounds: 570 dp at density 1.5 gives 855.5,
		// which is stored as 855.
		return (int) (dips * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	private int calcPopupWidth() {
		// Example: a screen 1080 px wide at density 3 gives 1026, below the 1710 px cap, so 1026
		// is kept; a screen 2560 px wide at density 2 gives 2432, which is capped to 1140.
		int nWidth = (int) ((double) mContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels * 0.95);
		if (nWidth > convertDipToPixels(570))
			nWidth = convertDipToPixels(570);
		return nWidth;
	}

	public void setTitleText(String message) {
		mTitle = message;
	}

	public void setMessageText(String message) {
		mMessage = message;
	}

	public String getMessageText() {
		return mMessage;
	}

	/**
	 * These look views up in the layout that onCreate set, so they return null before the dialog
	 * is created or when that layout lacks the id.
	 */
	public TextView getMessageTextView() {
		return (TextView) findViewById(R.id.textView2);
	}

	public TextView getMessage2TextView() {
		return (TextView) findViewById(R.id.textView3);
	}

	public ProgressBar getProgressBar() {
		return (ProgressBar) findViewById(R.id.progressBar1);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void setOkHandler(Handler ok) {
		mOkHandler = ok;
	}

	public void setCancelHandler(Handler cancel) {
		mCancelHandler = cancel;
	}
}
