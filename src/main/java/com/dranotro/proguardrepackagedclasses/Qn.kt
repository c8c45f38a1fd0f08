package com.dranotro.proguardrepackagedclasses

/** RxJava 2's CompositeDisposable, under the name the shrunk code uses. */
typealias Qn = io.reactivex.disposables.CompositeDisposable
