/*
 * Wraps a BasePopupWindow as a LifecycleOwner dialog that forwards its host Activity or Fragment
 * lifecycle to overridable hooks and exposes a lifecycle of its own. Each constructor reads the
 * current thread's stack once to set useLongLife, walking the frames after the subclass
 * constructor through the four TraceStrategy checks held by LongLifeChecker. q0 registers the host
 * observer and moves the dialog's lifecycle to CREATED, and W and n0 raise it to STARTED and
 * RESUMED. DESTROYED comes from the host's ON_DESTROY when useLongLife is true, or from onDismiss
 * when it is false. onDestroy detaches the observers and drops the dismiss listeners.
 */
package com.brivolia.support.common.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.brivolia.support.common.R
import k9.d0_2
import razerdp.basepopup.BasePopupWindow
import utils.ClassUtils
import utils.CollectionUtils
import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType

/**
 * 基于 BasePopupWindow 的对话框封装。
 * 默认监听 Activity/Fragment 生命周期，可通过短生命周期模式在 dismiss 时将自身生命周期置为销毁。
 *
 * 长/短生命周期判定逻辑为：
 * 1. 收集当前线程的调用栈；
 * 2. 从对话框构造函数的调用方开始向后遍历调用栈，依次使用 [TraceStrategy] 策略判断；
 * 3. 框架策略命中即结束遍历，为短生命周期；其余任一策略命中即为长生命周期，找不到构造函数调用处时同样视为长生命周期；
 * 4. 遍历结束仍未命中则为短生命周期。
 */
