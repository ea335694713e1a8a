package au.com.fenlelix.common

import dagger.Lazy
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import javax.inject.Inject

/**
 * A [ViewModelProvider.Factory] to create the [ViewModel].
 */
class ViewModelFactory<T : ViewModel> @Inject constructor(
    /**
     * provider of the viewModel instance to create; it is only asked for the
     * instance when [create] is called.
     */
    private val viewModel: Lazy<T>
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked: the provider's instance is returned whatever modelClass is asked for,
     * so callers must request the matching class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return viewModel.get() as T
    }
}
