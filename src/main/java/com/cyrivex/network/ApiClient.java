/*
 * Builds Retrofit services against Constant.BASE_URL with Gson parsing. One Retrofit instance is
 * created lazily on the first call and shared by every service after that. Its callback executor
 * posts each response callback to the main thread's Handler, so callers can update views directly.
 */
package com.cyrivex.network;

import android.os.Handler;
import android.os.Looper;

import com.cyrivex.utils.Constant;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API's services. Callbacks run on the main thread, so they may touch views.
 */
public class ApiClient {
    private static Retrofit retrofit;

    /**
     * synchronized stops two first callers from each building their own instance.
     */
    public static synchronized <S> S generateService(Class<S> serviceClass) {
        if (retrofit == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit.create(serviceClass);
    }
}
