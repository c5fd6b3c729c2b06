/*
 * Navigation outcomes the router screen can emit: close, refresh, or open a client's details.
 */
package app.router

import com.melrara.bean.ClientInfoParams

/**
 * description : NavAction
 */
sealed interface RouterNavAction {

    object NavDismiss: RouterNavAction

    object NavRefresh: RouterNavAction

    data class GotoClientDetailActivity(val clientDetailBean: ClientInfoParams): RouterNavAction

}
