package start;

import endpoints.ConfigEndpoint;
import endpoints.EventEndpoint;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.cocos2dx.lua.AppApplication;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * AppApplication as the start and the tests run it: the stand-in servers are started first, and the
 * external storage is the folder that the system property start.storage names, when it is set, so
 * that what the app keeps there outlives the run.
 */
public class StartApplication extends AppApplication {
    @Override
    public void onCreate() {
        try {
            EventEndpoint.start();
            ConfigEndpoint.start(System.getProperty("adconfig.file", "stubs/endpoints/online-config.json"));
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the stand-in servers", e);
        }
        String storage = System.getProperty("start.storage");
        if (storage != null) {
            try {
                ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get(storage)));
            } catch (IOException e) {
                throw new IllegalStateException("cannot make " + storage, e);
            }
        }
        super.onCreate();
    }
}
