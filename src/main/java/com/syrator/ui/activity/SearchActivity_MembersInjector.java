/*
 * Fills the injected members of a SearchActivity: it runs the supertype injector first, then sets
 * eBizService from its provider. onCreate reaches it through the application component's inject
 * call.
 */
package com.syrator.ui.activity;

import android.support.v4.app.FragmentActivity;

import com.syrator.rest.EBizService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  private final MembersInjector<FragmentActivity> supertypeInjector;
  private final Provider<EBizService> eBizServiceProvider;

  public SearchActivity_MembersInjector(
      MembersInjector<FragmentActivity> supertypeInjector,
      Provider<EBizService> eBizServiceProvider) {
    // These checks run only when JVM assertions are enabled; otherwise a null argument surfaces
    // later, at injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eBizServiceProvider != null;
    this.eBizServiceProvider = eBizServiceProvider;
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected before this class's own field.
    supertypeInjector.injectMembers(instance);
    // Takes a fresh get() on every injection; whether that yields a shared instance depends on the
    // provider's binding.
    instance.eBizService = eBizServiceProvider.get();
  }

  public static MembersInjector<SearchActivity> create(
      MembersInjector<FragmentActivity> supertypeInjector,
      Provider<EBizService> eBizServiceProvider) {
    return new SearchActivity_MembersInjector(supertypeInjector, eBizServiceProvider);
  }
}
