package com.samsung.android.sdk.connectionmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * ScmConnector manages connection for binding Connection Manager service.
 *
 */
public abstract class ScmConnector {
	private static String TAG = ScmConnector.class.getSimpleName();

	/**
	 * Holds only the context from the most recent createController; getMainLooper returns null
	 * before any call or once the context is collected.
	 */
	private static WeakReference<Context> mContextRef = null;

	ScmConnector() { }

	/**
	 * Defines callback methods for when create or delete SCM Controller.
	 *
	 */
	public interface ConnectorListener {
		void onCreated(ScmController controller); //!< Occurs when created SCM controller and Connection Manager service is connected successfully.
		void onDeleted(ScmController controller); //!< Occurs when deleted SCM Controller because Connection Manager service disconnected.
	}

	enum ConnectorState {
		SERVICE_CONNECTED,
		SERVICE_DISCONNECTED
	};

	/**
	 * Creates the SCM controller.
	 *
	 * @param context Application context required to create SCM controller.
	 * @param listener Listener for events of creating SCM controller.
	 *
	 * @see ScmConnector#deleteController(ScmController)
	 */
	public static boolean createController(final Context context, final ConnectorListener listener) {
		// A true result means the connection attempt started, not that the service is connected;
		// onCreated reports that.
		boolean ret = false;
		if (context != null && listener != null) {
			DLog.setVersion(getVersion(context));
			mContextRef = new WeakReference<Context>(context);
			final ConnectionManagerConnector connector = new ConnectionManagerConnector(context);

			Handler.Callback callback = new Handler.Callback() {
				private ConnectorListener mListener;
				private ScmControllerImpl mServiceProvider;

				{
					mListener = listener;
					// One controller is created per callback, so onCreated and onDeleted receive
					// the same instance.
					mServiceProvider = new ScmControllerImpl(context, connector);
				}

				public boolean handleMessage(Message msg) {
					boolean ret = false;
					if (msg.obj != null && msg.obj instanceof ConnectorState) {
						ConnectorState state = (ConnectorState) msg.obj;
						switch (state) {
						case SERVICE_CONNECTED:
							// Exceptions and errors from the listener are swallowed so they do not
							// reach the service connection callback.
							try {
								mListener.onCreated(mServiceProvider);
							} catch (Exception | Error e) {
							}
							break;
						case SERVICE_DISCONNECTED:
							try {
								mListener.onDeleted(mServiceProvider);
							} catch (Exception | Error e) {
							}
							break;
						default:
							break;
						}
						// Any ConnectorState message counts as handled; other objects return
						// false.
						ret = true;
					}

					return ret;
				}
			};
			connector.setCallback(callback);
			connector.connect();

			ret = true;
		}

		return ret;
	}

	/**
	 * Deletes the created SCM controller if Connection Manager service is connected.
	 *
	 * @param controller Created SCM controller
	 *
	 * @see ScmConnector#createController(Context, ConnectorListener)
	 */
	public static boolean deleteController(ScmController controller) {
		boolean ret = false;
		if (controller != null) {
			// The controller must be an ScmControllerImpl, or the cast throws ClassCastException.
			IConnector connector = ((ScmControllerImpl) controller).getConnector();

			// Unbinds only when the service is connected; otherwise nothing is unbound.
			connector.disconnect();
			connector.destroyInstance();
			ret = true;
		}

		return ret;
	}

	static Looper getMainLooper() {
		Looper looper = null;
		Context ctx;
		if (mContextRef != null) {
			ctx = mContextRef.get();
			if (ctx != null)
				looper = ctx.getMainLooper();
		}

		return looper;
	}

	private static String getVersion(Context ctx) {
		String ver = "unknown";
		try {
			PackageManager pkm = ctx.getPackageManager();
			PackageInfo pkgInfo = pkm.getPackageInfo(ctx.getPackageName(), 0);

			// Reports the calling app's package version. Example: versionName "2.1" and
			// versionCode 7 give "2.1[7]".
			ver = pkgInfo.versionName + "[" + pkgInfo.versionCode + "]";
		} catch (PackageManager.NameNotFoundException e) {
			DLog.w_api(TAG, "Couldn't find Connection Manager!!");
		} catch (Exception e) {
			DLog.w_api(TAG, "Couldn't find Connection Manager!!");
		}
		return ver;
	}
}
