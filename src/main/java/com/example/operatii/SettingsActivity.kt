/*
 * Lets the user edit exercise limits and options, which are kept in the private "setari"
 * SharedPreferences file. onCreate binds the views, loads the saved values into the fields and
 * checkboxes, and fills a four-entry spinner. The spinner's listener shows only the controls that
 * apply to the chosen operation. The save button reads the controls back, applies one limit check,
 * writes all five keys in one batch and closes the activity. The spinner choice itself is never
 * stored, only the values it reveals.
 */
package com.example.operatii

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class SettingsActivity : AppCompatActivity() {

    lateinit var editMaxNumar: EditText
    lateinit var editMaxFactor: EditText
    lateinit var textMaxFactor: TextView
    lateinit var checkTrecere: CheckBox
    lateinit var checkTablaInmultirii: CheckBox
    lateinit var buttonSalveaza: Button
    /**
     * These defaults match the getInt/getBoolean defaults in onCreate, which overwrites them
     * before any view shows them.
     */
    var maxNumar: Int = 10
    var maxFactor: Int = 10
    var permiteTrecere: Boolean = false
    var folosesteTablaInmultirii: Boolean = false
    lateinit var spinnerTipOperatie: Spinner
    lateinit var textValoareMaxima: TextView
    lateinit var checkImpartiriExacte: CheckBox
    var impartiriExacte: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        editMaxNumar = findViewById(R.id.editMaxNumar)
        editMaxFactor = findViewById(R.id.editMaxFactor)
        textMaxFactor = findViewById(R.id.textMaxFactor)
        checkTrecere = findViewById(R.id.checkTrecere)
        checkTablaInmultirii = findViewById(R.id.checkBoxTablaInmultirii)
        buttonSalveaza = findViewById(R.id.buttonSalveaza)
        spinnerTipOperatie = findViewById(R.id.spinnerTipOperatie)
        textValoareMaxima = findViewById(R.id.textValoareMaxima)
        checkImpartiriExacte = findViewById(R.id.checkImpartiriExacte)

        // The keys and defaults here must match the ones written in the save handler; the click
        // lambda reuses this same prefs object.
        val prefs = getSharedPreferences("setari", MODE_PRIVATE)
        maxNumar = prefs.getInt("maxNumar", 10)
        maxFactor = prefs.getInt("maxFactor", 10)
        permiteTrecere = prefs.getBoolean("permiteTrecere", false)
        folosesteTablaInmultirii = prefs.getBoolean("folosesteTablaInmultirii", false)
        impartiriExacte = prefs.getBoolean("impartiriExacte", true)

        // Every control is filled even if the spinner later hides it, so hidden values survive and
        // are saved unchanged.
        editMaxNumar.setText(maxNumar.toString())
        editMaxFactor.setText(maxFactor.toString())
        checkTrecere.isChecked = permiteTrecere
        checkTablaInmultirii.isChecked = folosesteTablaInmultirii
        checkImpartiriExacte.isChecked = impartiriExacte

        // The listener's when relies on these indices: 0 and 1 are addition and subtraction, 2 is
        // multiplication, 3 is division. Reordering this list changes which controls each choice
        // shows.
        val tipuriOperatii = listOf("Adunare", "Scadere", "Inmultire", "Impartire")
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, tipuriOperatii)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerTipOperatie.adapter = adapter

        // Spinner reports its initial selection after layout, so the position 0 (addition) layout
        // is applied when the screen opens.
        spinnerTipOperatie.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Only visibility changes here. For example, editMaxFactor is still read and saved
                // while addition is selected.
                when (position) {
                    0, 1 -> { // Adunare sau Scădere
                        checkTrecere.visibility = View.VISIBLE
                        checkTablaInmultirii.visibility = View.GONE
                        checkImpartiriExacte.visibility = View.GONE
                        textMaxFactor.visibility = View.GONE
                        editMaxFactor.visibility = View.GONE
                        editMaxNumar.visibility = View.VISIBLE
                        textValoareMaxima.visibility = View.VISIBLE
                    }
                    2 -> { // Înmulțire
                        checkTrecere.visibility = View.GONE
                        checkTablaInmultirii.visibility = View.VISIBLE
                        checkImpartiriExacte.visibility = View.GONE
                        textMaxFactor.visibility = View.VISIBLE
                        editMaxFactor.visibility = View.VISIBLE
                        editMaxNumar.visibility = View.GONE
                        textValoareMaxima.visibility = View.GONE
                    }
                    3 -> { // Împărțire
                        checkTrecere.visibility = View.GONE
                        checkTablaInmultirii.visibility = View.GONE
                        checkImpartiriExacte.visibility = View.VISIBLE
                        textMaxFactor.visibility = View.VISIBLE
                        editMaxFactor.visibility = View.VISIBLE
                        editMaxNumar.visibility = View.GONE
                        textValoareMaxima.visibility = View.GONE
                    }
                }
            }
            // With nothing selected, the last visibility layout stays in place.
            override fun onNothingSelected(parent: AdapterView<*>) { }
        }

        buttonSalveaza.setOnClickListener {
            // Empty, non-numeric or out-of-Int-range text falls back to 10. For example, "abc" or
            // "3000000000" gives 10. Negative input such as "-5" passes through unchanged.
            val maxNouNumar = editMaxNumar.text.toString().toIntOrNull() ?: 10
            val maxNouFactor = editMaxFactor.text.toString().toIntOrNull() ?: 10
            var nouPermiteTrecere = checkTrecere.isChecked
            val nouFolosesteTablaInmultirii = checkTablaInmultirii.isChecked

            val max = 1_000_000
            // The check is strict. 2000000 forces permiteTrecere to false, while exactly 1000000
            // keeps the checkbox choice. maxFactor has no such limit.
            if (maxNouNumar > max) {
                // Dezactivează trecerea peste ordin și avertizează
                nouPermiteTrecere = false
                // The checkbox update and toast are only feedback, since finish() follows in the
                // same handler.
                checkTrecere.isChecked = false
                Toast.makeText(this, "Pentru numere mai mari de 1 000 000, trecerea peste ordin este dezactivată automat.", Toast.LENGTH_LONG).show()
            }

            // apply() commits the batch asynchronously. impartiriExacte is taken straight from its
            // checkbox, not from the field loaded in onCreate.
            prefs.edit().putInt("maxNumar", maxNouNumar)
                .putInt("maxFactor", maxNouFactor)
                .putBoolean("permiteTrecere", nouPermiteTrecere)
                .putBoolean("folosesteTablaInmultirii", nouFolosesteTablaInmultirii)
                .putBoolean("impartiriExacte", checkImpartiriExacte.isChecked)
                .apply()
            // No result is set, so a caller sees the new values only by rereading the "setari"
            // preferences.
            finish()
        }
    }
}
