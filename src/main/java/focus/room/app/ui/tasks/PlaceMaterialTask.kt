/*
 * Runnable that records the material id on the room view, sets its bitmap from BitmapCache as the
 * background, and redraws.
 */
package focus.room.app.ui.tasks

import app.config.BitmapCache
import com.solnevik.lorvivo.widget.room.RoomView

/** Makes a wall material the room's background. */
class PlaceMaterialTask(private val roomView: RoomView, private val materialId: String) : Runnable {
    override fun run() {
        roomView.currentMaterial = materialId
        roomView.backgroundBitmap = BitmapCache.loadFurnitureBitmap(roomView.context, materialId)
        roomView.invalidate()
    }
}
