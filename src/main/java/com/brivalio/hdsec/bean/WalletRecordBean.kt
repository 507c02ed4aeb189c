/*
 * Immutable value types for a paged response: an outer envelope with status fields wraps Data,
 * whose list of CDATA entries comes with page number, size and total.
 */
package com.brivalio.hdsec.bean

data class WalletRecordBean(
        val data: Data,
        val count: String,
        val errors: String,
        val result: Boolean,
        val status: String
) {
    /**
     * Nothing here ties list.size to pageSize or total, so whoever builds an instance must keep
     * them consistent.
     */
    data class Data(
            val list: List<CDATA>,
            val pageNum: Int,
            val pageSize: Int,
            val total: Int
    )

    /**
     * amount (Int) and amountYuan (Float) are stored side by side; neither is derived from the
     * other.
     */
    data class CDATA(
            val amount: Int,
            val amountYuan: Float,
            val busNo: String,
            val companyId: String,
            val createTime: String,
            val createUser: Int,
            val errCode: String,
            val errCodeDes: String,
            val realAmount: Int,
            val reason: String,
            val resultCode: String,
            val returnCode: String,
            val returnMsg: String,
            val type: Int,
            val updateTime: String,
            val updateUser: Int,
            val userId: Int,
            val wid: Int,
            val withdrawNo: String,
            val wxStatus: Int
    )
}
