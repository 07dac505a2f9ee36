/*
 * Models a paged order-list response. The result extends CommonResponse and carries a list of Data
 * entries, each holding its own Goods list, plus one Page record for paging. The types only hold
 * values and contain no logic.
 */
package com.renmera.renmera_pay_center.bean

import com.renmera.net.model.CommonResponse

/**
 * The nested types are named Data, Goods and Page, so code outside this class refers to them as
 * OrderListInfoResult.Data and so on.
 */
data class OrderListInfoResult(
    val data: List<Data>,
    val page: Page
) : CommonResponse() {

    data class Data(
        val actualAmount: Int,
        val bgStatus: String,
        val couponAmount: Int,
        val ctime: Long,
        val expires: Int,
        val factPrice: Int,
        val goodsList: List<Goods>,
        val name: String,
        val orderDetailUrl: String,
        val orderNo: String,
        val orderPrice: Int,
        val statusColor: String,
        val orderStatusDesc: String,

        /**
         * 查看更多
         */
        val OrderMoreUrl: String,

        /**
         * 签约渠道标识
         */
        val signChannelKey: String,

        /**
         * 签约渠道链接
         */
        val signChannelUrl: String,

        val signReferUrl: String,

        /**
         * 订单状态
         */
        val status: Int,
        val tradeType: Int
    )

    /**
     * Goods has its own status and orderStatusDesc, separate from the Data fields of the same
     * names.
     */
    data class Goods(
        val bizType: Int,
        val buyNum: Int,
        val coachId: Int,
        val goodsName: String,
        val goodsNo: String,
        val goodsPrice: Int,
        val goodsType: String,
        val orderStatusDesc: String,
        val orderSubNo: String,
        val pic: String,
        val skuId: Int,
        val status: Int,
        val storeId: Int
    )

    data class Page(
        val currentPage: Int,
        val pageSize: Int,
        val count: Int,
        val pages: Int,
        val index: String
    )
}
