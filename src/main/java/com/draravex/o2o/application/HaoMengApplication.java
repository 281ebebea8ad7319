/*
 * Sets up process-wide state at app start: it stores the application context and default display
 * size in static fields, registers share-platform keys from string resources and configures the
 * shared image loader. It then points every host field in AppConstants at the host the build
 * flavor selects, and finally silences Logger and starts JPush. Other classes read these static
 * fields, so they hold values only once onCreate has run.
 */
package com.draravex.o2o.application;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.draravex.o2o.BuildConfig;
import com.draravex.o2o.R;
import com.draravex.o2o.account.ApiPaths;
import com.draravex.o2o.account.AppConstants;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.utils.Log;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Settings;

public class HaoMengApplication extends Application {
	public static Context appContext;
	/**
	 * Pixel size of the default display when the app starts, for example 1080 and 1920; only
	 * initScreenMetrics sets them, so a later rotation leaves them unchanged.
	 */
	public static int screenWidth, screenHeight;
	/**
	 * "1", "2" or "3" per flavor group, where the pro and test flavor of each group share one
	 * value.
	 */
	public static String serverType;

	@Override
	public void onCreate() {

		super.onCreate();

		appContext = this.getApplicationContext();
		initScreenMetrics();
		initShare();// 初始化分享api
		initImageLoader();

		// 设置接口调用地址
		ApiPaths.baseUrlOverride = ApiPaths.BBC_ZS_URL;


		// The build flavor picks the host and serverType; flavorShareUrl is always flavorBaseUrl plus
		// the same path. An unlisted flavor leaves both AppConstants strings unchanged and
		// serverType null.
		if (BuildConfig.FLAVOR.equals("haomeng_pro")) {
			// FLAVOR is compared with exact, case-sensitive equals, and the first matching branch
			// sets all three values.
			AppConstants.flavorBaseUrl = "https://www.brand-one.example/";
			AppConstants.flavorShareUrl = AppConstants.flavorBaseUrl + "wx/changeUrl/tiez_1/";
			serverType = "1";
		} else if (BuildConfig.FLAVOR.equals("haomeng_test")) {
			AppConstants.flavorBaseUrl = "https://test.brand-one.example/";
			AppConstants.flavorShareUrl = AppConstants.flavorBaseUrl + "wx/changeUrl/tiez_1/";
			serverType = "1";
		} else if (BuildConfig.FLAVOR.equals("tongmenghui_pro")) {
			AppConstants.flavorBaseUrl = "https://www.brand-two.example/";
			AppConstants.flavorShareUrl = AppConstants.flavorBaseUrl + "wx/changeUrl/tiez_1/";
			serverType = "2";
		} else if (BuildConfig.FLAVOR.equals("tongmenghui_test")) {


			AppConstants.flavorBaseUrl = "https://test.brand-two.example/";
			AppConstants.flavorShareUrl = AppConstants.flavorBaseUrl + "wx/changeUrl/tiez_1/";
			serverType = "2";
		} else if (BuildConfig.FLAVOR.equals("qita_pro")) {
			AppConstants.flavorBaseUrl = "https://other.brand-one.example/";
			AppConstants.flavorShareUrl = AppConstants.flavorBaseUrl + "wx/changeUrl/tiez_1/";
			serverType = "3";
		} else if (BuildConfig.FLAVOR.equals("qita_test")) {
			AppConstants.flavorBaseUrl = "https://other-test.brand-one.example/";
			AppConstants.flavorShareUrl = AppConstants.flavorBaseUrl + "wx/changeUrl/tiez_1/";
			serverType = "3";
		}
		// Every community call, whatever name it reads the host under, goes to the flavor host.
		AppConstants.BASE_URL = AppConstants.baseUrl = AppConstants.serverUrl = AppConstants.flavorBaseUrl;
		AppConstants.SHARE_URL = AppConstants.flavorShareUrl;


		Settings settings = Logger.init("TTT");
		settings.logLevel(LogLevel.NONE); //屏蔽日志打印
		// Logger's level was just set to NONE, so this flavor line is not printed.
		Logger.e("BuildConfig.FLAVOR=" + BuildConfig.FLAVOR);

		JPushInterface.setDebugMode(false);

		JPushInterface.init(getApplicationContext());


	}
	/**
	 * 初始化umeng
	 */
	private void initShare() {
		// Each of the three share platforms gets an id and key pair read from string resources.
		PlatformConfig.setWeixin(getString(R.string.weixin_appid),
				getString(R.string.weixin_appkey));
		PlatformConfig.setSinaWeibo(getString(R.string.sina_appid),
				getString(R.string.sina_appkey));
		PlatformConfig.setQQZone(getString(R.string.qq_appid),
				getString(R.string.qq_appkey));

		// Silences the share library's own log output.
		Log.LOG = false;
		Config.IsToastTip = false; //禁用显示ToastTip
	}
	/**
	 * 获取屏幕高宽
	 */
	private void initScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	/**
	 * Must run before any image is shown through ImageLoader, because the singleton needs a
	 * configuration before use; onCreate calls it at startup.
	 */
	public void initImageLoader() {
		// Decoded images are capped at 480x800 for the memory cache, which holds 2 * 1024 * 1024 =
		// 2,097,152 bytes, drops the least frequently used entries and keeps one size per image.
		// The disk cache allows 50 MB (52,428,800 bytes) or 100 files, named by an MD5 hash. Four
		// threads run at NORM_PRIORITY - 2 = 3 and serve the newest requests first (LIFO).
		// Downloads give up after 5,000 ms to connect or 30,000 ms to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(4)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 2 Mb
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)
				.writeDebugLogs()
				.build();
		// The configuration goes onto the process-wide singleton that every later
		// ImageLoader.getInstance() call shares.
		ImageLoader.getInstance().init(config);
	}

}
