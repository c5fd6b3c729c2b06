package app.register

/**
 * Left empty: the app has no register endpoint, request bean or server answer for it (ApiService and the
 * beans know only the SMS-code login), fetchVerifyCode takes no phone number, and nothing opens
 * RegisterActivity.
 */
class RegisterUseCase {
    suspend fun fetchVerifyCode(){

    }

    suspend fun register(account:String?,password:String?,verifyCode:String?){

    }

}
