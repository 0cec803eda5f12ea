// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served on
// Maven Central): only the members the project's binding classes call.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class DataBindingUtil {

    /** The mapper of the app's binding layouts (the runtime's sMapper). */
    public static final DataBinderMapperImpl a = new DataBinderMapperImpl();

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return ViewDataBinding.inflateInternal(inflater, layoutId, parent, attachToParent, null);
    }
}
