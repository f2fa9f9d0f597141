/*
 * Lists the employees of the branches picked in the shared HomeViewModel so the user can tick
 * them, search them, select all and save the mapping. A change in selectedBranchesState calls
 * getEmployeesWithMappings, and mapEmployeeDataState fills the adapter and recomputes the
 * select-all box. The save button posts the adapter's list, and saveUiState reports the result,
 * fetching again on success. A filter bottom sheet from a child fragment is opened by ivFilter and
 * closed first by back presses. onAttach must set activityInstance before onCreate and the
 * observers use it.
 */
package com.veltavan.securtimeface.ui.home.mapEmployee

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.veltavan.securtimeface.R
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.databinding.MapEmployeeFragmentBinding
import com.veltavan.securtimeface.ui.home.HomeActivity
import com.veltavan.securtimeface.ui.home.HomeViewModel
import com.veltavan.securtimeface.util.ServerCodes
import com.veltavan.securtimeface.util.extensions.hideKeyboard
import com.veltavan.securtimeface.util.extensions.setOnClickEvent
import com.veltavan.securtimeface.util.extensions.showAlertDialog
import com.veltavan.securtimeface.util.ui.CustomItemDecoration
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.HashSet

class MapEmployeeFragment : Fragment() {

    companion object {
        fun newInstance() = MapEmployeeFragment()
        const val NAME = "MapEmployeeFragment"
    }

    private var _binding: MapEmployeeFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Set only when the host is a HomeActivity; any other host leaves it uninitialized, so the
     * onCreate callback setup throws UninitializedPropertyAccessException.
     */
    lateinit var activityInstance: HomeActivity

    /**
     * Stays null when the filter child fragment is missing; back presses then go straight to the
     * activity.
     */
    private var mBottomSheetBehavior: BottomSheetBehavior<View>? = null

    val viewModel: MapEmployeeViewModel by viewModel()
    val sharedHomeModel: HomeViewModel by sharedViewModel()
    /**
     * Created once per fragment instance, so it outlives view recreation; every item toggle passes
     * the list to isAllEmployeeSelected to refresh the select-all box.
     */
    val mapEmployeeAdapter: MapEmployeeAdapter by lazy {
        MapEmployeeAdapter {
            viewModel.isAllEmployeeSelected(it)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HomeActivity)
            activityInstance = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // on back press added for backdrop
        activityInstance.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                mBottomSheetBehavior?.let {
                    if (it.state == BottomSheetBehavior.STATE_EXPANDED) {
                        it.state = BottomSheetBehavior.STATE_COLLAPSED
                    } else
                        activityInstance.onBackPressed()
                } ?: activityInstance.onBackPressed()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MapEmployeeFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureBackdrop()

        // setup rv
        binding.rvMapEmployee.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mapEmployeeAdapter
            addItemDecoration(CustomItemDecoration(10))
        }

