/*
 * GET request that fills {id} from its argument and returns the raw body as a String.
 */
package com.talvanor.office4.talvanor.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface TokenApi {
    @GET("lc/14/{id}")
    Call<String> postTokenFB(@Path("id") String id);
}
