package com.renrinex.android.asdk.core.net.service

import com.renrinex.android.asdk.core.net.entity.CreateOrderReq
import com.renrinex.android.asdk.core.net.entity.CreateOrderRsp

/** The backend calls ASDKManager makes through its service. */
internal interface ApiServiceClient {
    suspend fun createOrder(req: CreateOrderReq): CreateOrderRsp
}
