/*
 * Base Fragment that inflates a view binding in onCreateView and ties it to the view lifecycle
 * when it is a data binding. It then runs the view, handler and observer hooks once the view
 * exists. It logs create and destroy, and observes each view lifecycle with a logging observer.
 */
package com.pelrira.features.common.abstractions

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.pelrira.core.tools.utils.IOnLogger

abstract class AbstractFragment<B : ViewBinding> : Fragment(), IOnLogger {
    private var _binding: B? = null
    lateinit var binding: B

    protected abstract fun getInflatedViewBinding(container: ViewGroup?): B

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new observer is added each time a view is created, because the view lifecycle owner is
        // replaced whenever the view is recreated.
        viewLifecycleOwner.lifecycle.addObserver(createOnLogLifecycleObserver(true))

        _binding = getInflatedViewBinding(container)
        binding = _binding!!

        // Setting lifecycleOwner lets LiveData bound in layouts update only while the view is
        // alive.
        if (_binding is ViewDataBinding) {
            (_binding as ViewDataBinding).lifecycleOwner = viewLifecycleOwner
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The hooks run after super, so subclasses can rely on the view and the binding being
        // ready.
        super.onViewCreated(view, savedInstanceState)
        initializeViews()
        initializeHandlers()
        initializeObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onLog("Create", Log.VERBOSE)
    }

    override fun onDestroy() {
        super.onDestroy()
        onLog("Destroy", Log.VERBOSE)
    }
}
