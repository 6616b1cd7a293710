package com.example.operatii

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start, not a test: launches the app under Robolectric as a launcher does, prints what the
 * first screen shows and saves it as target/start.png. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val clasa = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(clasa, intent).setup().get()
        val radacina = activity.window.decorView
        for (id in listOf(R.id.textExercitiu, R.id.editRaspuns, R.id.textFeedback, R.id.textStatistici)) {
            println(activity.resources.getResourceEntryName(id) + ": " + activity.findViewById<TextView>(id).text)
        }
        val imagine = Bitmap.createBitmap(radacina.width, radacina.height, Bitmap.Config.ARGB_8888)
        radacina.draw(Canvas(imagine))
        File("target/start.png").outputStream().use { imagine.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved in target/start.png")
    }
}
