/*
 * Serves employee data to the app by combining a remote EmployeeService, local DAOs for employee
 * details, device mappings and local admins, and values read from SharedPreferences. Each public
 * network method wraps a private request helper. The helper reads the caller's account number and
 * token from preferences, calls the service, and on a success status replaces the matching local
 * table with the server's list. Connection, timeout and other exceptions become Resource.Failure
 * values. The in-memory lists alreadyMappedEmployees and alreadyMappedLocalAdmins are filled by
 * fetchAllEmployeesWithMapping and fetchLocalAdminEmployees, and the submit methods read them to
 * find unmapped IDs, so on one instance a fetch must run before its matching submit. Downloaded
 * face images are written to app-private storage and returned as file URIs.
 */
package com.veltavan.securtimeface.data.repo.employee

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.google.gson.Gson
import com.veltavan.securtimeface.data.db.dao.EmployeeDetailDao
import com.veltavan.securtimeface.data.db.dao.LocalAdminDao
import com.veltavan.securtimeface.data.db.dao.MappedEmployeesDao
import com.veltavan.securtimeface.data.db.relation.LocalAdminDetail
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.db.tables.LocalAdmin
import com.veltavan.securtimeface.data.db.tables.MappedEmployees
import com.veltavan.securtimeface.data.model.Response
import com.veltavan.securtimeface.data.model.employee.LoginRequest
import com.veltavan.securtimeface.data.model.employee.LoginResponse
import com.veltavan.securtimeface.data.model.employee.MappedLocalAdminResponse
import com.veltavan.securtimeface.data.model.employee.MappedUnMappedEmployeesRequest
import com.veltavan.securtimeface.data.model.employee.MappedUnMappedEmployeesResponse
import com.veltavan.securtimeface.data.model.employee.MappedUnMappedLocalAdminRequest
import com.veltavan.securtimeface.data.model.employee.SaveEmployeeKioskResponse
import com.veltavan.securtimeface.data.model.employee.SelfRegisteredEmployeeRequest
import com.veltavan.securtimeface.data.remote.network.Resource
import com.veltavan.securtimeface.data.remote.services.EmployeeService
import com.veltavan.securtimeface.util.ServerCodes
import com.veltavan.securtimeface.util.safeApiCall
import com.veltavan.securtimeface.util.extensions.ServerDownException
import com.veltavan.securtimeface.util.extensions.SomethingWrongException
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID

/**
 * Context is used only to open the private download directory in writeResponseBodyToDisk, and Gson
 * only to serialize the self-registration payload.
 */
