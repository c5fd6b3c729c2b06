/*
 * Values shown on screen, all empty until fetchLoginInfo fills them from the login row.
 */
package app.mydetail

data class MyDetailState(
    val phone: String = "",
    val nickName: String = "",
    val headerPic: String = "",
)
