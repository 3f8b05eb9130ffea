package com.talvanor.office4.talvanor.ui;

import android.content.Context;

import com.talvanor.office4.talvanor.network.GatewayRepositories;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a new MainPresenter on every get(), taking the gateway repositories
 * and the context from their providers at that moment.
 */
public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final Provider<GatewayRepositories> gatewayRepositoriesProvider;

  private final Provider<Context> contextProvider;

  public MainPresenter_Factory(
      Provider<GatewayRepositories> gatewayRepositoriesProvider, Provider<Context> contextProvider) {
    this.gatewayRepositoriesProvider = gatewayRepositoriesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MainPresenter get() {
    return new MainPresenter(gatewayRepositoriesProvider.get(), contextProvider.get());
  }

  /**
   * Wraps the providers without resolving them; nothing is read until get() is called.
   */
  public static Factory<MainPresenter> create(
      Provider<GatewayRepositories> gatewayRepositoriesProvider, Provider<Context> contextProvider) {
    return new MainPresenter_Factory(gatewayRepositoriesProvider, contextProvider);
  }

  /**
   * Builds a presenter from instances that are already there, skipping the providers.
   */
  public static MainPresenter newMainPresenter(
      GatewayRepositories gatewayRepositories, Context _context) {
    return new MainPresenter(gatewayRepositories, _context);
  }
}
