/*
 * Shows a searchable list of employees where local admins can be chosen, then sends the choices
 * back through the view model. The view model loads the list into localAdminDataState, and the
 * fragment hands it to the adapter. Adapter changes report back to the view model, which drives
 * the select-all checkbox through isAllSelectedUiState. Save posts the adapter's list and, on a
 * success status, reloads it. The host HomeActivity blocks touches while a load or save is in
 * progress.
 */
package com.veltavan.securtimeface.ui.home.localAdmin

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.veltavan.securtimeface.R
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.databinding.SetLocalAdminFragmentBinding
import com.veltavan.securtimeface.ui.home.HomeActivity
import com.veltavan.securtimeface.util.ServerCodes
import com.veltavan.securtimeface.util.extensions.setOnClickEvent
import com.veltavan.securtimeface.util.extensions.showAlertDialog
import com.veltavan.securtimeface.util.ui.CustomItemDecoration
import org.koin.androidx.viewmodel.ext.android.viewModel

class SetLocalAdminFragment : Fragment() {

    val viewModel: SetLocalAdminViewModel by viewModel()
    lateinit var activityInstance: HomeActivity

    /**
     * Each time the adapter reports its list, the view model decides again whether every employee
     * is selected. The select-all checkbox follows that result.
     */
    val localAdminAdapter: SetLocalAdminAdapter by lazy {
        SetLocalAdminAdapter { viewModel.isAllEmployeeSelected(it) }
    }

    // Binding
    private var _binding: SetLocalAdminFragmentBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView. Outside that window, _binding is null and
     * the !! throws.
     */
    private val binding: SetLocalAdminFragmentBinding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The observers below call activityInstance, so this fragment must be hosted by
        // HomeActivity. Otherwise the lateinit field stays unset.
        if (context is HomeActivity) {
            activityInstance = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SetLocalAdminFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The swipe layout serves only as a busy indicator. It is enabled just while a request is
        // loading, so the user cannot trigger a refresh by pulling.
        binding.srlRefresh.isEnabled = false
        binding.rvEmployees.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = localAdminAdapter
            addItemDecoration(CustomItemDecoration(10))
        }

        viewModel.isAllSelectedUiState.observe(viewLifecycleOwner){
            if(it) binding.cbSelectAll.isChecked = true
            else binding.cbSelectAll.isChecked = false
        }

        viewModel.localAdminDataState.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loading -> {
                    binding.srlRefresh.isEnabled = true
                    binding.srlRefresh.isRefreshing = true
                    // Touch stays disabled until a Success arrives. This branch is the only place
                    // it is turned back on for a load.
                    activityInstance.disableTouch()
                }
                is Resource.Success -> {
                    binding.srlRefresh.isRefreshing = false
                    binding.srlRefresh.isEnabled = false
                    activityInstance.enableTouch()
                    localAdminAdapter.addEmployeesList(it.data)
                    // Recheck the select-all state against the fresh data, since the adapter only
                    // reports later changes.
                    viewModel.isAllEmployeeSelected(it.data)
                }
                else -> {}
            }
        }

        // fetch all employees with local admin details
        viewModel.getEmployeesWithLocalAdmins()

        binding.btSave.setOnClickListener {
            // Sends the adapter's own list, so any checkbox edits made in the rows are included.
            viewModel.saveLocalAdmins(localAdminAdapter.employeeList)
        }

        binding.svEmployees.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                // Filters on every keystroke. Returning true marks the change as handled.
                localAdminAdapter.filter.filter(query)
                return true
            }
        })

        binding.cbSelectAll.setOnClickEvent {
            localAdminAdapter.alterListForCheckBox(it)
        }


        viewModel.saveUiState.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Loading -> {
                    binding.srlRefresh.isEnabled = true
                    binding.srlRefresh.isRefreshing = true
                    activityInstance.disableTouch()
                }
                is Resource.Success -> {
                    binding.srlRefresh.isRefreshing = false
                    binding.srlRefresh.isEnabled = false
                    activityInstance.enableTouch()
                    // A Success only means a response arrived. Its status field decides between
                    // the confirmation and the server's error message.
                    if (it.data.status == ServerCodes.CODE_SUCCESS) {
                        activityInstance.showAlertDialog(
                            "SUCCESS",
                            getString(R.string.emp_local_admin_update),
                            isCancellable = true
                        )
                        // Reloads after a successful save so the list and the select-all box show
                        // the stored state.
                        viewModel.getEmployeesWithLocalAdmins()
                    } else {
                        activityInstance.showAlertDialog("ERROR", it.data.message, isCancellable = true)
                    }
                }
                is Resource.Failure -> {
                    binding.srlRefresh.isRefreshing = false
                    binding.srlRefresh.isEnabled = false
                    activityInstance.enableTouch()
                    activityInstance.showAlertDialog("ERROR", it.toString(), isCancellable = true)
                }
                else -> {}
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
    }

    companion object {
        fun newInstance() = SetLocalAdminFragment()
        const val NAME = "SetLocalAdminFragment"
    }
}
