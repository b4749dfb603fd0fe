/*
 * Injects members for AddInvoiceDetailActivity. It first runs the AppCompatActivity injector and
 * then assigns eBizService from its provider. create is a static factory that returns a new
 * injector each time it is called.
 */
package com.syrator.ui.activity;

import android.support.v7.app.AppCompatActivity;

import com.syrator.rest.EBizService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddInvoiceDetailActivity_MembersInjector implements MembersInjector<AddInvoiceDetailActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<EBizService> eBizServiceProvider;

  public AddInvoiceDetailActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<EBizService> eBizServiceProvider) {
    // Java assertions only run when enabled, so without them a null argument is stored and fails
    // later, inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eBizServiceProvider != null;
    this.eBizServiceProvider = eBizServiceProvider;
  }

  @Override
  public void injectMembers(AddInvoiceDetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected before this class's own field.
    supertypeInjector.injectMembers(instance);
    // Calls the provider once per injection, so whether activities share one service depends on
    // how the provider is scoped.
    instance.eBizService = eBizServiceProvider.get();
  }

  public static MembersInjector<AddInvoiceDetailActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<EBizService> eBizServiceProvider) {
    return new AddInvoiceDetailActivity_MembersInjector(supertypeInjector, eBizServiceProvider);
  }
}
