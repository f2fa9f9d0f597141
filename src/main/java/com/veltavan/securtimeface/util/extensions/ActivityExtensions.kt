/*
 * Adds small Android helpers on Context, Activity and AppCompatActivity for reading system
 * settings, starting activities, checking connectivity, showing toasts and dialogs, and requesting
 * permissions. Most helpers wrap one platform or support-library call and add defaults or null
 * handling. isMock scans installed packages for apps that request the mock-location permission,
 * skipping package names found in a JSON list kept in SharedPreferences and parsed with Gson. The
 * dialog helpers fill their content before showing and pass the created dialog to a caller
 * callback once it is shown.
 */
package com.veltavan.securtimeface.util.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.text.Editable
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.model.misc.FakeGpsDetails
import com.veltavan.securtimeface.databinding.FragmentFaceRecognizedDialogBinding
import kotlin.reflect.KClass

/**
 * Reads the AUTO_TIME setting, from the global table on API 17 and later and from the system table
 * before that; the default of 0 means a missing setting reads as false.
 */
fun Context.isTimeAutomatic(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) Settings.Global.getInt(
        contentResolver,
        Settings.Global.AUTO_TIME,
        0
    ) == 1 else Settings.System.getInt(
        contentResolver,
        Settings.Global.AUTO_TIME,
        0
    ) == 1
}

/**
 * Same lookup as isTimeAutomatic, but for the automatic time-zone setting.
 */
fun Context.isTimeZoneAutomatic(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) Settings.Global.getInt(
        contentResolver,
        Settings.Global.AUTO_TIME_ZONE,
        0
    ) == 1 else Settings.System.getInt(
        contentResolver,
        Settings.Global.AUTO_TIME_ZONE,
        0
    ) == 1
}

fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)

/**
 * Builds an explicit intent to the receiver class and copies extras only when a bundle is given.
 */
inline fun <reified T : Activity> KClass<T>.start(
    currentActivity: Activity,
    bundle: Bundle? = null,
    finish: Boolean = false
) {
    val intent = Intent(currentActivity, this.java)
    bundle?.let { intent.putExtras(it) }
    currentActivity.startActivity(intent)
    // finish runs after startActivity, so the current screen closes only once the new one has been
    // requested.
    if (finish) currentActivity.finish()
}

/**
 * Returns null when the activity has no intent or extras, or the key is absent.
 */
inline fun <reified T : Parcelable> Activity.getParcelable(key: String): T? =
    intent?.extras?.getParcelable(key)

/**
 * On a null receiver nothing is started and the result is null.
 */
inline fun <reified T : Activity> Context?.startActivity() =
    this?.startActivity(Intent(this, T::class.java))


/**
 * Use this method to check if Device has Active or Inactive Internet Connection
 */
fun Context.isNetworkAvailable(): Boolean {
    // activeNetworkInfo is null when there is no default network, which yields false.
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
    return activeNetworkInfo?.isConnected ?: false
}


/**
 * A null context shows nothing; the default duration is LENGTH_LONG.
 */
fun Context?.toast(text: CharSequence, duration: Int = Toast.LENGTH_LONG) =
    this?.let { Toast.makeText(it, text, duration).show() }


/**
 * Checks whether the app has been granted the given permission
 */
fun AppCompatActivity.checkSelfPermissionCompat(permission: String) =
    ActivityCompat.checkSelfPermission(this, permission)


/**
 * Checks whether a rationale should be shown before requesting the given permission
 */
fun AppCompatActivity.shouldShowRequestPermissionRationaleCompat(permission: String) =
    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)

fun AppCompatActivity.requestPermissionsCompat(
    permissionsArray: Array<String>,
    requestCode: Int
) {
    // The outcome arrives later through onRequestPermissionsResult with the same requestCode.
    ActivityCompat.requestPermissions(this, permissionsArray, requestCode)
}

/**
 * The positive button is always added, and the negative one only when isNegativeButton is true;
 * each click dismisses the dialog before running its handler with the button's which value.
 */
