/*
 * Request parameters holding a token plus the family id to look up.
 */
package com.melrara.base.bean

data class FetchHomeInfoRequestParams(val token: String, val family_id: Int)
