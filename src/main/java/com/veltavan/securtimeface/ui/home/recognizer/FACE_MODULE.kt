/*
 * Five fixed modes, HOME through SET_LOCAL_ADMIN, with no data or behavior.
 */
package com.veltavan.securtimeface.ui.home.recognizer

enum class FACE_MODULE {
    HOME,
    REGISTER_EMPLOYEE,
    MAP_EMPLOYEE,
    LOGGED_IN,
    SET_LOCAL_ADMIN,
}
