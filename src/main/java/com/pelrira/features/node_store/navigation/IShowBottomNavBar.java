package com.pelrira.features.node_store.navigation;

/**
 * Marks a route to show bottom navigation bar
 */
public interface IShowBottomNavBar {
}
