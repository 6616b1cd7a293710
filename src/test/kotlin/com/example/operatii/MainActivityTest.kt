/*
 * Drives MainActivity under Robolectric through its widgets and its generator methods, checking
 * the launcher entry, answer feedback and the running score, the signs each exercise type yields,
 * the number and digit limits of generated exercises, line wrapping of long exercises and the
 * effect of saved settings. The helpers chain: exercitiu parses the shown exercise, raspundeCorect
 * computes and submits its right answer, and alege switches the type and drains the main looper so
 * the selection takes effect before the next exercise is read. JUnit makes a new instance for each
 * test, so each test gets its own controller and activity.
 */
package com.example.operatii

import android.os.Looper
import com.example.operatii.MainActivity.Exercitiu
import com.example.operatii.MainActivity.TipExercitiu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Kept as a field so a test can later pause and resume the same activity it started.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java)

    /**
     * setup() runs the activity through create, start and resume and makes it visible, so its
     * widgets are laid out and clickable.
     */
    private fun porneste(): MainActivity = controller.setup().get()

    /**
     * Runs queued main-looper work, such as spinner selection callbacks and posted layout changes,
     * so assertions see the settled state.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Reads the exercise shown on screen: the two numbers and the sign. */
    private fun MainActivity.exercitiu(): Triple<Int, String, Int> {
        // Takes the first "number, space, one non-space sign, space, number" in the text, e.g. "12
        // × 3 = " gives (12, "×", 3); the !! fails the test at once if no exercise is shown.
        val (a, semn, b) = Regex("""(\d+) (\S) (\d+)""").find(textExercitiu.text)!!.destructured
        return Triple(a.toInt(), semn, b.toInt())
    }

    /** Types the right answer for the exercise on screen and presses Verifică; returns that exercise. */
    private fun MainActivity.raspundeCorect(): Triple<Int, String, Int> {
        val e = exercitiu()
        val (a, semn, b) = e
        // Any sign other than +, - or × is treated as division, and Int division keeps the
        // quotient, e.g. 14 : 4 gives 3.
        val rezultat = when (semn) { "+" -> a + b; "-" -> a - b; "×" -> a * b; else -> a / b }
        editRaspuns.setText(rezultat.toString())
        buttonVerifica.performClick()
        // Returns the exercise read before the click, since the click moves the screen on to a new
        // exercise.
        return e
    }

    private fun MainActivity.alege(tip: TipExercitiu) {
        // Relies on spinner positions following TipExercitiu declaration order, which the launcher
        // test checks.
        spinnerTipExercitiu.setSelection(tip.ordinal)
        idle()
    }

    @Test
    fun launcherStartsMainActivityWithAnAdditionAndEmptyStatistics() {
        val context = RuntimeEnvironment.getApplication()
        val lansare = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(MainActivity::class.java.name, lansare.component!!.className)
        val activity = porneste()
        assertTrue(Regex("""\d+ \+ \d+ = """).matches(activity.textExercitiu.text))
        assertEquals("", activity.editRaspuns.text.toString())
        assertEquals("Corecte: 0 / 0", activity.textStatistici.text.toString())
        val adapter = activity.spinnerTipExercitiu.adapter
        // The spinner lists every type's eticheta in enum order, so position i is values()[i].
        assertEquals(TipExercitiu.values().map { it.eticheta }, (0 until adapter.count).map { adapter.getItem(it) })
    }

    @Test
    fun rightWrongAndEmptyAnswersUpdateTheStatistics() {
        val activity = porneste()
        activity.raspundeCorect()
        assertEquals("Corect!", activity.textFeedback.text.toString())
        assertEquals("Corecte: 1 / 1", activity.textStatistici.text.toString())
        assertEquals("", activity.editRaspuns.text.toString())

        val aDoua = activity.exercitiu()
        // a + b + 1 is wrong only for an addition, which this exercise is because the type is
        // still the starting one.
        activity.editRaspuns.setText((aDoua.first + aDoua.third + 1).toString())
        activity.buttonVerifica.performClick()
        assertEquals("Mai încearcă", activity.textFeedback.text.toString())
        assertEquals("Corecte: 1 / 2", activity.textStatistici.text.toString())
        assertEquals("", activity.editRaspuns.text.toString())

        // The field was cleared by the previous check, so this is an empty answer: it gets its own
        // message and neither count changes.
        activity.buttonVerifica.performClick()
        assertEquals("Scrie un număr!", activity.textFeedback.text.toString())
        assertEquals("Corecte: 1 / 2", activity.textStatistici.text.toString())
    }

    @Test
    fun eachSingleTypeGivesItsSign() {
        val activity = porneste()
        val semne = mapOf(TipExercitiu.ADUNARE to "+", TipExercitiu.SCADERE to "-",
            TipExercitiu.INMULTIRE to "×", TipExercitiu.IMPARTIRE to ":")
        for ((tip, semn) in semne) {
            activity.alege(tip)
            repeat(5) { assertEquals(semn, activity.raspundeCorect().second) }
        }
    }

    @Test
    fun mixedTypesKeepDrawingFromTheirMix() {
        val activity = porneste()
        val amestecuri = mapOf(TipExercitiu.ADUNARE_SCADERE to setOf("+", "-"),
            TipExercitiu.INMULTIRE_IMPARTIRE to setOf("×", ":"),
            TipExercitiu.ALEATOR to setOf("+", "-", "×", ":"))
        for ((tip, semne) in amestecuri) {
            activity.alege(tip)
            // With signs drawn at random, 80 draws almost surely show every sign of the mix;
            // tipCurent must stay the mixed type rather than follow the last sign drawn.
            val vazute = (1..80).map { activity.raspundeCorect().second }.toSet()
            assertEquals(semne, vazute)
            assertEquals(tip, activity.tipCurent)
        }
        // Three mixes of 80 correct answers each give 240 / 240.
        assertEquals("Corecte: 240 / 240", activity.textStatistici.text.toString())
    }

    /**
     * Digits from least significant, e.g. 305 gives [5, 0, 3], so index i lines up the same column
     * across two numbers.
     */
    private fun cifre(n: Int) = n.toString().reversed().map { it - '0' }

    @Test
    fun additionAndSubtractionStayWithinTheLimitAndCarryOnlyWhenAllowed() {
        val activity = porneste()
        repeat(300) {
            val adunare = activity.genereazaAdunare(999, false)
            assertTrue(adunare.a + adunare.b <= 999)
            val cifreB = cifre(adunare.b)
            // Without carrying each column sums to at most 9; a column missing from the shorter
            // number counts as 0, e.g. 123 + 45 checks 3+5, 2+4, 1+0.
            cifre(adunare.a).forEachIndexed { i, c -> assertTrue(c + cifreB.getOrElse(i) { 0 } <= 9) }

            val scadere = activity.genereazaScadere(999, false)
            assertTrue(scadere.a <= 999)
            val cifreA = cifre(scadere.a)
            // Without borrowing each digit of b is at most the digit of a in the same column.
            cifre(scadere.b).forEachIndexed { i, c -> assertTrue(c <= cifreA.getOrElse(i) { 0 }) }

            // With carrying allowed only the bounds are checked: the sum stays within 50, and for
            // subtraction b ≤ a ≤ 50 so the result is never negative.
            val cuTrecere = activity.genereazaAdunare(50, true)
            assertTrue(cuTrecere.a + cuTrecere.b <= 50)
            val scadereCuTrecere = activity.genereazaScadere(50, true)
            assertTrue(scadereCuTrecere.b <= scadereCuTrecere.a && scadereCuTrecere.a <= 50)
        }
    }

    @Test
    fun multiplicationAndDivisionFollowTheFactorLimitOrTheTable() {
        val activity = porneste()
        repeat(300) {
            val inmultire = activity.genereazaInmultire(12, false)
            assertTrue(inmultire.a in 1..12 && inmultire.b in 1..12)
            // With the table flag one factor stays within the limit and the other runs 1..9, e.g.
            // limit 5 gives a in 1..5 and b in 1..9.
            val tabla = activity.genereazaInmultire(5, true)
            assertTrue(tabla.a in 1..5 && tabla.b in 1..9)

            val exacta = activity.genereazaImpartire(12, false, true)
            // Arguments are limit, table flag, exact flag; exact division needs a divisor in
            // 1..12, a dividend that is a multiple of it and a quotient of at most 12.
            assertTrue(exacta.b in 1..12 && exacta.a % exacta.b == 0 && exacta.a / exacta.b <= 12)
            val tablaImpartirii = activity.genereazaImpartire(12, true, false)
            // The table flag caps divisor and quotient at 9 and still divides exactly even though
            // the exact flag is off.
            assertTrue(tablaImpartirii.b in 1..9 && tablaImpartirii.a % tablaImpartirii.b == 0 && tablaImpartirii.a / tablaImpartirii.b <= 9)
            val cuRest = activity.genereazaImpartire(12, false, false)
            // Without either flag only divisor and quotient bounds hold, leaving room for a
            // remainder.
            assertTrue(cuRest.b in 1..12 && cuRest.a / cuRest.b <= 12)
        }
    }

    @Test
    fun divisionWithARemainderIsAnsweredByTheQuotient() {
        val activity = porneste()
        // Sets the exercise directly so the answer is known: 14 : 4 is 3 remainder 2, and 3 must
        // count as correct.
        activity.exercitiuCurent = Exercitiu(14, 4, TipExercitiu.IMPARTIRE)
        activity.editRaspuns.setText("3")
        activity.buttonVerifica.performClick()
        assertEquals("Corect!", activity.textFeedback.text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLongExerciseMovesTheEqualsSignToANewLine() {
        val activity = porneste()
        activity.afiseazaExercitiu(Exercitiu(3, 4, TipExercitiu.ADUNARE))
        idle()
        assertEquals("3 + 4 = ", activity.textExercitiu.text.toString())
        activity.afiseazaExercitiu(Exercitiu(12345678, 87654321, TipExercitiu.ADUNARE))
        idle()
        // The long exercise does not fit, so "= " moves to a line of its own.
        assertEquals("12345678 + 87654321\n= ", activity.textExercitiu.text.toString())
    }

    @Test
    fun settingsSavedFromSetariDriveTheExercisesAfterResume() {
        val activity = porneste()
        activity.buttonSetari.performClick()
        // The intent started by the Setări button is reused to build SettingsActivity, which
        // writes to the same application's preferences.
        val deschisa = shadowOf(activity).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, deschisa.component!!.className)
        val setari = Robolectric.buildActivity(SettingsActivity::class.java, deschisa).setup().get()
        setari.editMaxNumar.setText("1000")
        setari.editMaxFactor.setText("3")
        setari.checkTrecere.isChecked = true
        setari.buttonSalveaza.performClick()
        assertTrue(setari.isFinishing)

        // Pausing and resuming is what makes the activity pick up the saved settings before the
        // next exercises.
        controller.pause().resume()
        activity.alege(TipExercitiu.INMULTIRE_IMPARTIRE)
        repeat(60) {
            val (a, semn, b) = activity.raspundeCorect()
            // With factor limit 3, products use factors up to 3 and divisions have divisor and
            // quotient up to 3.
            if (semn == "×") assertTrue(a <= 3 && b <= 3) else assertTrue(b <= 3 && a / b <= 3)
        }
        activity.alege(TipExercitiu.ADUNARE)
        // The maximum limit is now 1000, so among 40 additions some sum exceeds 10, the limit the
        // settings screen shows by default.
        assertTrue((1..40).map { activity.raspundeCorect().let { (a, _, b) -> a + b } }.max() > 10)
    }
}
