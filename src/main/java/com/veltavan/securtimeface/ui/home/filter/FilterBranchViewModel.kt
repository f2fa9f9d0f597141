/*
 * Turns the repository's branch flow into LiveData so the filter screen can observe the branch
 * list.
 */
package com.veltavan.securtimeface.ui.home.filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.veltavan.securtimeface.data.db.tables.BranchDetail
import com.veltavan.securtimeface.data.repo.domain.OrganizationRepository

class FilterBranchViewModel(val organizationRepository: OrganizationRepository) : ViewModel(){
    /**
     * Built once per ViewModel and collected only while observed.
     */
    val branchDetailsState: LiveData<List<BranchDetail>> = organizationRepository.fetchBranches().asLiveData()
}
