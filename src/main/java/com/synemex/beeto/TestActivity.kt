/*
 * Shows the serialized "params" extra of the launching intent in a text view and wires a button to
 * onButtonClick.
 */
package com.synemex.beeto

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import java.util.HashMap

class TestActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain tv_demo_display and button. Otherwise findViewById returns null
        // and the calls made on those views below throw.
        setContentView(R.layout.activity_demo)

        val textView = findViewById<TextView>(R.id.tv_demo_display)
        // A missing "params" extra shows the text "null" instead of throwing, as a string template
        // writes null as "null".
        textView.setText("${intent.getSerializableExtra("params")}")
        val button = findViewById<Button>(R.id.button)
        button.setOnClickListener(View.OnClickListener { onButtonClick(it) })
    }

    private fun onButtonClick(view: View) {
        val data: MutableMap<String, Any> = HashMap()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
