package com.veltavan.securtimeface.ui.home.liveMode

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * The activity whose ViewModelStore LifecycleActivityStoreProvider hands out; null while the
 * fragment is detached.
 */
val Fragment.lifecycleActivity: FragmentActivity?
    get() = activity
