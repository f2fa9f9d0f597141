/*
 * Runs start-up: it hides the system bars, then asks Play for update info. An available update
 * that allows the immediate type starts that flow under request code 135. Any other outcome,
 * including a failed check, observes the view model, requests the fake GPS list and, once that
 * list reports Success or Failure, calls moveFurther, which routes to the permission, home or
 * login screen and closes the splash.
 */
package com.veltavan.securtimeface.ui.splash

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.databinding.ActivitySplashBinding
import com.veltavan.securtimeface.ui.base.BaseActivity
import com.veltavan.securtimeface.ui.home.HomeActivity
import com.veltavan.securtimeface.ui.login.LoginActivity
import com.veltavan.securtimeface.ui.permission.PermissionActivity
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : BaseActivity() {

    private val binding by lazy {
        ActivitySplashBinding.inflate(layoutInflater)
    }

    val viewModel : SplashViewModel by viewModel()
    val  sharedPref : SharedPreferences by inject()

    override fun getLayoutBinding(): ActivitySplashBinding = binding


    override fun afterActivityLoaded() {
        // Immersive full screen: the layout extends behind hidden status and navigation bars,
        // which stay hidden until the user swipes from an edge.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE

        //to check for in-App updates
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // Both conditions must hold to start the update flow; every other outcome continues
        // start-up the same way as the failure listener.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if(appUpdateInfo.updateAvailability()==UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
                // 135 is the request code of the immediate update flow
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 135)
            }else{
                // Each emission of liveData triggers getFakeGpsListService; the emitted state
                // itself is unused.
                viewModel.liveData.observe(this) { state ->
                    viewModel.getFakeGpsListService()
                }

                // Success and Failure both move on, so start-up does not depend on the list
                // loading; any other Resource state is ignored and the splash stays up.
                viewModel.fakeGpsServiceUiState.observe(this){response ->
                    when(response){

                        is Resource.Success<*> -> {
                            moveFurther()
                        }
                        is Resource.Failure -> {
                            moveFurther()
                        }
                        else -> {}
                    }
                }
            }
        }
        // A failed update check does not block start-up; it registers the same observers as the
        // no-update branch.
        appUpdateInfoTask.addOnFailureListener{
            viewModel.liveData.observe(this) { state ->
                viewModel.getFakeGpsListService()
            }
            viewModel.fakeGpsServiceUiState.observe(this){response ->
                when(response){

                    is Resource.Success<*> -> {
                        moveFurther()
                    }
                    is Resource.Failure -> {
                        moveFurther()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * A cancelled or failed immediate update goes on with start-up, without the fake GPS list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 135 must match the code passed to startUpdateFlowForResult; on RESULT_OK nothing further
        // happens here.
        if (requestCode == 135 && resultCode != RESULT_OK) moveFurther()
    }

    /**
     * Routes by permission first, then by the IS_REGISTERED flag, where a missing key reads as
     * false and leads to login; finish keeps Back from returning to the splash.
     */
    fun moveFurther() {
        if (checkPermissionsGranted()){
            val isRegistered = sharedPref.getBoolean("IS_REGISTERED",false)

            if (isRegistered) {
                startActivity(Intent(this, HomeActivity::class.java))
            }else{
                startActivity(Intent(this, LoginActivity::class.java))
            }
        } else {
            startActivity(Intent(this, PermissionActivity::class.java))
        }

        finish()
    }
}
