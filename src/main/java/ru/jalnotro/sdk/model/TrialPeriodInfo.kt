package ru.jalnotro.sdk.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Информация о триальном периоде подписки
 *
 * @param days длительность в днях
 * @param cost информация о стоимости
 */
@Parcelize
data class TrialPeriodInfo(
    val days: Int,
    val cost: Cost
) : Parcelable
