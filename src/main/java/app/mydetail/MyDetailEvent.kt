/*
 * The two screen events; onEvent routes each to its matching view-model method.
 */
package app.mydetail

sealed interface MyDetailEvent {
    object FetchLoginInfo : MyDetailEvent
    object ModifyName : MyDetailEvent
}
