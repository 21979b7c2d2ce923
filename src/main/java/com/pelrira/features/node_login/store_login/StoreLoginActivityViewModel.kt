/*
 * Activity-level view model that broadcasts login actions, of which Exit is the only one, to
 * observers through a shared flow. Callers invoke emitAction, which logs the action and emits it
 * inside a coroutine started by SharedFlowUtils.launch. Observers collect loginAction.
 */
package com.pelrira.features.node_login.store_login

import com.pelrira.core.tools.utils.SharedFlowUtils
import com.pelrira.core.tools.utils.SharedFlowUtils.launch
import com.pelrira.features.common.abstractions.BaseViewModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import org.koin.core.component.KoinComponent

class StoreLoginActivityViewModel : BaseViewModel(), KoinComponent {

    enum class LoginAction {
        Exit
    }

    private val _loginAction : MutableSharedFlow<LoginAction> = SharedFlowUtils.MutableBroadcastFlow()
    /**
     * Read-only view, so only this class can emit actions.
     */
    val loginAction : SharedFlow<LoginAction> = _loginAction.asSharedFlow()

    fun emitAction( action: LoginAction ): Job = launch {
        onLog("EmitAction: $action")
        _loginAction.emit( action )
    }
}
