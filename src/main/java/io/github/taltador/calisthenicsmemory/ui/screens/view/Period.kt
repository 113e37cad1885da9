/*
 * Selectable periods, each with a day count and a label resource; OneMonth is a fixed 30 days, not
 * a calendar month.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.annotation.StringRes

import io.github.taltador.calisthenicsmemory.R

enum class Period(val days: Int, @param:StringRes val displayNameResId: Int) {
    OneWeek(7, R.string.period_one_week),
    OneMonth(30, R.string.period_one_month),
    ThreeMonths(90, R.string.period_three_months)
}
