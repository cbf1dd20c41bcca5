/*
 * Activity whose layout comes from the constructor; each click on the quotes button shows a new
 * QuoteFragment as a dialog.
 */
package ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.denizd.textbasic.R
import ui.fragments.QuoteFragment

class MainActivity : AppCompatActivity(R.layout.activity_main) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.quotesButton)!!.setOnClickListener { QuoteFragment().show(supportFragmentManager, null) }
    }
}
