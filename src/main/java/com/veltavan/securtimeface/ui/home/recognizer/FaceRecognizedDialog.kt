/*
 * Shows a recognized employee's name, account number, punch time and photo in a dialog.
 * newInstance packs these values into the arguments bundle, which is kept when the fragment is
 * recreated. onCreateView reads them back into the binding and loads the photo URL with Glide. The
 * binding is held only between onCreateView and onDestroyView.
 */
package com.veltavan.securtimeface.ui.home.recognizer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.databinding.FragmentFaceRecognizedDialogBinding

class FaceRecognizedDialog : DialogFragment() {

    private var _binding: FragmentFaceRecognizedDialogBinding? = null
    /**
     * Throws if used outside the span from onCreateView to onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    companion object {
        val NAME = "NAME"
        val ACCOUNT_NO = "ACCOUNT_NO"
        val PHOTO_URL = "PHOTO_URL"
        val PUNCH_TIME ="PUNCH_TIME"

        fun newInstance(employeeDetail: EmployeeDetail, punchTime: String) : FaceRecognizedDialog {
            val bundle = Bundle()
            bundle.putString(NAME,employeeDetail.name)
            bundle.putString(PHOTO_URL,employeeDetail.registeredFaceUrl)
            bundle.putString(PUNCH_TIME, punchTime)
            // Stored as a Long, so the dialog shows it as a plain number.
            bundle.putLong(ACCOUNT_NO, employeeDetail.accountNo)
            val dialog = FaceRecognizedDialog()
            dialog.arguments =bundle
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val bundle = arguments
        _binding = FragmentFaceRecognizedDialogBinding.inflate(inflater, container, false)
        binding.tvName.text = bundle?.getString(NAME)
        // Without arguments this shows the text null; without the key, getLong gives 0.
        binding.tvAccountNo.text = bundle?.getLong(ACCOUNT_NO).toString()
        binding.tvPunchTime.text = "Punch Time : "+bundle?.getString(PUNCH_TIME)
        val photoUrl = bundle?.getString(PHOTO_URL)

        Glide.with(this).load(photoUrl).into(binding.ivPhoto)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the dialog does not keep its views after they are destroyed.
        _binding = null
    }
}
