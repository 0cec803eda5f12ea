/*
 * Shows the pedometer transfer settings screen and runs a manual data transfer to a paired
 * wearable. onCreate picks one of two layouts by wearable type, 1000 or 1001. Tapping the auto row
 * opens a period picker that stores the chosen index, re-arms the alarm and broadcasts a sync
 * request. Tapping the transfer row starts a transfer by broadcast, disables the row and posts the
 * mNowSyncFail timeout. The shared transferNowClicked flag marks a transfer in flight; the
 * timeout, the mNowSyncResponse receiver and the progress dialog's Cancel button each clear it,
 * re-enable the row and close mProgressDialog. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.samsung.accessory.goproviders.sapedometersetting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.sapedometertransferservice.BaseActivity;
import com.samsung.accessory.goproviders.sapedometersetting.common.SAPedometerSettingSharedPreferencesHelper;
import com.samsung.accessory.goproviders.sapedometersetting.service.SAPedometerSettingSAProviderService;
import com.samsung.accessory.goproviders.sapedometersetting.utils.SAPedometerSettingPedometerUtil;
import com.samsung.accessory.goproviders.sapedometersetting.utils.SAPedometerSettingProviderPreferenceManager;

/**
 * The fields below are shared by dialog callbacks, the posted timeout runnable and the broadcast
 * receiver, all of which run on the main thread.
 */
public class SAPedometerSettingGMPedoSettingActivity extends BaseActivity {

  /**
  * The Constant TAG.
  */
  public static final String TAG = SAPedometerSettingGMPedoSettingActivity.class.getCanonicalName();

  /**
  * The auto transfer and transfer now rows.
  */
  private LinearLayout mAutoTransfer, mTransferNow;

  /**
  * The m progress dialog.
  */
  protected AlertDialog mProgressDialog;

  /**
  * The transfer now clicked.
  */
  private volatile boolean transferNowClicked = false;

