/*
 * Adapts ApplicationModule.provideITunesService to Dagger's Factory interface, and the component
 * wraps it in a scoped provider.
 */
package com.syrator.di.module;

import com.syrator.rest.EBizService;

import dagger.internal.Factory;

public final class ApplicationModule_ProvideITunesServiceFactory
    implements Factory<EBizService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideITunesServiceFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public EBizService get() {
    // Asks the module on each call and rejects null with NullPointerException. The module returns
    // the instance it built in its constructor, so repeated calls yield the same service.
    EBizService provided = module.provideITunesService();  if (provided == null) {    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");  }  return provided;
  }

  public static Factory<EBizService> create(ApplicationModule module) {
    return new ApplicationModule_ProvideITunesServiceFactory(module);
  }
}
