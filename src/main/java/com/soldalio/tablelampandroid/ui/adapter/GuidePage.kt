/*
 * Holds one guide screen's image resource, title and description.
 */
package com.soldalio.tablelampandroid.ui.adapter

data class GuidePage(val imgRes: Int, val title: String, val desc: String)
