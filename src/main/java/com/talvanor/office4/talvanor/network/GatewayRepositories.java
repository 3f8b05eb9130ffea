/*
 * Runs a Retrofit call synchronously and turns every outcome into a ServiceResponse. Success gives
 * a status plus an optional body; no connectivity, a null response, an HTTP error or an I/O
 * failure each give a ServiceError. When a body is present it is logged as JSON through Gson.
 * Because call.execute blocks on the network, processCall has to run off the main thread on
 * Android.
 */
package com.talvanor.office4.talvanor.network;

import android.content.Context;

import com.google.gson.Gson;
import com.talvanor.office4.talvanor.network.serviceDto.ServiceError;
import com.talvanor.office4.talvanor.network.serviceDto.ServiceResponse;
import com.talvanor.office4.talvanor.utils.Constants;
import com.talvanor.office4.talvanor.utils.L;
import com.talvanor.office4.talvanor.utils.NetworkUtils;
import com.talvanor.office4.talvanor.utils.ObjectUtil;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class GatewayRepositories {
    public final static String NO_NETWORK = "No network connection";
    private final String TAG = getClass().getSimpleName();
    private ServiceGenerator serviceGenerator;
    private Gson gson;
    private Context context;

    @Inject
    GatewayRepositories(ServiceGenerator serviceGenerator, Gson gson, Context context) {
        this.serviceGenerator = serviceGenerator;
        this.gson = gson;
        this.context = context;
    }

    public ServiceGenerator getServiceGenerator() {
        return serviceGenerator;
    }

    /**
     * When isVoid is true the success body is dropped, so callers get null even if the server sent
     * content.
     */
    public ServiceResponse processCall(Call<?> call, boolean isVoid, boolean isHeader) {
        if (!NetworkUtils.isConnected(context)) {
            L.e(TAG, NO_NETWORK);
            // Connectivity is checked before execute, so no request is attempted offline. The
            // error carries Constants.ERROR_UNDEFINED instead of an HTTP status.
            final ServiceError serviceError = new ServiceError(NO_NETWORK, Constants.ERROR_UNDEFINED);
            return new ServiceResponse(serviceError);
        }

        try {
            final Response<?> response = call.execute();
            if (ObjectUtil.isNull(response)) {
                final ServiceError serverError = new ServiceError("No response from server", Constants.ERROR_UNDEFINED);
                return new ServiceResponse(serverError);
            }

            if (!ObjectUtil.isNull(response.body())) {
                L.json(gson.toJson(response.body()));
            }

            int status = response.code();
            if (response.isSuccessful()) {
                return new ServiceResponse(status, isVoid ? null : response.body());
            }

            ResponseBody errorResponse = response.errorBody();
            // For example, a 404 with the body "not found" gives ServiceError("not found", 404).
            // string() consumes the error stream and can itself throw IOException, which is
            // handled by the catch below.
            ServiceError serviceError = ObjectUtil.isNull(errorResponse) ? new ServiceError("Null response body from server", status) :
                    new ServiceError(errorResponse.string(), status);
            return new ServiceResponse(serviceError);

        } catch (IOException e) {
            L.ex(e);
            return new ServiceResponse(new ServiceError(e.toString(), Constants.ERROR_UNDEFINED));
        }
    }

}
