/*
 * Dagger singleton component built from MainModule; inject fills a MainActivity's injected fields.
 */
package com.talvanor.office4.talvanor.network.di;

import com.talvanor.office4.talvanor.ui.MainActivity;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules={MainModule.class})
public interface MainComponent {
    void inject(MainActivity mainActivity);
}
