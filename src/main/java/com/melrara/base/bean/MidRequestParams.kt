/*
 * Holds one mid string privately, so outside code cannot read it.
 */
package com.melrara.base.bean

data class MidRequestParams(
    private val mid: String
)
