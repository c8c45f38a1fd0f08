/*
 * Base activity that runs an onContentSet hook after every setContentView overload and ties a
 * subclass-supplied visibility manager to the activity lifecycle. Subclasses must assign
 * visibilityManager before onPause or a window focus gain, because the lateinit field is read
 * there and would throw if unset.
 */
package com.dranotro.smartrefueling

import android.view.View
import android.view.ViewGroup
import com.dranotro.proguardrepackagedclasses.BaseDialogFragment
import com.dranotro.proguardrepackagedclasses.VisibilityManager

abstract class BaseActivity : SessionActivity() {

    protected open fun onContentSet() { }

    /**
     * Removes any fragment already registered under tag in the same transaction before showing, so
     * repeated calls keep one dialog per tag; a null dialog does nothing.
     */
    fun showDialog(dialogFragment: BaseDialogFragment?, tag: String) {
        dialogFragment?.apply {
            val fm = supportFragmentManager
            val ft = fm.beginTransaction()
            fm.findFragmentByTag(tag)?.let {
                ft.remove(it)
            }
            show(ft, tag)
        }
    }

    protected lateinit var visibilityManager: VisibilityManager

    override fun onPause() {
        super.onPause()

        visibilityManager.setActive(false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only gaining focus reactivates the manager, and losing focus leaves it active until
        // onPause.
        if (hasFocus)
            visibilityManager.setActive(true)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        this.onContentSet()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)

        this.onContentSet()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)

        this.onContentSet()
    }

}
