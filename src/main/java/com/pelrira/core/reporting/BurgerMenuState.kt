package com.pelrira.core.reporting

/**
 * Records a burger menu shown or hidden state together with where the change came from.
 */
class BurgerMenuState(show: Boolean, from: String) : CustomEvent("BurgerMenu_State") {
    enum class StateAction{
        Manual,
        Auto
    }

    init{
        // The boolean picks one of two fixed names, so only two states ever reach analytics.
        params.putString("name", if(show) "BMenu_Show" else "BMenu_Hide")
        params.putString("label", from)
    }
}
