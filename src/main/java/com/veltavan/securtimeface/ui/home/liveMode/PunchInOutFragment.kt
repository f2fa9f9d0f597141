/*
 * Shows the organisation logo and two buttons that pick punch-in or punch-out before moving on to
 * live mode. The logo URL comes from the injected SharedPreferences. Each button navigates with a
 * punchMode argument of 1 or 2. The host HomeActivity is kept in onAttach and is told in onResume
 * to enable touch and change its toolbar. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.veltavan.securtimeface.ui.home.liveMode

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.veltavan.securtimeface.databinding.FragmentPunchInOutBinding
import com.veltavan.securtimeface.ui.home.HomeActivity
import com.veltavan.securtimeface.util.extensions.hide
import org.koin.android.ext.android.inject

class PunchInOutFragment : Fragment() {

    private var _binding: FragmentPunchInOutBinding? = null
    /**
     * Valid only from onCreateView to onDestroyView, which set and clear _binding; any other
     * access throws NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Set only in onAttach when the host is a HomeActivity; onResume reads it, so any other host
     * makes that read throw UninitializedPropertyAccessException.
     */
    lateinit var activityInstance: HomeActivity
    private val sharedPref : SharedPreferences by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HomeActivity)
            activityInstance = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPunchInOutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        activityInstance.enableTouch()
        activityInstance.alterToolbarForPunchInPunchOut()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key yields the empty default, which leads to the else branch hiding the logo
        // view rather than loading anything.
        val logoUrl =  sharedPref.getString("ORG_LOGO", "") as String
        if (logoUrl.isNotEmpty()) {
            // Glide ties the request to this fragment's lifecycle, and RESOURCE caches the decoded
            // image on disk rather than the original download.
            Glide.with(this)
                .load(sharedPref.getString("ORG_LOGO", "") as String)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(binding.ivLogo)
        }
        else{
            binding.ivLogo.hide()
        }

        binding.btPunchIn.setOnClickListener {
            // Punch-in passes punchMode 1, which the directions class stores under the "punchMode"
            // key; punch-out below passes 2.
            val action = PunchInOutFragmentDirections.actionPunchInOutFragmentToLiveModeFragment(1)
            findNavController().navigate(action)
        }
        binding.btPunchOut.setOnClickListener {
            val action = PunchInOutFragmentDirections.actionPunchInOutFragmentToLiveModeFragment(2)
            findNavController().navigate(action)
        }
    }


    companion object {
        /**
         * Both parameters are ignored; the result is a plain fragment with no arguments.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            PunchInOutFragment()
    }
}
