/*
 * Maps Android layout resource ids to generated view-binding classes so the data binding runtime
 * can build the right binding object for an inflated view. A static table turns each layout
 * resource id into a small case number from 1 to 34. The single-view lookup uses that number to
 * choose one binding class, after checking the view's tag against a fixed expected string. The
 * multi-view lookup only checks the tag and always returns null. The dependency list adds one more
 * mapper, which the runtime can also consult.
 */
package com.brivalio.hdsec;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.brivalio.hdsec.binding.ActivityTabsBinding;
import com.brivalio.hdsec.binding.ActivityNoticeBinding;
import com.brivalio.hdsec.binding.ActivityPrescriptionCertificateBinding;
import com.brivalio.hdsec.binding.ActivityReactBinding;
import com.brivalio.hdsec.binding.ActivityRecommendCommodityBinding;
import com.brivalio.hdsec.binding.ActivityUserAgreementBinding;
import com.brivalio.hdsec.binding.ActivityUserListBinding;
import com.brivalio.hdsec.binding.AppBarCardBinding;
import com.brivalio.hdsec.binding.CardTitleBindingImpl;
import com.brivalio.hdsec.binding.EmptyStateBindingImpl;
import com.brivalio.hdsec.binding.FragmentBreachBonusRecordBinding;
import com.brivalio.hdsec.binding.FragmentHomeBinding;
import com.brivalio.hdsec.binding.FrameContainerBinding;
import com.brivalio.hdsec.binding.GridRefreshBinding;
import com.brivalio.hdsec.binding.HomeItemBindingImpl;
import com.brivalio.hdsec.binding.ItemCardBinding;
import com.brivalio.hdsec.binding.ItemInfoBinding;
import com.brivalio.hdsec.binding.ItemTitleBindingImpl;
import com.brivalio.hdsec.binding.LayoutChatUserInfoBinding;
import com.brivalio.hdsec.binding.ListItemBreachBonusRecordBinding;
import com.brivalio.hdsec.binding.ListItemChatImgReceiveBinding;
import com.brivalio.hdsec.binding.ListItemChatImgSendBinding;
import com.brivalio.hdsec.binding.ListItemChatOrderBinding;
import com.brivalio.hdsec.binding.ListItemChatReceiveBinding;
import com.brivalio.hdsec.binding.ListItemChatSendBinding;
import com.brivalio.hdsec.binding.ListItemRecommendCommodityBinding;
import com.brivalio.hdsec.binding.ListItemUserBinding;
import com.brivalio.hdsec.binding.OrderDetailBindingImpl;
import com.brivalio.hdsec.binding.PlaceholderBindingImpl;
import com.brivalio.hdsec.binding.SimpleCardBinding;
import com.brivalio.hdsec.binding.SimpleListBindingImpl;
import com.brivalio.hdsec.binding.TexturePreviewBinding;
import com.brivalio.hdsec.binding.ToolbarGridBindingImpl;
import com.brivalio.hdsec.binding.ToolbarListBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers the data binding runtime's requests for a binding object. It has no instance state, so
 * one instance can serve any number of calls; all lookups go through the shared static table
 * below.
 */
public class LayoutBinderMapper extends DataBinderMapper {

  /**
   * Maps layout resource id to case number. The capacity of 34 matches the 34 entries put in by
   * the static block, so filling the table should not need to grow it. A key that was never put
   * reads back as 0, and both lookup methods treat 0 as an unknown layout.
   */
  private static final SparseIntArray layoutIdLookup = new SparseIntArray(34);

