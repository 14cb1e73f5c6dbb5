/*
 * Application entry point that sets up shared libraries, the page router and the service registry,
 * and relays foreground and background changes to services. onCreate configures statistics,
 * networking, cache, preferences and the database schema callback, registers
 * ActivityLifecycleTracker and listens to it, registers page routes, compares the stored launch
 * version and then creates services. Activities reach routes and services through getRouter and
 * getService, and exit tells services to exit before finishing every tracked activity. State
 * changes flow from the tracker through onStateChanged to serviceRegistry.dispatchStateChanged.
 */
package com.x5.te;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.baidu.mobstat.StatService;
import com.lansosdk.videoeditor.LanSoEditor;
import com.x5.library.cache.meteor.CacheManager;
import com.x5.library.net.NetworkManager;
import com.x5.library.preference.Preferences;
import com.x5.service.AppStateCallback;
import com.x5.service.ServiceLifecycle;
import com.x5.service.ServiceRegistry;
import com.x5.service.account.UserService;
import com.x5.service.database.DatabaseHelper;
import com.x5.service.device.DeviceService;
import com.x5.service.router.RouteTarget;
import com.x5.service.router.Router;
import com.x5.te.base.database.DatabaseSchema;
import com.x5.te.base.home.HomeRouter;
import com.x5.te.base.web.WebRouter;
import com.x5.te.module.ActivityRouter;
import com.x5.te.setting.SettingRouter;
import com.x5.te.wxapi.DefaultRouteHandler;
import com.x5.widget.media.LocalMediaPageRouter;

import java.util.Locale;

/**
 * Application class.
 */

public class XApplication extends Application implements AppStateCallback, AppStateListener {

    /**
     * Built once when the class loads, so later locale changes are not reflected. Example: Android
     * release 9, language en and model M give "Mozilla/5.0(Linux; U; Android; 1.0.0-19; en; M)
     * AppleWebKit/533.0 ...".
     */
    private static final String userAgent =
            new StringBuffer(64)
                    .append("Mozilla/5.0(Linux; U; Android; ")
                    .append("1.0.0")
                    .append("-")
                    .append(1)
                    .append(Build.VERSION.RELEASE)
                    .append("; ")
                    .append(Locale.getDefault().getLanguage())
                    .append("; ")
                    .append(Build.MODEL)
                    .append(") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1")
                    .toString();


    // Application instance.
    private static XApplication instance;

    //apps router.
    private Router router;

    //is the first launch of this app.
    private boolean firstLaunch;

    //is upgraded from older version.
    private boolean upgraded;

    /**
     * Holds services by id; filled in onCreate and read through getService.
     */
    private ServiceRegistry serviceRegistry;

    /**
     * Created in the constructor, so getRouter never returns null, even before onCreate.
     */
    public XApplication() {
        router = new Router();
        serviceRegistry = new ServiceRegistry();
    }


    @Override
    public void onCreate() {

        StatService.setDebugOn(false);
        StatService.setAppKey("YOUR_BAIDU_APP_KEY");
        StatService.setStartType(true);
        StatService.autoTrace(this);

        StatService.setDebugOn(false);
        StatService.setAppKey("YOUR_BAIDU_APP_KEY");
        StatService.setStartType(true);
        StatService.autoTrace(this);

        super.onCreate();
        instance = this;

        NetworkManager.getInstance().init(this, userAgent);
        NetworkManager.getInstance().setDebug(AppConfig.debug);
        CacheManager.getInstance().configure(false, -1);
        Preferences.init(this);
        // Added before anything opens the database, so DatabaseSchema receives onDatabaseCreate on
        // the first open.
        DatabaseHelper.getInstance(this).addCallback(new DatabaseSchema());

        // Registered in onCreate so the tracker sees every activity, including the first; the
        // application then listens for its state changes.
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());
        ActivityLifecycleTracker.getInstance().addListener(this);

        //register routes.
        router.register("Home", new HomeRouter());
        router.register("Web", new WebRouter());
        router.register("Login", new DefaultRouteHandler());
        router.register("Setting", new SettingRouter());
        router.register("MediaEditor", new ActivityRouter());
        router.register("LocalMedia", new LocalMediaPageRouter());

        //validate version.
        int lastVersion = Preferences.getInstance().getInt("last_version", -1);
        // Example: no stored value reads as -1, a first launch that also counts as an upgrade; a
        // stored 0 is an upgrade only; a stored 1 is a normal launch.
        if (lastVersion == -1) {
            //first launch
            firstLaunch = true;
            upgraded = true;
        } else if (lastVersion < 1) {
            //upgraded
            firstLaunch = false;
            upgraded = true;
        } else {
            //common launch.
            firstLaunch = false;
            upgraded = false;
        }
        // Written on every launch so the next start compares against the current version, 1.
        Preferences.getInstance().putInt("last_version", 1);

        //register services.
        serviceRegistry.register("UserService", new UserService());
        serviceRegistry.register("DeviceService", new DeviceService());
        // Services are created only after routes, preferences and the database callback are ready;
        // UserService, for example, creates its API handles here.
        serviceRegistry.dispatchCreate(this);

        LanSoEditor.initSDK(this,null);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in secondary dex files can load in time for startup
        // code.
        MultiDex.install(base);
    }

    @Override
    public void onStateChanged(int stateId) {
        // Only ids 1 (foreground) and 2 (background) from ActivityLifecycleTracker are forwarded;
        // any other id is ignored.
        if (stateId == 1) {
            //foreground.
            serviceRegistry.dispatchStateChanged(this, 1);
        } else if (stateId == 2) {
            //background.
            serviceRegistry.dispatchStateChanged(this, 2);
        }
    }

    /**
     * Exit application.
     */
    public void exit() {
        // Services are told to exit before the activities are finished.
        serviceRegistry.dispatchExit(this);
        ActivityLifecycleTracker.getInstance().finishAllActivities();
    }

    @Override
    public RouteTarget getRouter() {
        return router;
    }

    @Override
    public ServiceLifecycle getService(String serviceId) {
        return serviceRegistry.getService(serviceId);
    }

    /**
     * Consume first launch flag if it's true.
     */
    public boolean consumeFirstLaunch() {
        // Returns true at most once per process, and only on a launch where no version was stored.
        if (firstLaunch) {
            firstLaunch = false;
            return true;
        }
        return false;
    }
}
