package com.dranotro.smartrefueling

import android.os.Bundle

class FillingStationsDiscountsActivity : SmartRefuelingBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discounts)

        // getSupportActionBar() may return null, in which case the follow-up call is skipped.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun injectActivity() {
        appComponent.memberFillingStationsDiscountsActivity(this)
    }
}
