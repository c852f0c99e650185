package com.renrinex.android.asdk.core.net.entity

import com.renrinex.android.asdk.core.utils.JsonUtils

/** JSON text of a pay channel info, for logs. */
fun string(info: PayChannelInfo): String = JsonUtils.json.encodeToString(PayChannelInfo.serializer(), info)
