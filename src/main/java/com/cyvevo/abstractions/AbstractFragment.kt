/*
 * Base fragment for view binding: subclasses supply an inflated binding, which is held only
 * between onCreateView and onDestroyView, then set up views, handlers and observers in that order
 * once the view exists. It also logs fragment create and destroy, plus every view lifecycle event,
 * through IOnLogger.
 */
package com.cyvevo.abstractions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.cyvevo.books.IOnLogger

abstract class AbstractFragment<B : ViewBinding> : Fragment(), IOnLogger {

    private var _binding: B? = null

    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView, so use it
     * only while the view exists.
     */
    val binding: B get() = _binding!!

    protected abstract fun getInflatedViewBinding(container: ViewGroup?): B

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // View lifecycle events log with a View suffix, such as _onCreateView, apart from the
        // fragment's own _onCreate.
        viewLifecycleOwner.lifecycle.addObserver(createOnLogLifecycleObserver(true))
        _binding = getInflatedViewBinding(container)
        // Lets data binding expressions observe LiveData only while the view lives.
        if (binding is ViewDataBinding) {
            (binding as ViewDataBinding).lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeViews()
        initializeHandlers()
        initializeObservers()
    }

    protected open fun initializeViews() {}

    protected open fun initializeHandlers() {}

    protected open fun initializeObservers() {}

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onLog("Create")
    }

    override fun onDestroy() {
        super.onDestroy()
        onLog("Destroy")
    }
}
