/*
 * A ProgressDialog subclass that swaps in one of two custom layouts and reports taps back through
 * Handler messages. The caller fills in the texts, handlers and list adapter, then calls show().
 * onCreate then builds either a title/message/Cancel/OK dialog or a titled single-choice list with
 * Cancel. Button taps send empty messages with what 0. A list tap sends the tapped position as the
 * message's what. The window width is sized for phone or tablet on every create.
 */
package com.samsung.accessory.saproviders.samessage.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;

import java.util.ArrayList;

public class SACustomDialog extends ProgressDialog {
  private static final String TAG = "GM/CustomDialog" ;
  private Context mContext;
  /**
   * Picks the layout in onCreate. Any value other than OK_CANCEL or SINGLE_SELECT makes the dialog
   * dismiss itself at creation.
   */
  private int mCategory = 0;
  /**
   * These placeholders are what appears if the setters are not called before show(), because
   * onCreate reads the fields only when the dialog is first built.
   */
  private String mTitle = "title";
  private String mMessage = "message";

  /**
   * Each handler is optional. A null handler makes its button or row do nothing beyond the visual
   * change, and the dialog does not dismiss itself on a tap.
   */
  private Handler mOkHandler = null;
  private String mOkBtnText = "";
  private Handler mCancelHandler = null;
  private Handler mSelectHandler = null;
  private ListView mListView = null;

  public static final int OK_CANCEL = 1;
  public static final int SINGLE_SELECT = 2;

  public SACustomDialog(Context context, int category) {
    super(context);
    mContext = context;
    mCategory = category;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Texts and listeners are applied here, so setter calls made after the dialog has been created
    // do not reach the views already shown.
    switch (mCategory) {
    case OK_CANCEL:
      setContentView(R.layout.dialog_on_cancel_popup);
      TextView title = (TextView) findViewById(R.id.textView1);
      title.setText(mTitle);

      TextView message = (TextView) findViewById(R.id.textView2);
      message.setText(mMessage);

      Button cancel = (Button) findViewById(R.id.btn_cancel);
      cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mCancelHandler != null) {
            mCancelHandler.sendEmptyMessage(0);
          }
        }
      });

      // The OK label is replaced only for a non-empty string; otherwise the layout's own button
      // text stays.
      if (!TextUtils.isEmpty(mOkBtnText)) {
        Button ok = (Button) findViewById(R.id.btn_ok);
        ok.setText(mOkBtnText);
      }
      Button ok = (Button) findViewById(R.id.btn_ok);
      ok.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mOkHandler != null) {
           mOkHandler.sendEmptyMessage(0);
          }
        }
      });

      break;
    case SINGLE_SELECT:
      setContentView(R.layout.dialog_single_select);
      TextView category = (TextView) findViewById(R.id.textView1);
      category.setText(mTitle);

      Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
      cancelBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mCancelHandler != null) {
            mCancelHandler.sendEmptyMessage(0);
          }
        }
      });

      // setListAdapter may already have looked up the list view, so the same instance is reused
      // and keeps the adapter set there.
      if (mListView == null) {
        mListView = (ListView) findViewById(R.id.listview_single_select);
      }
      mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // getChildCount covers only the rows currently attached on screen. Every visible radio
          // button is cleared before the tapped one is checked, so one row looks selected.
          for (int i = 0; i < parent.getChildCount(); i++) {
            RadioButton radiobutton = (RadioButton) parent.getChildAt(i).findViewById(R.id.single_select_item_radiobutton);
            radiobutton.setChecked(false);
          }
          RadioButton rb = (RadioButton) view.findViewById(R.id.single_select_item_radiobutton);
          rb.setChecked(true);

          if (mSelectHandler != null) {
            // The tapped row's index travels as the message's what, so row 2 arrives as msg.what
            // == 2.
            mSelectHandler.sendEmptyMessage(position);
          }
        }
      });

      break;
    default:
      // With no layout for an unknown category, the dialog closes at once and skips the width
      // setup.
      dismiss();
      return;
    }

    // Only the width is forced; the height follows the content.
    getWindow().setLayout(calcPopupWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Phones get 95% of the screen width; for example, 1080 px becomes (int)(1080 * 0.95) = 1026 px.
   * Tablets use the fixed dialog_width_tablet dimension, converted to pixels.
   */
  private int calcPopupWidth() {
    if (!SAMiniMsgUtils.isTablet()) {
        return (int)((mContext.getResources().getDisplayMetrics().widthPixels) * 0.95);
    }
    return (int)mContext.getResources().getDimension(R.dimen.dialog_width_tablet);
}

  public void setTitleText(String title) {
    mTitle = title;
  }

  /**
   * Resolves the string through the stored context, so it must be called before dismiss() clears
   * that context.
   */
  public void setTitleText(int resourceid) {
    mTitle = mContext.getResources().getString(resourceid);
  }

  public void setMessageText(String message) {
    mMessage = message;
  }

  public String getMessageText() {
    return mMessage;
  }

  public void setOkHandler(Handler ok) {
    mOkHandler = ok;
  }

  public void setOkButtonText(String ok) {
    mOkBtnText = ok;
  }

  public void setCancelHandler(Handler cancel) {
    mCancelHandler = cancel;
  }



  public void setSingleSelectHandler (Handler selectHandler) {
    mSelectHandler = selectHandler;
  }

  /**
   * Builds an adapter over the given strings, with one row preselected. selectNum is the index
   * whose radio button starts checked, and a value outside the list leaves every row unchecked.
   */
  public void setListAdapter(ArrayList<String> numbersD, final int selectNum) {
    if (mListView == null) {
      mListView = (ListView) findViewById(R.id.listview_single_select);
    }

    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.item_single_select, R.id.single_select_item_title, numbersD) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each state is set explicitly in both branches. Otherwise a reused
        // row could keep a check from another position.
        View view = super.getView(position, convertView, parent);

        if(position == selectNum) {
          RadioButton radiobutton = (RadioButton) view.findViewById(R.id.single_select_item_radiobutton);
          radiobutton.setChecked(true);
        } else {
          RadioButton radiobutton = (RadioButton) view.findViewById(R.id.single_select_item_radiobutton);
          radiobutton.setChecked(false);
        }
        return view;
      }
    };

    mListView.setAdapter(arrayAdapter);
  }

  /**
   * Drops the context and the OK/cancel handlers before the normal dismissal. The select handler
   * and the list view are kept.
   */
  @Override
  public void dismiss() {
    mContext = null;
    mOkHandler = null;
    mCancelHandler = null;

    super.dismiss();
  }
}
