/*
 * Fills in a ShopFragment's dependencies by pulling one event bus and one error handler from their
 * providers and setting them on the fragment, the bus through the base fragment's injector and the
 * error handler by direct field assignment.
 */
package com.melvobex.connect.shop;

import com.squareup.otto.Bus;
import com.melvobex.connect.error.ErrorHandler;
import com.melvobex.connect.ui.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShopFragment_MembersInjector implements MembersInjector<ShopFragment> {
  private final Provider<Bus> busProvider;
  private final Provider<ErrorHandler> errorHandlerProvider;

  public ShopFragment_MembersInjector(Provider<Bus> busProvider,
                                      Provider<ErrorHandler> errorHandlerProvider) {
    this.busProvider = busProvider;
    this.errorHandlerProvider = errorHandlerProvider;
  }

  public static MembersInjector<ShopFragment> create(Provider<Bus> busProvider,
      Provider<ErrorHandler> errorHandlerProvider) {
    return new ShopFragment_MembersInjector(busProvider, errorHandlerProvider);
  }

  @Override
  public void injectMembers(ShopFragment instance) {
    // Each call asks both providers again, so the instances injected depend on each provider's
    // scoping.
    BaseFragment_MembersInjector.injectBus(instance, busProvider.get());
    injectErrorHandler(instance, errorHandlerProvider.get());
  }

  /**
   * Static so callers can set the handler without building an injector.
   */
  public static void injectErrorHandler(ShopFragment instance, ErrorHandler errorHandler) {
    instance.errorHandler = errorHandler;
  }
}
