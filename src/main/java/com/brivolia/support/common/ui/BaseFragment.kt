/*
 * Base Fragment that inflates its ViewBinding by reflection on the concrete class, hands out
 * ViewModels scoped to itself or to its Activity, and reports page start and end to PageTracker on
 * resume and pause. Each ViewModelProvider is built on first use and cached per fragment instance.
 */
package com.brivolia.support.common.ui

import analytics.PageTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import java.util.HashMap
import utils.BrightnessUtil
import utils.ClassRefs
import utils.SettingsStore

abstract class BaseFragment<T : ViewBinding> : Fragment() {
    private var fragmentViewModelProvider: ViewModelProvider? = null
    private var activityViewModelProvider: ViewModelProvider? = null
    var startTime: Long = 0L
    var duration: Long = 0L

    open val args: Bundle? get() = arguments

    lateinit var mBinding: T

    fun recordDuration() {
        // Assumes the caller set startTime beforehand: startTime 1000 and now 4500 give 3500 ms,
        // while an unset startTime of 0 yields the whole current epoch time.
        duration = System.currentTimeMillis() - startTime
        HashMap<String, String>().put("duration", duration.toString())
    }

    /**
     * 与宿主 Activity 共享的 ViewModel。
     */
    protected open fun <V : ViewModel> getActivityViewModel(modelClass: Class<V>): V {
        // requireActivity throws if the fragment is not attached; once built, the provider is
        // reused, so every call shares the Activity's ViewModels.
        activityViewModelProvider ?: run { activityViewModelProvider = ViewModelProvider(requireActivity()) }
        return activityViewModelProvider!!.get(modelClass)
    }

    /**
     * fragmentViewModel 保证和fragment的生命周期保持一致，即fragment销毁时，该fragmentViewModel一定销毁
     */
    protected open fun <V : ViewModel> getFragmentViewModel(modelClass: Class<V>): V {
        // Scoped to this fragment's store, so repeated calls with the same class return the same
        // instance.
        fragmentViewModelProvider ?: run { fragmentViewModelProvider = ViewModelProvider(this) }
        return fragmentViewModelProvider!!.get(modelClass)
    }

    open fun createViewModelProvider(fragment: Fragment): ViewModelProvider? {
        return ViewModelProvider(
            fragment,
            fragment.defaultViewModelProviderFactory
        )
    }

    protected fun applyBrightness() {
        // Passes -1 when the key is absent, and BrightnessUtil.setBrightness handles that value.
        val value = SettingsStore.getInt("BRIGHTNESS_VALUE", -1)
        BrightnessUtil.setBrightness(requireActivity(), value)
    }

    /**
     * 框架生命周期
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The `!!` throws if inflateBinding returns null, and because mBinding is lateinit,
        // reading it before this runs throws too.
        mBinding = ClassRefs.inflateBinding(javaClass, inflater, container)!!
        return mBinding.root
    }

    fun onBindingReady() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The simple class name is the page name, so start and end pair by class, and two
        // instances of one class report the same name.
        PageTracker.onPageEnd(javaClass.simpleName)
    }

    override fun onResume() {
        super.onResume()
        PageTracker.onPageStart(javaClass.simpleName)
    }

}
