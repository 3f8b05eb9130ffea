/*
 * Presenter for MainActivity, built by injection with the gateway repositories and a context.
 * sendTokenFB creates a TokenApi service for Constants.BASE_URL_OLD and posts the token without
 * waiting for it. Both callbacks are empty, so the view is not told how the call ended.
 */
package com.talvanor.office4.talvanor.ui;

import android.content.Context;

import com.talvanor.office4.talvanor.network.GatewayRepositories;
import com.talvanor.office4.talvanor.network.TokenApi;
import com.talvanor.office4.talvanor.ui.base.Presenter;
import com.talvanor.office4.talvanor.utils.Constants;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainPresenter extends Presenter<MainInterface.View> implements MainInterface.Presenter {

    private GatewayRepositories gatewayRepositories;
    private Context myContext;

    @Inject
    MainPresenter(GatewayRepositories gatewayRepositories,
                  Context _context) {
        this.gatewayRepositories = gatewayRepositories;
        myContext = _context;
    }

    /**
     * enqueue runs the call in the background and returns at once; whether it succeeds or fails
     * has no further effect.
     */
    @Override
    public void sendTokenFB(String _token) {
        Call<String> call = gatewayRepositories.getServiceGenerator()
                .createService(TokenApi.class, Constants.BASE_URL_OLD)
                .postTokenFB(_token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }
        });
    }
}
