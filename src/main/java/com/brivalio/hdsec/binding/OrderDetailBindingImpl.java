/*
 * Binds a HomeViewModel to a screen with 23 mapped views. Two views follow LiveData sources
 * (visibility and company name), and two follow plain getters (username and h2 visibility).
 * mDirtyFlags records what changed: bit 0 for the visibility LiveData, bit 1 for the company-name
 * LiveData, bit 2 for a new view model and bit 3 for a full invalidate. executeBindings re-reads
 * only the sources whose bits are set and writes only the views that depend on them. LiveData
 * changes reach onFieldChange through registrations made inside executeBindings, so a source is
 * observed only after a pass has read it.
 */
package com.brivalio.hdsec.binding;

import com.brivalio.hdsec.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivalio.hdsec.jetpack.viewmodel.home.HomeViewModel;

public class OrderDetailBindingImpl extends OrderDetailBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids start at slot 6 because slots 0 to 5 hold views that mapBindings finds by their
        // binding tags rather than by id. Slot 0 is the root, and slots 1 and 2 become tvLabel and
        // tvValue.
        sViewsWithIds.put(R.id.rlyt_header, 6);
        sViewsWithIds.put(R.id.top, 7);
        sViewsWithIds.put(R.id.rlyt_title, 8);
        sViewsWithIds.put(R.id.title, 9);
        sViewsWithIds.put(R.id.iv_menu, 10);
        sViewsWithIds.put(R.id.iv_avatar, 11);
        sViewsWithIds.put(R.id.llyt_change_company, 12);
        sViewsWithIds.put(R.id.llyt_wallet, 13);
        sViewsWithIds.put(R.id.llyt_collect, 14);
        sViewsWithIds.put(R.id.llyt_contact, 15);
        sViewsWithIds.put(R.id.llyt_my_signature, 16);
        sViewsWithIds.put(R.id.llyt_feedback, 17);
        sViewsWithIds.put(R.id.llyt_help, 18);
        sViewsWithIds.put(R.id.llyt_help_login, 19);
        sViewsWithIds.put(R.id.llyt_share, 20);
        sViewsWithIds.put(R.id.llyt_about, 21);
        sViewsWithIds.put(R.id.tv_ver_code, 22);
    }

    /**
     * -1 marks everything pending until the constructor's invalidateAll sets the flag to 0x8.
     */
    private long mDirtyFlags = -1L;

    /**
     * tvLabel (slot 1) and tvValue (slot 2) are held here because the parent constructor has no
     * parameters for them; executeBindings writes text into both.
     */
    private final TextView tvLabel;

    private final TextView tvValue;

    public OrderDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent,  root, ViewDataBinding.mapBindings(bindingComponent,  root, 23,  sIncludes,  sViewsWithIds));
    }

    private OrderDetailBindingImpl(DataBindingComponent bindingComponent, View root,  Object[] bindings) {
        // Local field count 2 reserves registration slots 0 and 1 for the visibility and
        // company-name LiveData used in executeBindings.
        super(bindingComponent,  root,  2
                , (ImageView)  bindings[11]
                , (ImageView)  bindings[10]
                , (LinearLayout)  bindings[21]
                , (LinearLayout)  bindings[12]
                , (LinearLayout)  bindings[14]
                , (LinearLayout)  bindings[15]
                , (LinearLayout)  bindings[17]
                , (LinearLayout)  bindings[18]
                , (LinearLayout)  bindings[19]
                , (LinearLayout)  bindings[16]
                , (LinearLayout)  bindings[5]
                , (LinearLayout)  bindings[0]
                , (LinearLayout)  bindings[20]
                , (LinearLayout)  bindings[4]
                , (LinearLayout)  bindings[13]
                , (RelativeLayout)  bindings[6]
                , (RelativeLayout)  bindings[8]
                , (TextView)  bindings[9]
                , (View)  bindings[7]
                , (TextView)  bindings[3]
                , (TextView)  bindings[22]
                );
        // Clears the binding tags left on the tagged views after mapping, before setRootTag links
        // this binding to the root.
        this.layoutItemSix.setTag(null);
        this.layoutItemSeven.setTag(null);
        this.layoutItemNine.setTag(null);
        this.tvLabel = (TextView) bindings[1];
        this.tvLabel.setTag(null);
        this.tvValue = (TextView) bindings[2];
        this.tvValue.setTag(null);
        this.tvTitle.setTag(null);
        this.setRootTag(root);
        // invalidate all pending bindings
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is the full-refresh bit. The masks 0xf, 0xd, 0xe and 0xc all contain it, so
            // every section of executeBindings runs on the next pass.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 for visibility and 1 for
        // company name. Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVisibilityData((MutableLiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeTitleData((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVisibilityData(MutableLiveData<Integer> VisibilityData, int fieldId) {
        // fieldId 0 means the LiveData value itself changed. Setting bit 0 makes the visibility
        // section run again, and returning true lets the runtime schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitleData(MutableLiveData<String> TitleData, int fieldId) {
        // The same rule for the company-name LiveData, which marks bit 1 so only the company-name
        // section and tvValue are refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(HomeViewModel ViewModel) {
        // Bit 2 is in masks 0xd, 0xe and 0xc, so a new model makes all three sections re-read.
        // notifyPropertyChanged(3) informs listeners of this binding about property id 3.
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start at null or 0, so with a null view model tvLabel and tvValue get null text
        // and the visibilities get 0 (View.VISIBLE).
        HomeViewModel viewModel = this.viewModel;
        String userName = null;
        int h2Visibility = 0;
        LiveData<Integer> visibilityData = null;
        int AndroidXDatabindingViewDataBindingSafeUnboxVisibilityData = 0;
        LiveData<String> titleData = null;
        String titleDataA = null;

        // 0xf covers every bit, so this block runs whenever anything is dirty.
        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd covers bits 0, 2 and 3. For example, dirtyFlags 0x2 (company name only) gives
            // 0x2 & 0xd = 0, so this section is skipped.
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read VM.visibility
                    visibilityData = viewModel.getVisibility();
                }
                // Registering even a null source removes the observer from any previous model's
                // LiveData, so the old source no longer marks this binding dirty.
                this.updateLiveDataRegistration(0, visibilityData);
                // safeUnbox turns a null Integer, from no model or no value yet, into 0.
                AndroidXDatabindingViewDataBindingSafeUnboxVisibilityData = ViewDataBinding.safeUnbox(
                        visibilityData != null ? visibilityData.getValue() : null);
            }
            // 0xe covers bits 1, 2 and 3: the company-name LiveData changed, the model was
            // replaced, or a full refresh was requested.
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read VM.companyName
                    titleData = viewModel.getCompanyName();
                }
                this.updateLiveDataRegistration(1, titleData);
                if (titleData != null) {
                    titleDataA = titleData.getValue();
                }
            }
            // 0xc covers bits 2 and 3 only. Username and h2 visibility are plain getters with no
            // observer, so they refresh only on a new model or a full invalidate.
            if ((dirtyFlags & 0xcL) != 0 && viewModel != null) {
                // read VM.userName
                userName = viewModel.getUsername();
                // read VM.h2Visibility
                h2Visibility = viewModel.getH2Visibility();
            }
        }
        // The writes use the same masks as the reads. Without them, the default locals would
        // overwrite views whose inputs were not recomputed on this pass.
        if ((dirtyFlags & 0xdL) != 0) {
            this.layoutItemSix.setVisibility(AndroidXDatabindingViewDataBindingSafeUnboxVisibilityData);
            this.layoutItemNine.setVisibility(AndroidXDatabindingViewDataBindingSafeUnboxVisibilityData);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // tvLabel shows the username, and the company name goes to tvValue below.
            TextViewBindingAdapter.setText(this.tvLabel, userName);
            this.tvTitle.setVisibility(h2Visibility);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.tvValue, titleDataA);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.visibility
        flag 1 (0x2L): viewModel.companyName
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
