/*
 * Lets the user pick branches to filter by, and is closed through whichever parent fragment hosts
 * it. Branch rows come from FilterBranchViewModel. The chosen ids live in HomeViewModel, which
 * Koin shares with the activity so the parent screen sees the same selection. Taps in the list go
 * straight to the shared model. Each new branch list reloads the adapter with a copy of the
 * current selection, and each selection change decides whether Clear All is enabled.
 */
package com.veltavan.securtimeface.ui.home.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.veltavan.securtimeface.data.db.tables.BranchDetail
import com.veltavan.securtimeface.databinding.FilterBranchFragmentBinding
import com.veltavan.securtimeface.ui.home.HomeViewModel
import com.veltavan.securtimeface.ui.home.mapEmployee.MapEmployeeFragment
import com.veltavan.securtimeface.ui.home.register.RegisterEmpFragment
import com.veltavan.securtimeface.util.ui.CustomItemDecoration
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class FilterBranchFragment : Fragment() {
    private var _binding: FilterBranchFragmentBinding? = null
    /**
     * Throws if used outside the span from onCreateView to onDestroyView, because _binding is null
     * there.
     */
    private val binding get() = _binding!!
    val sharedViewModel: HomeViewModel by sharedViewModel()
    val viewModel: FilterBranchViewModel by viewModel()
    /**
     * Created once per fragment instance, so the same adapter and its selection survive the view
     * being destroyed and rebuilt.
     */
    val filterBranchAdapter : FilterBranchAdapter by lazy {
        FilterBranchAdapter {
            sharedViewModel.updateSelectedBranches(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FilterBranchFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            rvFilterBranch.apply {
                this.layoutManager = LinearLayoutManager(this.context)
                this.adapter = filterBranchAdapter
                this.addItemDecoration(CustomItemDecoration(10))

            }
            // Tries MapEmployeeFragment first, then RegisterEmpFragment. With any other parent, or
            // none, the tap does nothing.
            ivClose.setOnClickListener { (this@FilterBranchFragment.parentFragment as? MapEmployeeFragment)?.let {
                    mapEmployeeFragment -> mapEmployeeFragment.closeFilter()
            } ?: (parentFragment as? RegisterEmpFragment)?.let {
                registerEmpFragment -> registerEmpFragment.closeFilter()
            }

            }
            btClearAll.setOnClickListener {
                // Empties the shared selection, then gives the adapter a copy of it, so ticking
                // rows later does not change the model's own set.
                sharedViewModel.updateSelectedBranches(HashSet())
                filterBranchAdapter.updateSelectedBranches(sharedViewModel.getSelectedBranches().toHashSet())
            }
        }

        sharedViewModel.selectedBranchesState.observe(viewLifecycleOwner) {
            // A null emission is ignored and leaves the button as it was.
            it?.let {
            if (it.isEmpty()) {
                binding.btClearAll.isEnabled = false
            }
                else {
                binding.btClearAll.isEnabled = true
            }
            }
        }
        viewModel.branchDetailsState.observe(viewLifecycleOwner) {
            filterBranchAdapter.addBranches(it as ArrayList<BranchDetail>,
                sharedViewModel.getSelectedBranches().toHashSet())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        fun newInstance() =
            FilterBranchFragment()
    }


}
