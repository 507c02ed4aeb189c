/*
 * Models a paged order-list reply as immutable data classes nested inside one holder. The outer
 * envelope carries a status code, message and timestamp around Data, whose page counters describe
 * one slice of ChildData orders. Each order links to its line items through detailList and to one
 * OrderDeliveryAddress, and each Detail in turn carries one OrderPackage. Every property is
 * non-null and set only through the constructor, so a caller must supply every value, and
 * data-class equality compares all of them.
 */
package com.brivalio.hdsec.bean

/**
 * The backquoted data is a legal identifier, so reaching the orders goes through data.data: the
 * outer one is the page and the inner one is its list.
 */
data class OrderList(
    val code: String,
    val `data`: Data,
    val msg: String,
    val timestamp: Long
) {
    /**
     * The page fields are plain counts with no check tying them together, so totalPage, pageSize
     * and the list size are not forced to agree; an empty page is an empty list, not null.
     */
    data class Data(
        val currentPage: Int,
        val `data`: List<ChildData>,
        val pageSize: Int,
        val totalCount: Int,
        val totalPage: Int
    )

    data class ChildData(
        val activityDiscountAmont: Number,
        val actualFreightAmount: Number,
        val actuallyPaid: Number,
        val amountTobepaid: Number,
        val cancelName: String,
        val cancelReason: String,
        val cancelTime: String,
        val couponDeduction: Number,
        val deliveryCode: Int,
        val deliveryType: Int,
        val detailList: List<Detail>,
        val id: String,
        val integralDeduction: Number,
        val isBorderOrder: Int,
        val isInvoice: Int,
        val isLocked: Int,
        val isNew: Int,
        val isNewCustomer: Int,
        val isPageOrder: Int,
        val isPushErp: Int,
        val lockedName: String,
        val lockedTime: String,
        val memberId: Int,
        val merCode: String,
        val orderDeliveryAddress: OrderDeliveryAddress,
        val orderMessage: String,
        val orderRemark: String,
        val orderStatus: Int,
        val orderTime: String,
        val orderType: String,
        val originalFreightAmount: Double,
        val otherDiscountAmont: Double,
        val payMode: Int,
        val payStatus: Int,
        val payTime: String,
        val payType: Int,
        val prescriptionSheetMark: String,
        val prescriptionStatus: Int,
        val pushErpTime: String,
        val refundAmount: Double,
        val serialNumber: String,
        val sourceChannel: String,
        val sourceMedia: String,
        val storeId: String,
        val storeName: String,
        val systemCheck: Int,
        val totalActualOrderAmount: Double,
        val totalGoodsNumber: Int,
        val totalOrderAmount: Double
    )

    /**
     * A line item reaches its shipment through orderPackage and names its order again by orderId,
     * which is a String here while OrderDeliveryAddress keeps orderId as Int.
     */
    data class Detail(
        val commodityCode: String,
        val commodityId: String,
        val commodityName: String,
        val commodityNumber: Int,
        val commodityPrice: Double,
        val commodityType: Int,
        val costPrice: Double,
        val couponAmount: Double,
        val createName: String,
        val createTime: String,
        val id: String,
        val isCombinedCommodity: Int,
        val isMainCommodity: Int,
        val isPromotion: Int,
        val isvalid: Int,
        val mainCommodityCode: String,
        val merCode: String,
        val modifyName: String,
        val modifyTime: String,
        val mpic: String,
        val mprice: Double,
        val orderId: String,
        val orderPackage: OrderPackage,
        val packageId: String,
        val promotionId: String,
        val returnRequestId: String,
        val skuValue: String,
        val status: Int,
        val totalActualAmount: Double,
        val totalAmount: Double
    )

    /**
     * logisticFee is an Int, unlike the Double amounts elsewhere, so it cannot hold a fractional
     * fee.
     */
    data class OrderPackage(
        val companyId: Int,
        val companyName: String,
        val companyNo: String,
        val createName: String,
        val createTime: String,
        val deliveryDist: Int,
        val deliveryStatus: Int,
        val deliveryTime: String,
        val deliveryUserId: String,
        val deliveryUserName: String,
        val deliveryUserPhone: String,
        val deptId: String,
        val id: String,
        val isvalid: Int,
        val logisticFee: Int,
        val logisticNo: String,
        val logisticTime: String,
        val merCode: String,
        val modifyName: String,
        val modifyTime: String,
        val orderId: String,
        val packageNo: String,
        val type: Int
    )

    /**
     * latitude and longitude are Strings, so code that measures distance or places a map pin must
     * parse them first.
     */
    data class OrderDeliveryAddress(
        val address: String,
        val areaId: String,
        val areaName: String,
        val cityId: String,
        val cityName: String,
        val createName: String,
        val createTime: String,
        val fullDetaiAddress: String,
        val id: Int,
        val isvalid: Int,
        val latitude: String,
        val longitude: String,
        val modifyName: String,
        val modifyTime: String,
        val orderId: Int,
        val provinceId: String,
        val provinceName: String,
        val receiver: String,
        val receiverMobile: String,
        val receiverTelphone: String,
        val zipCode: String
    )
}
