/*
 * The application class: keeps itself for getApp and gives WorkManager its configuration, so that
 * WorkManager starts on first use.
 */
package rentaro;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

public class JKCoreApplication extends Application implements Configuration.Provider {
    private static JKCoreApplication app;

    public static JKCoreApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
