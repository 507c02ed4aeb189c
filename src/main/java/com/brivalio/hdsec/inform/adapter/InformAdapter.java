/*
 * Renders sent notices as expandable rows. The status line and up to four action buttons depend on
 * templateType, status, read counts and whether there is an attachment. Expansion state lives in
 * checkedStates, keyed by adapter position. Binding reads that state, and a click on the row body
 * flips it and updates the visible views in place. Button clicks go to ActionListener as action
 * codes 0 to 3, and the action itself is left to the caller.
 */
package com.brivalio.hdsec.inform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.hdsec.bean.EnterpriseListBean;
import com.brivalio.hdsec.util.CommonUtils;

import com.brivalio.hdsec.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformAdapter extends RecyclerView.Adapter<InformAdapter.InformViewHolder> {
    private ActionListener listener;
    private List<EnterpriseListBean.DataBean> items;

    // 记录每一项是否展开
    private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

    public InformAdapter(List<EnterpriseListBean.DataBean> items){
        this.items = items;
        // The map is always empty here, so the first row always starts expanded. Every other
        // position has no entry and reads as collapsed.
        if(checkedStates.size() <= 0){
            checkedStates.put(0, true);
        }
    }

    @Override
    public int getItemCount(){
        return this.items.size();
    }

    public void setOnItemClickListener(ActionListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(InformViewHolder holder, int position){
        EnterpriseListBean.DataBean item = items.get(position);
        // Items without a template show only content, with no status text and no buttons.
        if(CommonUtils.isEmptyOrNull(item.templateType)){
            holder.titleText.setText(item.content);
            holder.statusText.setText("");
            holder.firstButton.setVisibility(View.GONE);
            holder.secondButton.setVisibility(View.GONE);
            holder.thirdButton.setVisibility(View.GONE);
            holder.fourthButton.setVisibility(View.GONE);
        }else {
            String typeStr = "";
            // A code outside 1000 to 1004 leaves typeStr empty. The status line then holds only
            // the status suffix and the backstage marker.
            if("1000".equals(item.templateType)){
                typeStr = "默认1";
            }else if("1001".equals(item.templateType)){
                typeStr = "会议";
            }else if("1002".equals(item.templateType)){
                typeStr = "活动";
            }else if("1003".equals(item.templateType)){
                typeStr = "培训";
            }else if("1004".equals(item.templateType)){
                typeStr = "默认2";
            }
            // isFromBackstage "1" appends a marker to the status line. Any other value, including
            // null, adds nothing.
            String fromSystem = "1".equals(item.isFromBackstage)?"（后台）":"";
            holder.titleText.setText(item.headLine);

            // Template 1004 shows only the third button, and its status text ignores the item status.
            if("1004".equals(item.templateType)){
                holder.statusText.setText(typeStr+fromSystem);
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setVisibility(View.GONE);
                holder.thirdButton.setVisibility(View.VISIBLE);
                holder.fourthButton.setVisibility(View.GONE);
            } else if("0".equals(item.status)){
                holder.statusText.setText(typeStr+"-已发布"+fromSystem);
                // With noReadAmount at least userAmount, for example 5 and 5, the fourth button
                // shows and the second may show. With 3 and 5, only the first and third buttons
                // show.
                if(item.noReadAmount >= item.userAmount){
                    holder.firstButton.setVisibility(View.VISIBLE);
                    // The second button appears only when attachmentUrl is null or empty. The
                    // draft and timed branches below use the same rule.
                    holder.secondButton.setVisibility(CommonUtils.isEmptyOrNull(item.attachmentUrl)?View.VISIBLE:View.GONE);
                    holder.thirdButton.setVisibility(View.VISIBLE);
                    holder.fourthButton.setVisibility(View.VISIBLE);
                }else {
                    holder.firstButton.setVisibility(View.VISIBLE);
                    holder.secondButton.setVisibility(View.GONE);
                    holder.thirdButton.setVisibility(View.VISIBLE);
                    holder.fourthButton.setVisibility(View.GONE);
                }
            }else if("1".equals(item.status)){
                holder.statusText.setText(typeStr+"-草稿"+fromSystem);
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setVisibility(CommonUtils.isEmptyOrNull(item.attachmentUrl)?View.VISIBLE:View.GONE);
                holder.thirdButton.setVisibility(View.GONE);
                holder.fourthButton.setVisibility(View.VISIBLE);
            }else if("3".equals(item.status)){
                holder.statusText.setText(typeStr+"-定时"+fromSystem);
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setVisibility(CommonUtils.isEmptyOrNull(item.attachmentUrl)?View.VISIBLE:View.GONE);
                holder.thirdButton.setVisibility(View.GONE);
                holder.fourthButton.setVisibility(View.VISIBLE);
            }

        }
        // createTime must be non-null and at least 16 characters long, or substring throws. Only
        // the first 16 characters are shown.
        holder.timeText.setText(item.createTime.substring(0, 16));

        boolean checked = false;
        // A position with no entry counts as collapsed. The null check avoids unboxing a null
        // Boolean.
        if(checkedStates.get(position) != null){
            checked = checkedStates.get(position);
        }
        holder.arrowIcon.setImageResource(checked?R.mipmap.ic_train_ct_top:R.mipmap.ic_train_ct_bottom);
        holder.detailLayout.setVisibility(checked?View.VISIBLE:View.GONE);
    }

    @Override
    public InformViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Inflating against parent with attachToRoot false lets the row take the parent's layout
        // params without being added to it.
        return new InformViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_inform_history, parent, false));
    }

    public class InformViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private View itemView;
        private TextView titleText;
        private TextView statusText;
        private TextView timeText;
        private ImageView arrowIcon;
        private Button firstButton;
        private Button secondButton;
        private Button thirdButton;
        private Button fourthButton;

        private PercentRelativeLayout detailLayout;

        public InformViewHolder(View itemView){
            super(itemView);
            this.itemView = itemView;
            titleText = this.itemView.findViewById(R.id.tv_title);
            timeText = this.itemView.findViewById(R.id.tv_time);
            detailLayout = this.itemView.findViewById(R.id.prlyt_fun);
            statusText = this.itemView.findViewById(R.id.tv_type);
            arrowIcon = this.itemView.findViewById(R.id.iv_arrow);
            firstButton = this.itemView.findViewById(R.id.btn_check);
            secondButton = this.itemView.findViewById(R.id.btn_edit);
            thirdButton = this.itemView.findViewById(R.id.btn_feedback);
            fourthButton = this.itemView.findViewById(R.id.btn_delete);

            // The row and all four buttons share this holder as their listener, so onClick tells
            // them apart by view id.
            this.itemView.setOnClickListener(this);
            firstButton.setOnClickListener(this);
            secondButton.setOnClickListener(this);
            thirdButton.setOnClickListener(this);
            fourthButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            if(listener != null){
                int viewId = v.getId();
                // Each button maps to a fixed code: btn_check 0, btn_edit 1, btn_feedback 2,
                // btn_delete 3. Nothing happens without a listener, which also means the row
                // cannot expand.
                switch (viewId){
                    case R.id.btn_check:
                        listener.onAction(getAdapterPosition(), 0);
                        break;
                    case R.id.btn_edit:
                        listener.onAction(getAdapterPosition(), 1);
                        break;
                    case R.id.btn_feedback:
                        listener.onAction(getAdapterPosition(), 2);
                        break;
                    case R.id.btn_delete:
                        listener.onAction(getAdapterPosition(), 3);
                        break;
                    // Any other view, here the row itself, toggles expansion. The views change in
                    // place and the map is updated without notifying the adapter, so nothing is
                    // rebound. The next bind of that position reads the stored value.
                    default:
                        boolean checked = false;
                        if(checkedStates.get(getAdapterPosition()) != null){
                            checked = checkedStates.get(getAdapterPosition());
                        }
                        boolean toCheck = !checked;
                        detailLayout.setVisibility(toCheck?View.VISIBLE:View.GONE);
                        arrowIcon.setImageResource(toCheck?R.mipmap.ic_train_ct_top:R.mipmap.ic_train_ct_bottom);
                        checkedStates.put(getAdapterPosition(), toCheck);
                        break;
                }

            }
        }

    }

    public interface ActionListener{
        /**
         * action is one of the codes 0 to 3 set in InformViewHolder.onClick.
         */
        void onAction(int position, int action);
    }
}
