/*
 * One-off register effects: a mutable loading flag holder and a toast message.
 */
package app.register

sealed interface RegisterEffect {
    class ShowLoading : RegisterEffect {
        var loading = false
    }
  class  ShowToast(val msg:String) : RegisterEffect
}
