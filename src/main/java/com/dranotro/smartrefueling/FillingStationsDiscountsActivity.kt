package com.dranotro.smartrefueling

import android.os.Bundle

class FillingStationsDiscountsActivity : SmartRefuelingBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discounts)

        // k0() may return null, in which case the follow-up t(true) call is skipped.
        val supportActionBar = k0()
        supportActionBar?.t(true)
    }

    override fun injectActivity() {
        appComponent().inject(this)
    }
}
