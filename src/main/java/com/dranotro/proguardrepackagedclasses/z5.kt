package com.dranotro.proguardrepackagedclasses

/** RxAndroid 2's AndroidSchedulers, under the name the shrunk code uses. */
typealias z5 = io.reactivex.android.schedulers.AndroidSchedulers
