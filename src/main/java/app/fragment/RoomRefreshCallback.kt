/*
 * Permission action that ignores its value and asks RoomFragment to capture the room.
 */
package app.fragment

import com.solnevik.lorvivo.fragments.RoomFragment

class RoomRefreshCallback<T>(private val fragment: RoomFragment): com.yanzhenjie.permission.Action<T> {

    override fun onAction(t: T) {
        fragment.captureRoom()
    }

}
