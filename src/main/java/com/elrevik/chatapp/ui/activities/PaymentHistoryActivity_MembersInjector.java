/*
 * Dagger MembersInjector that fills the @Inject field of PaymentHistoryActivity. It keeps an
 * injector for the AppCompatActivity part and a Provider for EBizService. injectMembers first runs
 * the supertype injector, then stores a value from the provider in eBizService. That field is
 * package-private, which lets this class in the same package set it directly. create is a static
 * factory over the constructor.
 */
package com.elrevik.chatapp.ui.activities;

import android.support.v7.app.AppCompatActivity;

import com.syrator.rest.EBizService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentHistoryActivity_MembersInjector implements MembersInjector<PaymentHistoryActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<EBizService> eBizServiceProvider;

  public PaymentHistoryActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<EBizService> eBizServiceProvider) {
    // These asserts check only when Java assertions are enabled; otherwise a null argument is kept
    // and fails when first used.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eBizServiceProvider != null;
    this.eBizServiceProvider = eBizServiceProvider;
  }

  @Override
  public void injectMembers(PaymentHistoryActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // get() is called once per injection; whether calls share one service depends on the
    // provider's binding.
    instance.eBizService = eBizServiceProvider.get();
  }

  public static MembersInjector<PaymentHistoryActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<EBizService> eBizServiceProvider) {  
      return new PaymentHistoryActivity_MembersInjector(supertypeInjector, eBizServiceProvider);
  }
}
