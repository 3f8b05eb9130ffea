/*
 * Dagger module that supplies a lenient singleton Gson, a new CompositeDisposable per request, and
 * the Context given to its constructor, so it must be built with that Context before the
 * component.
 */
package com.talvanor.office4.talvanor.network.di;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Singleton;

@Module
public class MainModule {

    private Context context;

    public MainModule(Context context) {
        this.context = context;
    }

    @Provides
    public @Singleton Gson provideGson(){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        return gsonBuilder.create();
    }

    /**
     * Unscoped, so every injection point gets its own instance.
     */
    @Provides
    public CompositeDisposable provideCompositeDisposable(){
        return new CompositeDisposable();
    }

    @Provides
    public Context getContext() {
        return context;
    }
}
