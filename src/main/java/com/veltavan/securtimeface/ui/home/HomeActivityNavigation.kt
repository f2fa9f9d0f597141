/*
 * Lets HomeActivity open the punch-in/out screen through the nav host's controller.
 */
package com.veltavan.securtimeface.ui.home

import androidx.navigation.findNavController
import com.veltavan.securtimeface.R

fun HomeActivity.navigateToPunchInOut() {
    findNavController(R.id.nav_host_fragment)
        .navigate(R.id.punchInOutFragment)
}
