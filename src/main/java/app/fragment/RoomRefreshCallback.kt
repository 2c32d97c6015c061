package app.fragment

import com.solnevik.lorvivo.fragments.RoomFragment

/**
 * On any result, asks the room fragment to capture the room again.
 */
class RoomRefreshCallback<T>(private val fragment: RoomFragment): f.q.a.a<T> {

    override fun a(t: T) {
        fragment.captureRoom()
    }

}