  static {
    // Each case number from 1 to 34 must be used exactly once and must match a case label in the
    // switch below. A layout added here without a matching case is found by the lookup but falls
    // out of the switch and gets null. Two layouts given the same number would both reach the same
    // binding class.
    layoutIdLookup.put(R.layout.activity_breach, 1);
    layoutIdLookup.put(R.layout.activity_mail_feedback, 2);
    layoutIdLookup.put(R.layout.activity_mail_reply, 3);
    layoutIdLookup.put(R.layout.activity_manager_group, 4);
    layoutIdLookup.put(R.layout.activity_manual_sign, 5);
    layoutIdLookup.put(R.layout.activity_nav_main, 6);
    layoutIdLookup.put(R.layout.activity_me_more, 7);
    layoutIdLookup.put(R.layout.activity_message_center_platform, 8);
    layoutIdLookup.put(R.layout.activity_new_main, 9);
    layoutIdLookup.put(R.layout.activity_new_user_register, 10);
    layoutIdLookup.put(R.layout.activity_start_answer_layout, 11);
    layoutIdLookup.put(R.layout.activity_start_auto_sign, 12);
    layoutIdLookup.put(R.layout.breach_store_order, 13);
    layoutIdLookup.put(R.layout.fragment_camera, 14);
    layoutIdLookup.put(R.layout.breach_title_bar, 15);
    layoutIdLookup.put(R.layout.calendar_view, 16);
    layoutIdLookup.put(R.layout.fragment_me3, 17);
    layoutIdLookup.put(R.layout.fragment_worktable, 18);
    layoutIdLookup.put(R.layout.fragment_report_index, 19);
    layoutIdLookup.put(R.layout.fragment_train_main, 20);
    layoutIdLookup.put(R.layout.loading_dialog2, 21);
    layoutIdLookup.put(R.layout.main_act_sign, 22);
    layoutIdLookup.put(R.layout.main_activity_person_detail, 23);
    layoutIdLookup.put(R.layout.main_activity_store_detail, 24);
    layoutIdLookup.put(R.layout.main_dialog_call_phone, 25);
    layoutIdLookup.put(R.layout.main_dialog_store_detail, 26);
    layoutIdLookup.put(R.layout.list_item_message_center, 27);
    layoutIdLookup.put(R.layout.list_item_message_center_list, 28);
    layoutIdLookup.put(R.layout.list_item_message_center_platform, 29);
    layoutIdLookup.put(R.layout.main_search_list, 30);
    layoutIdLookup.put(R.layout.main_title_bar, 31);
    layoutIdLookup.put(R.layout.match_rank_item, 32);
    layoutIdLookup.put(R.layout.mdse_batch_item, 33);
    layoutIdLookup.put(R.layout.mdse_detail_unite_item, 34);
  }

