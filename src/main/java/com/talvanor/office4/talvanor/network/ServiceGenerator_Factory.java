/*
 * Supplies ServiceGenerator to the dependency graph. It builds the instance from the Gson and
 * Context providers, then sets its mContext field again through the members injector, so each get
 * asks the Context provider twice. newServiceGenerator skips that field injection and keeps the
 * context the constructor assigned.
 */
package com.talvanor.office4.talvanor.network;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceGenerator_Factory implements Factory<ServiceGenerator> {
    private final Provider<Gson> gsonProvider;
    private final Provider<Context> mContextAndContextProvider;

    public ServiceGenerator_Factory(Provider<Gson> gsonProvider, Provider<Context> mContextAndContextProvider) {
        this.gsonProvider = gsonProvider;
        this.mContextAndContextProvider = mContextAndContextProvider;
    }

    @Override
    public ServiceGenerator get() {
        ServiceGenerator instance = new ServiceGenerator(gsonProvider.get(), mContextAndContextProvider.get());
        ServiceGenerator_MembersInjector.injectMContext(instance, mContextAndContextProvider.get());
        return instance;
    }

    public static Factory<ServiceGenerator> create(Provider<Gson> gson, Provider<Context> mContextAndContext) {
        return new ServiceGenerator_Factory(gson, mContextAndContext);
    }

    public static ServiceGenerator newServiceGenerator(Gson gson, Context context) {
        return new ServiceGenerator(gson, context);
    }
}
