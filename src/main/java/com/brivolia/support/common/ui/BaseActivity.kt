/*
 * Base for screens that inflate a ViewBinding of type T in onCreate, set its root as content, and
 * hide the soft keyboard when the root container is clicked. It also pins the font scale to 1 on
 * every resources lookup, keeps the screen on, and reports page enter and exit to PageTracker from
 * onResume and onPause unless shouldTrackPage returns false. One ViewModelProvider, scoped to the
 * activity, is created on first use. mBinding cannot be read until onCreate has run.
 */
package com.brivolia.support.common.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import com.blankj.utilcode.util.g_2

import tracking.PageTracker

import utils.AppInitializer
import utils.BrightnessUtil
import utils.ClassRefs
import utils.SettingsStore

abstract class BaseActivity<T : ViewBinding> : AppCompatActivity() {

    private var viewModelProvider: ViewModelProvider? = null
    lateinit var mBinding: T


    open fun isImmersive(): Boolean {
        return false
    }

    /**
     * Each lookup resets fontScale to 1 and writes it back, so text ignores the user's system font
     * size.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = resources.configuration
        configuration.fontScale = 1f //1代表正常大小
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    fun <V : ViewModel> getViewModel(modelClass: Class<V>): V {
        if (viewModelProvider == null) {
            viewModelProvider = ViewModelProvider(this)
        }
        // The provider is created once and then reused; the same modelClass returns the same
        // instance for the activity's lifetime, including across configuration changes.
        return viewModelProvider!![modelClass]
    }

    open val intentExtras: Bundle?
        get() = intent.extras

    open fun getRootContainer(): ViewGroup? {
        return findViewById(android.R.id.content)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Subclasses opt in by overriding isImmersive; the window and Color.TRANSPARENT are passed
        // to g_2.F only after the window is attached.
        if (isImmersive()) {
            g_2.F(window, Color.TRANSPARENT)
        }
    }

    @RequiresApi(VERSION_CODES.HONEYCOMB)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppInitializer.init(this, 1184274, 1)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // mBinding must be assigned before setContentView and bindRootClick, because reading the
        // lateinit property earlier throws.
        mBinding = ClassRefs.inflateBinding(javaClass, layoutInflater)

        setContentView(
            mBinding.root
        )
        // This runs after setContentView so that the content container exists; an override of
        // getRootContainer that returns null makes the !! throw.
        bindRootClick()
    }

    var brightnessLiveData = MutableLiveData<Int>()

    fun applySavedBrightness() {
        // When nothing is saved, -1 is passed on unchanged to BrightnessUtil.
        val saved = SettingsStore.getInt("BRIGHTNESS_VALUE", -1)

        BrightnessUtil.setBrightness(this, saved)
    }

    open fun shouldTrackPage(): Boolean {
        return true
    }

    var startTime = 0L

    var endTime = 0L

    var pageName = ""

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes intentExtras return the newest extras instead of the
        // launch extras.
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // The class's simple name is the page key, and it pairs with the pageEnter call in
        // onResume.
        if (shouldTrackPage()) PageTracker.pageExit(javaClass.kotlin.simpleName)
    }

    override fun onResume() {
        super.onResume()
        if (shouldTrackPage()) PageTracker.pageEnter(javaClass.kotlin.simpleName)
    }

    @SuppressLint("NewApi")
    fun hideKeyboard() {
        val currentFocus = this.currentFocus
        // When no view has focus, nothing is hidden.
        if (currentFocus != null) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(currentFocus.windowToken, 0)
        }
    }

    // 点击根布局时收起软键盘
    fun bindRootClick() {
        getRootContainer()!!.setOnClickListener { hideKeyboard() }
    }
}
