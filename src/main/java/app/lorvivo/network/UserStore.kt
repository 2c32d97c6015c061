/*
 * Persists the logged-in user as Moshi JSON under the "user" key of the fr_config SPUtils store
 * and keeps an in-memory copy set by saveUser; login state is read back through getUser. getUser,
 * saveUser and clear are synchronized on the object.
 */
package app.lorvivo.network

import com.blankj.utilcode.util.SPUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.solnevik.lorvivo.beans.resp.User
import okio.Buffer
import java.io.IOException

object UserStore {

    private var cachedUser: User? = null

    @Synchronized
    fun getUser(): User? {
        if (cachedUser == null) {
            val storedUser = SPUtils.getInstance("fr_config").getString("user", "")
            // An empty string is the default when nothing is stored, so it means no user.
            if (storedUser.isEmpty()) {
                return null
            }

            // the stored user is parsed on each call and not kept in cachedUser
            val jsonAdapter: JsonAdapter<User> = Moshi.Builder().build().adapter(User::class.java)
            return jsonAdapter.fromJson(Buffer().writeUtf8(storedUser))
        }

        return cachedUser
    }

    fun isLoggedIn() = getUser() != null

    fun isLoggedOut() = getUser() == null

    @Synchronized
    fun saveUser(user: User) {
        cachedUser = user

        val jsonAdapter = Moshi.Builder().build().adapter(User::class.java)
        val buffer = Buffer()
        val jsonWriter = JsonWriter.of(buffer)
        try {
            jsonAdapter.toJson(jsonWriter, user)
        } catch (e: IOException) {
            // Writing to an in-memory Okio buffer is not expected to fail, so an IOException is
            // rethrown as an AssertionError instead of being declared.
            throw AssertionError(e)
        }

        val json: String = buffer.readUtf8()
        SPUtils.getInstance("fr_config").put("user", json)
    }

    @Synchronized
    fun clear() {
        // This empties every key in fr_config, not just the user entry.
        SPUtils.getInstance("fr_config").clear()
        cachedUser = null
    }

}
