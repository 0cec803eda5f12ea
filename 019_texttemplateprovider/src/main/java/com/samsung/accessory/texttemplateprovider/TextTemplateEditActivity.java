/*
 * Lets the user edit one text template received as the launching Intent's EXTRA_TEMPLATE string,
 * and returns the edited text under the same extra with RESULT_OK when saved. The editor has two
 * hooks. A TextWatcher recomputes the SMS length after every change and shows the remaining count.
 * An InputFilter rejects emoji input and trims insertions so the text fits in a single SMS. The
 * soft keyboard is shown shortly after each resume and hidden before the home, save and cancel
 * actions finish the activity.
 */
package com.samsung.accessory.texttemplateprovider;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class TextTemplateEditActivity extends Activity {
    public static final String TAG = "TTP/TextTemplateEditActivity";

    private final static int MENU_SAVE = 0;
    private final static int MENU_CANCEL = 1;
    private CharSequence mMsgText;
    private EditText mEditor;
    private TextView mTextCounter;


    private Handler IMEHandler = null;
    /**
     * Indices into the array from SmsMessage.calculateLength: index 0 holds the number of messages
     * needed, index 2 the code units left in the current message.
     */
    private static final int SMS_PAGE_COUNT = 0;
    private static final int SMS_REMAIN_COUNT = 2;

    /**
     * Reused for every empty-save warning, so repeated taps update one toast instead of queueing
     * several.
     */
    private Toast mToast = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        LayoutInflater inflater = LayoutInflater.from(this);

        View mainView = inflater.inflate(R.layout.text_template_edit_text, null);
        setContentView(mainView);

        mTextCounter = (TextView) mainView.findViewById(R.id.text_count);
        mEditor = (EditText) mainView.findViewById(R.id.text_template_editor);
        mEditor.setFocusable(true);
        // The watcher is attached before setText below, so the counter already shows the initial
        // template's remaining count.
        mEditor.addTextChangedListener(mTextEditorWatcher);
        // setFilters replaces any filters the EditText had. Because it runs before setText, the
        // initial template also passes through this filter.
        mEditor.setFilters(new InputFilter[] {
            new NoEmojiSmsLengthFilter(this),
        });

        mMsgText = intent.getStringExtra(Intent.EXTRA_TEMPLATE);
        mEditor.setText(mMsgText);
        // Places the cursor after the last character of the loaded template.
        mEditor.setSelection(mMsgText.length());
        mEditor.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        menu.add(0, MENU_CANCEL, 0, R.string.cancel)
        .setIcon(R.drawable.selector_actionbar_delete_cancel_button)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS |
                MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        menu.add(0, MENU_SAVE, 0, R.string.save)
        .setIcon(R.drawable.selector_actionbar_delete_done_button)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS |
                MenuItem.SHOW_AS_ACTION_WITH_TEXT);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        // In landscape, both actions show icons. In portrait, setIcon(0) clears them so the items
        // show text only.
        boolean isLandscape = (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE);

        menu.findItem(MENU_SAVE).setVisible(true);
        menu.findItem(MENU_CANCEL).setVisible(true);

        if (isLandscape) {
            menu.findItem(MENU_CANCEL).setIcon(R.drawable.selector_actionbar_delete_cancel_button);
            menu.findItem(MENU_SAVE).setIcon(R.drawable.selector_actionbar_delete_done_button);
        } else {
            menu.findItem(MENU_CANCEL).setIcon(0);
            menu.findItem(MENU_SAVE).setIcon(0);
        }

        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forces onPrepareOptionsMenu to run again, so the icons match the new orientation.
        invalidateOptionsMenu();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            TextTemplateSipHide();
            finish();
            break;

        case MENU_SAVE:
            // Trimming makes whitespace-only text such as three spaces count as empty. The text
            // saved below is not trimmed.
            if (TextUtils.isEmpty(mEditor.getText().toString().trim()))
            {
                if (mToast == null) {
                    mToast = Toast.makeText(this, R.string.Unable_to_save_template_without_content, Toast.LENGTH_SHORT);
                }
                mToast.setText(R.string.Unable_to_save_template_without_content);
                mToast.show();

            } else
            {
                Toast.makeText(this, R.string.templates_edit_saved,
                        Toast.LENGTH_LONG).show();

                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_TEMPLATE, mEditor.getText().toString());
                setResult(RESULT_OK, intent);
                TextTemplateSipHide();
                finish();
            }
            break;

        case MENU_CANCEL:
            TextTemplateSipHide();
            finish();
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }

        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware menu key so it has no effect on this screen.
        if( keyCode == KeyEvent.KEYCODE_MENU )
        {
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    private void TextTemplateSipHide() {

        InputMethodManager imm = SipHandler.getInputMethodManager(this);
        imm.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);

    }
    private void TextTemplateSipShow() {

        // A new Handler is created on every call, replacing the previous one.
        IMEHandler = new Handler();
        // The keyboard request is posted 500 ms later and only if the editor holds focus at the
        // time of the call.
        if( mEditor.isFocused() )
        {
            IMEHandler.postDelayed(new Runnable(){
                public void run() {
                    InputMethodManager imm = SipHandler.getInputMethodManager(TextTemplateEditActivity.this);
                    imm.showSoftInput(mEditor, 0);
                }}, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEditor.requestFocus();
        if( mEditor.isFocused() )
        {
            TextTemplateSipShow();
        }
    }

    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        public void afterTextChanged(Editable s) {
            // The false argument allows non-7-bit encodings. Index 2 of the result is the number
            // of code units still free in the current message.
            int[] params = SmsMessage.calculateLength(s, false);
            updateCounter(params[SMS_REMAIN_COUNT]);
        }
    };

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * True for a UTF-16 low surrogate (0xDC00–0xDFFF), the second half of a surrogate pair.
     */
    private static boolean isEmojiLatter(char temp) {
        return (temp >= 0xDC00 && temp <= 0xDFFF) ? true : false;
    }

    /**
     * True for a UTF-16 high surrogate (0xD800–0xDBFF), the first half of a surrogate pair.
     */
    private static boolean isEmojiFormer(char temp) {
        return (temp >= 0xD800 && temp <= 0xDBFF) ? true : false;
    }

    public static boolean isEmojiText(char c) {
        // Every character in the Miscellaneous Symbols block 0x2600–0x26FF counts, except the ones
        // listed below.
        if ( c>=(char)0x2600 && c<=(char)0x26FF ) {
            switch (c) {
            // star and card-suit symbols are allowed
            case '\u2605':
            case '\u2606':
            case '\u2661':
            case '\u2662':
            case '\u2663':
            case '\u2664':
            case '\u2665':
            case '\u2667':
                return false;
            default:
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true at the first high surrogate directly followed by a low surrogate, which is any
     * supplementary character, or at the first Miscellaneous Symbols match. The i<len-1 guard
     * keeps charAt(i + 1) inside the string.
     */
    public static boolean hasEmojiText(CharSequence source) {

        int len = source.length();
        for (int i = 0; i < len; i++) {
            char temp = source.charAt(i);
            if (( i<len-1 && isEmojiFormer(temp) && isEmojiLatter( source.charAt(i + 1) ) ) ||
                    isEmojiText(temp))
                return true;
        }

        return false;
    }

    /**
     * Shows the number exactly as passed; the watcher passes the remaining code units.
     */
    protected void updateCounter(int msgCount) {
        mTextCounter.setText(String.valueOf(msgCount));
    }

    public static class NoEmojiSmsLengthFilter implements InputFilter
    {
        /**
         * Scratch buffer that buildText clears and reuses on each call.
         */
        private StringBuffer mSb = new StringBuffer();
        private Context mContext;
        private Toast mToast;

        public NoEmojiSmsLengthFilter(Context context) {
            mContext = context;
        }

        // Rejects emoji and trims the input so the text fits in a single SMS page
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            boolean isDeleteKey = false;

            // An empty source, such as a deletion, is returned as is, so the change is accepted.
            if ( source == null || source.length() == 0)
            {
                return source;
            }
            // True whenever start..end covers less than the whole source. That holds in the
            // recursive calls below, because end has been reduced. Emoji checks are then skipped.
            if ( ((source.length()) > (end - start)) )
            {
                isDeleteKey = true;
            }

            if( isDeleteKey == false )
            {
                // KitKat and later use TextTemplateUtils.hasEmojiString. Older versions use the
                // local hasEmojiText. Returning "" discards the whole insertion.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
                {
                    if(TextTemplateUtils.hasEmojiString(source))
                    {
                        showToast(R.string.toast_emoji);
                        return "";
                    }
                }
                else if( hasEmojiText(source) )    // before KitKat
                {
                    showToast(R.string.toast_emoji);
                    return "";
                }
            }
            // Retries with one character fewer from the end of the source until the result fits
            // one page. For example, with 159 GSM characters present and "abc" appended, 162 and
            // 161 each need two messages. The call that reaches 160 then returns "a".
            CharSequence text = buildText(source, start, end, dest, dstart, dend);
            if (isExceedSmsPage(text)) {
                return filter(source, start, end-1, dest, dstart, dend);
            }
            if( isDeleteKey == true )
            {
                return source.subSequence(start, end);
            }
            // Null tells the framework to accept the source unchanged.
            return null;
        }

        private boolean isExceedSmsPage(CharSequence text) {
            // More than one message means the text no longer fits in a single SMS.
            return SmsMessage.calculateLength(text, false)[SMS_PAGE_COUNT] > 1;
        }

        /**
         * Produces the text the field would contain if the source slice replaced dest between
         * dstart and dend.
         */
        private CharSequence buildText(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            mSb.setLength(0);
            mSb.append(dest.toString());
            mSb.replace(dstart, dend, source.toString().substring(start, end));
            return mSb.toString();
        }

        private void showToast(int resStr)
        {
            // One toast per filter is reused, so rapid rejected inputs update it instead of
            // stacking.
            if (mToast == null) {
                mToast = Toast.makeText(mContext, resStr, Toast.LENGTH_SHORT);
            }

            mToast.setText(resStr);
            mToast.show();
        }
    }
}
