/*
 * Fixes the title, project page and license handed to LicenseItem.
 */
package com.dranotro.proguardrepackagedclasses

class OkHttpLicenseItem : LicenseItem(
    "OkHttp, Retrofit, Gson and Glide",
    "https://square.github.io/okhttp/",
    "Apache License 2.0",
)
