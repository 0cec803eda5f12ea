/*
 * Shows a single-choice list dialog for one of three settings (auto transfer, network type,
 * language), chosen by the category passed to the constructor. onCreate picks the title and option
 * strings for that category, marks the row at the given index as checked, and sizes the window and
 * list. Choices and cancels are not applied here: they are posted as Messages to the handlers set
 * through setSingleSelectHandler and setCancelHandler, with msg.what carrying the category so that
 * one handler can serve several dialogs. Those setters must be called before the user taps, or the
 * taps send nothing.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

public class SAVoiceRecorderCustomDialog extends ProgressDialog {
    private Context mContext;
    private static final String TAG = SAVoiceRecorderCustomDialog.class.getSimpleName();
    public static final int SELECT_AUTO_TRANSFER = 1;
    public static final int SELECT_NETWORK_TYPE = 2;
    public static final int SELECT_LANGUAGE = 3;
    
    /**
     * Holds one of the SELECT_* constants; any other value makes onCreate dismiss the dialog.
     */
    private int mCategory = 0;
    /**
     * Index of the row drawn as checked and scrolled to when the dialog opens; clicks do not
     * change it.
     */
    private int mSelectNum = 0;
    private Handler mCancelHandler = null;
    private Handler mSelectHandler = null;
    private ListView mListView = null;
    
    /**
     * Stores the arguments only; the views are built later in onCreate.
     */
    public SAVoiceRecorderCustomDialog(Context context, int category, int selectedNum) {
        super(context);
        
        mContext = context;
        mCategory = category;
        mSelectNum = selectedNum;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_single_select);
        
        TextView textView;
        String[] dataArray = null;
        
        textView = (TextView)findViewById(R.id.textView1);
        
        Button button = (Button) findViewById(R.id.btn_cancel);
        // Cancel only notifies the handler and does not close the dialog, so the owner must
        // dismiss it.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCancelHandler != null) {
                    Message msg = new Message();
                    msg.what = mCategory;
                    mCancelHandler.sendMessage(msg);
                }
                
            }
        });
        
        if(mListView == null) {
            mListView = (ListView)findViewById(R.id.listview_single_select); 
        }
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View clickView, int position, long id) {
                // Clears the radio button of every child view currently laid out, which means only
                // the visible rows, so that exactly one visible row stays checked after the click.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    RadioButton btn = (RadioButton) parent.getChildAt(i).findViewById(R.id.single_select_item_radiobutton);
                    btn.setChecked(false);
                }
                
                RadioButton btn = (RadioButton)clickView.findViewById(R.id.single_select_item_radiobutton);
                btn.setChecked(true);
                
                if(mSelectHandler != null) {
                    Message msg = new Message();
                    msg.what = mCategory;
                    msg.arg1 = position;
                    // Posting 200 ms late keeps the new check visible for that time before the
                    // handler acts; arg1 is the clicked row index.
                    mSelectHandler.sendMessageDelayed(msg, 200);
                }
                
            }
            
        });
        
        // Each known category sets its title and option array; an unknown one dismisses and
        // returns before any adapter is attached.
        if(SELECT_AUTO_TRANSFER == mCategory) {
            String title = mContext.getResources().getString(R.string.sap_auto_transfer);
            textView.setText(title);
            
            dataArray = mContext.getResources().getStringArray(R.array.voicerecorder_transfer);

        } else if(SELECT_NETWORK_TYPE == mCategory) {
            String title = mContext.getResources().getString(R.string.stt_network_type);
            textView.setText(title);
            
            if(SAVoiceRecorderVRUtils.isWLanNetworkType()) {
                dataArray = mContext.getResources().getStringArray(R.array.voicerecorder_stt_network_type_wlan);
            } else {
                dataArray = mContext.getResources().getStringArray(R.array.voicerecorder_stt_network_type);
            }
            
            if(dataArray != null) {
                // The first entry of the full array is passed as the default, and the returned
                // array replaces the options shown.
                String defaultValues =  dataArray[0];
                dataArray = SAVoiceRecorderVRUtils.getCheckSupportDataNetwork(mContext, dataArray, defaultValues);
            }
            
        } else if(SELECT_LANGUAGE == mCategory) {
            String title = mContext.getResources().getString(R.string.language);
            textView.setText(title);
            
            dataArray = mContext.getResources().getStringArray(R.array.voicerecorder_stt_language_array);
        } else {
            dismiss();
            return;
        }

        ArrayAdapter<String> adapters = new ArrayAdapter<String>(
                mContext, 
                R.layout.voicememo_item_single_select, R.id.single_select_item_title, 
                dataArray)  
        {
            
            // Recycled row views keep their old check state, so every row is re-checked or
            // unchecked against mSelectNum each time it is drawn.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                
                if(position == mSelectNum) {
                    RadioButton btn = (RadioButton)view.findViewById(R.id.single_select_item_radiobutton);
                    btn.setChecked(true);
                } else {
                    RadioButton btn = (RadioButton)view.findViewById(R.id.single_select_item_radiobutton);
                    btn.setChecked(false);
                }
               
                return view;
            }

        };
        
        mListView.setAdapter(adapters);
        
        // With ten or more options the list height is fixed at 435 dp to limit its growth; at
        // density 2.0 that is (int)(870 + 0.5) = 870 px.
        if(dataArray.length > 9) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height = (int)(435 * mContext.getResources().getDisplayMetrics().density + 0.5f);
            mListView.setLayoutParams(params);
            mListView.requestLayout();
        }
        
        // Scrolls so that the initially selected row sits at the top of the list.
        mListView.setSelectionFromTop(mSelectNum, 0);
        
        getWindow().setLayout(calcPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        
    }
    
    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel; 570 dp at density 1.5 gives
     * 855.5, which becomes 855.
     */
    public int convertDipToPixels(float dips)
    {
        return (int) (mContext.getResources().getDisplayMetrics().density * dips + 0.5f);
    }
    
    /**
     * Width is 95% of the screen, capped at 570 dp; a 1080 px screen at density 3.0 gives 1026
     * (under 1710), and 2560 px at density 2.0 gives 2432, capped to 1140.
     */
    private int calcPopupWidth() {
        int nWidth = (int) (mContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels * 0.95);
        if (nWidth > convertDipToPixels(570)) {
            nWidth = convertDipToPixels(570);
        }
        return nWidth;
    }
    
    public void setCancelHandler(Handler cancel) {
        mCancelHandler = cancel;
    }

    public void setSingleSelectHandler(Handler handler) {
        mSelectHandler = handler;
    }
    
    /**
     * Dropping the context, handlers and list before closing means the click listeners send no
     * further messages after dismissal.
     */
    @Override
    public void dismiss() {

        mContext = null;
        mCancelHandler = null;
        mSelectHandler = null;
        mListView = null;
        super.dismiss();
    }
    /**
     * HOME closes the dialog on key down, and the event is still passed on to the default
     * handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        switch (event.getKeyCode()) {

            case KeyEvent.KEYCODE_HOME:
                Log.d(TAG, "dispatchKeyEvent :: KEYCODE_HOME");
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    dismiss();
                break;

            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    
    }
    
}