fun Context.showAlertDialog(
    title: String,
    content: String,
    isCancellable: Boolean = true,
    positiveBtnTitle: String = getString(android.R.string.yes),
    handlePositiveBtnClick: (which: Int) -> Unit = {},
    isNegativeButton: Boolean = false,
    negativeBtnTitle: String = getString(android.R.string.no),
    handleNegativeBtnClick: (which: Int) -> Unit = {}
) {
    AlertDialog.Builder(this).apply {
        setTitle(title).setCancelable(isCancellable)
            .setMessage(content)

            .setPositiveButton(positiveBtnTitle) { dialogInterface, which ->
                dialogInterface.dismiss()
                handlePositiveBtnClick.invoke(which)
            }

        if (isNegativeButton) {
            setNegativeButton(negativeBtnTitle) { dialogInterface, which ->
                dialogInterface.dismiss()
                handleNegativeBtnClick.invoke(which)
            }
        }
        show()
    }
}


fun Context.showCustomMessageDialog(
    title: String,
    content: String,
    isCancellable: Boolean = false,
    handleDissmiss: (builder: AlertDialog) -> Unit = {}
) {
    // Not cancellable by default, so the caller is responsible for closing it.
    val builder = AlertDialog.Builder(this).setCancelable(isCancellable)
        .setTitle(title).setMessage(content).create()
    // The callback runs when the dialog appears, not when it closes, and receives the dialog so
    // the caller holds a handle to it.
    builder.setOnShowListener { handleDissmiss(builder) }
    builder.show()
}

fun Context.showCustomAlertDialog(
    view: FragmentFaceRecognizedDialogBinding,
    isCancellable: Boolean = false,
    handleDissmiss: (builder: AlertDialog) -> Unit = {},
    employeeDetail: EmployeeDetail,
    currentDate: String
) {
    // The binding's root becomes the dialog view, so its fields are filled before the dialog is
    // shown.
    val builder = AlertDialog.Builder(this).setCancelable(isCancellable).setView(view.root).create()

    view.tvName.text = employeeDetail.name
    view.tvAccountNo.text = employeeDetail.employeeId
    view.tvPunchTime.text = "Punch Time: $currentDate"
    // Glide loads the registered face URL into the photo view asynchronously, bound to the root
    // view.
    Glide.with(view.root).load(employeeDetail.registeredFaceUrl).into(view.ivPhoto)
    builder.setOnShowListener { handleDissmiss(builder) }
    builder.show()
}

/**
 * Returns true at the first qualifying app found and false when none qualifies.
 */
fun Context.isMock(gson: Gson, sharedPreferences: SharedPreferences): Boolean {
    val installedApplicationList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
    val allAppsName =
        sharedPreferences.getString("FAKE_GPS_DETAILS_JSON", "") as String
    val fakeGPSDetailsList = gson.fromJson(allAppsName, FakeGpsDetails::class.java)
    for (applicationInfo in installedApplicationList) {
        try {
            // GET_PERMISSIONS fills requestedPermissions, which is null for apps that request
            // none, hence the safe call.
            val packageInfo = packageManager.getPackageInfo(
                applicationInfo.packageName, PackageManager.GET_PERMISSIONS
            )
            // detect fake GPS apps by the mock location permission they request
            packageInfo.requestedPermissions?.forEach {
                // system apps (FLAG_SYSTEM) and this app itself are skipped
                if (it == "android.permission.ACCESS_MOCK_LOCATION"
                    && applicationInfo.packageName != packageName
                    && (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0
                ) {
                    // Stored names act as exceptions: with a stored name "gps", package
                    // "com.a.gpsmap" matches case-insensitively and is not reported, while
                    // "com.b.route" matches nothing and makes the method return true. A null parse
                    // result gives an empty list, so every such app is reported.
                    if (fakeGPSDetailsList?.fakeGpsDetails.orEmpty().filter {
                            return@filter applicationInfo.packageName.contains(it.name, true)
                        }.isEmpty()) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            // A failure for one package is logged and the scan moves on to the next.
            e.printStackTrace()
        }
    }
    return false
}
