/*
 * Shows the store login screen laid out edge to edge, registers the lifecycle logging observer and
 * closes itself when the login view model emits Exit. Any other login action is ignored by this
 * activity.
 */
package com.cyvevo.bookshelf.ui.store.graphql

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.cyvevo.books.LocaleAppCompatActivity
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.ui.util.EdgeToEdgeUtils
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.features.node_login.store_login.StoreLoginActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class StoreLoginGraphQLActivity : LocaleAppCompatActivity(), IOnLogger {

    private val _viewModel: StoreLoginActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.store_login_graph_ql_activity)

        EdgeToEdgeUtils.configureForActivity(this)

        this.lifecycle.addObserver(createOnLogLifecycleObserver(false))

        // SharedFlowUtils supplies the observe extension, which collects loginAction in
        // lifecycleScope.
        with(SharedFlowUtils) {
            _viewModel.loginAction.observe(lifecycleScope) { action ->
                when(action) {
                    StoreLoginActivityViewModel.LoginAction.Exit -> finish()
                    else -> {}
                }
            }
        }
    }
}
