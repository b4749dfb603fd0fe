/*
 * Fills the injected fields of UserRegistrationActivity for Dagger. injectMembers rejects a null
 * instance with NullPointerException, runs the Activity supertype injector first, and then sets
 * eBizService from the provider. create is the static factory. The constructor's null checks are
 * Java asserts, which run only when assertions are enabled.
 */
package com.syrator.ui.activity;

import android.app.Activity;

import com.syrator.rest.EBizService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserRegistrationActivity_MembersInjector implements MembersInjector<UserRegistrationActivity> {
  private final MembersInjector<Activity> supertypeInjector;
  private final Provider<EBizService> eBizServiceProvider;

  public UserRegistrationActivity_MembersInjector(
      MembersInjector<Activity> supertypeInjector, Provider<EBizService> eBizServiceProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eBizServiceProvider != null;
    this.eBizServiceProvider = eBizServiceProvider;
  }

  @Override
  public void injectMembers(UserRegistrationActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.eBizService = eBizServiceProvider.get();
  }

  public static MembersInjector<UserRegistrationActivity> create(
      MembersInjector<Activity> supertypeInjector, Provider<EBizService> eBizServiceProvider) {  
    return new UserRegistrationActivity_MembersInjector(supertypeInjector, eBizServiceProvider);
  }
}
