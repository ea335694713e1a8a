/*
 * A Dagger factory that hands out the Application held by a ContextModule, asking
 * module.application() on every get(). If the module returns null, the call fails at once with a
 * NullPointerException carrying the message.
 */
package au.com.fenlelix.ottplayersdk.di.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Application of ContextModule.
 */
public final class ContextModule_ApplicationFactory implements Factory<Application> {
  private final ContextModule module;

  public ContextModule_ApplicationFactory(ContextModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return Preconditions.checkNotNull(module.application(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextModule_ApplicationFactory create(ContextModule module) {
    return new ContextModule_ApplicationFactory(module);
  }
}
