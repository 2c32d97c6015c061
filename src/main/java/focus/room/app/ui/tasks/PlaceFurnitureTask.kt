package focus.room.app.ui.tasks

import com.solnevik.lorvivo.widget.room.RoomView
import com.solnevik.lorvivo.widget.room.SpiritView

/** Puts one piece of furniture into the room at (x, y), scaled about its centre as the scale handle does, on top of the others. */
class PlaceFurnitureTask(
    private val roomView: RoomView,
    private val materialId: String,
    private val scale: Float,
    private val x: Float,
    private val y: Float
) : Runnable {
    override fun run() {
        val spirit = SpiritView(roomView.context, materialId, roomView)
        spirit.translateX = x
        spirit.translateY = y
        spirit.matrix.postTranslate(x, y)
        spirit.matrix.postScale(scale, scale, x + spirit.center.x, y + spirit.center.y)
        spirit.applyMatrix()
        roomView.spirits.add(spirit)
        roomView.invalidate()
    }
}