  /**
   * Header and explanation labels that exist only in the type 1001 layout; onCreate fills them and
   * nothing else reads them.
   */
  private TextView tv_data_transfer, setting_text;
  /**
   * True when the transfer rows should accept taps; onResume recomputes it from the sync status
   * and applies it to both rows.
   */
  boolean isShow = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The wearable type picks one of two layouts. Both branches register the response receiver,
      // start the provider service and wire the same two rows, but the handlers differ. Type 1000
      // uses the plain period picker and a direct transfer with a 7-second timeout. Type 1001 uses
      // the styled picker and a confirm dialog whose transfer waits up to five minutes.
      if (SAPedometerSettingGearTypeFinder.getInstance().getWearableType() == 1000) {
          // setTheme comes before setContentView so the inflated layout takes this theme's
          // attributes.
          setTheme(R.style.WManagerActionBarTheme);
          setContentView(R.layout.activity_gmpedo_setting_g1);

          getActionBar().setTitle(R.string.pedometer);
          getActionBar().setDisplayHomeAsUpEnabled(true);
          getActionBar().setDisplayShowTitleEnabled(true);
          getActionBar().setDisplayUseLogoEnabled(false);
          // Registered before any transfer can start so its reply is not missed; the matching
          // unregister happens in onDestroy.
          registerNowSyncResponse();

          Intent intentSAP = new Intent(getApplicationContext(), SAPedometerSettingSAProviderService.class);
          startService(intentSAP);

          mAutoTransfer = (LinearLayout) findViewById(R.id.pedoautoLayout);

          // Fills the auto row's subtitle from the stored period, writing the default period first
          // if none is stored.
          setTextSubAuto();

          mAutoTransfer.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  setPedoPeriodG1();
              }
          });

          mTransferNow = (LinearLayout) findViewById(R.id.pedoTranslayout);

          mTransferNow.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  // The clicked view is the transfer row itself, so startTransferGear1 disables it
                  // and posts the timeout on it.
                  startTransferGear1(v);
              }
          });
      } else if (SAPedometerSettingGearTypeFinder.getInstance().getWearableType() == 1001) {
          setTheme(R.style.Theme_Pedometer_Default_NoIndicator);
          setContentView(R.layout.activity_gmpedo_setting);

          getActionBar().setTitle(R.string.actionbar_title_shealth);
          getActionBar().setDisplayHomeAsUpEnabled(true);
          getActionBar().setDisplayShowTitleEnabled(true);
          getActionBar().setDisplayUseLogoEnabled(false);
          registerNowSyncResponse();

          Intent intentSAP = new Intent(getApplicationContext(), SAPedometerSettingSAProviderService.class);
          startService(intentSAP);

          mAutoTransfer = (LinearLayout) findViewById(R.id.pedoautoLayout);

          tv_data_transfer = (TextView) findViewById(R.id.tv_data_transfer);
          String subTitle = getString(R.string.data_transfer);
          // Upper-cased so the label reads as a section header.
          subTitle = subTitle.toUpperCase();
          tv_data_transfer.setText(subTitle);

          setting_text = (TextView) findViewById(R.id.setting_text);
          // The literal device word is substituted into the format string from resources.
          setting_text.setText(String.format((getString(R.string.pedometer_setting_text)), "Gear"));

          setTextSubAuto();

          mAutoTransfer.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  setPedoPeriod();
              }
          });

          mTransferNow = (LinearLayout) findViewById(R.id.pedoTranslayout);

          mTransferNow.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  // Both flags false opens the plain confirm dialog; nothing is sent until its OK
                  // is pressed.
                  startTransfer(false, false);
              }
          });
      }

      // Tints the platform overscroll glow with an opaque pale yellow built from ARGB 255, 255,
      // 238, 194.
      brandGlowEffect(this, Color.argb(255, 255, 238, 194));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      // The up arrow closes the screen; the call still falls through to the base class.
      switch (item.getItemId()) {
          case android.R.id.home:
              finish();
              break;
      }
      return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
      super.onResume();
      Log.d(TAG, "GMPedosetting onResume()");
      // Tells the application object the screen is in the foreground; onPause and onDestroy set it
      // back to false.
      SAPedometerSettingPedoaccessroyApplication.setInActivity(true);

      // A sync status of 1 disables both rows, so no new transfer or period change can start; any
      // other value enables them. For example, a status of 0 gives isShow true and both rows
      // accept taps.
      if (1 == SAPedometerSettingPedometerUtil.getInstance().isShealthSyncStatusForGear()) {
          isShow = false;
      } else {
          isShow = true;
      }
      mAutoTransfer.setEnabled(isShow);
      mTransferNow.setEnabled(isShow);
  }

  /**
  * Start pedo transfer.
  * 
  * @param v
  *            the v
  */
  private void startTransferGear1(View v) {
      // The flag is set before broadcasting so that a reply arriving at once is not ignored by the
      // receiver.
      transferNowClicked = true;
      Intent myIntent = new Intent("android.intent.action.PEDOMETER_SETTING_SYNC");
      sendBroadcast(myIntent);

      // The row stays disabled until the receiver or the timeout re-enables it. After 7000 ms,
      // mNowSyncFail resets the row if no reply has cleared the flag; for type 1000 it only logs.
      v.setEnabled(false);
      v.postDelayed(mNowSyncFail, 7000L);
  }

  /**
  * Start pedo transfer.
  * 
  * @param isFailed
  *            the is failed
  * @param isProfileFail
  *            the is profile fail
  */
  private void startTransfer(boolean isFailed, boolean isProfileFail) {
      // Builds one dialog in three forms. If isProfileFail is true, it shows the profile message
      // with only OK. Otherwise isFailed picks the failure text or the confirm text, and both
      // forms keep Cancel and an OK that starts a new transfer. So the failure form doubles as a
      // retry prompt.
      AlertDialog.Builder lDialog = new AlertDialog.Builder(this, R.style.Theme_AlertDialog);
      View view = getLayoutInflater().inflate(R.layout.title_view, null);
      ((TextView) view.findViewById(R.id.title_text)).setText(R.string.transfer_now);
      lDialog.setCustomTitle(view);

      View content = getLayoutInflater().inflate(R.layout.transfer_confirm_dialog, null);
      if (isProfileFail == false) {
          if (isFailed == false) {
              ((TextView) content.findViewById(R.id.text)).setText(R.string.transfer_now_confirm);
              ((TextView) view.findViewById(R.id.title_text)).setText(R.string.transfer_now);
          } else {
              ((TextView) content.findViewById(R.id.text)).setText(R.string.now_sync_transfer_failed);
              ((TextView) view.findViewById(R.id.title_text)).setText(R.string.failed);
          }
      } else {
          ((TextView) content.findViewById(R.id.text)).setText(R.string.profile_not_set);
          ((TextView) view.findViewById(R.id.title_text)).setText(R.string.failed);
      }
      lDialog.setView(content);

      if (isProfileFail == false) {
          lDialog.setNegativeButton(R.string.cancel, null);
          // OK replaces the confirm dialog with a spinning progress dialog and starts the
          // transfer.
          lDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();

                  AlertDialog.Builder lProgressDialog = new AlertDialog.Builder(SAPedometerSettingGMPedoSettingActivity.this, R.style.Theme_AlertDialog);
                  View view = getLayoutInflater().inflate(R.layout.title_view, null);
                  ((TextView) view.findViewById(R.id.title_text)).setText(R.string.transfer_now);
                  lProgressDialog.setCustomTitle(view);

                  View content = getLayoutInflater().inflate(R.layout.progress_dialog_view, null);
                  ImageView progressImage = (ImageView) content.findViewById(R.id.progress_img);
                  Animation animation = AnimationUtils.loadAnimation(SAPedometerSettingGMPedoSettingActivity.this, R.anim.progressbar_spin);
                  // The spin animation runs on the image while the progress dialog is shown.
                  progressImage.setAnimation(animation);

                  (lProgressDialog).setView(content);
                  (lProgressDialog).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                      // Cancel asks the health service to stop through the error broadcast. If a
                      // transfer is still marked in flight, it clears the flag, re-enables the row
                      // and removes the pending timeout so it cannot fire later.
                      public void onClick(DialogInterface dialog, int which) {
                          stopHealthServiceTimerinSyncError();
                          if (transferNowClicked) {
                              transferNowClicked = false;
                              mTransferNow.setEnabled(true);
                              mTransferNow.removeCallbacks(mNowSyncFail);

                              if (mProgressDialog != null) {
                                  dialog.dismiss();
                                  mProgressDialog = null;
                              }
                          }
                      }
                  });

                  mProgressDialog = (lProgressDialog).show();
                  // Back and outside taps cannot close the progress dialog, so it ends only
                  // through Cancel, the timeout or a reply, each of which resets the transfer
                  // state.
                  mProgressDialog.setCanceledOnTouchOutside(false);
                  mProgressDialog.setCancelable(false);

                  // Styling looks up the dialog's inner views, which exist only after show().
                  updateDialog(mProgressDialog);
                  mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                  Button b = paintButton(mProgressDialog, AlertDialog.BUTTON_NEGATIVE);

                  // Removes the platform dividers around the button row and its container.
                  LinearLayout layout = (LinearLayout) b.getParent();
                  layout.setDividerDrawable(null);
                  LinearLayout parent = (LinearLayout) layout.getParent();
                  parent.setDividerDrawable(null);

                  // Set after the progress dialog is up and before the request broadcast, so the
                  // receiver accepts the reply.
                  transferNowClicked = true;

                  Log.e(TAG, "Checking device type ");
                  // Starting an already running service does not create a second instance in
                  // Android; it only delivers another start command.
                  startSAProviderService();
                  // Type 1000 and type 1001 use different request actions. Any other type sends
                  // nothing, leaving only the timeout to reset the row.
                  if (SAPedometerSettingGearTypeFinder.getInstance().getWearableType() == 1000) {
                      Log.d(TAG, "Transfer now sent gear1 request");
                      Intent myIntent = new Intent("android.intent.action.PEDOMETER_SETTING_SYNC");
                      sendBroadcast(myIntent);
                  } else if (SAPedometerSettingGearTypeFinder.getInstance().getWearableType() == 1001) {
                      Log.d(TAG, " Transfer now Sent Gear 2 request : com.samsung.android.shealth.GEAR2.START_SERVICE");
                      Intent myIntent = new Intent("com.samsung.android.shealth.GEAR2.START_SERVICE");
                      sendBroadcast(myIntent);
                  }

                  mTransferNow.setEnabled(false);
                  // Waits 300000 ms, five minutes, before mNowSyncFail gives up; a reply or Cancel
                  // removes this callback first.
                  mTransferNow.postDelayed(mNowSyncFail, 300000L);
              }
          });
      } else {
          // The profile-missing form only acknowledges the message and starts nothing.
          lDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
              }
          });
      }

      AlertDialog lAlertDialog = lDialog.create();
      lAlertDialog.show();

      // Styled after show() for the same reason as the progress dialog.
      updateDialog(lAlertDialog);
      lAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      paintButton(lAlertDialog, AlertDialog.BUTTON_POSITIVE);
      // The returned button's parent is the button row that receives the divider line below.
      Button b = paintButton(lAlertDialog, AlertDialog.BUTTON_NEGATIVE);

      LinearLayout layout = (LinearLayout) b.getParent();
      layout.setDividerDrawable(null);
      ((LinearLayout) layout.getParent()).setDividerDrawable(null);

      // vertical line between the dialog buttons
      View diff = new View(this);
      // The line is default_line pixels wide and as tall as the row. Inserting it at index 1
      // places it after the row's first child.
      int width = getResources().getDimensionPixelSize(R.dimen.default_line);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
      diff.setLayoutParams(lp);
      diff.setBackgroundResource(R.drawable.manager_buttonbarbutton_selector_default_line);
      layout.addView(diff, 1);
  }

  /**
  * Start sa provider service.
  */
  private void startSAProviderService() {
      // Started from the application context rather than the activity, so any activity state is
      // not involved.
      Intent i = new Intent(SAPedometerSettingPedoaccessroyApplication.getAppContext(), SAPedometerSettingSAProviderService.class);
      SAPedometerSettingPedoaccessroyApplication.getAppContext().startService(i);
      Log.d(TAG, "SAProviderService is started Transfer Now ");
  }

  /**
  * Update dialog.
  * 
  * @param alertDialog
  *            the alert dialog
  */
  private void updateDialog(AlertDialog alertDialog) {

      // Looks up platform-internal view ids by their full name; getIdentifier with a null type and
      // package accepts the package:type/name form. The dialog must already be shown so these
      // views exist.
      int divierId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
      alertDialog.findViewById(divierId).setBackgroundResource(R.drawable.manager_dialog_title);

      int titleId = alertDialog.getContext().getResources().getIdentifier("android:id/title_template", null, null);
      View title = alertDialog.findViewById(titleId);
      ViewGroup.LayoutParams lp = title.getLayoutParams();
      // The title height and panel width come from this app's dimens, so every dialog styled here
      // gets the same size.
      lp.height = getResources().getDimensionPixelSize(R.dimen.dialog_row_height);
      title.setLayoutParams(lp);

      int parentPanelId = alertDialog.getContext().getResources().getIdentifier("android:id/parentPanel", null, null);
      View parentPanel = alertDialog.findViewById(parentPanelId);
      lp = parentPanel.getLayoutParams();
      lp.width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
      parentPanel.setLayoutParams(lp);
  }

  /**
  * Paint button.
  * 
  * @param lAlertDialog
  *            the l alert dialog
  * @param which
  *            the which
  * @return the button
  */
  private Button paintButton(AlertDialog lAlertDialog, int which) {
      // A width of 0 with weight 1 makes the buttons share the row equally; for example, two
      // buttons each get half.
      Button lButton = lAlertDialog.getButton(which);
      lButton.setBackgroundResource(R.drawable.button_selector);
      lButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.dialog_button_text));
      LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
      lParams.weight = 1f;
      lParams.height = getResources().getDimensionPixelSize(R.dimen.dialog_button_height);
      lButton.setLayoutParams(lParams);
      lButton.setTextColor(Color.BLACK);
      lButton.setPadding(0, 0, 0, 0);

      return lButton;
  }

  /**
   * Index of the stored transfer period. It is shared by both period pickers, their click handlers
   * and the adapter's checkmarks, and each picker reloads it from preferences before showing.
   */
  int mPosition = 0;

  /**
  * Sets the pedo period gear1.
  */
  public void setPedoPeriodG1() {
      // Plain single-choice dialog used for type 1000; the stored index preselects its row.
      String[] items = getResources().getStringArray(R.array.transfer_period);
      AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
      mDialog.setTitle(getString(R.string.auto_transfer_interval));

      try {
          // If reading the period throws, the catch skips setSingleChoiceItems and the dialog
          // shows only Cancel.
          mPosition = SAPedometerSettingSharedPreferencesHelper.getSharedHelper().getAutoPeriod();
          mDialog.setSingleChoiceItems(items, mPosition, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int m_index) {
                  // Choosing the row already stored only closes the dialog. A new row re-arms the
                  // alarm: an active alarm is cancelled with sync disallowed, then sync is allowed
                  // again and the alarm is set for the new index. Example: stored 3, tap 1 sets
                  // mPosition to 1, arms index 1, broadcasts, stores 1 and relabels the row.
                  if (m_index != mPosition) {
                      mPosition = m_index;
                      if (SAPedometerSettingPedometerUtil.getInstance().isAlarmActivated(getApplicationContext())) {
                          SAPedometerSettingProviderPreferenceManager.setDataSyncAllowed(false);
                          SAPedometerSettingPedometerUtil.getInstance().cancelAlarm(getApplicationContext());
                      }
                      SAPedometerSettingProviderPreferenceManager.setDataSyncAllowed(true);
                      SAPedometerSettingPedometerUtil.getInstance().setAlarm(getApplicationContext(), m_index);

                      Log.d(TAG, "Sent Gear 1 request");
                      Intent myIntent = new Intent("android.intent.action.PEDOMETER_SETTING_SYNC");
                      // Requests an immediate sync so the new period is sent right away.
                      sendBroadcast(myIntent);

                      SAPedometerSettingSharedPreferencesHelper.getSharedHelper().SetAutoPeriod(m_index);
                      setTextSubAuto();
                  }
                  dialog.dismiss();
              }
          });

      } catch (Exception e) {
          e.printStackTrace();
      }
      mDialog.setNegativeButton(R.string.cancel, null);
      mDialog.show();
  }

  /**
  * Sets the pedo period.
  */
  public void setPedoPeriod() {
      // Styled picker used for type 1001; it draws its own checkmarks through the adapter.
      String[] items = getResources().getStringArray(R.array.transfer_period);
      AlertDialog.Builder mDialog = new AlertDialog.Builder(this, R.style.Theme_AlertDialog);

      View view = getLayoutInflater().inflate(R.layout.title_view, null);

      (mDialog).setCustomTitle(view);

      // getView checks only the row matching mPosition, so the checkmark follows the stored period
      // rather than the list's own checked state. With mPosition 2, row 2 is checked and every
      // other row is unchecked.
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.checkList, items) {

          @Override
          public View getView(int position, View convertView, ViewGroup parent) {
              final View view = super.getView(position, convertView, parent);
              CheckedTextView check = (CheckedTextView) view.findViewById(R.id.checkList);
              check.setChecked(position == mPosition);
              return view;
          }
      };

      try {
          mPosition = SAPedometerSettingSharedPreferencesHelper.getSharedHelper().getAutoPeriod();
          mDialog.setSingleChoiceItems(adapter, mPosition, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int m_index) {
                  if (m_index != mPosition) {
                      mPosition = m_index;
                      if (SAPedometerSettingPedometerUtil.getInstance().isAlarmActivated(getApplicationContext())) {
                          SAPedometerSettingProviderPreferenceManager.setDataSyncAllowed(false);
                          SAPedometerSettingPedometerUtil.getInstance().cancelAlarm(getApplicationContext());
                      }
                      SAPedometerSettingProviderPreferenceManager.setDataSyncAllowed(true);
                      SAPedometerSettingPedometerUtil.getInstance().setAlarm(getApplicationContext(), m_index);

                      Log.d(TAG, "Set period, Sent Gear 2 request : com.samsung.android.shealth.GEAR2.START_SERVICE");
                      // Goes through sendSHealthData, which also clears the application's in-sync
                      // flag before broadcasting.
                      sendSHealthData("com.samsung.android.shealth.GEAR2.START_SERVICE", null);

                      SAPedometerSettingSharedPreferencesHelper.getSharedHelper().SetAutoPeriod(m_index);
                      setTextSubAuto();
                  }
                  dialog.dismiss();
              }
          });

      } catch (Exception e) {
          e.printStackTrace();
      }
      mDialog.setNegativeButton(R.string.cancel, null);
      AlertDialog alertDialog = mDialog.create();
      alertDialog.show();

      // List styling is applied after show(), when the list view exists.
      ListView listView = alertDialog.getListView();

      listView.setBackgroundColor(Color.parseColor("#F5F5F5"));
      listView.setSelector(R.drawable.listitem_selector);
      listView.setDivider(getResources().getDrawable(R.drawable.manager_list_divider));
      // One-pixel dividers drawn with the app's divider drawable.
      listView.setDividerHeight(1);

      updateDialog(alertDialog);

      alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      Button b = paintButton(alertDialog, AlertDialog.BUTTON_NEGATIVE);

      LinearLayout layout = (LinearLayout) b.getParent();
      layout.setDividerDrawable(null);

      LinearLayout parent = (LinearLayout) layout.getParent();
      parent.setDividerDrawable(null);
  }

  /**
  * Send shealth data.
  * 
  * @param action
  *            the action
  * @param param
  *            optional extra value, may be null
  */
  private void sendSHealthData(String action, String param) {
      // Broadcasts from the application context, adding param as the "param" extra when it is
      // non-null. If no application context is available, nothing is sent, but the in-sync flag is
      // still cleared.
      Log.d(TAG, "send SHealth Action on AUTO SYNC: " + action);
      SAPedometerSettingPedoaccessroyApplication.setInSync(false);
      Intent intent = new Intent(action);
      if (param != null)
          intent.putExtra("param", param);
      Context appContext = SAPedometerSettingPedoaccessroyApplication.getAppContext();
      if (appContext != null) {
          appContext.sendBroadcast(intent);
      }
  }

  /**
  * Sets the text sub auto.
  */
  public void setTextSubAuto() {
      // Stays 0 if reading the stored period throws, so the first label is shown.
      int period_index = 0;
      try {
          period_index = SAPedometerSettingSharedPreferencesHelper.getSharedHelper().getAutoPeriod();
      } catch (Exception e) {
          e.printStackTrace();
      }
      // A value of -1 means no period is stored. Index 3 is saved and its alarm armed, so later
      // reads return 3 and the label shows items[3].
      if (period_index == -1) {
          SAPedometerSettingSharedPreferencesHelper.getSharedHelper().SetAutoPeriod(3);
          SAPedometerSettingPedometerUtil.getInstance().setAlarm(getApplicationContext(), 3);
          period_index = 3;
      }

      String[] items = getResources().getStringArray(R.array.transfer_period);
      TextView tv = (TextView) findViewById(R.id.sub_title_text);
      if (tv != null) {
          // The stored index selects the label from the same array the pickers use; a layout
          // without the subtitle view is skipped.
          tv.setText(items[period_index]);
      }
  }

  protected void onPause() {
      super.onPause();
      Log.d(TAG, "GMPedosetting onPause()");
      // Clears the foreground mark set in onResume.
      SAPedometerSettingPedoaccessroyApplication.setInActivity(false);
  }

  protected void onDestroy() {
      super.onDestroy();
      Intent intent = new Intent("sec.intent.action.RECEIVER_ACTION_CLICK_DATA");
      stopService(intent);
      // Matches the registration done in onCreate.
      unregisterNowSyncResponse();
      Log.d(TAG, "GMPedosetting onDestory()");
      SAPedometerSettingPedoaccessroyApplication.setInActivity(false);

      // Cleared so that a timeout still posted on the row does nothing if it runs after this.
      transferNowClicked = false;
  }

  /**
   * Timeout posted by both transfer paths, which acts only while a transfer is still marked in
   * flight. It resets the flag and the row and closes the progress dialog if it is showing. When
   * the show_transfernow_response_toast resource is true, type 1001 reopens startTransfer in its
   * failed form, which offers a retry, while type 1000 only logs.
   */
  Runnable mNowSyncFail = new Runnable() {

      public void run() {
          if (transferNowClicked) {
              transferNowClicked = false;
              mTransferNow.setEnabled(true);

              if (mProgressDialog != null) {
                  if (mProgressDialog.isShowing()) {
                      mProgressDialog.dismiss();
                      mProgressDialog = null;
                  }
              }
              if (getResources().getBoolean(R.bool.show_transfernow_response_toast)) {
                  if (SAPedometerSettingGearTypeFinder.getInstance().getWearableType() == 1000) {
                      Log.d(TAG, "mNowSyncFail Gear1 fail message");
                  } else if (SAPedometerSettingGearTypeFinder.getInstance().getWearableType() == 1001) {
                      Log.d(TAG, "mNowSyncFail Gear2 fail message");
                      startTransfer(true, false);
                  }
              }
          }
      }
  };

  /**
   * Handles the replies listed in registerNowSyncResponse. While no transfer is in flight, it
   * reacts only to a detach, by closing the screen.
   */
  BroadcastReceiver mNowSyncResponse = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {

          if (transferNowClicked) {
              String action = intent.getAction();
              Log.i(TAG, "nowSyncResponse action : " + action);
              // For type 1001, a status whose boolean "param" extra is false or missing counts as
              // no profile: it shows the profile dialog and resets. A true value changes nothing,
              // so the transfer keeps waiting for a done or failure reply. Type 1000 ignores this
              // action.
              if (intent.getAction() != null && intent.getAction().equals("com.samsung.android.shealth.SERVICE_STATUS_INTERNAL")) {
                  if (SAPedometerSettingGearTypeFinder.getInstance().getWearableType() == 1001) {
                      try {
                          // no profile set in S Health
                          if (intent.getExtras() == null || !intent.getExtras().getBoolean("param")) {
                              startTransfer(false, true);

                              transferNowClicked = false;
                              mTransferNow.removeCallbacks(mNowSyncFail);
                              mTransferNow.setEnabled(true);
                              if (mProgressDialog != null) {
                                  if (mProgressDialog.isShowing()) {
                                      mProgressDialog.dismiss();
                                      mProgressDialog = null;
                                  }
                              }

                          }
                      } catch (Exception e) {
                          // A failure while reading the extras is handled like a missing profile
                          // and also clears the application's in-sync flag.
                          Log.e(TAG, " ## NO PROFILE SET IN SHEALTH ######## eror");
                          startTransfer(false, true);

                          transferNowClicked = false;
                          mTransferNow.removeCallbacks(mNowSyncFail);
                          mTransferNow.setEnabled(true);
                          if (mProgressDialog != null) {
                              if (mProgressDialog.isShowing()) {
                                  mProgressDialog.dismiss();
                                  mProgressDialog = null;
                              }
                          }
                          SAPedometerSettingPedoaccessroyApplication.setInSync(false);

                      }
                  }
              }
              else {
                  // Device detached: the health service is told to stop, the transfer state is
                  // reset and the screen is closed.
                  if (intent.getAction() != null && intent.getAction().equals("android.accessory.device.action.DETACHED")) {

                      stopHealthServiceTimerinSyncError();
                      transferNowClicked = false;
                      mTransferNow.setEnabled(true);
                      mTransferNow.removeCallbacks(mNowSyncFail);
                      if (mProgressDialog != null) {
                          if (mProgressDialog.isShowing()) {
                              mProgressDialog.dismiss();
                              mProgressDialog = null;
                          }
                      }
                      finish();
                  } else {
                      // Failure after retries: the state is reset, then the dialog reopens in its
                      // failed form so the user can retry with OK.
                      if (intent.getAction() != null && intent.getAction().equals("com.samsung.android.shealth.ACTION_SYNC_FAILURE_AFTER_RETRY_INTERNAL")) {
                          transferNowClicked = false;
                          mTransferNow.setEnabled(true);
                          mTransferNow.removeCallbacks(mNowSyncFail);

                          if (mProgressDialog != null) {
                              if (mProgressDialog.isShowing()) {
                                  mProgressDialog.dismiss();
                                  mProgressDialog = null;
                              }
                          }
                          startTransfer(true, false);

                      } else {
                          // Any other registered action here is one of the two success replies, so
                          // it counts as completion. The success toast appears only when the
                          // resource flag allows it.
                          transferNowClicked = false;
                          mTransferNow.removeCallbacks(mNowSyncFail);
                          mTransferNow.setEnabled(true);

                          if (mProgressDialog != null) {
                              if (mProgressDialog.isShowing()) {
                                  mProgressDialog.dismiss();
                                  mProgressDialog = null;
                              }
                          }
                          if (getResources().getBoolean(R.bool.show_transfernow_response_toast)) {

                              if (action.equals("com.samsung.android.shealth.GEAR2.SYNC_DONE")) {
                                  String resultString = getString(R.string.now_sync_transfer_success);
                                  Toast.makeText(SAPedometerSettingGMPedoSettingActivity.this, resultString, Toast.LENGTH_SHORT).show();
                              } else if (action.equals("com.sec.android.app.shealth.RSP_SYNC_internal")) {
                                  Toast.makeText(SAPedometerSettingGMPedoSettingActivity.this, getString(R.string.now_sync_transfer_success),
                                          Toast.LENGTH_SHORT).show();
                              }
                          }

                      }
                  }
              }
          } else {
              // Without a transfer in flight, only a detach matters; it closes the screen.
              if (intent.getAction() != null && intent.getAction().equals("android.accessory.device.action.DETACHED")) {
                  finish();
              }
          }
      }
  };

  private void stopHealthServiceTimerinSyncError() {
      // Sent on Cancel and on detach, with EXTRA_ERROR_CODE set to 0.
      Intent healthServiceSyncErrorIntent = new Intent("com.samsung.android.shealth.GEAR_SYNC_ERROR");
      healthServiceSyncErrorIntent.putExtra("EXTRA_ERROR_CODE", 0);
      this.sendBroadcast(healthServiceSyncErrorIntent);

      Log.i(TAG, "transfer now:  will stop Health service now, sending : com.samsung.android.shealth.GEAR_SYNC_ERROR");
  }

  private void registerNowSyncResponse() {

      // Five actions, all routed to mNowSyncResponse: two success replies, a profile status, a
      // retry failure and a device detach.
      IntentFilter filter = new IntentFilter("com.samsung.android.shealth.GEAR2.SYNC_DONE");
      filter.addAction("com.sec.android.app.shealth.RSP_SYNC_internal");
      filter.addAction("com.samsung.android.shealth.SERVICE_STATUS_INTERNAL");
      filter.addAction("com.samsung.android.shealth.ACTION_SYNC_FAILURE_AFTER_RETRY_INTERNAL");
      filter.addAction("android.accessory.device.action.DETACHED");
      registerReceiver(mNowSyncResponse, filter);

  }

  private void unregisterNowSyncResponse() {
      unregisterReceiver(mNowSyncResponse);
  }

  /**
  * Change Background Default Scroll Glow Color.
  * 
  * @param context
  *            the context
  * @param brandColor
  *            the glow color
  */
  public static void brandGlowEffect(Context context, int brandColor) {
      // Current platforms no longer ship these drawables; the screen then keeps the default glow.
      try {
      // glow
      int glowDrawableId = context.getResources().getIdentifier("overscroll_glow", "drawable", "android");
      // getIdentifier returns 0 when the name is absent, and getDrawable(0) then throws
      // NotFoundException, which the catch logs.
      Drawable androidGlow = context.getResources().getDrawable(glowDrawableId);
      // SRC_IN replaces the drawable's colours with brandColor while keeping the drawable's own
      // alpha shape.
      androidGlow.setColorFilter(brandColor, PorterDuff.Mode.SRC_IN);

      // edge
      int edgeDrawableId = context.getResources().getIdentifier("overscroll_edge", "drawable", "android");
      Drawable androidEdge = context.getResources().getDrawable(edgeDrawableId);
      androidEdge.setColorFilter(brandColor, PorterDuff.Mode.SRC_IN);
      } catch (android.content.res.Resources.NotFoundException e) {
          Log.w(TAG, "no overscroll drawables: " + e.getMessage());
      }
  }
}
