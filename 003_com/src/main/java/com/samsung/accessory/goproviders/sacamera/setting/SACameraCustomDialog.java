/*
 * A `ProgressDialog` subclass that shows one of two layouts, chosen by the category given at
 * construction: a rename box with OK and Cancel, or a single-choice radio list with Cancel. Title,
 * message, list items and handlers are set through setters and read when the dialog is created.
 * Results go back only as empty messages sent to the caller's `Handler` objects: OK and Cancel
 * send what 0, the character limit sends what 0, and a list pick sends the position as what. After
 * OK, `getMessageText` returns the entered name, or the default name if the field was empty.
 */
package com.samsung.accessory.goproviders.sacamera.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

public class SACameraCustomDialog extends ProgressDialog {
	public static final int RENAME = 1;
	public static final int SINGLE_SELECT = 2;
	private static final String TAG = "SACamera/CustomDialog";
	
    /**
     * Member variables
     */
    private Context mContext;
    /**
     * Placeholder texts remain visible if the caller never sets the title or message before the
     * dialog is shown.
     */
    private String mTitle = "title";
    private String mMessage = "message";
    private Handler mOkHandler = null;
    private Handler mCancelHandler = null;
    private Handler mSelectHandler = null;
    private Handler mChLimitHandler = null;
    private ListView mListView = null;
	
    private int mCategory = 0;
    
	public SACameraCustomDialog(Context context, int category) {
		super(context);
        mContext = context;
        mCategory = category;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		switch(mCategory){
		case RENAME:
			setContentView(R.layout.dialog_rename_popup);
			TextView tv = (TextView) findViewById(R.id.textView1);
	        tv.setText(mTitle);
	        final EditText edit = (EditText) findViewById(R.id.devicenameedit);
	        Button btn_ok = (Button) findViewById(R.id.btn_ok);
	        edit.setText(mMessage);
	        edit.selectAll();
	        // Keeps the name within 14 units, where a character counts 2 if its default-charset
	        // encoding (UTF-8 on Android) is longer than one byte, and 1 otherwise.
	        edit.addTextChangedListener(new TextWatcher() {
	        	private int selectionStart = 0;
	        	private int selectionEnd = 0;
	        	private CharSequence temp = null;
				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {
					if(edit.getText().toString().length()==0){
						edit.setHint(R.string.signature_default_name);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					temp = s;
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					selectionStart = edit.getSelectionStart();
					selectionEnd = edit.getSelectionEnd();
					int nums = 0;
					int len = temp.toString().length();
					int chlength = 14;				
					int sel = 0;
					// Multi-byte characters count double towards the limit
					if(len > (chlength/2)){
						// `sel` becomes the index of the first character that pushes the total
						// over 14. For example, 8 double characters reach 14 at index 6 and 16 at
						// index 7, so `sel` is 7.
						for(int i=0 ; i<len ; i++){
							String ch =""+temp.charAt(i);
							if(ch.getBytes().length>1){
								nums+=2;
							}else{
								nums+=1;
							}
							if(nums<=chlength){
								continue;
							}else{
								sel = i;
								if(mChLimitHandler != null){
									mChLimitHandler.sendEmptyMessage(0);
								}
								break;
							}
						}
						if(sel>0){
							// Removes up to len-sel characters just before the cursor, never past the
							// start of the text, and puts the cursor where they began. Example: len 9,
							// sel 7, selectionEnd 9 gives delete(7, 9), cursor at 7.
							int tmpSel = Math.max(0, selectionEnd - (len-1-sel) -1);
							s.delete(tmpSel,selectionEnd);
							// Resetting the text re-enters this watcher, which repeats the check
							// on the shortened text.
							edit.setText(s);
							edit.setSelection(tmpSel);
						}
					}
				}
			});

	        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
	        btn_cancel.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if(mCancelHandler != null)
	                	mCancelHandler.sendEmptyMessage(0);
	            }
	        });

	        btn_ok.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// An empty field becomes the default name, so OK never yields an empty
	            	// message.
	            	Editable editName = edit.getText();
	            	
	            	if( editName == null || editName.length() == 0 ) {
                        mMessage = mContext.getResources().getString(R.string.signature_default_name);
	            	} else {
	            		mMessage = editName.toString();
	            	}
	            	
