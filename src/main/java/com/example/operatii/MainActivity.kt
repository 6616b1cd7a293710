/*
 * Runs an arithmetic practice screen. A spinner picks the kind of exercise, generator methods
 * build an Exercitiu from difficulty settings read from the "setari" shared preferences, and
 * afiseazaExercitiu shows it. verificaRaspuns recomputes the expected result from exercitiuCurent,
 * updates the counters and feedback, then generates the next exercise at once. The settings sit in
 * mutable fields that onCreate and onResume overwrite from preferences, so each generator call
 * uses whatever was loaded last.
 */
package com.example.operatii

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    /**
     * These views are bound in onCreate after setContentView, so reading any of them before then
     * throws.
     */
    lateinit var spinnerTipExercitiu: Spinner
    lateinit var textExercitiu: TextView
    lateinit var editRaspuns: EditText
    lateinit var buttonVerifica: Button
    lateinit var buttonSetari: Button
    lateinit var textFeedback: TextView
    lateinit var textStatistici: TextView

    /**
     * maxNumar bounds addition and subtraction, and maxFactor bounds multiplication and division.
     * These defaults match the defaults passed to every preference read.
     */
    var maxNumar = 10
    var maxFactor = 10
    var permiteTrecere = false
    var folosesteTablaInmultirii = false
    var impartiriExacte = true

    /**
     * Declaration order matters: the spinner shows these labels in values() order, and
     * onItemSelected maps positions 0 to 6 back in that same order.
     */
    enum class TipExercitiu(val eticheta: String) {
        ADUNARE("Adunare"),
        SCADERE("Scădere"),
        ADUNARE_SCADERE("Adunare și scădere"),
        INMULTIRE("Înmulțire"),
        IMPARTIRE("Împărțire"),
        INMULTIRE_IMPARTIRE("Înmulțire și împărțire"),
        ALEATOR("Aleator")
    }

    /**
     * The counters live only in these fields, and the statistics text is rebuilt from them after
     * each checked answer.
     */
    var tipCurent: TipExercitiu = TipExercitiu.ADUNARE
    var exercitiiCorecte = 0
    var totalExercitii = 0

    /**
     * These copy the displayed operands and are set by afiseazaExercitiu; the check reads
     * exercitiuCurent instead.
     */
    var a = 0
    var b = 0
    var exercitiuCurent: Exercitiu? = null

    /**
     * When built by the generators below, tip is always one of the four basic kinds, never a
     * combined or random one.
     */
    data class Exercitiu(
        val a: Int,
        val b: Int,
        val tip: TipExercitiu
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        spinnerTipExercitiu = findViewById(R.id.spinnerTipExercitiu)
        textExercitiu = findViewById(R.id.textExercitiu)
        editRaspuns = findViewById(R.id.editRaspuns)
        buttonVerifica = findViewById(R.id.buttonVerifica)
        textFeedback = findViewById(R.id.textFeedback)
        textStatistici = findViewById(R.id.textStatistici)
        buttonSetari = findViewById(R.id.buttonSetari)

        // Încarcă setările din SharedPreferences
        val prefs = getSharedPreferences("setari", Context.MODE_PRIVATE)
        maxNumar = prefs.getInt("maxNumar", 10)
        maxFactor = prefs.getInt("maxFactor", 10)
        permiteTrecere = prefs.getBoolean("permiteTrecere", false)
        folosesteTablaInmultirii = prefs.getBoolean("folosesteTablaInmultirii", false)
        impartiriExacte = prefs.getBoolean("impartiriExacte", true)

        // Configurează spinnerul
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            TipExercitiu.values().map { it.eticheta }
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerTipExercitiu.adapter = adapter
        spinnerTipExercitiu.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Position n picks the n-th constant, so reordering the enum without this mapping
                // would make labels and generated kinds disagree.
                tipCurent = when (position) {
                    0 -> TipExercitiu.ADUNARE
                    1 -> TipExercitiu.SCADERE
                    2 -> TipExercitiu.ADUNARE_SCADERE
                    3 -> TipExercitiu.INMULTIRE
                    4 -> TipExercitiu.IMPARTIRE
                    5 -> TipExercitiu.INMULTIRE_IMPARTIRE
                    6 -> TipExercitiu.ALEATOR
                    else -> TipExercitiu.ADUNARE
                }
                // Changing the kind discards the pending exercise and shows a new one.
                genereazaExercitiuNou()
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }

        buttonVerifica.setOnClickListener { verificaRaspuns() }

        buttonSetari.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
            // startActivity returns without waiting for the settings screen, so values saved there
            // are picked up by onResume when this screen comes back.
            maxNumar = prefs.getInt("maxNumar", 10)
            maxFactor = prefs.getInt("maxFactor", 10)
            permiteTrecere = prefs.getBoolean("permiteTrecere", false)
            folosesteTablaInmultirii = prefs.getBoolean("folosesteTablaInmultirii", false)
            impartiriExacte = prefs.getBoolean("impartiriExacte", true)
        }

        textFeedback.text = ""
        textStatistici.text = "Corecte: 0 / 0"
        /**
         * This makes sure an exercise exists even before any spinner selection arrives.
         */
        genereazaExercitiuNou()
    }

    /**
     * Reloads the settings but keeps the exercise on screen, so new values apply from the next
     * generated exercise.
     */
    override fun onResume() {
        super.onResume()
        // La revenire din setări, reîncarcă setările
        val prefs = getSharedPreferences("setari", Context.MODE_PRIVATE)
        maxNumar = prefs.getInt("maxNumar", 10)
        maxFactor = prefs.getInt("maxFactor", 10)
        permiteTrecere = prefs.getBoolean("permiteTrecere", false)
        folosesteTablaInmultirii = prefs.getBoolean("folosesteTablaInmultirii", false)
        impartiriExacte = prefs.getBoolean("impartiriExacte", true)
    }

    fun genereazaExercitiuNou() {
        val exercitiu: Exercitiu = when (tipCurent) {
            TipExercitiu.ADUNARE -> genereazaAdunare(maxNumar, permiteTrecere)
            TipExercitiu.SCADERE -> genereazaScadere(maxNumar, permiteTrecere)
            TipExercitiu.ADUNARE_SCADERE -> {
                // A coin flip picks either operation with equal probability.
                if ((0..1).random() == 0) genereazaAdunare(maxNumar, permiteTrecere)
                else genereazaScadere(maxNumar, permiteTrecere)
            }
            TipExercitiu.INMULTIRE -> genereazaInmultire(maxFactor, folosesteTablaInmultirii)
            TipExercitiu.IMPARTIRE -> genereazaImpartire(maxFactor, folosesteTablaInmultirii, impartiriExacte)
            TipExercitiu.INMULTIRE_IMPARTIRE -> {
                if ((0..1).random() == 0) genereazaInmultire(maxFactor, folosesteTablaInmultirii)
                else genereazaImpartire(maxFactor, folosesteTablaInmultirii, impartiriExacte)
            }
            TipExercitiu.ALEATOR -> {
                val tipuri = listOf(
                    TipExercitiu.ADUNARE,
                    TipExercitiu.SCADERE,
                    TipExercitiu.INMULTIRE,
                    TipExercitiu.IMPARTIRE
                )
                // tipCurent holds a concrete type during the nested call, so it never reaches this
                // branch again and recursion stays one level deep; then the choice is given back.
                tipCurent = tipuri.random()
                genereazaExercitiuNou()
                tipCurent = TipExercitiu.ALEATOR
                return
            }
        }
        // The exercise is stored before display so that verificaRaspuns checks the one the user
        // sees.
        exercitiuCurent = exercitiu
        afiseazaExercitiu(exercitiu)
    }

    /**
     * With permiteTrecere, the pair only keeps a + b ≤ maxNumar: for maxNumar 10 and a = 7, b is
     * drawn from 0..3. Without it, a random total is split digit by digit so that no column sums
     * past 9: a total of 47 may become 7 = 3 + 4 and 4 = 1 + 3, giving 13 + 34.
     */
    fun genereazaAdunare(maxNumar: Int, permiteTrecere: Boolean): Exercitiu {
        return if (permiteTrecere) {
            val a = (0..maxNumar).random()
            val b = (0..maxNumar - a).random()
            Exercitiu(a, b, TipExercitiu.ADUNARE)
        } else {
            val total = (0..maxNumar).random()
            var a = 0
            var b = 0
            var baza = 1
            var totalTemp = total
            // A zero total skips the loop and yields 0 + 0.
            while (totalTemp > 0) {
                val cifra = totalTemp % 10
                val cifraA = (0..cifra).random()
                val cifraB = cifra - cifraA
                a += cifraA * baza
                b += cifraB * baza
                baza *= 10
                totalTemp /= 10
            }
            Exercitiu(a, b, TipExercitiu.ADUNARE)
        }
    }

    /**
     * With permiteTrecere, b ≤ a keeps the difference nonnegative. Otherwise a is the drawn total,
     * and each digit of b is at most the matching digit of a, so there is no borrowing: a = 53
     * with drawn digits 2 and 1 gives 53 - 12.
     */
    fun genereazaScadere(maxNumar: Int, permiteTrecere: Boolean): Exercitiu {
        return if (permiteTrecere) {
            val a = (0..maxNumar).random()
            val b = (0..a).random()
            Exercitiu(a, b, TipExercitiu.SCADERE)
        } else {
            val total = (0..maxNumar).random()
            var a = 0
            var b = 0
            var baza = 1
            var totalTemp = total
            while (totalTemp > 0) {
                val cifra = totalTemp % 10
                val cifraB = (0..cifra).random()
                a += cifra * baza // asigură diferența nenegativă
                b += cifraB * baza
                baza *= 10
                totalTemp /= 10
            }
            Exercitiu(a, b, TipExercitiu.SCADERE)
        }
    }

    /**
     * Table mode caps the first factor at 9 and draws the second from 1..9. Otherwise both factors
     * come from 1..maxFactor, which needs maxFactor of at least 1, or the range is empty and
     * random() throws.
     */
    fun genereazaInmultire(maxFactor: Int, folosesteTablaInmultirii: Boolean): Exercitiu {
        return if (folosesteTablaInmultirii) {
            val a = (1..maxFactor.coerceAtMost(9)).random()
            val b = (1..9).random()
            Exercitiu(a, b, TipExercitiu.INMULTIRE)
        } else {
            val a = (1..maxFactor).random()
            val b = (1..maxFactor).random()
            Exercitiu(a, b, TipExercitiu.INMULTIRE)
        }
    }

    /**
     * The dividend is built as divisor times quotient, so the exact modes always divide evenly: b
     * = 4 and quotient 6 give 24 : 4. Table mode ignores impartiriExacte and is always exact.
     */
    fun genereazaImpartire(maxFactor: Int, folosesteTablaInmultirii: Boolean, impartiriExacte: Boolean): Exercitiu {
        return if (folosesteTablaInmultirii) {
            val b = (1..9).random()
            val a = b * (0..9).random()
            Exercitiu(a, b, TipExercitiu.IMPARTIRE)
        } else if (impartiriExacte) {
            val b = (1..maxFactor).random()
            val a = b * (0..maxFactor).random()
            Exercitiu(a, b, TipExercitiu.IMPARTIRE)
        } else {
            val b = (1..maxFactor).random()
            // Adds a remainder below b: b = 5, quotient 3 and remainder 2 give 17, and the check
            // expects 17 / 5 = 3 by integer division.
            val a = b * (0..maxFactor).random() + (0..(b - 1)).random()
            Exercitiu(a, b, TipExercitiu.IMPARTIRE)
        }
    }

    fun afiseazaExercitiu(e: Exercitiu) {
        a = e.a
        b = e.b
        val simboluri = mapOf(
            TipExercitiu.ADUNARE to "+",
            TipExercitiu.SCADERE to "-",
            TipExercitiu.INMULTIRE to "×",
            TipExercitiu.IMPARTIRE to ":"
        )
        // The generators never pass a combined kind here, so they never produce the "?" fallback.
        val simbol = simboluri[e.tip] ?: "?"
        textExercitiu.text = "$a $simbol $b = "

        // post runs the measurement after the pending layout pass, so the new text's width is
        // known. If the exercise plus the answer box would be wider than the root view, the "="
        // moves to a second line.
        editRaspuns.post {
            val totalWidth = textExercitiu.width + editRaspuns.width
            val screenWidth = editRaspuns.rootView.width
            if (totalWidth > screenWidth) {
                textExercitiu.text = "$a $simbol $b\n= "
            }
        }
    }

    /**
     * Empty or non-numeric input shows a hint and returns before any counter changes.
     */
    fun verificaRaspuns() {
        val raspuns = editRaspuns.text.toString().toIntOrNull()
        if (raspuns == null) {
            textFeedback.text = "Scrie un număr!"
            return
        }
        // The attempt is counted before comparing, so the total includes wrong answers.
        totalExercitii++
        var rezultatCorect = 0
        // If no exercise exists, rezultatCorect stays 0.
        exercitiuCurent?.let { e ->
            when (e.tip) {
                TipExercitiu.ADUNARE, TipExercitiu.ADUNARE_SCADERE -> rezultatCorect = e.a + e.b
                TipExercitiu.SCADERE -> rezultatCorect = e.a - e.b
                TipExercitiu.INMULTIRE -> rezultatCorect = e.a * e.b
                // Integer division matches how genereazaImpartire builds non-exact dividends, and
                // the generators never produce b = 0.
                TipExercitiu.IMPARTIRE -> if (e.b != 0) rezultatCorect = e.a / e.b
                else -> {}
            }
        }
        if (raspuns == rezultatCorect) {
            exercitiiCorecte++
            textFeedback.text = "Corect!"
        } else {
            textFeedback.text = "Mai încearcă"
        }
        textStatistici.text = "Corecte: $exercitiiCorecte / $totalExercitii"
        // Clearing the field and moving on gives each exercise a single attempt.
        editRaspuns.text.clear()
        genereazaExercitiuNou()
    }
}
