/*
 * Declares the injection entry points. Dagger's @Component ties it to ApplicationModule, and
 * @Singleton lets the implementation keep one EBizService for the component's lifetime. Each
 * inject overload takes an activity, or the application, and fills its injected members. Callers
 * obtain an implementation through DaggerEBizApplicationComponent.builder(). Adding an activity
 * means adding an overload here and a matching injector in the implementing class.
 */
package com.syrator.di.component;

import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.ui.activities.MyApllication;
import com.elrevik.chatapp.ui.activities.OrderDetailActivity;
import com.elrevik.chatapp.ui.activities.PaymentHistoryActivity;
import com.syrator.di.module.ApplicationModule;
import com.syrator.ui.activity.AddInvoiceDetailActivity;
import com.syrator.ui.activity.DashBoardActivity;
import com.syrator.ui.activity.PaymentActivity;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.ui.activity.SearchActivity;
import com.syrator.ui.activity.SettingsActivity;
import com.syrator.ui.activity.SplashActivity;
import com.syrator.ui.activity.UserRegistrationActivity;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Used applicationModule of dagger
 */
@Singleton
@Component(modules = { ApplicationModule.class })
public interface EBizApplicationComponent {

    // The implementing class fills nothing on the application object.
    public void inject(MyApllication app);

    public void inject(DashBoardActivity dashBoardActivity);

    public void inject(OrderDetailActivity orderDetailActivity);

    public void inject(MainActivity activity);

    public void inject(PaymentHistoryActivity activity);

    public void inject(ProductActivity activity);

    public void inject(UserRegistrationActivity activity);

    public void inject(PaymentActivity activity);

    public void inject(SettingsActivity activity);

    public void inject(SplashActivity activity);

    public void inject(SearchActivity activity);

    public void inject(AddInvoiceDetailActivity activity);

}
