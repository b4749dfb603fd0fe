/*
 * Implements EBizApplicationComponent by wiring one shared EBizService provider into a members
 * injector for each activity type, so every inject call fills an activity from the same service
 * instance. The Builder collects the required ApplicationModule, and build() passes it to the
 * private constructor. The constructor's initialize call creates the scoped service provider
 * first, then the injectors that capture it. All wiring happens once at construction. Each inject
 * method only delegates to the injector created for its type, except the application overload,
 * which injects nothing.
 */
package com.syrator.di.component;

import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.ui.activities.MainActivity_MembersInjector;
import com.elrevik.chatapp.ui.activities.MyApllication;
import com.elrevik.chatapp.ui.activities.OrderDetailActivity;
import com.elrevik.chatapp.ui.activities.OrderDetailActivity_MembersInjector;
import com.elrevik.chatapp.ui.activities.PaymentHistoryActivity;
import com.elrevik.chatapp.ui.activities.PaymentHistoryActivity_MembersInjector;
import com.syrator.di.module.ApplicationModule;
import com.syrator.di.module.ApplicationModule_ProvideITunesServiceFactory;
import com.syrator.rest.EBizService;
import com.syrator.ui.activity.AddInvoiceDetailActivity;
import com.syrator.ui.activity.AddInvoiceDetailActivity_MembersInjector;
import com.syrator.ui.activity.DashBoardActivity;
import com.syrator.ui.activity.DashBoardActivity_MembersInjector;
import com.syrator.ui.activity.PaymentActivity;
import com.syrator.ui.activity.PaymentActivity_MembersInjector;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.ui.activity.ProductActivity_MembersInjector;
import com.syrator.ui.activity.SearchActivity;
import com.syrator.ui.activity.SearchActivity_MembersInjector;
import com.syrator.ui.activity.SettingsActivity;
import com.syrator.ui.activity.SettingsActivity_MembersInjector;
import com.syrator.ui.activity.SplashActivity;
import com.syrator.ui.activity.SplashActivity_MembersInjector;
import com.syrator.ui.activity.UserRegistrationActivity;
import com.syrator.ui.activity.UserRegistrationActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerEBizApplicationComponent implements EBizApplicationComponent {
  /**
   * Scoped wrapper around the module's factory. Every injector below holds this same provider, so
   * all activities share one EBizService.
   */
  private Provider<EBizService> provideITunesServiceProvider;
  /**
   * One injector per activity type. Each is assigned only in initialize and read only by the
   * matching inject method.
   */
  private MembersInjector<DashBoardActivity> dashBoardActivityMembersInjector;
  private MembersInjector<OrderDetailActivity> orderDetailActivityMembersInjector;
  private MembersInjector<MainActivity> mainActivityMembersInjector;
  private MembersInjector<PaymentHistoryActivity> paymentHistoryActivityMembersInjector;
  private MembersInjector<ProductActivity> productActivityMembersInjector;
  private MembersInjector<UserRegistrationActivity> userRegistrationActivityMembersInjector;
  private MembersInjector<PaymentActivity> paymentActivityMembersInjector;
  private MembersInjector<SettingsActivity> settingsActivityMembersInjector;
  private MembersInjector<SplashActivity> splashActivityMembersInjector;
  private MembersInjector<SearchActivity> searchActivityMembersInjector;
  private MembersInjector<AddInvoiceDetailActivity> addInvoiceDetailActivityMembersInjector;

  private DaggerEBizApplicationComponent(Builder builder) {
    // Checked only when Java assertions are enabled. build() already rejects a missing module, so
    // a builder that reaches here always carries one.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Must run before the injectors below, because each create call captures this provider
    // reference; assigning it later would leave them holding null. ScopedProvider keeps the first
    // EBizService the factory returns and hands that same one back on later gets.
    this.provideITunesServiceProvider =
        ScopedProvider.create(
            ApplicationModule_ProvideITunesServiceFactory.create(builder.applicationModule));

    // noOp() is passed as the supertype injector, so nothing declared in a superclass is injected
    // through it. The same pattern repeats for every activity below.
    this.dashBoardActivityMembersInjector =
        DashBoardActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            provideITunesServiceProvider);

    this.orderDetailActivityMembersInjector =
        OrderDetailActivity_MembersInjector.create(
            MembersInjectors.noOp(), provideITunesServiceProvider);

    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(
            MembersInjectors.noOp(), provideITunesServiceProvider);

    this.paymentHistoryActivityMembersInjector =
        PaymentHistoryActivity_MembersInjector.create(
            MembersInjectors.noOp(), provideITunesServiceProvider);

    this.productActivityMembersInjector =
        ProductActivity_MembersInjector.create(
            MembersInjectors.noOp(), provideITunesServiceProvider);

    this.userRegistrationActivityMembersInjector =
        UserRegistrationActivity_MembersInjector.create(
            MembersInjectors.noOp(), provideITunesServiceProvider);

    this.paymentActivityMembersInjector =
        PaymentActivity_MembersInjector.create(
            MembersInjectors.noOp(), provideITunesServiceProvider);

    this.settingsActivityMembersInjector =
        SettingsActivity_MembersInjector.create(
            MembersInjectors.noOp(), provideITunesServiceProvider);

    this.splashActivityMembersInjector =
        SplashActivity_MembersInjector.create(
            MembersInjectors.noOp(), provideITunesServiceProvider);

    this.searchActivityMembersInjector =
        SearchActivity_MembersInjector.create(
            MembersInjectors.noOp(), provideITunesServiceProvider);

    this.addInvoiceDetailActivityMembersInjector =
        AddInvoiceDetailActivity_MembersInjector.create(
            MembersInjectors.noOp(), provideITunesServiceProvider);
  }

  @Override
  public void inject(MyApllication app) {
    // The application class has no injector of its own. The no-op injector leaves app untouched,
    // so this call sets nothing on it.
    MembersInjectors.<MyApllication>noOp().injectMembers(app);
  }

  @Override
  public void inject(DashBoardActivity dashBoardActivity) {
    // Fills the activity's injected members from the shared provider. It must run before the
    // activity reads those members, or they are still unset.
    dashBoardActivityMembersInjector.injectMembers(dashBoardActivity);
  }

  @Override
  public void inject(OrderDetailActivity orderDetailActivity) {
    orderDetailActivityMembersInjector.injectMembers(orderDetailActivity);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    mainActivityMembersInjector.injectMembers(mainActivity);
  }

  @Override
  public void inject(PaymentHistoryActivity paymentHistoryActivity) {
    paymentHistoryActivityMembersInjector.injectMembers(paymentHistoryActivity);
  }

  @Override
  public void inject(ProductActivity productActivity) {
    productActivityMembersInjector.injectMembers(productActivity);
  }

  @Override
  public void inject(UserRegistrationActivity userRegistrationActivity) {
    userRegistrationActivityMembersInjector.injectMembers(userRegistrationActivity);
  }

  @Override
  public void inject(PaymentActivity paymentActivity) {
    paymentActivityMembersInjector.injectMembers(paymentActivity);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {
    settingsActivityMembersInjector.injectMembers(settingsActivity);
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    splashActivityMembersInjector.injectMembers(splashActivity);
  }

  @Override
  public void inject(SearchActivity searchActivity) {
    searchActivityMembersInjector.injectMembers(searchActivity);
  }

  @Override
  public void inject(AddInvoiceDetailActivity addInvoiceDetailActivity) {
    addInvoiceDetailActivityMembersInjector.injectMembers(addInvoiceDetailActivity);
  }

  /**
   * Collects the one required module. A fresh Builder starts with it unset.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    public EBizApplicationComponent build() {
      // A builder whose applicationModule(...) was never called fails here. Without this check,
      // the factory would later call the service provider method on a null module.
      if (applicationModule == null) {
        throw new IllegalStateException("applicationModule must be set");
      }
      return new DaggerEBizApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Null is rejected at once with NullPointerException, so build() only ever sees a set module
      // or none at all.
      if (applicationModule == null) {
        throw new NullPointerException("applicationModule");
      }
      this.applicationModule = applicationModule;
      // Returns the builder so calls chain, e.g. builder().applicationModule(m).build().
      return this;
    }
  }
}
