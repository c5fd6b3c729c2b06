/*
 * Builds a SplashViewModel with the given repository, whatever class is requested.
 */
package splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("UNCHECKED_CAST")
class SplashViewModelFactory(private val repository: SplashRepository) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The unchecked cast assumes that callers ask only for SplashViewModel.
        return SplashViewModel(repository) as T
    }
}
