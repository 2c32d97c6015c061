/*
 * Builds one lazily created Retrofit client for UserApi and turns request failures into feedback
 * for the user. The api property wires OkHttp, with 30-second timeouts and two interceptors, into
 * Retrofit. Its base address can be replaced through the lorvivo.api.url system property.
 * handleError always prints the stack trace. Only when asked does it map the exception type to a
 * fixed message and pass it to showToast, which resets screen density from the app resources
 * before showing the toast on the application context.
 */
package com.solnevik.lorvivo.net

import android.widget.Toast
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.simple.spiderman.SpiderMan
import com.solnevik.lorvivo.App
import app.lorvivo.network.UserApi
import okhttp3.logging.HttpLoggingInterceptor
import me.jessyan.autosize.AutoSizeCompat
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLHandshakeException

object NetHelper {


    /**
     * Built on first access and then shared by every caller, so the timeouts and interceptors set
     * here apply to all requests.
     */
    val api: UserApi by lazy {
        val client = OkHttpClient.Builder().apply {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            val interceptor = StethoInterceptor()
            // Added as a network interceptor, so OkHttp runs it for each call that goes out over
            // the wire, unlike the application interceptor added below.
            networkInterceptors().add(interceptor)
            App.getInstance()
            interceptors().add(HttpLoggingInterceptor())
        }.build()
        Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(System.getProperty("lorvivo.api.url") ?: "https://api.studyroom.example/")
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create())
            .build().create(UserApi::class.java)
    }

    fun handleError(e: Throwable, enableToast: Boolean = false) {

        e.printStackTrace()
        if (enableToast) {
            // HttpException is checked first, so a failed response gets its own message before the
            // socket-level cases; UnknownHostException reuses the timeout message.
            if (e is HttpException) {
                showToast(enableToast, "服务器内部错误")
            } else if (e is SocketTimeoutException) {
                showToast(enableToast, "网络连接超时")
            } else if (e is ConnectException) {
                showToast(enableToast, "连接服务器超时")
            } else if (e is SSLHandshakeException) {
                showToast(enableToast, "SSL握手超时")
            } else if (e is UnknownHostException) {
                showToast(enableToast, "网络连接超时")
            } else {
                // Only exception types that match none of the cases above reach SpiderMan.show,
                // before the generic toast.
                SpiderMan.show(e)
                showToast(enableToast, "未知错误")
            }
        }

    }

    /** The feedback address, unless the lorvivo.feedback.url setting points it elsewhere. */
    fun feedbackUrl(url: String): String = System.getProperty("lorvivo.feedback.url") ?: url

    fun showToast(enableToast: Boolean, text: String) {
        if (enableToast) {
            AutoSizeCompat.autoConvertDensityBaseOnWidth(
                App.getInstance().resources, 500f
            )
            Toast.makeText(
                App.getInstance(),
                text, Toast.LENGTH_SHORT
            ).show()
        }
    }
}
