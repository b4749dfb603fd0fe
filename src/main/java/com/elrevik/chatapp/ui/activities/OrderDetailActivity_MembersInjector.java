/*
 * Dagger MembersInjector that fills the @Inject field of OrderDetailActivity. It holds an injector
 * for the AppCompatActivity part and a Provider for EBizService. injectMembers runs the supertype
 * injector first, then assigns a value from the provider to eBizService. That field is
 * package-private, so this class in the same package can set it directly. create is a static
 * factory that wraps the constructor.
 */
package com.elrevik.chatapp.ui.activities;

import android.support.v7.app.AppCompatActivity;

import com.syrator.rest.EBizService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderDetailActivity_MembersInjector implements MembersInjector<OrderDetailActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<EBizService> eBizServiceProvider;

  public OrderDetailActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<EBizService> eBizServiceProvider) {
    // These asserts check only when Java assertions are enabled; otherwise a null argument is
    // stored and fails later, when it is used.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eBizServiceProvider != null;
    this.eBizServiceProvider = eBizServiceProvider;
  }

  @Override
  public void injectMembers(OrderDetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // get() is called once per injection; whether repeated calls return the same service depends
    // on the provider's binding.
    instance.eBizService = eBizServiceProvider.get();
  }

  public static MembersInjector<OrderDetailActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<EBizService> eBizServiceProvider) {  
      return new OrderDetailActivity_MembersInjector(supertypeInjector, eBizServiceProvider);
  }
}
