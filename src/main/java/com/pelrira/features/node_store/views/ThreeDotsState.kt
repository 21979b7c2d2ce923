package com.pelrira.features.node_store.views

/**
 * How CategoriesView cuts its chips: None while the first pass measures them, NeedShow when a
 * "+N" chip stands for the rest, ShowAll once that chip has been tapped.
 */
internal enum class ThreeDotsState {
    None,
    NeedShow,
    ShowAll,
}
