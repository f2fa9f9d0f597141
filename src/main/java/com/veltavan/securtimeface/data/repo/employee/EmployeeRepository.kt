/*
 * Repository contract for employees on this kiosk. Calls to the server come back wrapped in
 * Resource, while stored employees are read as suspend lists or as Flows. Methods cover login,
 * fetching and filtering employees by branch, mapping or unmapping them and local admins to the
 * device, barcode validation, and uploading kiosk data with a photo path.
 */
package com.veltavan.securtimeface.data.repo.employee

import com.veltavan.securtimeface.data.db.relation.LocalAdminDetail
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.model.Response
import com.veltavan.securtimeface.data.model.employee.LoginResponse
import com.veltavan.securtimeface.data.model.employee.MappedLocalAdminResponse
import com.veltavan.securtimeface.data.model.employee.MappedUnMappedEmployeesResponse
import com.veltavan.securtimeface.data.model.employee.SaveEmployeeKioskResponse
import com.veltavan.securtimeface.data.remote.network.Resource

import kotlinx.coroutines.flow.Flow

interface EmployeeRepository {

    suspend fun saveMappedEmployees(employees: List<EmployeeDetail>)

    suspend fun saveLocalAdminEmployees(employeeList: List<EmployeeDetail>)

    suspend fun downloadRegisteredFace(faceUrl: String): Resource<String>

    /**
     * Emits Long values only, not full EmployeeDetail records.
     */
    fun fetchMapped(): Flow<List<Long>>

    suspend fun fetchEmployeeDetailsService(): Resource<List<EmployeeDetail>>

    suspend fun mapUnMapEmployeesService(employeeDetails: List<EmployeeDetail>): Resource<MappedUnMappedEmployeesResponse>

    /**
     * Both this and filterEmployeesByBranch take a set of branch ids, so a branch repeated in the
     * input counts once.
     */
    suspend fun fetchAllEmployeesWithMapping(branchIds: Set<Long>): List<EmployeeDetail>

    suspend fun filterEmployeesByBranch(branches: Set<Long>): List<EmployeeDetail>

    suspend fun login(userName: String, password: String): Resource<LoginResponse>

    suspend fun fetchAllMappedEmployees(): List<EmployeeDetail>

    suspend fun fetchLocalAdminEmployees(): List<EmployeeDetail>

    fun fetchAllLocalAdmins(): Flow<List<LocalAdminDetail>>

    suspend fun alterMappingEmployeesDetails(accountNo: Long, mapping: Boolean)

    suspend fun getEmployeesKiosks(): Map<String, String>

    /**
     * Takes photoPath as a string, while the service uploads a multipart file part.
     */
    suspend fun saveEmployeeKioskService(
        empAccountNo: String,
        kioskData: String,
        photoPath: String,
        isForMapping: Boolean,
    ): Resource<SaveEmployeeKioskResponse>

    suspend fun isAllEmployeesSelected(
        from: String, list: List<EmployeeDetail>
    ): Boolean

    /**
     * Failure is reported through Resource instead of a null EmployeeDetail.
     */
    suspend fun validateEmployeeThroughBarcode(value: String): Resource<EmployeeDetail>

    /**
     * Response here is the app's own model, not retrofit's Response.
     */
    suspend fun mapEmployeeToDevice(employeeDetail: EmployeeDetail): Resource<Response>

    suspend fun saveSelfRegisteredEmployeeService(
        empAccountNo: String,
        kioskData: String,
        photoPath: String,
    ): Resource<Response>

    suspend fun saveLocalAdminsService(employeeDetails: List<EmployeeDetail>): Resource<MappedLocalAdminResponse>
}
