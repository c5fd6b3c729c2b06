package app.register

class RegisterUseCase {
    suspend fun fetchVerifyCode(){

    }

    suspend fun register(account:String?,password:String?,verifyCode:String?){

    }

}
