/*
 * Lists the publishing periods a bundle can have and turns each one into its localized label.
 */
package app.downloads

import android.content.Context
import com.evsanor.theborneopost.android.R

/**
 * The numeric value is only a constructor parameter, not a property, so it cannot be read back;
 * each constant's ordinal happens to equal it.
 */
enum class BundlePeriod(value: Int) {

    Daily(0),
    Weekly(1),
    BiWeekly(2),
    Monthly(3),
    BiMonthly(4),
    Quarterly(5),
    HalfYearly(6),
    Yearly(7),
    BiYearly(8),
    Irregular(9),
    OneOff(10),
    Months(11);


    fun toString(context: Context): String {
        return context.getString(
            when (this) {
                // The when must cover every constant to compile; Months and OneOff both map to the
                // period_once label.
                Daily -> R.string.period_daily
                Weekly -> R.string.period_weekly
                BiWeekly -> R.string.period_biweekly
                Monthly -> R.string.period_monthly
                Months -> R.string.period_once
                BiMonthly -> R.string.period_bimonthly
                Quarterly -> R.string.period_quarterly
                HalfYearly -> R.string.period_half_quarterly
                Yearly -> R.string.period_yearly
                BiYearly -> R.string.period_biyearly
                Irregular -> R.string.period_irregular
                OneOff -> R.string.period_once
            }
        )
    }

    companion object

}
