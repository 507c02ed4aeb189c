// Stand-in for the data-binding runtime's androidx.databinding.ViewDataBinding
// (androidx.databinding:databinding-runtime is not served): the base of the generated bindings.
// It finds the bound views of an inflated layout (root tag "layout/<name>_0", "binding_<n>" tags
// and the ids the binding lists), runs executeBindings on the main thread after requestRebind,
// and observes LiveData fields for the lifecycle owner.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable {
    private static final String BINDING_TAG_PREFIX = "binding_";
    /**
     * Bindings are found through this static map with weak keys. The runtime instead stores a
     * binding as a tag on its root view, under its own id, so here the only record of a view's
     * binding is this map.
     */
    private static final Map<View, ViewDataBinding> ROOT_BINDINGS =
            new WeakHashMap<View, ViewDataBinding>();
    /**
     * Every rebind goes through this main-looper Handler, whereas the runtime posts Choreographer
     * frame callbacks from API 16 on.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private final View mRoot;
    protected final DataBindingComponent mBindingComponent;
    private final LiveDataListener[] mLocalFieldObservers;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;
    private LifecycleOwner mLifecycleOwner;
    private OnStartListener mOnStartListener;

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            if (!mRoot.isAttachedToWindow()) {
                mRoot.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        executePendingBindings();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                return;
            }
            executePendingBindings();
        }
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mLocalFieldObservers = new LiveDataListener[localFieldCount];
        mRoot = root;
    }

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this(checkAndCastToBindingComponent(bindingComponent), root, localFieldCount);
    }

    private static DataBindingComponent checkAndCastToBindingComponent(Object bindingComponent) {
        if (bindingComponent == null) {
            return null;
        }
        if (!(bindingComponent instanceof DataBindingComponent)) {
            throw new IllegalArgumentException("The provided bindingComponent parameter must"
                    + " be an instance of DataBindingComponent.");
        }
        return (DataBindingComponent) bindingComponent;
    }

    /** The layouts included with their own bindings; no layout of this app has any. */
    protected static class IncludedLayouts {
    }

    // ---- what the generated bindings implement ----

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /**
     * A binding that does not override this answers false here, while the runtime declares the
     * method abstract.
     */
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    // ---- binding ----

    public View getRoot() {
        return mRoot;
    }

    protected void setRootTag(View view) {
        synchronized (ROOT_BINDINGS) {
            ROOT_BINDINGS.put(view, this);
        }
    }

    static ViewDataBinding getBinding(View v) {
        if (v == null) {
            return null;
        }
        synchronized (ROOT_BINDINGS) {
            return ROOT_BINDINGS.get(v);
        }
    }

    /** Runs executeBindings now when a binding is pending. */
    public void executePendingBindings() {
        // Unlike the runtime, this runs no rebind callbacks and never hands the work to the
        // binding that contains an included layout.
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        executeBindings();
        mIsExecutingPendingBindings = false;
    }

    /** Queues executePendingBindings on the main thread (once the lifecycle owner has started). */
    protected void requestRebind() {
        final LifecycleOwner owner = this.mLifecycleOwner;
        if (owner != null) {
            Lifecycle.State state = owner.getLifecycle().getCurrentState();
            if (!state.isAtLeast(Lifecycle.State.STARTED)) {
                return; // the OnStartListener runs the bindings
            }
        }
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        UI_HANDLER.post(mRebindRunnable);
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        if (mLifecycleOwner == lifecycleOwner) {
            return;
        }
        if (mLifecycleOwner != null && mOnStartListener != null) {
            mLifecycleOwner.getLifecycle().removeObserver(mOnStartListener);
        }
        mLifecycleOwner = lifecycleOwner;
        if (lifecycleOwner != null) {
            if (mOnStartListener == null) {
                mOnStartListener = new OnStartListener(this);
            }
            lifecycleOwner.getLifecycle().addObserver(mOnStartListener);
        }
        for (LiveDataListener listener : mLocalFieldObservers) {
            if (listener != null) {
                listener.setLifecycleOwner(lifecycleOwner);
            }
        }
    }

    /**
     * Observes {@code observable} as local field {@code localFieldId}: a change calls onFieldChange
     * and, when it answers true, requestRebind. Returns whether the registration changed.
     */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        // Only LiveData can be watched in this stub; the runtime also registers Observable
        // objects, observable lists and observable maps.
        LiveDataListener listener = mLocalFieldObservers[localFieldId];
        if (observable == null) {
            if (listener != null) {
                listener.unregister();
                mLocalFieldObservers[localFieldId] = null;
                return true;
            }
            return false;
        }
        if (listener != null) {
            if (listener.target == observable) {
                return false;
            }
            listener.unregister();
        }
        listener = new LiveDataListener(this, localFieldId);
        mLocalFieldObservers[localFieldId] = listener;
        listener.setLifecycleOwner(mLifecycleOwner);
        listener.setTarget(observable);
        return true;
    }

    private void handleFieldChange(int mLocalFieldId, Object object, int fieldId) {
        if (onFieldChange(mLocalFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    // ---- inflating and finding the views ----

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
                                                                   ViewGroup parent, boolean attachToParent,
                                                                   Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                checkAndCastToBindingComponent(bindingComponent));
    }

    /**
     * The bound views of the layout under {@code root}: slot n holds the view tagged
     * {@code binding_<n>} (the root: {@code layout/<name>_<n>}) or the view whose id
     * {@code viewsWithIds} maps to n.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
                                          int numBindings, IncludedLayouts includes,
                                          SparseIntArray viewsWithIds) {
        // The includes and component arguments are ignored, so no included layout gets a binding
        // of its own. The runtime also has an overload that takes an array of root views.
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
                                    SparseIntArray viewsWithIds, boolean isRoot) {
        if (getBinding(view) != null) {
            return;
        }
        Object objTag = view.getTag();
        final String tag = (objTag instanceof String) ? (String) objTag : null;
        boolean isBound = false;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            final int underscoreIndex = tag.lastIndexOf('_');
            if (underscoreIndex > 0 && isNumeric(tag, underscoreIndex + 1)) {
                final int index = Integer.parseInt(tag.substring(underscoreIndex + 1));
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
                isBound = true;
            }
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)
                && isNumeric(tag, BINDING_TAG_PREFIX.length())) {
            int tagIndex = Integer.parseInt(tag.substring(BINDING_TAG_PREFIX.length()));
            if (bindings[tagIndex] == null) {
                bindings[tagIndex] = view;
            }
            isBound = true;
        }
        if (!isBound) {
            final int id = view.getId();
            if (id > 0 && viewsWithIds != null) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0 && bindings[index] == null) {
                    bindings[index] = view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            final int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                mapBindings(bindingComponent, viewGroup.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static boolean isNumeric(String tag, int start) {
        int length = tag.length();
        if (length == start) {
            return false;
        }
        for (int i = start; i < length; i++) {
            if (!Character.isDigit(tag.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    protected static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    // ---- observers ----

    private static final class LiveDataListener implements Observer<Object> {
        /**
         * This listener holds its binding strongly, whereas the runtime's listeners refer to the
         * binding weakly.
         */
        private final ViewDataBinding binding;
        private final int localFieldId;
        LiveData<?> target;
        private LifecycleOwner owner;

        LiveDataListener(ViewDataBinding binding, int localFieldId) {
            this.binding = binding;
            this.localFieldId = localFieldId;
        }

        @SuppressWarnings("unchecked")
        void setTarget(LiveData<?> observable) {
            target = observable;
            if (owner != null) {
                ((LiveData<Object>) observable).observe(owner, this);
            }
        }

        @SuppressWarnings("unchecked")
        void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
            if (target != null) {
                if (owner != null) {
                    target.removeObserver(this);
                }
                if (lifecycleOwner != null) {
                    ((LiveData<Object>) target).observe(lifecycleOwner, this);
                }
            }
            owner = lifecycleOwner;
        }

        void unregister() {
            if (target != null) {
                target.removeObserver(this);
                target = null;
            }
        }

        @Override
        public void onChanged(Object o) {
            binding.handleFieldChange(localFieldId, target, 0);
        }
    }

    static final class OnStartListener implements LifecycleEventObserver {
        /**
         * Held strongly here, where the runtime keeps a weak reference. So in this stub the
         * owner's lifecycle keeps the binding alive until the owner is changed or cleared.
         */
        private final ViewDataBinding binding;

        OnStartListener(ViewDataBinding binding) {
            this.binding = binding;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                binding.executePendingBindings();
            }
        }
    }
}
