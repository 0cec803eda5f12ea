// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served on
// Maven Central) and the mapper its build step generates: only the members the project's binding
// classes call.
package androidx.databinding;

import android.view.View;

import com.samsung.android.app.watchmanager.R;
import com.samsung.android.app.watchmanager.databinding.InlinecueCardBindingImpl;
import com.samsung.android.app.watchmanager.databinding.InlinecueCardTopLayoutBindingImpl;

/** Maps each data-binding layout to its generated binding. */
public class DataBinderMapperImpl {

    /**
     * The generated mapper throws on a missing or wrong view tag, while this one checks no tag.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.inlinecue_card) {
            return new InlinecueCardBindingImpl(component, view);
        }
        if (layoutId == R.layout.inlinecue_card_top_layout) {
            return new InlinecueCardTopLayoutBindingImpl(component, view);
        }
        return null;
    }
}
