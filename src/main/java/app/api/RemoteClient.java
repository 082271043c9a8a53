package app.api;

import app.config.AppConfig;
import app.device.DeviceUtils;
import app.impact.SoundCommands;
import app.lifecycle.AppLifecycleTracker;
import app.media.MediaTypes;
import app.network.auth.RequestInterceptor;
import app.ixlerio.LambdaCallback;
import app.wear.ServiceFactory;

import E5.b2_2;

import H9.T_2;

import n9.p_2;

import q9.v_2;
import q9.y_2;
import q9.z_2;

import t8.n_2;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class RemoteClient implements ApiClient {
    public static final n_2 converter = DeviceUtils.createLazy(new ServiceFactory(18));
    public final T_2 apiRetrofit;
    public final T_2 fileRetrofit;

    /**
     * Builds two clients sharing one JSON converter; the first also adds RequestInterceptor(1) to
     * its interceptor list.
     */
    public RemoteClient() {
        LambdaCallback lambdaCallback = new LambdaCallback(22);
        p_2 serviceConfig = SoundCommands.buildJson(lambdaCallback);
        b2_2 builder = new b2_2(3);
        // Construction fails with IllegalArgumentException if AppConfig has no instance yet.
        if (AppConfig.instance == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        builder.c("https://alpha.backend.example/api/");
        RequestInterceptor requestInterceptor = new RequestInterceptor(1);
        y_2 clientBuilder = createHttpClient();
        // Added after the logging and RequestInterceptor(2) entries, so it sits last in this list.
        clientBuilder.c.add(requestInterceptor);
        builder.a = new z_2(clientBuilder);
        Pattern pattern = v_2.d;
        ((ArrayList) builder.c).add(x5.a_2.F(serviceConfig, MediaTypes.parse("application/json")));
        this.apiRetrofit = builder.d();
        b2_2 builder2 = new b2_2(3);
        builder2.c("https://beta.backend.example/api/");
        ((ArrayList) builder2.c).add(x5.a_2.F(serviceConfig, MediaTypes.parse("application/json")));
        // The second client gets only the shared interceptors, without RequestInterceptor(1).
        builder2.a = new z_2(createHttpClient());
        this.fileRetrofit = builder2.d();
    }

    /**
     * Returns a builder with logging first, then RequestInterceptor(2); needs
     * AppLifecycleTracker.instance set, else throws.
     */
    public static y_2 createHttpClient() {
        RequestInterceptor requestInterceptor = new RequestInterceptor(2);
        E9.b loggingInterceptor = new E9.b();
        AppLifecycleTracker appLifecycleTracker = AppLifecycleTracker.instance;
        if (appLifecycleTracker == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        // Logging level 2 is set only for debuggable builds; otherwise the interceptor's default
        // level stays.
        if (appLifecycleTracker.isDebuggable()) {
            loggingInterceptor.b = 2;
        }
        y_2 clientBuilder = new z_2().a();
        clientBuilder.c.add(loggingInterceptor);
        clientBuilder.c.add(requestInterceptor);
        return clientBuilder;
    }
}
