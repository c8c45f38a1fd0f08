/*
 * Fixes the title, project page and license handed to LicenseItem.
 */
package com.dranotro.proguardrepackagedclasses

class SaripaarLicenseItem : LicenseItem(
    "Android Saripaar",
    "https://github.com/ragunathjawahar/android-saripaar",
    "Apache License 2.0",
)
