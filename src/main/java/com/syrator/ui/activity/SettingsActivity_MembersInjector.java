/*
 * Fills the injected members of a SettingsActivity: it runs the supertype injector first, then
 * sets eBizService from its provider. onCreate reaches it through the application component's
 * inject call.
 */
package com.syrator.ui.activity;

import android.support.v7.app.AppCompatActivity;

import com.syrator.rest.EBizService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<EBizService> eBizServiceProvider;

  public SettingsActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<EBizService> eBizServiceProvider) {
    // These checks run only when JVM assertions are enabled; otherwise a null argument surfaces
    // later, at injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eBizServiceProvider != null;
    this.eBizServiceProvider = eBizServiceProvider;
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected before the eBizService field, which getEBizService then
    // returns.
    supertypeInjector.injectMembers(instance);
    instance.eBizService = eBizServiceProvider.get();
  }

  public static MembersInjector<SettingsActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<EBizService> eBizServiceProvider) {
    return new SettingsActivity_MembersInjector(supertypeInjector, eBizServiceProvider);
  }
}
