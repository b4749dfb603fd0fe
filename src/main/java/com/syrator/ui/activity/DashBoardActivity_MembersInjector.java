/*
 * Injects members for DashBoardActivity. injectMembers rejects null, runs the FragmentActivity
 * supertype injector first, then assigns eBizService from its provider. The static create method
 * builds a new injector from the same two dependencies.
 */
package com.syrator.ui.activity;

import android.support.v4.app.FragmentActivity;

import com.syrator.rest.EBizService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DashBoardActivity_MembersInjector implements MembersInjector<DashBoardActivity> {
  private final MembersInjector<FragmentActivity> supertypeInjector;
  private final Provider<EBizService> eBizServiceProvider;

  public DashBoardActivity_MembersInjector(
      MembersInjector<FragmentActivity> supertypeInjector,
      Provider<EBizService> eBizServiceProvider) {
    // These checks only run with Java assertions enabled; otherwise null dependencies are stored
    // as given.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eBizServiceProvider != null;
    this.eBizServiceProvider = eBizServiceProvider;
  }

  @Override
  public void injectMembers(DashBoardActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Calls the provider on each injection, so sharing of the service depends on the provider's
    // scope.
    instance.eBizService = eBizServiceProvider.get();
  }

  public static MembersInjector<DashBoardActivity> create(
      MembersInjector<FragmentActivity> supertypeInjector,
      Provider<EBizService> eBizServiceProvider) {
    return new DashBoardActivity_MembersInjector(supertypeInjector, eBizServiceProvider);
  }
}
