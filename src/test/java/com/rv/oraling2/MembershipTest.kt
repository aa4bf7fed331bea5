package com.rv.oraling2

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Membership, its plans and the cashier (the billing stand-in answers unpaid), renewal, points and their rules. */
@RunWith(RobolectricTestRunner::class)
class MembershipTest {
    init {
        prepareShell()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun membershipScreensOverTheUnpaidBilling() {
        compose.signInWithEarbuds()
        compose.drawer(R.string.drawer_membership)
        compose.waitFor(compose.str(R.string.membership_none))
        compose.tap(R.string.membership_plans)
        compose.tap(R.string.plan_monthly)
        compose.waitFor(compose.str(R.string.order_id, "monthly"))
        compose.tap(R.string.pay)
        compose.waitFor("need billing")
        compose.tap(R.string.drawer_membership)
        compose.tap(R.string.renewal_management)
        compose.waitFor(compose.str(R.string.renewal_none))
        compose.back()
        compose.tap(R.string.drawer_points)
        compose.tap(R.string.points_rules)
        compose.waitFor(compose.str(R.string.points_rules_text))
    }
}