class EmployeeRepositoryImpl(
    val employeeService: EmployeeService,
    val employeeDetailDao: EmployeeDetailDao,
    val sharedPref: SharedPreferences,
    val mappedEmployeesDao: MappedEmployeesDao,
    val localAdminDao: LocalAdminDao,
    val gson: Gson,
    val context: Context
) : EmployeeRepository {

    /**
     * Network failures become Resource.Failure through safeApiCall; a cancelled caller stops.
     */
    override suspend fun fetchEmployeeDetailsService(): Resource<List<EmployeeDetail>> =
        safeApiCall { requestEmployeeDetails() }

    /**
     * Returns the DAO's flow of mapped account numbers as is, with no caching or filtering here.
     */
    override fun fetchMapped(): Flow<List<Long>> {
        return mappedEmployeesDao.fetchAllMappedEmployees()
    }

    override suspend fun login(userName: String, password: String): Resource<LoginResponse> {
        // ORG_ID falls back to 0 when it was never stored and is sent as text, so 42L becomes
        // "42".
        val orgId = sharedPref.getLong("ORG_ID", 0)
        val request = LoginRequest(userName, password, orgId.toString())
        // Both specific catches must stay ahead of the general Exception catch, because they are
        // subclasses of it and would otherwise never be reached.
        return try {
            loginRequest(request)
        } catch (e: UnknownHostException) {
            //returning exception message when device is not able to establish connection with server
            e.printStackTrace()
            // Keeps the original UnknownHostException as the cause, while the timeout branch below
            // builds a new exception without one.
            Resource.Failure(IOException("No internet connection", e))
        } catch (e: SocketTimeoutException) {
            // returns exception message for connection timeout error while using service
            e.printStackTrace()
            Resource.Failure(SocketTimeoutException("Time out error"))
        } catch (e: Exception) {
            //returning exception message if any other error was occurred while using service
            e.printStackTrace()
            // No response exists at this point, so there is no error body to pass and null is
            // given instead.
            Resource.Failure(SomethingWrongException(null))
        }
    }

    override suspend fun downloadRegisteredFace(faceUrl: String): Resource<String> {
        return try {
            // Uses the same exception-to-Failure mapping as login; on success the value is the URI
            // string of the local copy of the image.
            downloadRegisteredFaceRequest(faceUrl)
        } catch (e: UnknownHostException) {
            //returning exception message when device is not able to establish connection with server
            e.printStackTrace()
            Resource.Failure(IOException("No internet connection", e))
        } catch (e: SocketTimeoutException) {
            // returns exception message for connection timeout error while using service
            e.printStackTrace()
            Resource.Failure(SocketTimeoutException("Time out error"))
        } catch (e: Exception) {
            //returning exception message if any other error was occurred while using service
            e.printStackTrace()
            Resource.Failure(SomethingWrongException(null))
        }
    }

    override suspend fun saveEmployeeKioskService(
        empAccountNo: String,
        kioskData: String,
        photoPath: String,
        isForMapping : Boolean
    ): Resource<SaveEmployeeKioskResponse> {
        return try {
            // isForMapping decides both the registration field sent to the server and whether a
            // local mapping row is added after success.
            saveEmployeeKioskRequest(empAccountNo, kioskData, photoPath,isForMapping)
        } catch (e: UnknownHostException) {
            //returning exception message when device is not able to establish connection with server
            e.printStackTrace()
            Resource.Failure(IOException("No internet connection", e))
        } catch (e: SocketTimeoutException) {
            // returns exception message for connection timeout error while using service
            e.printStackTrace()
            Resource.Failure(SocketTimeoutException("Time out error"))
        } catch (e: Exception) {
            //returning exception message if any other error was occurred while using service
            e.printStackTrace()
            Resource.Failure(SomethingWrongException(null))
        }
    }

    override suspend fun saveSelfRegisteredEmployeeService(
        empAccountNo: String,
        kioskData: String,
        photoPath: String
    ): Resource<Response> {
        return try {
            // Unlike the kiosk save, a success here changes no local table; the method only
            // uploads the data and removes the photo.
            saveSelfRegisteredEmployeeRequest(empAccountNo, kioskData, photoPath)
        } catch (e: UnknownHostException) {
            //returning exception message when device is not able to establish connection with server
            e.printStackTrace()
            Resource.Failure(IOException("No internet connection", e))
        } catch (e: SocketTimeoutException) {
            // returns exception message for connection timeout error while using service
            e.printStackTrace()
            Resource.Failure(SocketTimeoutException("Time out error"))
        } catch (e: Exception) {
            //returning exception message if any other error was occurred while using service
            e.printStackTrace()
            Resource.Failure(SomethingWrongException(null))
        }
    }

    /**
     * The mapping is stored only locally, and the 200 response is built here, not received from a
     * server.
     */
    override suspend fun mapEmployeeToDevice(employeeDetail: EmployeeDetail): Resource<Response> {
        val employeeMapping = MappedEmployees(employeeDetail.accountNo)
        mappedEmployeesDao.insert(employeeMapping)
        val response = Response()
        response.status = ServerCodes.CODE_SUCCESS
        response.message = "Successfully Mapped"
        return Resource.Success(response)
    }

    override fun fetchAllLocalAdmins(): Flow<List<LocalAdminDetail>> {
        return localAdminDao.getAllLocalAdmin()
    }

    /**
     * Replaces the whole local admin table with the employees flagged as admins, so an input with
     * no flagged employees empties the table.
     */
    override suspend fun saveLocalAdminEmployees(employeeList: List<EmployeeDetail>) {
        val localAdminList = arrayListOf<LocalAdmin>()
        for (employee in employeeList) {
            // The "YES" check ignores case.
            if (employee.isLocalAdmin.equals("YES", ignoreCase = true))
                localAdminList.add(
                    LocalAdmin(
                        employee.accountNo,
                        employee.changeSettings,
                        employee.registration,
                        employee.mapUnMap
                    )
                )
        }
        // Delete must run before insert; in the other order the freshly inserted rows would be
        // wiped.
        localAdminDao.deleteAllLocalAdmins()
        localAdminDao.insert(localAdminList)
    }

    override suspend fun fetchLocalAdminEmployees(): List<EmployeeDetail> {
        val mappedLocalAdminDetails = localAdminDao.getLocalAdminEmployees()
        // These IDs keep admins out of the non-admin query, so no employee appears twice in the
        // result.
        val mappedLocalAdminsIds = mappedLocalAdminDetails.map { it.localAdmin.id }
        val finalLocalAdminList = mappedLocalAdminDetails.map {
            val employeeDetail = it.employeeDetail
            // Mutates the detail objects returned by the DAO, copying the permission flags from
            // the joined LocalAdmin row onto them for the UI.
            employeeDetail.apply {
                isLocalAdmin = "YES"
                changeSettings = it.localAdmin.changeSettings
                registration = it.localAdmin.registration
                mapUnMap = it.localAdmin.mapUnMap
            }
        }
        val finalEmployeeList =
            employeeDetailDao.getNonLocalAdmins(mappedLocalAdminsIds).toMutableList()
        return if (finalLocalAdminList.isNotEmpty()) {
            // Snapshot used later by saveLocalAdminsServiceRequest to tell which admins were
            // removed since this fetch.
            alreadyMappedLocalAdmins = finalLocalAdminList.map { it.accountNo }.toMutableList()
            // Puts admins first, so admins [A, B] and others [C] give [A, B, C].
            finalEmployeeList.addAll(0, finalLocalAdminList)
            finalEmployeeList
        } else {
            finalEmployeeList
        }
    }

    /**
     * An empty branchIds set means all branches. For example, with {5} and mapped employees in
     * branches 5 and 7, only the branch 5 employee is kept, ahead of the unmapped branch 5
     * employees.
     */
    override suspend fun fetchAllEmployeesWithMapping(branchIds: Set<Long>): List<EmployeeDetail> {
        val finalMappedList = mappedEmployeesDao.getMappedEmployeeDetails()
            .map { it.employeeDetail }
            .filter { if(branchIds.isNullOrEmpty()) true else branchIds.contains(it?.branchId)  }
        val mappedEmployeesIds = finalMappedList?.map {
            it.accountNo
        }
        // The unmapped query excludes the mapped IDs, so the combined list has no duplicates.
        val finalEmployeeList = if(branchIds.isNullOrEmpty())
            employeeDetailDao.getAllUnMappedEmployees(mappedEmployeesIds).toMutableList()
        else
            employeeDetailDao.getAllUnMappedEmployeesByBranches(mappedEmployeesIds,branchIds).toMutableList()
        return if (finalMappedList.isNotEmpty()){
            // Snapshot read by alterMappingEmployeesDetails and mapUnMapEmployeeRequest to detect
            // employees that were unmapped after this fetch.
            alreadyMappedEmployees = finalMappedList.map { it.accountNo }.toMutableList()
            // Sets the flag on the objects themselves so isAllEmployeesSelected,
            // saveMappedEmployees and the UI treat them as mapped.
            finalMappedList.forEach { it.isEmployeeMapped = "YES" }
            finalEmployeeList.addAll(0, finalMappedList)
            finalEmployeeList
        }else{
            finalEmployeeList
        }
    }

    override suspend fun saveMappedEmployees(employees: List<EmployeeDetail>) {
        // The match ignores case, and a null element makes the !! below throw before the table is
        // touched.
        val mappedEmployeesList = employees.filter {
            it?.isEmployeeMapped.equals("YES", ignoreCase = true)
        }.map { MappedEmployees(it?.accountNo!!) }
        // Full replace: any account not flagged YES in the input loses its mapping.
        mappedEmployeesDao.deleteAll()
        mappedEmployeesDao.insert(mappedEmployeesList)
    }

    /**
     * Returns one entry whose key is the bracketed, comma-joined account numbers and whose value
     * is the kiosk strings in the same order. For example, 101 with "k1" and 102 with "k2" give
     * {"[101,102]": "[k1,k2]"}.
     */
    override suspend fun getEmployeesKiosks(): Map<String, String> {
        val mappedEmployees = mappedEmployeesDao.getMappedEmployeeDetails()
        // An empty map comes back only when nothing is mapped. If every mapped employee lacks
        // kiosk data, both strings stay empty and the result is {"[]": "[]"}.
        if (mappedEmployees.isEmpty()) {
            return hashMapOf()
        } else {
            val finalList = mappedEmployees.filter {
                !it.employeeDetail.mobileKioskData.isNullOrEmpty()
            }.map { it.employeeDetail }
            var kiosks = ""
            var ids = ""
            finalList.forEach {
                // The empty checks prevent a leading comma, so the first item is assigned and
                // later items are appended after a comma.
                if (ids.isEmpty())
                    ids = it?.accountNo.toString()
                else
                    ids += ",${it?.accountNo}"
                if (kiosks.isEmpty())
                    kiosks = it.mobileKioskData!!
                else
                    kiosks += ",${it.mobileKioskData}"
            }

            return hashMapOf(Pair("[$ids]", "[$kiosks]"))
        }
    }

    override suspend fun mapUnMapEmployeesService(employeeDetails: List<EmployeeDetail>):
            Resource<MappedUnMappedEmployeesResponse> {
        return try {
            // Same exception mapping as login. The !! in the helper also throws on a null list
            // element, which ends up here as SomethingWrongException(null).
            mapUnMapEmployeeRequest(employeeDetails)
        } catch (e: UnknownHostException) {
            //returning exception message when device is not able to establish connection with server
            e.printStackTrace()
            Resource.Failure(IOException("No internet connection", e))
        } catch (e: SocketTimeoutException) {
            // returns exception message for connection timeout error while using service
            e.printStackTrace()
            Resource.Failure(SocketTimeoutException("Time out error"))
        } catch (e: Exception) {
            //returning exception message if any other error was occurred while using service
            e.printStackTrace()
            Resource.Failure(SomethingWrongException(null))
        }
    }

    /**
     * Records a pending change only when it differs from the last fetch. If nothing was mapped,
     * only mapping=true is stored. Otherwise only an unmap of an already-mapped account is stored.
     * With alreadyMapped [7], (7, false) is stored and (8, true) is ignored.
     */
    override suspend fun alterMappingEmployeesDetails(accountNo: Long, mapping: Boolean) {
        if (alreadyMappedEmployees.isEmpty()) {
            if (mapping)
                mappedEmployeesForSync.put(accountNo, mapping)
        } else {
            if (alreadyMappedEmployees.contains(accountNo)) {
                if (!mapping)
                    mappedEmployeesForSync.put(accountNo, mapping)
            }
        }
    }

    /**
     * Returns true when no element lacks the YES flag, so an empty list also gives true. The lazy
     * sequence with take(1) stops at the first unselected item.
     */
    override suspend fun isAllEmployeesSelected(from: String, list: List<EmployeeDetail>) =
        if (from == "MapEmployeeFragment") {
            list.asSequence().filter { !it?.isEmployeeMapped.equals("YES", ignoreCase = true) }
                .take(1).toList()
        } else {
            list.asSequence().filter { !it?.isLocalAdmin.equals("YES", ignoreCase = true) }
                .take(1).toList()
        }.isEmpty()


    override suspend fun saveLocalAdminsService(employeeDetails: List<EmployeeDetail>):
            Resource<MappedLocalAdminResponse> {
        return try {
            saveLocalAdminsServiceRequest(employeeDetails)
        } catch (e: UnknownHostException) {
            //returning exception message when device is not able to establish connection with server
            e.printStackTrace()
            Resource.Failure(IOException("No internet connection", e))
        } catch (e: SocketTimeoutException) {
            // returns exception message for connection timeout error while using service
            e.printStackTrace()
            Resource.Failure(SocketTimeoutException("Time out error"))
        } catch (e: Exception) {
            //returning exception message if any other error was occurred while using service
            e.printStackTrace()
            Resource.Failure(SomethingWrongException(null))
        }
    }

    override suspend fun fetchAllMappedEmployees(): List<EmployeeDetail> {
        return mappedEmployeesDao.getMappedEmployeeDetails().map { it.employeeDetail }
    }

    /**
     * Succeeds only if the barcode matches an employee and that employee has a mapping row. The
     * two Failure messages tell these cases apart.
     */
    override suspend fun validateEmployeeThroughBarcode(value: String): Resource<EmployeeDetail> {
        return employeeDetailDao.getEmployeeDetailByBarcodeValue(value)?.let {
            mappedEmployeesDao.fetchMappedEmployee(it.accountNo)?.let { mappedEmployee ->
                Resource.Success(mappedEmployee.employeeDetail)
            } ?: Resource.Failure(Exception("Employee not mapped"))
        } ?: Resource.Failure(Exception("Employee not present"))
    }

    override suspend fun filterEmployeesByBranch(branches: Set<Long>) : List<EmployeeDetail>{
        // An empty set returns every employee instead of none.
        return if(branches.isEmpty()){
            employeeDetailDao.getAllEmployees()
        }else {
            employeeDetailDao.getAllEmployeesByBranches(branches)
        }
    }

    private suspend fun mapUnMapEmployeeRequest(employeeDetails: List<EmployeeDetail?>):
            Resource<MappedUnMappedEmployeesResponse> {
        // previously mapped, now unmapped
        val unMappedEmployees = employeeDetails.filter {
            // An account counts as unmapped only if it was mapped at the last fetch and its flag
            // equals "NO" exactly. With alreadyMapped [1, 2] and the input 1=YES, 2=NO, 3=YES,
            // mapped is [1, 3] and unmapped is [2].
            alreadyMappedEmployees.contains(it?.accountNo) && it?.isEmployeeMapped.equals("NO")
        }.map { it?.accountNo!! }
        // currently mapped
        val mappedEmployees = employeeDetails.filter {
            it?.isEmployeeMapped.equals("YES", ignoreCase = true)
        }.map { it?.accountNo!! }
        val request = MappedUnMappedEmployeesRequest(mappedEmployees, unMappedEmployees)
        // A missing account number is sent as 0 and a missing token as an empty string.
        val accountNo = sharedPref.getLong("USER_ACCOUNT_NO", 0)
        val token = sharedPref.getString("FIRE_BASE_TOKEN", "")
        val response = employeeService.mapUnMapEmployeesService(accountNo, token!!, request)
        if (response.isSuccessful) {
            val mapResponse = response.body()
            if (mapResponse != null) {
                // The local table is rebuilt from the server's list only on a success status. A
                // body with any other status is still returned as Success, so callers must check
                // the status.
                if (mapResponse.status == ServerCodes.CODE_SUCCESS) {
                    val responseMapList = mapResponse.mappedEmployees.map { MappedEmployees(it) }
                    mappedEmployeesDao.deleteAll()
                    mappedEmployeesDao.insert(responseMapList)
                }
                return Resource.Success(mapResponse)
            }
        } else {
            //returning error body configured message to app
            if (response.code() == ServerCodes.CODE_SERVER_DOWN) {
                return Resource.Failure(ServerDownException())
            }
        }
        return Resource.Failure(SomethingWrongException(response.errorBody()))
    }

    private suspend fun saveLocalAdminsServiceRequest(employeeDetails: List<EmployeeDetail?>):
            Resource<MappedLocalAdminResponse> {
        val unMappedLocalAdmins = employeeDetails.filter {
            // Uses the same removal rule as employee mapping, but against the admin snapshot taken
            // by fetchLocalAdminEmployees.
            alreadyMappedLocalAdmins.contains(it?.accountNo) && it?.isLocalAdmin.equals("NO")
        }.map { it?.accountNo!! }
        val mappedLocalAdmins = employeeDetails.filter {
            it?.isLocalAdmin.equals("YES", ignoreCase = true)
        }.map {
            // Each selected admin is sent together with its three permission flags.
            LocalAdmin(it!!.accountNo, it.changeSettings, it.registration, it.mapUnMap)
        }
        val request = MappedUnMappedLocalAdminRequest(mappedLocalAdmins, unMappedLocalAdmins)
        val accountNo = sharedPref.getLong("USER_ACCOUNT_NO", 0)
        val token = sharedPref.getString("FIRE_BASE_TOKEN", "")
        val response = employeeService.saveLocalAdminsService(accountNo, token!!, request, "16")
        if (response.isSuccessful) {
            val localAdminResponse = response.body()
            if (localAdminResponse != null) {
                if (localAdminResponse.status == ServerCodes.CODE_SUCCESS) {
                    // The server's returned admin list replaces the local table, not the list sent
                    // in the request.
                    val mappedLocalAdminList = localAdminResponse.mappedLocalAdmins
                    localAdminDao.deleteAllLocalAdmins()
                    localAdminDao.insert(mappedLocalAdminList)
                }
                return Resource.Success(localAdminResponse)
            }
        } else {
            //returning error body configured message to app
            if (response.code() == ServerCodes.CODE_SERVER_DOWN) {
                return Resource.Failure(ServerDownException())
            }
        }
        return Resource.Failure(SomethingWrongException(response.errorBody()))
    }


    private suspend fun saveEmployeeKioskRequest(
        empAccountNo: String,
        kioskData: String,
        photoPath: String,
        isForMapping :  Boolean
    ): Resource<SaveEmployeeKioskResponse> {
        val photoURI = Uri.parse(photoPath)
        val file = File(photoURI.path)
        val reqFile = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
        // The image travels as a multipart part named "file", using the file's own name.
        val multipartBody = MultipartBody.Part.createFormData("file", file.name, reqFile)

        val empAccountNoBody = RequestBody.create("text/plain".toMediaTypeOrNull(), empAccountNo)
        val kioskDataText = RequestBody.create("text/plain".toMediaTypeOrNull(), kioskData)
        val request = HashMap<String, RequestBody>()
        request["accountNo"] = empAccountNoBody
        request["mobileKioskData"] = kioskDataText

        // Mapping sends registration "NO", and plain registration sends "YES".
        if(isForMapping){
            request["registration"] = RequestBody.create("text/plain".toMediaTypeOrNull(), "NO")
        }else {
            request["registration"] = RequestBody.create("text/plain".toMediaTypeOrNull(), "YES")
        }
        // This call sends only the account number, with no token.
        val accountNo = sharedPref.getLong("USER_ACCOUNT_NO", 0)
        val response = employeeService.saveEmployeeKioskService(accountNo, multipartBody, request)
        if (response.isSuccessful) {
            val saveEmployeeKioskResponse = response.body()
            if (saveEmployeeKioskResponse != null) {
                if (saveEmployeeKioskResponse.status == ServerCodes.CODE_SUCCESS) {
                    // If the account is not in the local table, or empAccountNo is not numeric,
                    // this throws after the server has already accepted the data. The wrapper then
                    // turns that into Failure.
                    val employeeDetail =
                        employeeDetailDao.getEmployeeByAccountNo(empAccountNo.toLong())!!
                    employeeDetail.mobileKioskData = kioskData

                    if(isForMapping) {
                        val employeeMapping = MappedEmployees(employeeDetail.accountNo)
                        mappedEmployeesDao.insert(employeeMapping)
                    }
                    employeeDetail.registeredFaceUrl = saveEmployeeKioskResponse.registeredFaceUrl
                    // Writes the updated detail back, with new kiosk data and face URL and an
                    // optional mapping row, only on a success status.
                    employeeDetailDao.insert(employeeDetail)
                }
                return Resource.Success(saveEmployeeKioskResponse)
            }
        } else {
            //returning error body configured message to app
            if (response.code() == ServerCodes.CODE_SERVER_DOWN) {
                return Resource.Failure(ServerDownException())
            }
        }
        return Resource.Failure(SomethingWrongException(response.errorBody()))
    }


    private suspend fun saveSelfRegisteredEmployeeRequest(
        empAccountNo: String,
        kioskData: String,
        photoPath: String
    ): Resource<Response> {
        val photoURI = Uri.parse(photoPath)
        val file = File(photoURI.path)
        val reqFile = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
        val multipartBody = MultipartBody.Part.createFormData("file", file.name, reqFile)
        val selfRegisteredEmployeeDetail =
            SelfRegisteredEmployeeRequest(empAccountNo.toLong(), kioskData)
        val selfRegisteredEmployeeRequest = HashMap<String, RequestBody>()
        selfRegisteredEmployeeRequest["selfRegisteredEmployeeDetail"] =
            RequestBody.create("text/plain".toMediaTypeOrNull(), gson.toJson(selfRegisteredEmployeeDetail))
        val accountNo = sharedPref.getLong("USER_ACCOUNT_NO", 0)
        val token = sharedPref.getString("FIRE_BASE_TOKEN", "")
        val response = employeeService.saveSelfRegisteredEmployeeService(
            accountNo,
            token!!,
            multipartBody,
            selfRegisteredEmployeeRequest
        )
        if (response.isSuccessful) {
            // The photo is deleted on any 2xx response, before the body is checked, so a 2xx with
            // no body still removes the file.
            file.delete()
            val saveEmployeeKioskResponse = response.body()
            if (saveEmployeeKioskResponse != null) {
                return Resource.Success(saveEmployeeKioskResponse)
            }
        } else {
            //returning error body configured message to app
            if (response.code() == ServerCodes.CODE_SERVER_DOWN) {
                return Resource.Failure(ServerDownException())
            }
        }
        return Resource.Failure(SomethingWrongException(response.errorBody()))
    }

    private suspend fun loginRequest(request: LoginRequest): Resource<LoginResponse> {
        val response = employeeService.login(request)
        if (response.isSuccessful) {
            val loginResponse = response.body()
            if (loginResponse != null) {
                return Resource.Success(loginResponse)
            }
        } else {
            //returning error body configured message to app
            if (response.code() == ServerCodes.CODE_SERVER_DOWN) {
                return Resource.Failure(ServerDownException())
            }
        }
        return Resource.Failure(SomethingWrongException(response.errorBody()))
    }


    private suspend fun requestEmployeeDetails(): Resource<List<EmployeeDetail>> {
        // Missing IDs are sent as -1, not the 0 used by the other helpers.
        val accountNumber = sharedPref.getLong("USER_ACCOUNT_NO", -1)
        val affiliateId = sharedPref.getLong("USER_AFFILIATE_ID", -1)
        val branchId = sharedPref.getLong("USER_BRANCH_ID", -1)
        //calling employee details service with account, affiliate and branch ids
        val response =
            employeeService.fetchEmployeeDetailsService(accountNumber, affiliateId, branchId)
        //checking for successful service execution
        if (response.isSuccessful) {
            //collecting data from response body
            val employeeDetailsResponse = response.body()
            if (employeeDetailsResponse != null) {
                // Inserts the server list without clearing first, so this method never removes
                // local rows missing from the response.
                employeeDetailDao.insert(employeeDetailsResponse.employeeDetail)
                return Resource.Success(employeeDetailsResponse.employeeDetail)
            }
        } else {
            //returning error body configured message to app
            if (response.code() == ServerCodes.CODE_SERVER_DOWN) {
                return Resource.Failure(ServerDownException())
            }
        }
        return Resource.Failure(SomethingWrongException(response.errorBody()))
    }

    /**
     * Returns a file URI string for the saved image, or null if any IOException happens while
     * creating or writing the file.
     */
    private suspend fun writeResponseBodyToDisk(body: ResponseBody): String? {
        return try {
            // getDir creates the private directory if needed, and Android stores it under an
            // "app_" prefixed name.
            val cacheDir = context.getDir("my_sub_dir", Context.MODE_PRIVATE)
            val cacheFile =
                File(cacheDir.absolutePath + File.separator + UUID.randomUUID() + ".jpeg")
            if (!cacheFile.exists()) {
                cacheFile.createNewFile()
            }
            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            try {
                val fileReader = ByteArray(4096)
                inputStream = body.byteStream()
                outputStream = FileOutputStream(cacheFile)
                while (true) {
                    val read = inputStream.read(fileReader)
                    // read returns -1 at end of stream. Writing only the read bytes handles a
                    // short last chunk, so 10000 bytes go out as 4096, 4096, then 1808.
                    if (read == -1)
                        break
                    outputStream.write(fileReader, 0, read)
                }
                outputStream.flush()
                // The value of the try block is the result, in the "file:/..." form.
                cacheFile.toURI().toString()
            } catch (e: IOException) {
                null
            } finally {
                // Both streams are closed even when copying fails; the null checks cover a failure
                // before either was opened.
                inputStream?.close()
                outputStream?.close()
            }
        } catch (e: IOException) {
            null
        }
    }


    private suspend fun downloadRegisteredFaceRequest(faceUrl: String): Resource<String> {
        val response = employeeService.downloadRegisteredFaceService(faceUrl)
        //checking for successful service execution
        if (response.isSuccessful) {
            //collecting data from response body
            val faceResponseBody = response.body()
            if (faceResponseBody != null) {
                // A failed disk write yields null, which falls through to the generic failure
                // below even though the download succeeded.
                writeResponseBodyToDisk(faceResponseBody)?.let {
                    return Resource.Success(it)
                }

            }
        } else {
            //returning error body configured message to app
            if (response.code() == ServerCodes.CODE_SERVER_DOWN) {
                return Resource.Failure(ServerDownException())
            }
        }
        return Resource.Failure(SomethingWrongException(response.errorBody()))
    }

    /**
     * Account numbers mapped at the last fetchAllEmployeesWithMapping. It is reassigned only when
     * that fetch finds mapped employees.
     */
    private var alreadyMappedEmployees = mutableListOf<Long>()
    /**
     * Pending map or unmap changes keyed by account number, recorded by
     * alterMappingEmployeesDetails; a later call for the same account overwrites the earlier
     * value.
     */
    private val mappedEmployeesForSync = mutableMapOf<Long, Boolean>()
    /**
     * Admin account numbers from the last fetchLocalAdminEmployees, used to detect admins removed
     * before a save.
     */
    private var alreadyMappedLocalAdmins = mutableListOf<Long>()
}
