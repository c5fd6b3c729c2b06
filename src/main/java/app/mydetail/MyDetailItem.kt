/*
 * Items the view model emits; LoginInfoItem carries the cached LoginEntity.
 */
package app.mydetail

import com.melrara.base.bean.LoginEntity

sealed interface MyDetailItem {
    class LoginInfoItem(val loginEntity: LoginEntity) : MyDetailItem
}