  /**
   * Builds the binding for one root view. The result is null only when the layout id is not in the
   * table. For any known layout it returns a new binding or throws, so a caller never gets null
   * for a layout listed here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get with no default returns 0 for a missing key. Since every stored value is
    // 1 or more, 0 can only mean the layout is not handled here.
    int id = layoutIdLookup.get(layoutId);
    // Unknown layouts skip all tag checks and reach the final return null.
    if (id > 0) {
      // The view's tag is what ties the inflated view to a binding class. It is read once and
      // compared as an Object, so a tag of any other type, such as an Integer, fails every equals
      // check below.
      final Object tag = view.getTag();
      // A known layout whose view has no tag is treated as a hard error rather than a miss,
      // because no binding class can be confirmed without it.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case compares the tag to its own fixed string with equals and then either returns
      // the binding or throws IllegalArgumentException with the received tag in the message. No
      // case falls through to the next. The switch has no default, because table values outside 1
      // to 34 cannot occur.
      switch(id) {
        // Case numbers match the values stored in the static block. For example,
        // R.layout.activity_breach is stored as 1, so a view with that layout lands here. It gets
        // an ActivityTabsBinding only if its tag equals this case's string exactly.
        case  1: {
          if("layout/activity_chat_userinfo_0".equals(tag)) {
            return new ActivityTabsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat_userinfo is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/activity_message_center_0".equals(tag)) {
            return new FragmentHomeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_message_center is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/activity_message_center_detail_0".equals(tag)) {
            return new AppBarCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_message_center_detail is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/activity_message_center_list_0".equals(tag)) {
            return new ToolbarListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_message_center_list is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/activity_message_center_platform_0".equals(tag)) {
            return new ToolbarGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_message_center_platform is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/activity_nav_main_0".equals(tag)) {
            return new PlaceholderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_nav_main is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/activity_notice_0".equals(tag)) {
            return new ActivityNoticeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_notice is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/activity_prescription_certificate_0".equals(tag)) {
            return new ActivityPrescriptionCertificateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_prescription_certificate is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/activity_react_0".equals(tag)) {
            return new ActivityReactBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_react is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/activity_recommend_commodity_0".equals(tag)) {
            return new ActivityRecommendCommodityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recommend_commodity is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/activity_user_agreement_0".equals(tag)) {
            return new ActivityUserAgreementBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_agreement is invalid. Received: " + tag);
        }
        case  12: {
          if("layout/activity_user_list_0".equals(tag)) {
            return new ActivityUserListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_list is invalid. Received: " + tag);
        }
        case  13: {
          if("layout/fragment_breach_bonus_record_0".equals(tag)) {
            return new FragmentBreachBonusRecordBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_breach_bonus_record is invalid. Received: " + tag);
        }
        // Worked example: R.layout.fragment_camera is stored as 14. A view inflated from it whose
        // tag is "layout/fragment_camera_0" gets a TexturePreviewBinding. Any other non-null tag
        // throws IllegalArgumentException naming fragment_camera. A null tag has already thrown
        // RuntimeException at the tag check above.
        case  14: {
          if("layout/fragment_camera_0".equals(tag)) {
            return new TexturePreviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_camera is invalid. Received: " + tag);
        }
        case  15: {
          if("layout/fragment_host_0".equals(tag)) {
            return new FrameContainerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_host is invalid. Received: " + tag);
        }
        case  16: {
          if("layout/fragment_index_0".equals(tag)) {
            return new GridRefreshBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_index is invalid. Received: " + tag);
        }
        case  17: {
          if("layout/fragment_me3_0".equals(tag)) {
            return new OrderDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_me3 is invalid. Received: " + tag);
        }
        case  18: {
          if("layout/fragment_worktable_0".equals(tag)) {
            return new HomeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_worktable is invalid. Received: " + tag);
        }
        case  19: {
          if("layout/layout_chat_order_info_0".equals(tag)) {
            return new SimpleListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_chat_order_info is invalid. Received: " + tag);
        }
        case  20: {
          if("layout/layout_chat_user_info_0".equals(tag)) {
            return new LayoutChatUserInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_chat_user_info is invalid. Received: " + tag);
        }
        case  21: {
          if("layout/list_item_breach_bonus_record_0".equals(tag)) {
            return new ListItemBreachBonusRecordBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_breach_bonus_record is invalid. Received: " + tag);
        }
        case  22: {
          if("layout/list_item_chat_img_receive_0".equals(tag)) {
            return new ListItemChatImgReceiveBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_chat_img_receive is invalid. Received: " + tag);
        }
        case  23: {
          if("layout/list_item_chat_img_send_0".equals(tag)) {
            return new ListItemChatImgSendBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_chat_img_send is invalid. Received: " + tag);
        }
        case  24: {
          if("layout/list_item_chat_order_0".equals(tag)) {
            return new ListItemChatOrderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_chat_order is invalid. Received: " + tag);
        }
        case  25: {
          if("layout/list_item_chat_receive_0".equals(tag)) {
            return new ListItemChatReceiveBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_chat_receive is invalid. Received: " + tag);
        }
        case  26: {
          if("layout/list_item_chat_send_0".equals(tag)) {
            return new ListItemChatSendBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_chat_send is invalid. Received: " + tag);
        }
        case  27: {
          if("layout/list_item_message_center_0".equals(tag)) {
            return new ItemInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_message_center is invalid. Received: " + tag);
        }
        case  28: {
          if("layout/list_item_message_center_list_0".equals(tag)) {
            return new ItemCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_message_center_list is invalid. Received: " + tag);
        }
        case  29: {
          if("layout/list_item_message_center_platform_0".equals(tag)) {
            return new SimpleCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_message_center_platform is invalid. Received: " + tag);
        }
        case  30: {
          if("layout/list_item_message_chat_0".equals(tag)) {
            return new ItemTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_message_chat is invalid. Received: " + tag);
        }
        case  31: {
          if("layout/list_item_notice_0".equals(tag)) {
            return new EmptyStateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_notice is invalid. Received: " + tag);
        }
        case  32: {
          if("layout/list_item_recommend_commodity_0".equals(tag)) {
            return new ListItemRecommendCommodityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_recommend_commodity is invalid. Received: " + tag);
        }
        case  33: {
          if("layout/list_item_recommend_commodity2_0".equals(tag)) {
            return new CardTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_recommend_commodity2 is invalid. Received: " + tag);
        }
        // The last case uses the highest number, 34, which matches the final put in the static
        // block and the table's initial capacity.
        case  34: {
          if("layout/list_item_user_0".equals(tag)) {
            return new ListItemUserBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_user is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0. Every known case returns or throws before this point.
    return null;
  }

  /**
   * Handles layouts whose root is an array of views, and looks only at the first view's tag. It
   * returns null on every path that does not throw, so no layout gets a binding through this
   * overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which avoids an index error on
    // an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table and the same 0-means-unknown rule as the single-view method.
    int id = layoutIdLookup.get(layoutId);
    if (id > 0) {
      // Only the first view's tag is checked. A null tag on a known layout throws, just as in the
      // single-view method, while tags on the other views are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for unknown layouts, and for known layouts whose first view has a non-null tag.
    return null;
  }


  /**
   * Lists the other mappers that the runtime can consult alongside this one. A layout that this
   * class does not recognise can still get a binding from one of them.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance is created on each call, so callers do not share one list or mapper object
    // between calls.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
