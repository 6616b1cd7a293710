/*
 * Checks SettingsActivity against the "setari" SharedPreferences: its fields show defaults when
 * nothing is stored and the stored values otherwise, choosing an operation in its spinner shows
 * only that operation's fields, and Salvează writes the fields back and closes the screen. Values
 * are written and read under the keys maxNumar, maxFactor, permiteTrecere,
 * folosesteTablaInmultirii and impartiriExacte. Each test opens a new activity, so what it shows
 * reflects the preferences at that moment.
 */
package com.example.operatii

import android.content.Context
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * Same file name and mode the activity uses, so values written here are read by it and the
     * other way round.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("setari", Context.MODE_PRIVATE)

    private fun deschide(): SettingsActivity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * Order: max number text, max factor text, then the carry, multiplication-table and
     * exact-division checkboxes.
     */
    private fun SettingsActivity.afisate() = listOf(editMaxNumar.text.toString(), editMaxFactor.text.toString(),
        checkTrecere.isChecked, checkTablaInmultirii.isChecked, checkImpartiriExacte.isChecked)

    @Test
    fun showsTheDefaultsThenTheStoredValues() {
        // Defaults: both limits 10, no carrying, no table, exact divisions on.
        assertEquals(listOf("10", "10", false, false, true), deschide().afisate())
        // commit() writes synchronously, so the activity opened next reads these values.
        prefs.edit().putInt("maxNumar", 500).putInt("maxFactor", 7).putBoolean("permiteTrecere", true)
            .putBoolean("folosesteTablaInmultirii", true).putBoolean("impartiriExacte", false).commit()
        assertEquals(listOf("500", "7", true, true, false), deschide().afisate())
    }

    @Test
    fun eachOperationShowsOnlyItsFields() {
        val activity = deschide()
        with(activity) {
            val campuri = listOf(checkTrecere, checkTablaInmultirii, checkImpartiriExacte,
                textValoareMaxima, editMaxNumar, textMaxFactor, editMaxFactor)
            // Only positions 0, 2 and 3 are checked; the last two share the factor fields and
            // differ only in their checkbox.
            val vizibile = mapOf(
                0 to setOf(checkTrecere, textValoareMaxima, editMaxNumar),
                2 to setOf(checkTablaInmultirii, textMaxFactor, editMaxFactor),
                3 to setOf(checkImpartiriExacte, textMaxFactor, editMaxFactor))
            for ((pozitie, asteptate) in vizibile) {
                spinnerTipOperatie.setSelection(pozitie)
                // Lets the spinner's selection callback run before visibility is read.
                shadowOf(Looper.getMainLooper()).idle()
                assertEquals(asteptate, campuri.filter { it.visibility == View.VISIBLE }.toSet())
            }
        }
    }

    @Test
    fun saveStoresTheValuesAndCloses() {
        val activity = deschide()
        activity.editMaxNumar.setText("250")
        // An empty max factor is saved as 10, the default, rather than rejected.
        activity.editMaxFactor.setText("")
        activity.checkTrecere.isChecked = true
        activity.checkTablaInmultirii.isChecked = true
        activity.checkImpartiriExacte.isChecked = false
        activity.buttonSalveaza.performClick()
        assertEquals(250, prefs.getInt("maxNumar", -1))
        assertEquals(10, prefs.getInt("maxFactor", -1))
        assertTrue(prefs.getBoolean("permiteTrecere", false))
        assertTrue(prefs.getBoolean("folosesteTablaInmultirii", false))
        assertFalse(prefs.getBoolean("impartiriExacte", true))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aLimitAboveOneMillionTurnsCarryingOff() {
        val activity = deschide()
        // A limit above 1,000,000 is still stored as typed, but carrying is forced off in the
        // preference and the checkbox, and a toast says so.
        activity.editMaxNumar.setText("1000001")
        activity.checkTrecere.isChecked = true
        activity.buttonSalveaza.performClick()
        assertEquals(1_000_001, prefs.getInt("maxNumar", -1))
        assertFalse(prefs.getBoolean("permiteTrecere", true))
        assertFalse(activity.checkTrecere.isChecked)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("trecerea peste ordin este dezactivată"))
    }
}