	                if(mOkHandler != null)
	                	mOkHandler.sendEmptyMessage(0);
	            }
	        });
	        
	        // Clearing both flags lets the dialog window take focus and work with the input
	        // method, so the keyboard can appear for the edit box.
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	        getWindow().setSoftInputMode(5/* StateAlwaysVisible */);   
			break;
		case SINGLE_SELECT:
			setContentView(R.layout.dialog_single_select);
			TextView tv1 = (TextView) findViewById(R.id.textView1);
			tv1.setText(mTitle);
	        Button btn_cancel1 = (Button) findViewById(R.id.btn_cancel);
	        btn_cancel1.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if(mCancelHandler != null)
	                	mCancelHandler.sendEmptyMessage(0);
	            }
	        });
	        // The list is looked up here or in `setListAdapter`, whichever runs first.
	        if(null == mListView){
	        	mListView = (ListView) findViewById(R.id.listview_single_select);
	        }
        	mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {            	
            	// Clears the radio in every row currently on screen, then checks the tapped row,
            	// so only one row shows as selected.
            	for(int i = 0 ; i < parent.getChildCount(); i++){
                    ((RadioButton)(parent.getChildAt(i).findViewById(R.id.single_select_item_radiobutton))).setChecked(false);            		
            	}
                 ((RadioButton)(view.findViewById(R.id.single_select_item_radiobutton))).setChecked(true);
                // The pick is sent 200 ms later with the position as the message's what.
                if(mSelectHandler != null)
                	mSelectHandler.sendEmptyMessageDelayed(position, 200);	            
            }
            });

			break;
		default:
			// An unknown category closes at once and skips the window sizing below.
			dismiss();
			return;
		}
	      // Only reached for the two known categories; the width comes from `calcPopupWidth` and
	      // the height follows the content.
	      getWindow().setLayout(calcPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Converts dp to pixels, rounded to nearest. For example, 570 dp at density 3 gives 1710
	 * pixels.
	 */
	public int convertDipToPixels(float dips) { 
			return (int) (mContext.getResources().getDisplayMetrics().density * dips + 0.5f); 
	} 
	
    /**
     * Width is 95% of the screen, capped at 570 dp. For example, a 1080-pixel screen at density 3
     * gives 1026, under the 1710 cap. A 1440-pixel screen at density 2 gives 1368, capped to 1140.
     */
    private int calcPopupWidth() {
        
        int nWidth = (int)(mContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels*0.95);
        if(nWidth > convertDipToPixels(570))
            nWidth = convertDipToPixels(570);

        return nWidth;
    }
	
	public void setTitleText(String title){
		mTitle = title;
	}
	
	/**
	 * Resolves the string right away, so it must be called while `mContext` is still set, which
	 * means before `dismiss`.
	 */
	public void setTitleText(int id){
		mTitle = mContext.getResources().getString(id);
	}
	
	public void setMessageText(String message){
		mMessage = message;
	}
	
	
	public String getMessageText(){		
		return mMessage;
	}
	
	public void setOkHandler(Handler ok){
		mOkHandler = ok;
	}
	
	public void setCancelHandler(Handler cancel){
		mCancelHandler = cancel;
	}
	
	public void setChLimitHandler(Handler limit) {
		mChLimitHandler = limit;
	}

	public void setSingleSelectHandler(Handler handler) {
		mSelectHandler = handler;
	}

	/**
	 * Binds the items, marks row `selectNum` as checked, and scrolls that row to the top of the
	 * list.
	 */
	public void setListAdapter(String[] items, final int selectNum ) {
        if(null == mListView){
        	mListView = (ListView) findViewById(R.id.listview_single_select);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.item_single_select , R.id.single_select_item_title, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // Every bound row is set explicitly, because recycled views keep their old radio
                // state. Rows rebuilt here reflect `selectNum`, not a later tap.
                if(position == selectNum){
                	((RadioButton)v.findViewById(R.id.single_select_item_radiobutton)).setChecked(true);
                }else{
                	((RadioButton)v.findViewById(R.id.single_select_item_radiobutton)).setChecked(false);
                }
            return v;
            }
        };
        mListView.setAdapter(adapter);

        // With more than 9 items, the list height is fixed at 435 dp so the list scrolls inside
        // the dialog.
        if(items.length > 9) {
            ViewGroup.LayoutParams mParams = mListView.getLayoutParams();
            mParams.height = (int)( 435 * mContext.getResources().getDisplayMetrics().density + 0.5f);	
            mListView.setLayoutParams(mParams);
            mListView.requestLayout();
        }
        mListView.setSelectionFromTop(selectNum,0);
	}
	
	@Override
    public void dismiss() {
		mContext = null;
		mOkHandler = null;
		mCancelHandler = null;
		super.dismiss();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    switch (event.getKeyCode())
	    {
	    // Closes the dialog on HOME press-down. The event is then still passed to the superclass.
	    case KeyEvent.KEYCODE_HOME:
	    {
	        Log.d(TAG, "dispatchKeyEvent :: KEYCODE_HOME");   
	        if( event.getAction() == KeyEvent.ACTION_DOWN )
	            dismiss();
	        break;
	    }
	    
	    default:
	        break;
	    }
	    return super.dispatchKeyEvent(event);
	}
}
