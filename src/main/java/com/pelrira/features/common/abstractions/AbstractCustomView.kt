/*
 * Base FrameLayout that inflates its view binding while it is being constructed, then lets
 * subclasses read attributes. Each time it is attached to a window, it runs the view, handler and
 * observer setup hooks in that order, before the framework's own attach handling.
 */
package com.pelrira.features.common.abstractions

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.pelrira.core.tools.utils.IOnLogger

abstract class AbstractCustomView<B : ViewBinding> : FrameLayout, IOnLogger {
    private var _binding: B? = null
    lateinit var binding: B

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs, defStyleAttr)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // The binding is created inside the superclass constructor, so getInflatedViewBinding runs
        // before the subclass's own property initializers and must not rely on them.
        _binding = getInflatedViewBinding(attrs, defStyle)
        binding = _binding!!

        initializeAttrs(attrs, defStyle)
    }

    protected open fun initializeAttrs(attrs: AttributeSet?, defStyleAttr: Int) {

    }

    protected abstract fun getInflatedViewBinding(attrs: AttributeSet?, defStyleAttr: Int): B

    /**
     * This runs on every attach, so the hooks run again if the view is detached and then
     * reattached.
     */
    override fun onAttachedToWindow() {
        initializeViews()
        initializeHandlers()
        initializeObservers()
        super.onAttachedToWindow()
    }

    protected open fun initializeViews() {
        // Can be overridden in a subclass
    }

    protected open fun initializeHandlers() {
        // Can be overridden in a subclass
    }

    protected open fun initializeObservers() {
        // Can be overridden in a subclass
    }
}
