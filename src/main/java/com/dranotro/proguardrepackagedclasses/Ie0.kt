package com.dranotro.proguardrepackagedclasses

/** RxJava 2's Observable, under the name the shrunk code uses. */
typealias Ie0<T> = io.reactivex.Observable<T>
