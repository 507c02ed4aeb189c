// Stand-in for the data-binding runtime's androidx.databinding.DataBinderMapper
// (androidx.databinding:databinding-runtime is not served): maps an inflated layout to the
// ViewDataBinding class generated for it.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
                                                  int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
                                                  int layoutId);

    /** The layout id for a root tag such as {@code layout/name_0}; 0 when this mapper lacks it. */
    public int getLayoutId(String tag) {
        return 0;
    }

    public String convertBrIdToString(int id) {
        return null;
    }

    /** The mappers of the libraries whose layouts this one's layouts use. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
