/*
 * Implements IRDSDataSource by turning each region, device, organisation, person and door query
 * into an RxJava Single: it first resolves a service address through the base class, then builds a
 * request carrying the user code and token, calls IRDSApiService and unwraps the reply with
 * successData2, which turns a failed reply into a HikApiException on the error path. Every query
 * also has a callback overload that subscribes and returns the Disposable; most of these observe
 * on the Android main thread. Region and organisation keyword searches run a second stage: they
 * collect the codes found in the hits' "@"-separated paths, fetch details (and, for regions, view
 * privileges) for those codes, and enrich the hits. Device keyword search first loads the user's
 * viewable regions from the upm address and then searches devices only within them. Some stages
 * block on execute() inside map, while others chain the service's own Single through flatMap.
 */
package unnamed

import android.annotation.SuppressLint

import hik.common.isms.corewrapper.HikApiException
import hik.common.isms.irdsservice.IRDSApiService
import hik.common.isms.irdsservice.IRDSDataSource
import hik.common.isms.irdsservice.IRDSInfoCallback
import hik.common.isms.irdsservice.bean.CascadeType
import hik.common.isms.irdsservice.bean.DeviceBean
import hik.common.isms.irdsservice.bean.DeviceList
import hik.common.isms.irdsservice.bean.DoorBean
import hik.common.isms.irdsservice.bean.DoorList
import hik.common.isms.irdsservice.bean.OrgBean
import hik.common.isms.irdsservice.bean.OrgList
import hik.common.isms.irdsservice.bean.PersonList
import hik.common.isms.irdsservice.bean.PrivilegeRegionIndex
import hik.common.isms.irdsservice.bean.RegionBean
import hik.common.isms.irdsservice.bean.RegionList
import hik.common.isms.irdsservice.bean.ResourceType
import hik.common.isms.irdsservice.body.ExpressionBean
import hik.common.isms.irdsservice.body.SearchDevicesReq
import hik.common.isms.irdsservice.body.SearchDoorReq
import hik.common.isms.irdsservice.body.SearchOrgReq
import hik.common.isms.irdsservice.body.SearchPersonReq
import hik.common.isms.irdsservice.body.SearchRegionReq

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ApiDataSource : ApiDataSourceBase(), IRDSDataSource {

    /**
     * Resolves the address that the IRDS service is created against for every request except the
     * privilege lookups.
     */
    private fun getIrdsAddress(): Single<String> {
        return getAddressObservable("irds", "irds")
    }

    /**
     * Resolves the second address; checkRegionPrivileges and searchDevicesByKeyword create the
     * same IRDSApiService against it for their privilege queries.
     */
    private fun getUpmAddress(): Single<String> {
        return getAddressObservable("isupm", "upm")
    }

    /**
     * Builds a service for the address just emitted, so each request is bound to the address
     * resolved in its own chain.
     */
    private fun getIrdsService(address: String): IRDSApiService {
        return ApiClient.getInstance().create(IRDSApiService::class.java, address)
    }

    /**
     * Used only by the callback form of getOrgByParent, which receives raw ApiResponse values; a
     * failed reply reaches the callback as onError(code, msg) instead of travelling as a stream
     * error.
     */
    private fun <T> notifyCallback(callback: IRDSInfoCallback<T>, response: ApiResponse<T>) {
        if (response.isSuccess) {
            callback.onSuccess(response.data)
        } else {
            callback.onError(response.code, response.msg)
        }
    }

    /**
     * Throwing here, inside a map or flatMap, makes the Single signal onError with the server's
     * code and message instead of emitting data, so a caller sees either data or a
     * HikApiException.
     */
    private fun <T> ApiResponse<T>.successData2(): T {
        return if (this.isSuccess) this.data
        else throw HikApiException(this.code, this.msg)
    }

    // public interface

    override fun getRootRegion(resourceType: ResourceType): Single<RegionList> {
        // Root regions are requested with parent code "-1", cascade ALL and a fixed first page of
        // 50. The service returns a Single that flatMap chains into, and map then unwraps the
        // reply.
        return getIrdsAddress()
                .flatMap {
                    val params = HashMap<String, Any>()
                    params["userId"] = userIndexCode()
                    params["parentIndexCode"] = "-1"
                    params["resourceType"] = resourceType.value()
                    params["cascadeFlag"] = CascadeType.ALL.value()
                    params["pageNo"] = 1
                    params["pageSize"] = 50
                    getIrdsService(it).getRegionByParent(getToken(), ApiClient.getRequestBody(params))
                }
                .map { it.successData2() }
    }

    /**
     * observeOn moves both handlers onto the main thread; disposing the returned Disposable
     * cancels the whole chain, address lookup included.
     */
    override fun getRootRegion(resourceType: ResourceType, callback: IRDSInfoCallback<RegionList>): Disposable {
        return getRootRegion(resourceType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RegionListNotifier(callback), RegionListNotifierErrorHandler(callback))
    }

    /**
     * Same request as getRootRegion, except that the parent code, the paging and the cascade flag
     * come from the caller.
     */
    override fun getRegionsByParent(parentRegionCode: String,
                                    curPage: Int,
                                    pageSize: Int,
                                    cascadeType: CascadeType,
                                    resourceType: ResourceType): Single<RegionList> {
        return getIrdsAddress()
                .flatMap {
                    val params = HashMap<String, Any>()
                    params["userId"] = userIndexCode()
                    params["parentIndexCode"] = parentRegionCode
                    params["pageNo"] = curPage
                    params["pageSize"] = pageSize
                    params["resourceType"] = resourceType.value()
                    params["cascadeFlag"] = cascadeType.value()
                    getIrdsService(it).getRegionByParent(getToken(), ApiClient.getRequestBody(params))
                }
                .map { it.successData2() }
    }

    override fun getRegionsByParent(parentRegionCode: String,
                                    curPage: Int,
                                    pageSize: Int,
                                    cascadeType: CascadeType,
                                    resourceType: ResourceType,
                                    callback: IRDSInfoCallback<RegionList>): Disposable {
        return getRegionsByParent(parentRegionCode, curPage, pageSize, cascadeType, resourceType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RegionListConsumer(callback), RegionListErrorHandler(callback))
    }

    /**
     * Reuses the batch lookup with a one-element array and lets RegionDetailMapper turn the array
     * result into a single RegionBean.
     */
    override fun getRegionDetails(regionCode: String): Single<RegionBean> {
        return searchRegionDetails2(arrayOf(regionCode))
                .map(RegionDetailMapper)
    }

    /**
     * Unlike the other callback forms, this subscribes to the array Single without observeOn, so
     * the handlers receive Array<RegionBean> on whatever thread the lookup emits on.
     */
    @SuppressLint("CheckResult")
    override fun getRegionDetails(regionCode: String, callback: IRDSInfoCallback<RegionBean>): Disposable {
        return searchRegionDetails2(arrayOf(regionCode))
                .subscribe(RegionDetailConsumer(callback), RegionDetailErrorHandler(callback))
    }

    /**
     * Blocks on execute() inside map, so the network call runs on the thread that delivers the
     * resolved address. The codes are sent as one array under "indexCodes", and a failed reply is
     * thrown as a stream error.
     */
    private fun searchRegionDetails2(codes: Array<String>): Single<Array<RegionBean>> {
        return getIrdsAddress().map {
            val params = HashMap<String, Any>()
            params["indexCodes"] = codes
            ApiResponse.from(getIrdsService(it).searchRegionDetails(getToken(), ApiClient.getRequestBody(params))
                    .execute()).successData2()
        }
    }

    /**
     * Fetches only the first 100 matches, filtered by the status expression, then enriches them
     * with full region details and view privileges for every region code on their paths.
     */
    override fun searchRegionByKeyword(keyword: String): Single<RegionList> {
        return getIrdsAddress()
                .flatMap { ndcAddress ->
                    getIrdsService(ndcAddress).searchRegions(
                            getToken(),
                            SearchRegionReq(
                                    userIndexCode(),
                                    keyword,
                                    1,
                                    100,
                                    ResourceType.REGION.value(),
                                    1,
                                    mutableListOf(ExpressionBean("status", 0, arrayOf("0")))
                            )
                    )
                }
                .map(RegionListMapper)
                .flatMap { regionList ->
                    val bestList = regionList.list
                    // With no hits there are no path codes to look up, so the list is returned
                    // unchanged and neither follow-up request is made.
                    if (regionList.total == 0 || bestList == null || bestList.isEmpty()) {
                        return@flatMap Single.just(regionList)
                    }

                    // 通过批量获取的第一个查询结果取出所有的区域code去重
                    val uniqueCodeSet = HashMap<String, String>()
                    for (region in bestList) {
                        // Example: regionPath "@a@b@" splits into "", "a", "b", ""; the empty
                        // pieces are dropped. If a second hit has "@a@c@", the map keys become a,
                        // b and c, because a duplicate code overwrites the same key.
                        region.regionPath?.split("@")?.filter { it.isNotEmpty() }?.forEach { uniqueCodeSet[it] = "" }
                    }
                    // The keys array drives both lookups, while the map (values still "") and the
                    // original hits are handed on to RegionPathBuilder.
                    mergeRegionResults(uniqueCodeSet.keys.toTypedArray(), regionList, uniqueCodeSet, bestList)
                }
    }

    /**
     * Passes the enriched list to RegionListValidatingConsumer on the main thread; stream errors
     * go to RegionListValidatingErrorHandler.
     */
    override fun searchRegionByKeyword(keyword: String, callback: IRDSInfoCallback<RegionList>): Disposable {
        return searchRegionByKeyword(keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        RegionListValidatingConsumer(callback),
                        RegionListValidatingErrorHandler(callback)
                )
    }

    /**
     * 根据搜索结果路径上的区域编码，合并区域详情和权限信息
     */
    private fun mergeRegionResults(uniqueCodes: Array<String>,
                                   regionList: RegionList,
                                   pathCodeSet: HashMap<String, String>,
                                   bestList: List<RegionBean>): Single<RegionList> {
        // zip emits only after both lookups succeed, then combines their results through
        // RegionPathBuilder; if either lookup fails, the whole search fails. Each lookup resolves
        // its own address.
        return Single.zip(
                // 获取详细的区域信息
                searchRegionDetails2(uniqueCodes),
                // 获取有权限的区域
                checkRegionPrivileges(uniqueCodes),
                RegionPathBuilder(regionList, pathCodeSet, bestList)
        )
    }

    /**
     * Asks, through the upm address, which of the given region codes the user may "view". The
     * user, resource type and privilege code go in the parameter map, and the codes go as a
     * separate argument. It blocks on execute() the same way the details lookup does.
     */
    private fun checkRegionPrivileges(uniqueCodes: Array<String>): Single<PrivilegeRegionIndex> {
        return getUpmAddress()
                .map {
                    val params = HashMap<String, Any>()
                    params["userId"] = userIndexCode()
                    params["resourceType"] = ResourceType.REGION.value()
                    params["privilegeCode"] = "view"
                    ApiResponse.from(getIrdsService(it).checkRegionPrivilege(
                            params, getToken(), uniqueCodes
                    ).execute()).successData2()
                }
    }

    /**
     * If the version check against "1.3.0" throws, the exception reaches the error path before any
     * request is sent. Devices are restricted to the single given region and filtered by the
     * status expression.
     */
    override fun getDevicesByRegion(regionCode: String, curPage: Int, pageSize: Int, resourceType: ResourceType): Single<DeviceList> {
        return getIrdsAddress().map {
            VersionChecker.check(getComponentVersion("irds"), "1.3.0")
            val response = getIrdsService(it).searchDevices(
                    getToken(),
                    SearchDevicesReq(
                            regionCodes = arrayOf(regionCode),
                            curPage = curPage,
                            pageSize = pageSize,
                            resourceType = resourceType.value(),
                            expression = mutableListOf(ExpressionBean("status", 0, arrayOf("0"))),
                            version = 1
                    )
            ).execute()
            // Two levels are checked: first the ApiResponse built from the HTTP response, then the
            // ApiResponse carried in the body, which successData2 unwraps. A null body throws on
            // !!, and that also ends up as onError.
            val apiResponse = ApiResponse.from(response)
            if (!apiResponse.isSuccess) throw HikApiException(apiResponse.code, apiResponse.msg)
            response.body()!!.successData2()
        }
    }

    override fun getDevicesByRegion(regionCode: String, curPage: Int, pageSize: Int, resourceType: ResourceType, callback: IRDSInfoCallback<DeviceList>): Disposable {
        return getDevicesByRegion(regionCode, curPage, pageSize, resourceType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeviceListNotifier(callback), DeviceListNotifierErrorHandler(callback))
    }

    /**
     * Loads up to 1000 of the user's viewable regions (resource type REGION whatever the argument
     * is; the argument is used only in the device search), keeps a subset of them, and searches
     * devices by keyword within that subset.
     */
    override fun searchDevicesByKeyword(keyword: String, resourceType: ResourceType): Single<DeviceList> {
        return getUpmAddress()
                .map {
                    val params = HashMap<String, Any>()
                    params["userId"] = userIndexCode()
                    params["resourceType"] = ResourceType.REGION.value()
                    params["privilegeCode"] = "view"
                    params["pageNo"] = 1
                    params["pageSize"] = 1000
                    return@map ApiResponse.from(getIrdsService(it).getPrivilegeRegion(getToken(), params)
                            .execute()).successData2()
                }
                .flatMap { regionList ->
                    val regions = regionList.list
                    // With no viewable regions, an empty DeviceList is emitted and no device
                    // search is made.
                    if (regionList.total == 0 || regions == null || regions.isEmpty()) {
                        return@flatMap Single.just(DeviceList())
                    }
                    val regionIndexes = HashSet<String>()
                    // Only regions with cascadeCode 0 and regionStatus 1 are kept. A null index
                    // code is stored as "", and the HashSet collapses duplicates.
                    regions.filter { it.cascadeCode == 0 && it.regionStatus == 1}
                            .forEach { regionIndexes.add(it.regionIndexCode ?: "") }
                    searchDevicesWithPathInfo(
                            regionIndexes.toTypedArray(),
                            keyword,
                            resourceType
                    )
                }
    }

    /**
     * Delivers the result on the main thread through DeviceListConsumer, with errors going to
     * DeviceListErrorHandler.
     */
    override fun searchDevicesByKeyword(keyword: String, resourceType: ResourceType, callback: IRDSInfoCallback<DeviceList>): Disposable {
        return searchDevicesByKeyword(keyword, resourceType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeviceListConsumer(callback), DeviceListErrorHandler(callback))
    }

    /**
     * Fetches only the first page of 100 matching devices, then rewrites each device's path fields
     * in place before returning the same list object.
     */
    private fun searchDevicesWithPathInfo(regionIndexes: Array<String>,
                                          keyword: String,
                                          resourceType: ResourceType): Single<DeviceList> {
        return getIrdsAddress().map {
            VersionChecker.check(getComponentVersion("irds"), "1.3.0")
            // 首先获取第1页的数据
            val response = getIrdsService(it)
                    .searchDevices(
                            getToken(),
                            SearchDevicesReq(
                                    resourceName = keyword,
                                    resourceType = resourceType.value(),
                                    regionCodes = regionIndexes,
                                    expression = mutableListOf(ExpressionBean("status", 0, arrayOf("0"))),
                                    curPage = 1,
                                    pageSize = 100,
                                    version = 1
                            )
                    )
                    .execute()
            val apiResponse = ApiResponse.from(response)
            if (apiResponse.isError) throw HikApiException(apiResponse.code, apiResponse.msg)
            val firstList = response.body()!!.successData2()

            val resultList = firstList.list

            // Zero total, or a null or empty list, returns the page as fetched with no path
            // rewriting.
            if (firstList.total == 0) return@map firstList

            if (resultList == null || resultList.isEmpty()) {
                return@map firstList
            }

            val pathBuilder = StringBuilder()
            for (device in resultList) {
                // Strips at most one leading and one trailing "/": "/A/B/" becomes "A/B". A null
                // name becomes "".
                var path = device.regionPathName
                if (path != null) {
                    // 去掉开始的"/"和末尾的"/"
                    if (path.startsWith("/")) {
                        path = path.substring(1)
                    }
                    if (path.endsWith("/")) {
                        path = path.substring(0, path.length - 1)
                    }
                } else {
                    path = ""
                }
                device.regionPathName = path

                // The builder is reused across devices, so it is cleared before each one;
                // otherwise one device's flags would carry into the next.
                pathBuilder.clear()
                val regionPath = device.regionPath
                if (regionPath != null) {
                    // Writes one flag per code on the device's path: "1/" if the code was among
                    // the searched regions, otherwise "0/". Example: "@r1@r2@r3@" with searched
                    // {r2, r3} gives "0/1/1/". A device with a null regionPath keeps its existing
                    // value.
                    regionPath.split("@").filter { it.isNotEmpty() }.forEach { code ->
                        val exist = if (regionIndexes.contains(code)) 1 else 0
                        pathBuilder.append(exist).append("/")
                    }
                    device.regionPathAvailableList = pathBuilder.toString()
                }
            }
            // The devices were changed in place, so this reassigns the same list that is already
            // held.
            firstList.list = resultList
            firstList
        }
    }

    /**
     * Unlike the other calls, the token travels in a header map under "Token". The request asks
     * for ENCODE_DEVICE resources with the given codes and blocks on execute().
     */
    override fun getDeviceDetails(deviceCodeList: Array<String>): Single<Array<DeviceBean>> {
        return getIrdsAddress().map {
            val header = HashMap<String, Any>()
            header["Token"] = getToken()

            val params = HashMap<String, Any>()
            params["resourceType"] = ResourceType.ENCODE_DEVICE.value()
            params["resourceIndexCodes"] = deviceCodeList

            val response = ApiResponse.from(getIrdsService(it).getDeviceDetails(
                    header, ApiClient.getRequestBody(params)
            ).execute())

            // The explicit error check throws first; successData2 then unwraps the data, and it
            // checks success again.
            if (response.isError) throw HikApiException(response.code, response.msg)
            return@map response.successData2()
        }
    }

    /**
     * Delivers the array on the main thread through DeviceBeanArrayConsumer, with errors going to
     * DeviceErrorHandler.
     */
    override fun getDeviceDetails(deviceCodeList: Array<String>, callback: IRDSInfoCallback<Array<DeviceBean>>): Disposable {
        return getDeviceDetails(deviceCodeList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        DeviceBeanArrayConsumer(callback),
                        DeviceErrorHandler(callback)
                )
    }

    /**
     * Root organisations are requested with parent code "-1" and a fixed first page of 50.
     */
    override fun getRootOrg(): Single<OrgList> {
        return getIrdsAddress()
                .flatMap {
                    val params = HashMap<String, Any>()
                    params["userId"] = userIndexCode()
                    params["parentOrgIndexCode"] = "-1"
                    params["pageNo"] = 1
                    params["pageSize"] = 50
                    getIrdsService(it).getOrgByParent(getToken(), ApiClient.getRequestBody(params))
                }
                .map { it.successData2() }
    }

    override fun getRootOrg(callback: IRDSInfoCallback<OrgList>): Disposable {
        return getRootOrg()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(OrgListConsumer(callback), OrgListErrorHandler(callback))
    }

    /**
     * Same request as getRootOrg, with the parent code and paging taken from the caller.
     */
    override fun getOrgByParent(parentOrgCode: String, curPage: Int, pageSize: Int): Single<OrgList> {
        return getIrdsAddress()
                .flatMap {
                    val params = HashMap<String, Any>()
                    params["userId"] = userIndexCode()
                    params["parentOrgIndexCode"] = parentOrgCode
                    params["pageNo"] = curPage
                    params["pageSize"] = pageSize
                    getIrdsService(it).getOrgByParent(getToken(), ApiClient.getRequestBody(params))
                }
                .map { it.successData2() }
    }

    /**
     * Does not reuse the Single overload: it rebuilds the same request and subscribes without
     * observeOn or successData2. The raw ApiResponse goes to notifyCallback, and only stream
     * errors reach OrgByParentErrorHandler.
     */
    override fun getOrgByParent(parentOrgCode: String, curPage: Int, pageSize: Int, callback: IRDSInfoCallback<OrgList>): Disposable {
        return getIrdsAddress()
                .flatMap {
                    val params = HashMap<String, Any>()
                    params["userId"] = userIndexCode()
                    params["parentOrgIndexCode"] = parentOrgCode
                    params["pageNo"] = curPage
                    params["pageSize"] = pageSize
                    getIrdsService(it).getOrgByParent(getToken(), ApiClient.getRequestBody(params))
                }
                .subscribe(
                        Consumer { notifyCallback(callback, it) },
                        OrgByParentErrorHandler(callback)
                )
    }

    /**
     * Fetches the first 100 matching organisations, then fills in each hit's readable path from
     * the names of the organisations on its orgPath.
     */
    override fun searchOrgByKeyword(keyword: String): Single<OrgList> {
        return getIrdsAddress()
                .map {
                    val response = ApiResponse.from(getIrdsService(it).searchOrg(
                            getToken(),
                            SearchOrgReq(
                                    userIndexCode(),
                                    keyword,
                                    1,
                                    100,
                                    mutableListOf(ExpressionBean("status", 0, arrayOf("0")))
                            )
                    ).execute())
                    if (response.isError) {
                        throw HikApiException(response.code, response.msg)
                    }
                    response.successData2()
                }
                .flatMap { orgList ->
                    val bestList = orgList.list
                    // With no hits, the list is returned unchanged and no details request is made.
                    if (orgList.total == 0 || bestList == null || bestList.isEmpty()) {
                        return@flatMap Single.just(orgList)
                    }

                    val uniqueCodes = HashMap<String, String>()
                    for (org in bestList) {
                        // Collects each distinct code on every hit's "@"-separated path, with an
                        // empty value as a placeholder for its name.
                        org.orgPath?.split("@")?.filter { it.isNotEmpty() }?.forEach { uniqueCodes[it] = "" }
                    }

                    fillOrgPathNames(uniqueCodes, orgList, bestList)
                }
    }


    /**
     * Delivers the result on the main thread through OrgListValidatingConsumer, with errors going
     * to OrgListValidatingErrorHandler.
     */
    override fun searchOrgByKeyword(keyword: String, callback: IRDSInfoCallback<OrgList>): Disposable {
        return searchOrgByKeyword(keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        OrgListValidatingConsumer(callback),
                        OrgListValidatingErrorHandler(callback)
                )
    }

    private fun fillOrgPathNames(uniqueCodes: HashMap<String, String>,
                                 orgList: OrgList,
                                 bestList: List<OrgBean>): Single<OrgList> {
        return getIrdsAddress().map {
            val params = HashMap<String, Any>()
            val uniqueCodeArray = uniqueCodes.keys.toTypedArray()
            params["orgIndexCodes"] = uniqueCodeArray
            val response = ApiResponse.from(getIrdsService(it).getOrgsDetail(
                    getToken(),
                    ApiClient.getRequestBody(params)
            ).execute())

            if (response.isError) {
                throw HikApiException(response.code, response.msg)
            }

            val records = response.successData2()
            // If no details come back, the hits keep whatever orgPathName they already had.
            if (records == null || records.isEmpty()) return@map orgList

            // 将key值保存到对应的名称
            for (record in records) {
                // A code with no returned record keeps its "" placeholder, so its slot comes out
                // empty ("Root//"). A record whose orgIndexCode is null is stored under the key
                // "".
                uniqueCodes[record.orgIndexCode ?: ""] = record.orgName ?: ""
            }

            val pathBuilder = StringBuilder()
            // The builder is cleared for each hit so names from the previous path are not carried
            // over; every name is followed by "/", including the last.
            for (org in bestList) {
                pathBuilder.clear()
                org.orgPath?.split("@")?.filter { it.isNotEmpty() }?.forEach {
                    pathBuilder.append(uniqueCodes[it]).append("/")
                }
                org.orgPathName = pathBuilder.toString()
            }

            orgList.list = bestList
            orgList
        }
    }

    /**
     * The caller's pageSize is not sent; only curPage varies the request.
     */
    override fun getPersonByOrg(orgCode: String, curPage: Int, pageSize: Int): Single<PersonList> {
        return getIrdsAddress()
                .flatMap {
                    val params = HashMap<String, Any>()
                    params["userId"] = userIndexCode()
                    params["orgIndexCode"] = orgCode
                    // 这里的分页大小固定为50
                    params["pageNo"] = curPage
                    params["pageSize"] = 50
                    getIrdsService(it).getPersonByParent(getToken(), ApiClient.getRequestBody(params))
                }
                .map { it.successData2() }
    }

    /**
     * On the main thread, success goes to PersonByOrgConsumer, while PersonByOrgErrorHandler also
     * receives pageSize and curPage.
     */
    override fun getPersonByOrg(orgCode: String, curPage: Int, pageSize: Int, callback: IRDSInfoCallback<PersonList>): Disposable {
        return getPersonByOrg(orgCode, curPage, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        PersonByOrgConsumer(callback), PersonByOrgErrorHandler(callback, pageSize, curPage)
                )
    }

    /**
     * Only the first 100 matches are fetched, filtered by the status expression; unlike the region
     * and organisation searches, there is no enrichment stage.
     */
    override fun searchPersonByKeyword(keyword: String): Single<PersonList> {
        return getIrdsAddress()
                .map {
                    val response = ApiResponse.from(getIrdsService(it).searchPerson(
                            getToken(),
                            SearchPersonReq(
                                    userIndexCode(),
                                    keyword,
                                    1,
                                    100,
                                    mutableListOf(ExpressionBean("status", 0, arrayOf("0")))
                            )
                    ).execute())
                    if (response.isError) {
                        throw HikApiException(response.code, response.msg)
                    }
                    response.successData2()
                }
    }

    override fun searchPersonByKeyword(keyword: String, callback: IRDSInfoCallback<PersonList>): Disposable {
        return searchPersonByKeyword(keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PersonListConsumer(callback), PersonListErrorHandler(callback))
    }

    /**
     * Requests doors under the region for which the user holds the "view" auth code, with paging
     * from the caller.
     */
    override fun getDoorsByRegion(regionCode: String, curPage: Int, pageSize: Int): Single<DoorList> {
        return getIrdsAddress()
                .flatMap {
                    val params = HashMap<String, Any>()
                    params["regionIndexCode"] = regionCode
                    params["userId"] = userIndexCode()
                    params["authCodes"] = arrayOf("view")
                    params["resourceType"] = ResourceType.DOOR.value()
                    params["pageSize"] = pageSize
                    params["pageNo"] = curPage
                    getIrdsService(it).getDoorsByParent(getToken(), ApiClient.getRequestBody(params))
                }
                .map { it.successData2() }
    }

    override fun getDoorsByRegion(regionCode: String, curPage: Int, pageSize: Int, callback: IRDSInfoCallback<DoorList>): Disposable {
        return getDoorsByRegion(regionCode, curPage, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DoorListNotifier(callback), DoorListNotifierErrorHandler(callback))
    }

    /**
     * Asks for DOOR resources with the given codes; here the token is passed as an argument, not
     * in a header.
     */
    override fun getDoorsDetails(doorIndexList: Array<String>): Single<Array<DoorBean>> {
        return getIrdsAddress()
                .flatMap {
                    val params = HashMap<String, Any>()
                    params["resourceType"] = ResourceType.DOOR.value()
                    params["resourceIndexCodes"] = doorIndexList
                    getIrdsService(it).getDoorDetails(getToken(), ApiClient.getRequestBody(params))
                }
                .map { it.successData2() }
    }

    override fun getDoorsDetails(doorIndexList: Array<String>, callback: IRDSInfoCallback<Array<DoorBean>>): Disposable {
        return getDoorsDetails(doorIndexList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DoorBeanArrayConsumer(callback), DoorBeanErrorHandler(callback))
    }

    /**
     * The version check runs inside flatMap before the request is built, so if it throws, no
     * search is sent. Doors are filtered by name, cascade flag and the status expression.
     */
    override fun searchDoorsByKeyword(keyword: String, curPage: Int, pageSize: Int, cascadeType: CascadeType): Single<DoorList> {
        return getIrdsAddress()
                .flatMap {
                    VersionChecker.check(getComponentVersion("irds"), "1.3.0")
                    getIrdsService(it).searchDoors(
                            getToken(),
                            SearchDoorReq(
                                    userId = userIndexCode(),
                                    doorName = keyword,
                                    curPage = curPage,
                                    pageSize = pageSize,
                                    resourceType = ResourceType.DOOR.value(),
                                    cascadeFlag = cascadeType.value(),
                                    expression = mutableListOf(ExpressionBean("status", 0, arrayOf("0")))
                            )
                    )
                }
                .map { it.successData2() }
    }

    override fun searchDoorsByKeyword(keyword: String, curPage: Int, pageSize: Int, cascadeType: CascadeType, callback: IRDSInfoCallback<DoorList>): Disposable {
        return searchDoorsByKeyword(keyword, curPage, pageSize, cascadeType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DoorListConsumer(callback), DoorListErrorHandler(callback))
    }

    companion object
}
