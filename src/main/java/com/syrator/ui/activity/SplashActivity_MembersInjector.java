/*
 * Fills in SplashActivity's injected members. injectMembers first runs the Activity supertype
 * injector and then sets the eBizService field from the provider, calling get() once per
 * injection. create is a static factory that does the same as the constructor.
 */
package com.syrator.ui.activity;

import android.app.Activity;

import com.syrator.rest.EBizService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final MembersInjector<Activity> supertypeInjector;
  private final Provider<EBizService> eBizServiceProvider;

  public SplashActivity_MembersInjector(
      MembersInjector<Activity> supertypeInjector, Provider<EBizService> eBizServiceProvider) {
    // These asserts only run when assertions are enabled; otherwise a null argument is stored and
    // fails later inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eBizServiceProvider != null;
    this.eBizServiceProvider = eBizServiceProvider;
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The field is package-visible, so it can be set directly from this same package.
    instance.eBizService = eBizServiceProvider.get();
  }

  public static MembersInjector<SplashActivity> create(
      MembersInjector<Activity> supertypeInjector, Provider<EBizService> eBizServiceProvider) {
    return new SplashActivity_MembersInjector(supertypeInjector, eBizServiceProvider);
  }
}
