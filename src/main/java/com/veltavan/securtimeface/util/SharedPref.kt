/*
 * Holds the preferences file name and the key strings for values kept in it, grouped by
 * registration, organization, user and location.
 */
package com.veltavan.securtimeface.util

object SharedPref {
    /**
     * This names the file, while every constant below holds a string equal to its own name.
     */
    const val SHARED_PREF_NAME = "securtimeFace"
    /**
     * Changing a key string means values saved under the old string are no longer found.
     */
    const val IS_REGISTERED = "IS_REGISTERED"
    const val IS_LOGGED_IN = "IS_LOGGED_IN"
    const val IS_PUNCH_IN_OUT_MODE = "IS_PUNCH_IN_OUT_MODE"
    const val AUTH_MODE_ONE_TO_N = "AUTH_MODE_ONE_TO_N"
    const val FIRE_BASE_TOKEN = "FIRE_BASE_TOKEN"

    const val GEOFENCE_SETTING = "GEOFENCE_SETTING"
    const val BRANCH_LOCATION = "BRANCH_LOCATION"
    const val FAKE_GPS_DETAILS_JSON = "FAKE_GPS_DETAILS_JSON"

    const val ORG_NAME = "ORG_NAME"
    const val ORG_ID = "ORG_ID"
    const val ORG_LOGO = "ORG_LOGO"
    const val ORG_BACKGROUND = "ORG_BACKGROUND"

    const val USER_AFFILIATE_ID = "USER_AFFILIATE_ID"
    const val USER_NAME = "USER_NAME"
    const val USER_ACCOUNT_NO = "USER_ACCOUNT_NO"
    const val USER_BRANCH_ID = "USER_BRANCH_ID"


    /**
     * Location keys cover mocking, the service state and the last result with its time.
     */
    const val LOCATION_MOCKING_PROVIDER = "LOCATION_MOCKING_PROVIDER"
    const val LOCATION_SERVICE_STARTED = "LOCATION_SERVICE_STARTED"
    const val LOCATION_RESULT = "LOCATION_RESULT"
    const val LOCATION_RESULT_TIME = "LOCATION_RESULT_TIME"
}
