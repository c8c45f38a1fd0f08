/*
 * Base activity that installs the layout's topAppBar toolbar as the action bar with an Up button,
 * and routes Up presses to the parent activity declared for it. Subclasses must set content that
 * contains R.id.topAppBar, otherwise onContentSet throws.
 */
package com.dranotro.smartrefueling

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

abstract class SmartRefuelingBaseActivity : BaseActivity() {

    @Inject lateinit var userPreferences: RefuelingSettings
    private val disposables = CompositeDisposable()

    override fun onContentSet() {
        super.onContentSet()
        val toolbar: Toolbar = findViewById(R.id.topAppBar)!!
        setSupportActionBar(toolbar)
        requireNotNull(supportActionBar).run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeButtonEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // navigateUpFromSameTask finishes this activity and returns to its declared parent
                // within the current task.
                NavUtils.navigateUpFromSameTask(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

}
