/*
 * Supplies GatewayRepositories to the dependency graph. It keeps one Provider per constructor
 * argument, and each get pulls values from them and builds a new instance, so the providers decide
 * whether dependencies are shared. create wraps the providers into a factory, while
 * newGatewayRepositories builds directly from values that are already resolved.
 */
package com.talvanor.office4.talvanor.network;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GatewayRepositories_Factory implements Factory<GatewayRepositories> {
    private final Provider<ServiceGenerator> serviceGeneratorProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<Context> contextProvider;

    public GatewayRepositories_Factory(Provider<ServiceGenerator> serviceGeneratorProvider, Provider<Gson> gsonProvider, Provider<Context> contextProvider) {
        this.serviceGeneratorProvider = serviceGeneratorProvider;
        this.gsonProvider = gsonProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public GatewayRepositories get() {
        return new GatewayRepositories(serviceGeneratorProvider.get(),gsonProvider.get(),contextProvider.get());
    }

    public static Factory<GatewayRepositories> create(Provider<ServiceGenerator> serviceGenerator,
                                                     Provider<Gson> gson, Provider<Context> context) {
        return new GatewayRepositories_Factory(serviceGenerator, gson, context);
    }

    public static GatewayRepositories newGatewayRepositories(ServiceGenerator serviceGenerator, Gson gson, Context context) {
        return new GatewayRepositories(serviceGenerator, gson, context);
    }
}
