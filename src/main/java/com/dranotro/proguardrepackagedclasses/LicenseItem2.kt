package com.dranotro.proguardrepackagedclasses

class LicenseItem2 : LicenseItem(
    "RxJava, RxAndroid, RxKotlin, RxRelay and RxPreferences",
    "https://github.com/ReactiveX/RxJava",
    "Apache License 2.0",
)
