/*
 * Base binding for an order detail layout. It exposes back and share icons, header and content
 * containers, ten item rows, a banner, a divider and two text views, plus a protected
 * HomeViewModel slot. OrderDetailBindingImpl fills these fields from its mapped view array and
 * implements setViewModel. Its executeBindings reads the view model to set two rows' visibility
 * and three texts. Until setViewModel is called, a binding pass sees a null model, so it writes
 * null text and visibility 0.
 */
package com.brivalio.hdsec.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.brivalio.hdsec.jetpack.viewmodel.home.HomeViewModel;

public abstract class OrderDetailBinding extends ViewDataBinding {

    public final ImageView ivBack;
    public final ImageView ivShare;
    public final RelativeLayout layoutBanner;
    public final LinearLayout layoutContent;
    public final LinearLayout layoutHeader;
    public final LinearLayout layoutItemEight;
    public final LinearLayout layoutItemFive;
    public final LinearLayout layoutItemFour;
    public final LinearLayout layoutItemNine;
    public final LinearLayout layoutItemOne;
    public final LinearLayout layoutItemSeven;
    public final LinearLayout layoutItemSix;
    public final LinearLayout layoutItemTen;
    public final LinearLayout layoutItemThree;
    public final LinearLayout layoutItemTwo;
    public final LinearLayout layoutTop;
    public final View viewDivider;
    public final TextView tvTitle;
    /**
     * Only the subclass's executeBindings reads this field, and setViewModel writes it. Assigning
     * the field directly would set no dirty bit, so the views would not refresh.
     */
    protected HomeViewModel viewModel;
    public final TextView tvSubtitle;

    /**
     * The parameters arrive in the order the subclass casts them from its bindings array, and the
     * fields are assigned by name. Reordering the parameters on either side would hand the wrong
     * view to a field without any error.
     */
    protected OrderDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,

                                 ImageView ivBack,
                                 ImageView ivShare,
                                 LinearLayout layoutTop,
                                 LinearLayout layoutHeader,
                                 LinearLayout layoutContent,
                                 LinearLayout layoutItemOne,
                                 LinearLayout layoutItemTwo,
                                 LinearLayout layoutItemThree,
                                 LinearLayout layoutItemFour,
                                 LinearLayout layoutItemFive,
                                 LinearLayout layoutItemSix,
                                 LinearLayout layoutItemSeven,
                                 LinearLayout layoutItemEight,
                                 LinearLayout layoutItemNine,
                                 LinearLayout layoutItemTen,
                                 RelativeLayout layoutBanner,
                                 RelativeLayout layoutBanner1,
                                 TextView viewExtra,
                                 View viewDivider,
                                 TextView tvTitle,
                                 TextView tvSubtitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.ivShare = ivShare;
        this.layoutTop = layoutTop;
        this.layoutHeader = layoutHeader;
        this.layoutContent = layoutContent;
        this.layoutItemOne = layoutItemOne;
        this.layoutItemTwo = layoutItemTwo;
        this.layoutItemThree = layoutItemThree;
        this.layoutItemFour = layoutItemFour;
        this.layoutItemFive = layoutItemFive;
        this.layoutItemSix = layoutItemSix;
        this.layoutItemSeven = layoutItemSeven;
        this.layoutItemEight = layoutItemEight;
        this.layoutItemNine = layoutItemNine;
        this.layoutItemTen = layoutItemTen;
        this.layoutBanner = layoutBanner;
        this.viewDivider = viewDivider;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
    }

    /**
     * Implementations store the model, mark it dirty and request a rebind, so every value derived
     * from the model is read again.
     */
    public abstract void setViewModel(HomeViewModel viewModel);
}
