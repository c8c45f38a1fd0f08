/*
 * Fixed license entry: the name, site and license passed to LicenseItem.
 */
package com.dranotro.proguardrepackagedclasses

class ApacheCommonsLicenseItem : LicenseItem(
    "Apache Commons Math and Commons Compress",
    "https://commons.apache.org/",
    "Apache License 2.0",
)