abstract class BaseDialog : BasePopupWindow, LifecycleOwner {
    /**
     * Created by getLifecycle on first read; until then every `lifecycleRegistry?.currentState`
     * update in W, n0, q0 and setLifecycleDestroyed is skipped.
     */
    private var lifecycleRegistry: LifecycleRegistry? = null
    private var tag: String = "BaseDialog: " + javaClass.simpleName
    /**
     * Added to the host in observeHostLifecycle; each resume or stop event calls the deprecated
     * hook before its replacement, so subclasses overriding either one still run.
     */
    private val lifecycleObserver: LifecycleEventObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    onLegacyResume()
                    onHostResume()
                }
                Lifecycle.Event.ON_STOP -> {
                    onLegacyStop()
                    onHostStop()
                }
                Lifecycle.Event.ON_DESTROY -> {
                    // Short-lived dialogs are destroyed in onDismiss instead, so only long-lived
                    // ones take DESTROYED from the host; onDialogDestroyed runs in both cases.
                    if (useLongLife) {
                        setLifecycleDestroyed()
                    }
                    onDialogDestroyed()
                }
                else -> {}
            }
        }
    }

    /**
     * The Fragment constructor always sets it, but the Context constructor sets it only when the
     * context is itself a LifecycleOwner; while it is null, no host events reach the hooks.
     */
    var hostOwner: LifecycleOwner? = null
    /**
     * detectLongLife overwrites this during construction; useShortLifeCycle or useLongLifeCycle
     * called afterwards replace the detected value.
     */
    var useLongLife = true // 默认长生命周期
    /**
     * Held as a set, so adding the same lambda instance twice registers it once; it is created on
     * the first addDismissListener call and nulled in onDestroy.
     */
    private var dismissListeners: MutableSet<() -> Unit>? = null

    interface TraceStrategy {
        /**
         * 判断是否属于当前策略。
         * @param traceElement 调用栈元素。
         * @param targetClass 当前弹窗对应的目标类。
         * @return 命中策略时返回 true。
         */
        fun matches(traceElement: StackTraceElement, targetClass: Class<*>): Boolean
    }

    /**
     * 框架级策略：命中 Android/AndroidX/Java 等基础包名即已离开应用代码，判定为短生命周期。
     */
    private object FrameworkStrategy : TraceStrategy {
        /**
         * Checked first for every frame; a platform or JDK class means no app frame matched before
         * it, so isLongLife returns false.
         */
        override fun matches(traceElement: StackTraceElement, targetClass: Class<*>): Boolean {
            val cls = traceElement.className
            return cls.startsWith("android.") ||
                    cls.startsWith("androidx.") ||
                    cls.startsWith("java.")
        }
    }

    /**
     * 子类策略：若调用栈类实现或继承自 d0_2，同样视为长生命周期。
     */
    private object SubclassStrategy : TraceStrategy {
        override fun matches(traceElement: StackTraceElement, targetClass: Class<*>): Boolean {
            // A class name that findClass cannot resolve counts as a match, which makes the dialog
            // long-lived.
            val clazz = ClassUtils.findClass(traceElement.className) ?: return true
            return d0_2::class.java.isAssignableFrom(clazz)
        }
    }

    /**
     * 声明解析策略：自动发现自定义类是否持有当前弹窗，只要命中即中断遍历。
     */
    private object DeclareStrategy : TraceStrategy {
        override fun matches(traceElement: StackTraceElement, targetClass: Class<*>): Boolean {
            val cls = traceElement.className ?: return true
            val clazz = ClassUtils.findClass(cls) ?: return true
            // 直接字段持有？
            if (clazz.declaredFields.any { it.type.isAssignableFrom(targetClass) }) {
                return true
            }
            // 外部类字段持有？
            val dollarIndexes = ClassUtils.findRanges(if (cls.contains("$")) cls else null, "$")
            if (dollarIndexes == null) return false
            for (i in 0 until CollectionUtils.lastIndex(dollarIndexes)) {
                val sub = cls.substring(0, dollarIndexes.get(i).e())
                val outerClass = ClassUtils.findClass(sub) ?: continue
                if (outerClass.declaredFields.any { it.type.isAssignableFrom(targetClass) }) {
                    return true
                }
                break
            }
            return false
        }
    }

    /**
     * 弱引用策略：检测是否通过 [WeakReference] 持有当前对话框类型。
     */
    private object DeclareWeakReferenceStrategy : TraceStrategy {
        override fun matches(traceElement: StackTraceElement, targetClass: Class<*>): Boolean {
            val clazz = ClassUtils.findClass(traceElement.className) ?: return true
            for (field in clazz.declaredFields) {
                // Types are compared exactly: a field matches only if it is declared as
                // WeakReference itself and its type argument equals the dialog class, so
                // WeakReference subclasses and supertype arguments do not match.
                if (field.type == WeakReference::class.java) {
                    val typeArgs = (field.genericType as? ParameterizedType)?.actualTypeArguments
                    val matched = typeArgs?.any { genericType ->
                        if (genericType == targetClass) {
                            return@any true
                        }
                        false
                    } ?: false
                    if (matched) {
                        return true
                    }
                }
            }
            return false
        }
    }

    private object LongLifeChecker {
        /**
         * FrameworkStrategy must stay first so that a platform frame ends the walk as short-lived
         * before the reflection-based strategies inspect it.
         */
        private val checkers = mutableListOf<TraceStrategy>().apply {
            this.add(FrameworkStrategy)
            this.add(SubclassStrategy)
            this.add(DeclareStrategy)
            this.add(DeclareWeakReferenceStrategy)
        }

        /**
         * Example stack [MyDialog.<init>, HomeActivity.onCreate, Activity.performCreate]: the walk
         * starts at HomeActivity.onCreate. If that class has a MyDialog field and no earlier
         * strategy matched, DeclareStrategy returns true; otherwise Activity.performCreate hits
         * FrameworkStrategy and the result is false.
         */
        fun isLongLife(elements: Array<StackTraceElement>, targetClazz: Class<*>): Boolean {
            var index: Int? = findConstructorFrame(elements, targetClazz)
            if (index == -1) index = null
            // If there is no constructor frame, or no later frame outside it, the caller is
            // unknown, and that case counts as long-lived.
            if (index == null) {
                return true
            }
            for (i in index until elements.size) {
                val traceElement = elements.getOrNull(i) ?: return true
                for (checker in checkers) {
                    if (checker.matches(traceElement, targetClazz)) {
                        if (checker === FrameworkStrategy) return false
                        StringBuilder().append("useLongLifecycle true by ").append(checker.javaClass.name).append(" in ").append(traceElement.className)
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Matches the runtime class name passed in from detectLongLife, so this finds the concrete
         * subclass's `<init>` rather than BaseDialog's.
         */
        private fun findConstructorFrame(elements: Array<StackTraceElement>, targetClazz: Class<*>): Int {
            for (i in elements.indices) {
                val traceElement = elements[i]
                if (traceElement.className == targetClazz.name && traceElement.methodName == "<init>") {
                    return findNextDifferentFrame(i, elements)
                }
            }
            return -1
        }

        private fun findNextDifferentFrame(index: Int, elements: Array<StackTraceElement>): Int {
            val current = elements[index]
            val currentClassName = current.className
            val currentMethodName = current.methodName
            for (j in index + 1 until elements.size) {
                val next = elements[j]
                // Both the class and the method name must differ. For [MyDialog.<init>,
                // Host.<init>, Host.show], Host.<init> is skipped because its method name matches,
                // and the index of Host.show is returned.
                if (next.className != currentClassName && next.methodName != currentMethodName) {
                    return j
                }
            }
            return -1
        }
    }

    /**
     * 判断当前弹窗是否需要维持长生命周期，结果写入 [useLongLife]。
     */
    private fun detectLongLife() {
        // The array also holds the getStackTrace and detectLongLife frames, but these sit before
        // the constructor frame and are never walked.
        val caller = Thread.currentThread().stackTrace
        this.useLongLife = LongLifeChecker.isLongLife(caller, this.javaClass)
    }

    /**
     * 通过指定的 ViewModelStoreOwner 获取 ViewModel，供子类使用。
     * @param owner ViewModelProvider 能识别的 ViewModelStoreOwner。
     */
    fun <T : ViewModel> getViewModel(owner: ViewModelStoreOwner, viewModel: Class<T>): T {
        // Scoped to the owner's store, so repeated calls with the same owner and class return the
        // same instance.
        return ViewModelProvider(owner)[viewModel]
    }

    /**
     * 直接新建一个 ViewModel 实例，不与任何 ViewModelStore 关联。
     */
    fun <T : ViewModel> getViewModel(viewModel: Class<T>): T {
        // Each call builds a fresh instance through the no-argument constructor, and no store
        // keeps or clears it.
        return ViewModelProvider.NewInstanceFactory().create(viewModel)
    }

    /**
     * 对话框的生命周期数据源，供外部观察其自身状态。
     */
    override fun getLifecycle(): Lifecycle {
        // Created lazily, and the first read fixes the registry for the dialog's lifetime;
        // onDestroy reads `lifecycle`, so the registry is created there if it is still null.
        if (lifecycleRegistry == null) {
            lifecycleRegistry = LifecycleRegistry(this)
        }
        return lifecycleRegistry!!
    }

    constructor(context: Context) : super(context) {
        q1(true)
        // Must run inside the constructor so that the subclass's `<init>` frame is still on the
        // stack when it is sampled.
        detectLongLife()
        if (context is LifecycleOwner) {
            hostOwner = context
        }
    }

    constructor(fragment: Fragment) : super(fragment) {
        q1(true)
        detectLongLife()
        hostOwner = fragment
    }

    /**
     * 监听宿主的 Lifecycle，以调用对话框自身逻辑。
     */
    private fun observeHostLifecycle() {
        if (hostOwner == null) {
            return
        }
        // AndroidX replays host events up to the host's current state on addObserver, so a host
        // that is already resumed triggers onHostResume at once.
        hostOwner?.getLifecycle()?.addObserver(lifecycleObserver)
    }

    override fun Y(): Animation? {
        // Center gravity uses the scale animation; TOP slides with the TOP direction and any other
        // value uses BOTTOM, with Y passing false and c0 passing true.
        return if (z() == Gravity.CENTER) {
            createScaleAnimation(false)
        } else {
            bottomAnimation(
                if (z() == Gravity.TOP) {
                    arrayOf<ed.e_2>(ed.e_2.TOP)
                } else {
                    arrayOf<ed.e_2>(ed.e_2.BOTTOM)
                },
                false
            )
        }
    }

    override fun c0(): Animation? {
        return if (z() == Gravity.CENTER) {
            createScaleAnimation(true)
        } else {
            bottomAnimation(
                if (z() == Gravity.TOP) {
                    arrayOf<ed.e_2>(ed.e_2.TOP)
                } else {
                    arrayOf<ed.e_2>(ed.e_2.BOTTOM)
                },
                true
            )
        }
    }

    /**
     * 使用缩放动画呈现弹窗。
     * @param isIn 是否为弹入动画。
     */
    fun createScaleAnimation(isIn: Boolean): Animation {
        // The first part takes its duration from R.integer.f and the second part from R.integer.g,
        // and both use an AccelerateDecelerate interpolator.
        return ed.c_2.a()
            .d(
                ed.h_2()
                    .apply { if (isIn) u(0.6f, 1.0f) else u(0.6f, 1.0f) }
                    .k(AccelerateDecelerateInterpolator())
                    .h(l().resources.getInteger(R.integer.f).toLong())
            )
            .b(
                (if (isIn) ed.a_2.q else ed.a_2.r)
                    .k(AccelerateDecelerateInterpolator())
                    .h(l().resources.getInteger(R.integer.g).toLong())
            )
            .let { if (isIn) it.h() else it.f() }
    }

    /**
     * 使用平移动画呈现弹窗。
     * @param direction 滑动的方向。
     * @param isIn 是否为弹入动画。
     * @param duration 动画时长。
     */
    fun bottomAnimation(direction: Array<ed.e_2>, isIn: Boolean, duration: Long = l().resources.getInteger(R.integer.g).toLong()): Animation {
        // duration defaults to the R.integer.g resource and is applied to both parts, each with a
        // FastOutSlowIn interpolator.
        return ed.c_2.a()
            .e(
                ed.i_2()
                    .apply { if (isIn) t(*direction) else A(*direction) }
                    .k(FastOutSlowInInterpolator())
                    .h(duration)
            )
            .b((if (isIn) ed.a_2.q else ed.a_2.r).k(FastOutSlowInInterpolator()).h(duration))
            .let { if (isIn) it.h() else it.f() }
    }

    override fun J1() {
        super.J1()
    }

    override fun N(): Boolean {
        return super.N()
    }

    override fun W(): Boolean {
        // Changes the state only when the registry already exists, as in n0 and q0.
        lifecycleRegistry?.currentState = Lifecycle.State.STARTED
        return super.W()
    }

    override fun m0(exception: Exception?) {
        super.m0(exception)
    }

    override fun n0() {
        resumedFlag = true
        lifecycleRegistry?.currentState = Lifecycle.State.RESUMED
        super.n0()
    }

    @CallSuper
    override fun q0(contentView: View) {
        // The host observer and the CREATED state are set before super.q0 runs; subclasses
        // overriding this must call super.
        this.a(this)
        observeHostLifecycle()
        lifecycleRegistry?.currentState = Lifecycle.State.CREATED
        super.q0(contentView)
    }

    /**
     * 设置生命周期仅在 dismiss 后销毁，仅短生命周期有效。
     */
    fun useShortLifeCycle(short: Boolean = true): BaseDialog {
        // Replaces the detected value, and takes effect at the next dismiss or host destroy,
        // because both read useLongLife only when they happen.
        useLongLife = !short
        return this
    }

    /**
     * 确保弹窗<注册生命周期>，该函数内调用时，场景应为长生命周期。
     */
    fun useLongLifeCycle(): BaseDialog {
        useLongLife = true
        return this
    }

    /**
     * 添加 dismiss 回调。
     */
    fun addDismissListener(listener: () -> Unit) {
        if (dismissListeners == null) {
            dismissListeners = mutableSetOf()
        }
        dismissListeners?.add(listener)
    }

    /**
     * 将对话框自身的生命周期置为 DESTROYED。
     */
    private fun setLifecycleDestroyed() {
        try {
            // Any exception from the state change is printed and swallowed, so onDismiss and the
            // host observer carry on.
            lifecycleRegistry?.currentState = Lifecycle.State.DESTROYED
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        lifecycle.removeObserver(this)
        // Detaches from the host, so host events no longer reach this dialog and the host no
        // longer holds the observer.
        hostOwner?.getLifecycle()?.removeObserver(lifecycleObserver)
        hostOwner?.getLifecycle()?.removeObserver(this)
        dismissListeners?.let {
            it.clear()
        }
        dismissListeners = null
        super.onDestroy()
    }

    override fun onDismiss() {
        resumedFlag = false
        super.onDismiss()
        // Listeners run after super.onDismiss and before a short-lived lifecycle is set to
        // DESTROYED, so they still see the earlier state.
        dismissListeners?.forEach { it() }
        if (!useLongLife) {
            setLifecycleDestroyed()
        }

    }

    /**
     * 宿主生命周期进入 resume 时触发，已废弃，请使用 onHostResume。
     */
    @Deprecated("deprecated", ReplaceWith("onHostResume"))
    protected open fun onLegacyResume() {}

    /**
     * 宿主生命周期进入 stop 时触发，已废弃，请使用 onHostStop。
     */
    @Deprecated("deprecated", ReplaceWith("onHostStop"))
    protected open fun onLegacyStop() {}

    /**
     * 宿主生命周期进入 resume 时触发，可在子类恢复操作。
     */
    protected open fun onHostResume() {}

    /**
     * 宿主生命周期进入 stop 时触发，可在子类执行暂停操作。
     */
    protected open fun onHostStop() {}

    /**
     * 宿主生命周期销毁时触发。
     */
    protected open fun onDialogDestroyed() {}

    private var resumedFlag: Boolean? = null

}
