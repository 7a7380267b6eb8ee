/*
 * Static helper that answers device and build questions for the rest of the app: platform and
 * build-flag bits, camera, screen size and density, orientation, connectivity, Google accounts and
 * Play services, plus small keyboard, clipboard and persistent-id helpers. Most answers that need
 * resources or system services go through VApplication.context(), so they must not be called
 * before that context is available. Several answers are computed on first call and kept in static
 * fields that nothing in this class clears, so later configuration changes do not alter them. The
 * display metrics, orientation and connectivity helpers instead read fresh values on each call.
 */
package com.miladex.base;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.miladex.util.VLog;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class VDevice {

	// Amazon devices report platform 5, all others 4
	public static byte sPlatform = Build.MANUFACTURER
				.equalsIgnoreCase("Amazon") ? (byte) 5
				: (byte) 4;
	/**
	 * Shifted into the upper four bits by getVersionPlatform; values above 7 reach the flag bits
	 * set there.
	 */
	public static byte sNativeVersion = 0;

	public static boolean PRE_API_18 = true;

	/**
	 * Read by isSenderOnlyFree; it is public and writable, so callers can flip it at run time.
	 */
	public static boolean PAID_VERSION = false;
	// NightVision build
	public static boolean isNightVision() {
		return "pro".contains("nightvision");
	}
	// China build
	public static boolean isChinaBuild() {
		return "pro".contains("china");
	}
	// Switch camera
	public static boolean hasMultiCamera() {
		// Uses the camera count taken once when the class loads; it is not refreshed afterwards.
		return sCameraNum >= 2;
	}
	public static boolean LOCAL_DETECTION_REMOTE_CONTROL = true;
	public static boolean isLocalDetectionRemoteControl() {
		return LOCAL_DETECTION_REMOTE_CONTROL;
	}
	// SenderOnly build. Can be paid or free.
	public static boolean SENDER_ONLY = "pro".contains("senderonly");
	public static boolean isSenderOnly() {
		return SENDER_ONLY;
	}
	/**
	 * getVersionPlatform, showTrackedNotif and the sender-only checks read the flag on every call,
	 * so a change here affects their later results.
	 */
	public static void setSenderOnly(boolean only) {
		SENDER_ONLY = only;
	}
	public static boolean isSenderOnlyPaid() {
		return isSenderOnly();
	}
	public static boolean isSenderOnlyFree() {
		return isSenderOnly() && !PAID_VERSION;
	}
	public static boolean isProBuild() {
		return "pro".contains("pro");
	}
	public static boolean showTrackedNotif() {
		return !isChinaBuild() && !isSenderOnly() && !isProBuild();
	}
	// Native version in the high nibble, platform in the low bits, build type flags on top
	public static byte getVersionPlatform() {
		// The shift binds before the OR, so with sNativeVersion 1 and platform 4 the base is 16|4
		// = 20. The first matching build flag then sets one bit, for example 20|32 = 52 for a pro
		// build, and setting 128 makes the byte negative, so 20|128 logs as -108.
		byte vp = (byte) (sNativeVersion << 4 | sPlatform);
		if (isSenderOnlyPaid()) {
			vp |= 128;
		} else if (isSenderOnlyFree()) {
			vp |= 64;
		} else if (isProBuild()) {
			vp |= 32;
		}
		VLog.i("getVersionPlatform: " + vp);
		return vp;
	}
	
	// Core numbers
	public static int getCores() {
		// Counts the processors the runtime reports at this moment; the number can change while
		// the app runs.
		return Runtime.getRuntime().availableProcessors();
	}

	// Front or back facing camera is available
	private static Boolean _hasCamera = null;
	/**
	 * Read during class initialisation through the Camera API, before any method here runs.
	 */
	private static int sCameraNum = Camera.getNumberOfCameras();
	public static final boolean hasCamera() {
		// Computed once: true when the package manager reports either a front or a back camera
		// feature.
		if (_hasCamera == null) {
			PackageManager pm = VApplication.context().getPackageManager();
			boolean front = pm
					.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
			boolean back = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
			_hasCamera = front || back;
		}
		return _hasCamera;
	}
	
	// Screen size large or bigger
	private static Boolean _isTablet = null;

	public static boolean isTablet() {
		if (_isTablet == null) {
			// Masking keeps only the size bits, so large and xlarge layouts both count as a
			// tablet.
			_isTablet = (VApplication.context().getResources()
					.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		}
		return _isTablet;
	}

	private static Boolean _hasBigScreen = null;

	public static boolean hasBigScreen() {
		if (_hasBigScreen == null) {
			_hasBigScreen = (VApplication.context().getResources()
					.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
			// A small or normal layout still counts as big when density exceeds 1.5, for example
			// 2.0 on a 320 dpi screen; that density is cached by getDensity as a side effect.
			if (!_hasBigScreen) {
				// Maybe it is high dpi device
				_hasBigScreen = getDensity()>1.5;
			}
		}
		return _hasBigScreen;
	}

	// Screen layout size, at least 1
	private static Integer _loadFactor = null;

	public static int getDefaultLoadFactor() {
		if (_loadFactor == null) {
			// The masked size constants are 0 for undefined, 1 small, 2 normal, 3 large and 4
			// xlarge; the max with 1 below turns an undefined size into 1.
			_loadFactor = VApplication.context().getResources()
					.getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK;
			_loadFactor = Math.max(_loadFactor, 1);
		}
		return _loadFactor;
	}

	// Default page size. Tablet 100, big screen 50, others 25
	private static int _pageSize = -1;

	public static int getPageSize() {
		// -1 marks the value as not yet chosen. The tablet test runs first, so a large layout
		// gives 100 even though hasBigScreen would also be true.
		if (_pageSize == -1) {
			if (isTablet()) {
				_pageSize = 100;
			} else if (hasBigScreen()){
				_pageSize = 50;
			} else {
				_pageSize = 25;
			}
		}
		return _pageSize;
	}

	// Orientation
	public static boolean isLandscape() {
		return VApplication.context().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isPortrait() {
		return VApplication.context().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static float displayDensity = 0;

	public static float getDensity() {
		// 0 means not yet read; the field is public, so a caller that writes a nonzero value
		// overrides the measured density.
		if (displayDensity == 0) {
			DisplayMetrics metrics = getDisplayMetrics();
			displayDensity = metrics.density;
		}
		return displayDensity;
	}

	public static float getScreenWidth() {
		// Metrics are fetched anew, so width and height follow the current rotation of the default
		// display.
		DisplayMetrics metrics = getDisplayMetrics();
		return metrics.widthPixels;
	}

	public static float getScreenHeight() {
		DisplayMetrics metrics = getDisplayMetrics();
		return metrics.heightPixels;
	}

	public static float dpToPixel(float value) {
		DisplayMetrics metrics = getDisplayMetrics();
		// densityDpi is divided by the mdpi baseline, 160. At 320 dpi, 10 dp gives 20 px.
		return value * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}

	public static float pixelsToDp(float value) {
		DisplayMetrics metrics = getDisplayMetrics();
		// Inverse of dpToPixel: at 240 dpi the factor is 1.5, so 30 px gives 20 dp.
		return value / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}

	public static DisplayMetrics getDisplayMetrics() {
		// Fills a new DisplayMetrics from the window service's default display on each call;
		// nothing is cached here.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) VApplication.context()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);
		return metrics;
	}

	public static String getStoringLocations(Context context) {
		// Builds one diagnostic string of labelled storage paths; the entries are appended with no
		// separator between them.
		StringBuilder sb = new StringBuilder();
		String f = "getFilesDir = " + context.getFilesDir();
		sb.append(f);
		f = "getExternalFilesDir = "
				+ context.getExternalFilesDir("external_test")
						.getAbsolutePath();
		sb.append(f);
		f = "getDownloadCacheDirectory = "
				+ Environment.getDownloadCacheDirectory().getAbsolutePath();
		sb.append(f);
		f = "getDataDirectory = "
				+ Environment.getDataDirectory().getAbsolutePath();
		sb.append(f);
		f = "getExternalStorageDirectory = "
				+ Environment.getExternalStorageDirectory().getAbsolutePath();
		sb.append(f);
		f = "getExternalStoragePublicDirectory = "
				+ Environment.getExternalStoragePublicDirectory("pub_test");
		sb.append(f);
		return sb.toString();

	}

	public static String getUdid() {

		// An empty stored value means there is no id yet. A random UUID is then generated and
		// committed synchronously under "udid", so later calls return the same id until that
		// preference is removed.
		String udid = Preference.get().getString("udid", "");
		if (udid.length() == 0) {
			SharedPreferences.Editor editor = Preference.get().edit();
			udid = String.format(Locale.US, "%s", UUID.randomUUID());
			editor.putString("udid", udid);
			editor.commit();
		}

		return udid;
	}

	@SuppressWarnings("deprecation")
	public static String getClipboard() {
		ClipboardManager clipboardManager = (ClipboardManager) VApplication
				.context().getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns an empty string when the service is absent or holds no text; getText is read
		// twice, once for the test and once for the result.
		if (clipboardManager != null && clipboardManager.getText() != null) {
			return clipboardManager.getText().toString();
		} else {
			return "";
		}
	}

	public static void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) VApplication.context()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must be attached to a window for the keyboard
		// to be hidden; flags 0 add no extra conditions.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) VApplication.context()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks the request as implicit rather than forced; the view normally needs
		// input focus for it to take effect.
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public static void showSoftKeyboard(Dialog dialog) {
		// Sets the dialog window's soft input mode instead of asking directly, so the keyboard
		// appears when that window gains focus.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	// Default gmail account
	public static String getDefaultGmailAddress() {
		Account account = getDefaultAccount();
		// Falls back to an empty string, not null, when no matching account exists.
		return account == null ? "" : account.name;
	}
	private static boolean isAllowedDomain(String email) {
		// This is a substring test, so the domain text may appear anywhere in the name, not only
		// at the end.
		return email.contains("@gmail.com") || email.contains("@google.com");
	}
	
	public static Account getDefaultAccount() {
		final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Returns the first account, in the order AccountManager lists them, whose name is an
        // email address in an allowed domain. It returns null when none matches or the list is
        // empty.
        Account[] accounts = AccountManager.get(VApplication.context()).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches() && isAllowedDomain(account.name)) {
            	return account;
            }
        }
		return null;
	}
	
	public static boolean hasInternet(){
		ConnectivityManager connectivity = (ConnectivityManager) 
				VApplication.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
		// True whenever an active network is reported, without checking that it is connected or
		// can reach any host.
		return (activeNetwork!=null);
	}
	
	private static Boolean isPlayServiceAvailable = null;
	// Check google play services
	public static boolean hasGooglePlayService() {
		if (isPlayServiceAvailable == null) {
			// Computed once: any status other than SUCCESS, such as an update being required, is
			// cached as unavailable for the life of the process.
			int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(VApplication.context());
			isPlayServiceAvailable = (status == ConnectionResult.SUCCESS);
		}
		return isPlayServiceAvailable;
	}
}