        // all the fetched employee data comes here
        // add data to adapter
        viewModel.mapEmployeeDataState.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> {
                    // Touches stay blocked and the spinner runs until a Success arrives; any other
                    // state falls into the empty branch.
                    activityInstance.disableTouch()
                    binding.srlRefresh.isRefreshing = true
                }
                is Resource.Success -> {
                    activityInstance.enableTouch()
                    binding.srlRefresh.isRefreshing = false
                    // The fetched list goes to the adapter first, then the same list decides
                    // whether the select-all box shows as checked.
                    mapEmployeeAdapter.addEmployeesList(response.data)
                    viewModel.isAllEmployeeSelected(response.data)
                }
                else -> {}
            }
        }

        // To set checkbox state, true or false
        // need to handle this after get the
        // all the branches or all the employees
        viewModel.isAllSelectedUiState.observe(viewLifecycleOwner) { isAllSelected ->
            if (isAllSelected) {
                binding.cbSelectAll.isChecked = true
            } else
                binding.cbSelectAll.isChecked = false
        }

        // Map Employee Button to update the mapping
        binding.btMapEmployee.setOnClickListener {
            // Sends the adapter's employeeList with the check changes made on screen, not a fresh
            // list from the view model.
            viewModel.saveMappedEmployees(mapEmployeeAdapter.employeeList)
        }

        // Map Searching for employee
        binding.svEmployee.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default handling; filtering
            // already happens on each change below.
            override fun onQueryTextSubmit(query: String): Boolean = false

            // for adapter filter
            override fun onQueryTextChange(query: String): Boolean {
                mapEmployeeAdapter.filter.filter(query)
                return true
            }
        })

        // Select all and UnSelect All CheckBox
        // handle select All event
        binding.cbSelectAll.setOnClickEvent { isSelectAll ->
            mapEmployeeAdapter.alterListForCheckBox(isSelectAll)
        }

        // State of Employee Post
        viewModel.saveUiState.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> {
                    // The refresh layout is enabled only for the length of a save and disabled
                    // again in both the Success and Failure branches.
                    binding.srlRefresh.run {
                        isEnabled = true
                        isRefreshing = true
                    }
                    activityInstance.disableTouch()
                }
                is Resource.Success -> {
                    binding.srlRefresh.isRefreshing = false
                    binding.srlRefresh.isEnabled = false
                    activityInstance.enableTouch()
                    // Only a status equal to CODE_SUCCESS counts as saved; then the list is
                    // fetched again for the current branches so it shows the stored mapping,
                    // otherwise the server's message is shown.
                    if (response.data.status == ServerCodes.CODE_SUCCESS) {
                        activityInstance.showAlertDialog(
                            "SUCCESS",
                            getString(R.string.emp_map_update),
                            true
                        )
                        // call the api to update the data
                        viewModel.getEmployeesWithMappings(sharedHomeModel.getSelectedBranches())
                    } else
                        activityInstance.showAlertDialog(
                            "ERROR",
                            response.data.message,
                            true
                        )
                }
                is Resource.Failure -> {
                    binding.srlRefresh.isRefreshing = false
                    binding.srlRefresh.isEnabled = false
                    activityInstance.enableTouch()
                    // Shows the failure object's toString text as the error message.
                    activityInstance.showAlertDialog("ERROR", response.toString(), true)
                }
            }
        }

        // observe the selected branches state
        // whenever there a change in the array,
        // call the api to get the data
        sharedHomeModel.selectedBranchesState.observe(viewLifecycleOwner) { selectedBranches ->
            viewModel.getEmployeesWithMappings(selectedBranches)
        }
    }

    // To set and get the back drop
    private fun configureBackdrop() {
        (childFragmentManager.findFragmentById(R.id.filter_fragment)?.let {
            // BottomSheetBehavior.from throws IllegalArgumentException unless the child's view is
            // in a CoordinatorLayout with a bottom-sheet behavior; a missing child fragment skips
            // the whole setup.
            BottomSheetBehavior.from(it.requireView())
        })?.also { mBottomSheetBehavior ->
            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            binding.ivFilter.setOnClickListener {
                // Clearing the query with submit false also clears the adapter filter through
                // onQueryTextChange, so the list is unfiltered before the sheet opens.
                binding.svEmployee.setQuery("", false)
                binding.svEmployee.clearFocus()
                binding.ivFilter.hideKeyboard()
                mBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            // The lambda parameter shadows the field, so the field is set here explicitly;
            // onCreate's back callback reads it.
            this.mBottomSheetBehavior = mBottomSheetBehavior
        }
    }

    // Close the filter bottom sheet
    fun closeFilter() = run { mBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED }

    // to clear the data on destroying view
    override fun onDestroyView() {
        super.onDestroyView()
        // The shared branch selection is reset to an empty set whenever this view is torn down.
        sharedHomeModel.updateSelectedBranches(HashSet())
        // Drops the binding so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }
}
