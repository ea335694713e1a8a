/*
 * Builds a ViewModelFactory around a lazily resolved view model. Each get() wraps the provider
 * with DoubleCheck.lazy, so the view model is requested only when first needed and is then cached
 * within that factory.
 */
package au.com.fenlelix.common;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import android.arch.lifecycle.ViewModel;

import javax.inject.Provider;

public final class ViewModelFactory_Factory<T extends ViewModel> implements Factory<ViewModelFactory<T>> {
  private final Provider<T> viewModelProvider;

  public ViewModelFactory_Factory(Provider<T> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public ViewModelFactory<T> get() {
    return new ViewModelFactory<>(DoubleCheck.lazy(viewModelProvider));
  }

  public static <T extends ViewModel> ViewModelFactory_Factory<T> create(Provider<T> viewModelProvider) {
    return new ViewModelFactory_Factory<T>(viewModelProvider);
  }
}
