/*
 * Holds a token and a push_id string as one immutable data value.
 */
package com.melrara.base.bean

data class UpdatePushIdParams(
        val token: String,
        val push_id: String
)
