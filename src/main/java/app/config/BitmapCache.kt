/*
 * Loads PNG images from assets into Bitmaps and caches each one in a process-wide map keyed by
 * asset path, so a repeated path skips decoding. The button, furniture and unlocked helpers only
 * choose the folder. The furniture and unlocked helpers first resolve a material id to a PropBean
 * name through propMap, so propMap must be filled before they are called.
 */
package app.config

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import app.util.AppLog
import com.solnevik.lorvivo.beans.PropBean

object BitmapCache {
    private val bitmapCache = HashMap<String, Bitmap>()
    fun loadBitmap(context: Context, type: String, name: String, realSize: Int = -1): Bitmap {
        // The .png suffix is added only when missing, so "chair" and "chair.png" both become the
        // key "furniture/chair.png".
        val pos = "$type/${if (name.endsWith(".png")) name else "$name.png"}"
        // The key ignores realSize, so the first size decoded for a path is what every later call
        // for that path receives.
        val cachedBitmap = bitmapCache[pos]
        if (cachedBitmap != null) {
            AppLog.log("从缓存中拿的Bitmap ---- $pos")
            return cachedBitmap
        }
        // Throws if no asset exists at this path.
        val inputStream = context.assets.open(pos)
        val bitmap: Bitmap?
        if (realSize == -1) {
            bitmap = BitmapFactory.decodeStream(inputStream)
        } else {
            var bmp = BitmapFactory.decodeStream(inputStream)
            AppLog.log("realSize=$realSize")
            val oldWidth = bmp.width
            val oldHeight = bmp.height
            AppLog.log("oldWidth=$oldWidth,oldHeight=$oldHeight")
            // Example: realSize 621 gives scale 0.5, so a 400x200 image becomes 200x100.
            val scale = realSize.toFloat() / 1242 // scale relative to a width of 1242
            AppLog.log("scale=$scale")
            val newWidth = oldWidth * scale
            val newHeight = oldHeight * scale
            AppLog.log("newWidth=$newWidth,newHeight=$newHeight")
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            bitmap = Bitmap.createBitmap(bmp, 0, 0, oldWidth, oldHeight, matrix, true)
        }
        inputStream.close()
        AppLog.log("从Assets流中转的Bitmap ---- $pos")
        bitmapCache[pos] = bitmap!!
        return bitmap
    }

    fun loadButtonBitmap(context: Context, name: String, realSize: Int = -1): Bitmap {
        return loadBitmap(context, "buttons", name, realSize)
    }

    fun loadFurnitureBitmap(context: Context, materialId: String, realSize: Int = -1): Bitmap {
        return loadBitmap(context, "furniture", getProp(materialId).name, realSize)
    }

    val propList = mutableListOf<PropBean>()
    val propMap = mutableMapOf<String, PropBean>()
    val defaultNames = listOf(
        "m_walls",
        "tao2-013",
        "tao3-010",
        "tao4-016"
    )

    /**
     * An unknown id throws NullPointerException rather than returning null.
     */
    fun getProp(materialId: String): PropBean = propMap[materialId] ?: throw NullPointerException("材料Bitmap未找到 -- $materialId")

    fun loadUnlockedBitmap(context: Context, materialId: String): Bitmap {
        val propBean = propMap[materialId] ?: throw NullPointerException("材料Bitmap未找到 -- $materialId")
        return loadBitmap(context, "unlocked", propBean.name)
    }

}
