/*
 * Edits one reply template and returns the text to the caller. The text comes in and goes back
 * under Intent.EXTRA_TEMPLATE; Save returns it with RESULT_OK unless it is blank after trimming,
 * Cancel just finishes. NoEmojiSmsLengthFilter rejects typed emoji and trims inserts so the text
 * never needs more than one SMS, while the TextWatcher shows the characters still left in that
 * SMS. The soft keyboard is shown half a second after resume and hidden before finishing.
 */
package com.samsung.accessory.saproviders.samessage.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;
import com.samsung.accessory.saproviders.samessage.utils.SASipHandler;

/*
 * Activity to edit text template.
 */
public class SATextTemplateEditActivity extends Activity {

    public static final String TAG = "GM/TextTemplateEditActivity";
    private static final int MENU_SAVE = 0;
    private static final int MENU_CANCEL = 1;
    /**
     * Indexes into the array returned by SmsMessage.calculateLength: element 0 is the number of
     * SMS needed, element 2 the code units left in the last one.
     */
    private static final int SMS_PAGE_COUNT = 0;
    private static final int SMS_REMAIN_COUNT = 2;

    private CharSequence mMsgText;
    private EditText mEditor;
    private TextView mTextCounter;
    private Handler IMEHandler = null;
    /**
     * These are static, so they hold the views of whichever instance ran onCreate last.
     */
    protected static ActionBar mActionBar;
    protected static Button mSaveButton;
    protected static Button mCancelButton;
    private Toast mToast = null;

    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // Runs after every change, including the initial setText in onCreate, so the counter
            // is filled before the user types.
            int[] params = SmsMessage.calculateLength(s, false);
            updateCounter(params[SMS_REMAIN_COUNT]);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!SAMiniMsgUtils.isTablet()) {
            // Lock Orientation to portrait, If phone is not tablet profile.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();

        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setCustomView(R.layout.custom_action_bar_done_cancel);
            View upCancelDoneLayout = mActionBar.getCustomView();
            if(upCancelDoneLayout != null) {
                mCancelButton = (Button) upCancelDoneLayout.findViewById(R.id.menu_cancel);
                mCancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        TextTemplateSipHide();
                        finish();
                    }
                });
                mSaveButton = (Button) upCancelDoneLayout.findViewById(R.id.menu_done);
                mSaveButton.setText(R.string.save);
                mSaveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Text made only of spaces counts as empty and cannot be saved.
                        if (TextUtils.isEmpty(mEditor.getText().toString().trim())) {
                            if (mToast == null) {
                                mToast = Toast.makeText(SATextTemplateEditActivity.this,
                                        R.string.Unable_to_save_template_without_content, Toast.LENGTH_SHORT);
                            }
                            // The warning toast is created once and only shown again if it is not
                            // already on screen, so repeated taps don't stack toasts.
                            if(mToast != null && !mToast.getView().isShown()) {
                                mToast.show();
                            }
                        } else {
                            Toast.makeText(SATextTemplateEditActivity.this,
                                    R.string.templates_edit_saved,
                                    Toast.LENGTH_LONG).show();

                            Intent intent = new Intent();
                            // Returns the text untrimmed, under the same extra key the caller used
                            // to pass the original.
                            intent.putExtra(Intent.EXTRA_TEMPLATE, mEditor.getText().toString());
                            setResult(RESULT_OK, intent);
                            TextTemplateSipHide();
                            finish();
                        }
                    }
                });
            }
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View innerView = inflater.inflate(R.layout.text_template_edit_text, null);
        setContentView(innerView);

        mTextCounter = (TextView) innerView.findViewById(R.id.text_count);
        mEditor = (EditText) innerView.findViewById(R.id.text_template_editor);
        mEditor.setFocusable(true);

        mEditor.addTextChangedListener(mTextEditorWatcher);
        mEditor.setFilters(new InputFilter[] {
                new NoEmojiSmsLengthFilter(this)
        });

        // The caller must supply this extra; a missing one makes the length call below throw.
        mMsgText = intent.getStringExtra(Intent.EXTRA_TEMPLATE);
        mEditor.setText(mMsgText);
        // Places the cursor after the existing text.
        mEditor.setSelection(mMsgText.length());
        // Stops the keyboard from taking over the whole screen in landscape, so the editor stays
        // visible.
        mEditor.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            // The menu key is consumed so no options menu opens; every other key goes to the
            // default handling.
            isConsume = true;
            break;
        default:
            isConsume = super.onKeyDown(keyCode, event);
            break;
        }
        return isConsume;
    }

    private void TextTemplateSipHide () {

        InputMethodManager imm = SASipHandler.getInputMethodManager(this);
        // Called before finish on both Save and Cancel so the keyboard does not stay up over the
        // previous screen.
        imm.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
    }

    private void TextTemplateSipShow() {
        // A fresh Handler is made on each call; the 500 ms delay gives the resumed window time to
        // take focus before the keyboard is requested.
        IMEHandler = new Handler();
        if(mEditor.isFocused()) {
            IMEHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SASipHandler.getInputMethodManager(SATextTemplateEditActivity.this).showSoftInput(mEditor, 0);
                }
            }, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested first because TextTemplateSipShow only posts the keyboard request
        // when the editor is focused.
        mEditor.requestFocus();
        if(mEditor.isFocused()) {
            TextTemplateSipShow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private static boolean isEmojiLatter(char temp) {
        // Tests for a UTF-16 low surrogate, the second half of a surrogate pair.
        return (temp >= 0xDC00 && temp <= 0xDFFF);
    }

    private static boolean isEmojiFormer(char temp) {
        // Tests for a UTF-16 high surrogate, the first half of a surrogate pair.
        return (temp >= 0xD800 && temp <= 0xDBFF);
    }

    public static boolean isEmojiText(char c) {
        // Any char from 0x2600 to 0x26FF counts as emoji except the eight listed code points,
        // which are let through.
        if (c >= 0x2600 && c <= 0x26FF) {
            switch (c) {
                case 0x2605:
                case 0x2606:
                case 0x2661:
                case 0x2662:
                case 0x2663:
                case 0x2664:
                case 0x2665:
                case 0x2667:
                    return false;
    
                default:
                    break;
            }
    
            return true;
        }
    
        return false;
    }

    public static boolean hasEmojiText(CharSequence msg) {
        char temp = 0;
        int msgLen = msg.length();
        for (int i = 0; i < msgLen; i++) {
            temp = msg.charAt(i);
            if (i < (msgLen - 1) && isEmojiFormer(temp) && isEmojiLatter(msg.charAt(i + 1)) || isEmojiText(temp)) {
                return true;
            }
        }
        return false;
    }

    public static class NoEmojiSmsLengthFilter implements InputFilter {
        private StringBuffer mSb;
        private Context mContext;
        private Toast mToast;

        public NoEmojiSmsLengthFilter(Context context) {
            mSb = new StringBuffer();
            mContext = context;
        }

        /**
         * Follows the InputFilter contract: null accepts the edit as is, "" rejects it, and any
         * other value replaces source[start, end).
         */
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                int dend) {

            if (source == null || source.length() == 0) {
                return source;
            }

            // An edit is treated as a paste when source holds more than the range being inserted;
            // the emoji check is skipped for those.
            boolean isPasteAction = (source.length() > (end - start)) ? true : false;
            if (!isPasteAction) {
                // Devices at API 19 or later use SAMiniMsgUtils.hasEmojiString; older ones use
                // this class's own hasEmojiText.
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    if (SAMiniMsgUtils.hasEmojiString(source)) {
                        showToast(R.string.toast_emoji);
                        return "";
                    }
                } else {
                    if (SATextTemplateEditActivity.hasEmojiText(source)) {
                        showToast(R.string.toast_emoji);
                        return "";
                    }
                }
            }

            // Builds the text as it would look after the edit so the SMS length can be measured
            // before accepting it.
            CharSequence newText = buildText(source, start, end, dest, dstart, dend);

            boolean isExceeded = isExceedSmsPage(newText);
            if (isExceeded) {
                showToast(R.string.max_char_reached_msg);
                // Drop the last character and try again until the text fits in one SMS page
                return filter(source, start, end - 1, dest, dstart, dend);
            } else {
                return isPasteAction ? source.subSequence(start, end) : null;
            }

        }

        private boolean isExceedSmsPage(CharSequence text) {
            // More than one SMS needed means the text is over the one-page limit.
            return (SmsMessage.calculateLength(text, false)[SMS_PAGE_COUNT] > 1);
        }

        private CharSequence buildText(CharSequence source, int start, int end, Spanned dest, int dstart,
                int dend) {
            // The buffer is reused between calls, so it is emptied first; dest[dstart, dend) is
            // then replaced by source[start, end).
            mSb.setLength(0);
            mSb.append(dest.toString());
            mSb.replace(dstart, dend, source.toString().substring(start, end));
            return mSb.toString();
        }

        private void showToast(int resStr) {
            // One Toast per filter is reused and only its text changes, so quick repeated
            // rejections update one toast instead of queueing many.
            if (mToast == null) {
                mToast = Toast.makeText(mContext, resStr, Toast.LENGTH_SHORT);
            }
            mToast.setText(resStr);
            mToast.show();
        }
    }

    protected void updateCounter(int counter) {

        // Shows the code units still free in the current SMS page, as measured by the TextWatcher.
        mTextCounter.setText(String.valueOf(counter));
    }
}
