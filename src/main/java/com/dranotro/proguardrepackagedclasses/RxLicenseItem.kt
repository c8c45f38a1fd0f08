/*
 * Fixes the title, project page and license handed to LicenseItem.
 */
package com.dranotro.proguardrepackagedclasses

class RxLicenseItem : LicenseItem(
    "RxJava, RxAndroid, RxKotlin, RxRelay and RxPreferences",
    "https://github.com/ReactiveX/RxJava",
    "Apache License 2.0",
)
