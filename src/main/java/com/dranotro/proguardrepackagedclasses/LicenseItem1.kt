package com.dranotro.proguardrepackagedclasses

class LicenseItem1 : LicenseItem(
    "Android Saripaar",
    "https://github.com/ragunathjawahar/android-saripaar",
    "Apache License 2.0",
)
