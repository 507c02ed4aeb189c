package com.brivalio.hdsec.messageCenter.adapter

import com.brivalio.hdsec.R
import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brivalio.hdsec.bean.MessageList
import com.brivalio.hdsec.binding.ItemInfoBaseBinding
import com.brivalio.hdsec.messageCenter.MessageCenterListActivity
import com.brivalio.hdsec.messageCenter.MessageCenterPlatformActivity
import com.brivalio.hdsec.util.CommonUtils
import q.rorbin.badgeview.QBadgeView
import q.rorbin.badgeview.Badge

class MessageCenterAdapter : ListAdapter<MessageList.Data, RecyclerView.ViewHolder>(MessageDiffCallback()) {

    val badgeMap = hashMapOf<Int,QBadgeView>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(ItemInfoBaseBinding.inflate(LayoutInflater.from(parent.context),parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as MessageViewHolder).bind(getItem(position),this)

    }

    class MessageViewHolder(private val binding: ItemInfoBaseBinding) : RecyclerView.ViewHolder(binding.root){

        @SuppressLint("SetTextI18n")
        fun bind(item: MessageList.Data,owner: MessageCenterAdapter) {

            binding.titleView.text = item.msgTypeName
            val imageId = when (item.msgTypeName){

                "考勤打卡" -> {
                    R.mipmap.ic_message_center_sign
                }
                "审单提醒" -> {
                    R.mipmap.ic_message_center_prescription
                }
                "审方提醒" -> {
                    R.mipmap.ic_message_center_prescription
                }
                "处方申请" -> {
                    R.mipmap.ic_message_center_prescription_apply
                }
                "公司通知" -> {
                    R.mipmap.ic_message_center_fenterprise
                }
                "平台公告" -> {
                    R.mipmap.ic_message_center_platform
                }
                "考试" -> {
                    R.mipmap.ic_message_center_exam
                }
                else -> {
                    R.mipmap.ic_message_center_platform
                }
            }

            binding.icon.setImageResource(imageId)

            when (item.msgTypeName){

                "考勤打卡" -> {
                    binding.subtitleView.text = "不要忘记打卡哦~"
                }
                "审单提醒" -> {
                    binding.subtitleView.text = "有新的单据需要您审核~"
                }
                "审方提醒" -> {
                    binding.subtitleView.text = "有新的处方单需要您审核~"
                }
                "处方申请" -> {
                    binding.subtitleView.text = "您提交的处方单已经审核啦~"
                }
                "公司通知" -> {
                    binding.subtitleView.text = item.msgContent
                }
                "平台公告" -> {
                    binding.subtitleView.text = ""

                }
                "考试" -> {
                    binding.subtitleView.text = "考试马上要开始了，准备好了吗？"
                }
                else -> {
                    binding.subtitleView.text = ""
                }
            }


            if(item.createTime.isEmpty() ){
                binding.timeView.text = ""
            }else{
                binding.timeView.text = CommonUtils.formatRelativeTime(item.createTime)
            }

            var badge = owner.badgeMap.get(adapterPosition)
            if(badge == null) {
                badge = QBadgeView(binding.root.context)
                badge.setBadgePadding(4f, true)
                badge.setBadgeTextSize(12f, true)
                badge.setBadgeBackgroundColor(0xfffa6a53.toInt())
                badge.setShowShadow(false)
                owner.badgeMap.put(adapterPosition,badge)
            }
            badge.bindTarget(binding.container)
            badge.setOnDragStateChangedListener(BadgeDragStateIgnorer)

            if (item.msgTypeName == "考勤打卡" || item.msgTypeName == "考试" || item.msgTypeName == "审单提醒" || item.msgTypeName == "审方提醒" || item.msgTypeName == "处方申请") {
                badge.setBadgeText("")
                badge.setGravityOffset(14f, 10f, true)
            } else {
                badge.setBadgeNumber(item.unReadCount);
                badge.setGravityOffset(10f, 7f, true)
            }
            binding.root.setOnClickListener {
                        when (item.msgTypeName){

                            "考勤打卡" -> {

                              }
                            "审单提醒" -> {
                                val intent = Intent(binding.root.context, MessageCenterListActivity::class.java)
                                intent.putExtra("msgCode",item.msgCode)
                                intent.putExtra("toUserId",item.toUserId)
                                intent.putExtra("msgTypeName",item.msgTypeName)
                                binding.root.context.startActivity(intent)
                            }
                            "审方提醒" -> {
                                val intent = Intent(binding.root.context, MessageCenterListActivity::class.java)
                                intent.putExtra("msgCode",item.msgCode)
                                intent.putExtra("toUserId",item.toUserId)
                                intent.putExtra("msgTypeName",item.msgTypeName)
                                binding.root.context.startActivity(intent)
                            }
                            "处方申请" -> {
                                val intent = Intent(binding.root.context, MessageCenterListActivity::class.java)
                                intent.putExtra("msgCode",item.msgCode)
                                intent.putExtra("toUserId",item.toUserId)
                                intent.putExtra("msgTypeName",item.msgTypeName)
                                binding.root.context.startActivity(intent)
                            }
                            "公司通知" -> {
                                val intent = Intent(binding.root.context, MessageCenterPlatformActivity::class.java)
                                binding.root.context.startActivity(intent)
                            }
                            "平台公告" -> {

                                }
                            "考试" -> {
                                val intent = Intent(binding.root.context, MessageCenterListActivity::class.java)
                                intent.putExtra("msgCode",item.msgCode)
                                intent.putExtra("toUserId",item.toUserId)
                                intent.putExtra("msgTypeName",item.msgTypeName)
                                binding.root.context.startActivity(intent)
                            }
                            else -> {

                            }
                        }
                    }

        }

        object BadgeDragStateIgnorer : Badge.OnDragStateChangedListener {
            override fun onDragStateChanged(state: Int, badge: Badge, targetView: View) {
                // 忽略拖拽状态变化
            }
        }
    }

    class MessageDiffCallback : DiffUtil.ItemCallback<MessageList.Data>() {
        override fun areItemsTheSame(oldItem: MessageList.Data, newItem: MessageList.Data): Boolean {
            return oldItem.msgCode == newItem.msgCode
        }

        override fun areContentsTheSame(oldItem: MessageList.Data, newItem: MessageList.Data): Boolean {
            return oldItem == newItem
        }
    }

}
