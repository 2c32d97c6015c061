/*
 * Declares the Retrofit endpoints for account, focus, shop and chest calls; each is a suspend
 * function, so callers run it from a coroutine and get the decoded BaseResp or BaseListResp
 * wrapper back. Requests name the user by a uid or userid query, several also send the access
 * token as the accesToken query, and the focusEnd and buy calls carry a checksign header.
 */
package app.lorvivo.network

import com.solnevik.lorvivo.beans.req.LoginBody
import com.solnevik.lorvivo.beans.req.RoomDataBody
import com.solnevik.lorvivo.beans.resp.BaseListResp
import com.solnevik.lorvivo.beans.resp.BaseResp
import com.solnevik.lorvivo.beans.resp.CheckTokenBean
import com.solnevik.lorvivo.beans.resp.FocusEndBean
import com.solnevik.lorvivo.beans.resp.FocusShopBean
import com.solnevik.lorvivo.beans.resp.OpenBoxBean
import com.solnevik.lorvivo.beans.resp.User

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface UserApi {

    @POST("api/Login")
    suspend fun login(@Body loginBody: LoginBody): BaseResp<User>

    @GET("api/CheckToken")
    suspend fun checkToken(@Query("accesToken") accessToken: String,
                           @Query("uid") uid: Long): BaseResp<CheckTokenBean>

    @GET("api/SignOut")
    suspend fun signOut(@Query("uid") userId: Long,
                        @Query("accesToken") accessToken: String): BaseResp<Boolean>

    @GET("api/Cance")
    suspend fun cancel(@Query("uid") userId: Long,
                       @Query("accesToken") accessToken: String): BaseResp<Boolean>

    @GET("api/FocusEnd")
    suspend fun focusEnd(@Header("checksign") checkSign: String,
                         @Query("userid") userId: Long,
                         @Query("minute") focusTimeInMs: Int,
                         @Query("time") finishTime: Long,
                         @Query("isFlow") isFlow: Int): BaseResp<FocusEndBean>

    @GET("api/Buy")
    suspend fun buy(@Header("checksign") checkSign: String,
                    @Query("userid") userId: Long,
                    @Query("time") time: Long,
                    @Query("material") material: String): BaseResp<Long>

    /**
     * Unlike the query-based calls, room data goes in the request body, serialized by the
     * configured Retrofit converter.
     */
    @POST("api/SetProp")
    suspend fun setProp(@Body roomData: RoomDataBody): BaseResp<Boolean>

    @GET("api/FoucusShop")
    suspend fun focusShop(@Query("userid") userId: Long): BaseListResp<FocusShopBean>

    @GET("api/ChestCount")
    suspend fun chestCount(@Query("userid") userId: Long): BaseResp<Int>

    @GET("api/OpenChest")
    suspend fun openChest(@Query("userid") userId: Long,
                          @Query("accesToken") accessToken: String): BaseListResp<OpenBoxBean>

    @POST
    @FormUrlEncoded
    suspend fun postFeedback(
        @Field("userId") userId: Long,
        @Field("content") content: String,
        @Field("keys") keys: String,
        @Url url: String,
    ): BaseResp<Unit>



}
