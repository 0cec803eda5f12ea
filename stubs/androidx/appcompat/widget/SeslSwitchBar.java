/*
 * STAND-IN for the phone maker's own appcompat switch bar (its "sesl" widgets), which only its
 * builds of appcompat have. A plain row of a label and a platform Switch, with the members the
 * project calls.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

public class SeslSwitchBar extends LinearLayout {
    private final TextView mTextView;
    private final Switch mSwitch;
    private int mOnTextId;
    private int mOffTextId;

    public SeslSwitchBar(Context context) {
        this(context, null);
    }

    public SeslSwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView = new TextView(context);
        mSwitch = new Switch(context);
        addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(mSwitch);
    }

    public Switch getSwitch() {
        return mSwitch;
    }

    public void setSwitchBarText(int onTextId, int offTextId) {
        mOnTextId = onTextId;
        mOffTextId = offTextId;
        setTextViewLabelAndBackground(isChecked());
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
        setTextViewLabelAndBackground(checked);
    }

    public void setTextViewLabelAndBackground(boolean checked) {
        int id = checked ? mOnTextId : mOffTextId;
        if (id != 0) {
            mTextView.setText(id);
        }
    }

    public void setTextViewLabelAndBackground(boolean checked, boolean background) {
        setTextViewLabelAndBackground(checked);
    }
}
