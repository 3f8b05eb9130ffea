/*
 * Assigns ServiceGenerator's package-visible mContext field, either from a stored provider in
 * injectMembers or from a passed value in the static injectMContext, which the factory calls after
 * construction. It only overwrites the field and does no other setup.
 */
package com.talvanor.office4.talvanor.network;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServiceGenerator_MembersInjector implements MembersInjector<ServiceGenerator> {
    private final Provider<Context> mContextProvider;

    public ServiceGenerator_MembersInjector(Provider<Context> mContextProvider) {
        this.mContextProvider = mContextProvider;
    }

    public static MembersInjector<ServiceGenerator> create(Provider<Context> mContext) {
        return new ServiceGenerator_MembersInjector(mContext);
    }

    @Override
    public void injectMembers(ServiceGenerator instance) {
        injectMContext(instance, mContextProvider.get());
    }

    public static void injectMContext(ServiceGenerator instance, Context mContext) {
        instance.mContext = mContext;
    }
}
