/*
 * Pairs a menu item id with the icon resource drawn for it.
 */
package com.obvaria.util

internal data class BottomNavigationItem(
    val id: Int,
    val iconId: Int
)
