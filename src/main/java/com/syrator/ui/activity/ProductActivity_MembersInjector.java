package com.syrator.ui.activity;

import android.support.v7.app.AppCompatActivity;

import com.syrator.rest.EBizService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets eBizService on a ProductActivity after its superclass members are injected.
 */
public final class ProductActivity_MembersInjector implements MembersInjector<ProductActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<EBizService> eBizServiceProvider;

  public ProductActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<EBizService> eBizServiceProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert eBizServiceProvider != null;
    this.eBizServiceProvider = eBizServiceProvider;
  }

  @Override
  public void injectMembers(ProductActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.eBizService = eBizServiceProvider.get();
  }

  public static MembersInjector<ProductActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<EBizService> eBizServiceProvider) {
    return new ProductActivity_MembersInjector(supertypeInjector, eBizServiceProvider);
  }
}
