/*
 * Tracks which Activity is on top and whether the app is in the foreground, and passes each change
 * to registered ActivityChangedListener objects. Registering the first listener calls start. On
 * API 14 and above start hooks application lifecycle callbacks; otherwise it polls the top
 * Activity by reflection once a second. Removing the last listener calls stop. Separately, the
 * inner poller reads the app's foreground state every 1000 ms and reports each flip. All signal
 * paths copy the listener list before dispatch and share currentActivity and currentLifeCycle,
 * which together with the poller decide isForegroundRunning.
 */
package com.zenrotor.sdkcore.ui.floatview.util.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.Utils;
import com.zenrotor.sdkcore.HuoApplicationHelper;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.ui.floatview.looper.UIHandler;
import com.zenrotor.sdkcore.ui.floatview.util.base.Check;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Activity切换及前后台状态监听
 */
public class ActivityDetector {

	/**
	 * True once a lifecycle callback or the polling task is active; start and stop check it, so
	 * repeated calls do nothing.
	 */
	private boolean applicationCallbackSet;
	private Application.ActivityLifecycleCallbacks activityCallback;
	private Runnable applicationCallbackTrick;
	
	private ForegroundDetector foregroundDetector;
	private Activity currentActivity;
	private ActivityLifeCycle currentLifeCycle;


	/**
	 * Listeners added by callers; this list is the only one registration and removal touch.
	 */
	private List<ActivityChangedListener> holdingListener = new ArrayList<>();
	private List<ActivityChangedListener> runningListener = new ArrayList<>();
	
	/**
	 * Polls AppUtils.isAppForeground on the UIHandler every 1000 ms and calls
	 * signalOnForegroundChanged only when the value differs from the last one seen, starting from
	 * the value read at construction.
	 */
	private class ForegroundDetector {
		private final ActivityDetector parentDetector;
		private boolean isForeground;
		private Runnable detectorTask;
		
		private ForegroundDetector(ActivityDetector parent) {
			this.parentDetector = parent;
			this.isForeground = AppUtils.isAppForeground();
		}
		
		public boolean isForeGround() {
			return this.isForeground;
		}

		/**
		 * Any previous task is removed first, so a second start call still leaves only one polling
		 * loop running.
		 */
		public void start() {
			if (detectorTask != null) {
				UIHandler.removeCallbacks(detectorTask);
			}

			detectorTask = new Runnable() {
				@Override
				public void run() {
					boolean oldState = isForeground;
					boolean newState = AppUtils.isAppForeground();
					if (newState != oldState) {
						isForeground = newState;
						parentDetector.signalOnForegroundChanged(isForeground, ActivityUtils.getTopActivity());
					}
					// The task reposts itself only while detectorTask is set; stop clears it, so a
					// run already in progress ends the loop instead of rescheduling.
					if (detectorTask != null) {
						UIHandler.postDelayed(detectorTask, 1000);
					}
				}
			};
			
			UIHandler.postDelayed(detectorTask, 1000);
		}
		
		public void stop() {
			if (detectorTask != null) {
				UIHandler.removeCallbacks(detectorTask);
				detectorTask = null;
			}
		}
	}


	private static class SingletonHolder {
		private static ActivityDetector instance = new ActivityDetector();
	} 

	public static ActivityDetector getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Seeds currentActivity from the reflection lookup so getTop has a value before any lifecycle
	 * callback arrives; currentLifeCycle stays null until the first refresh with an unchanged
	 * Activity.
	 */
	public ActivityDetector() {
		//init current activity by reflection from android system
		this.setCurrentActivity(getTopActivityByReflection());
		//init foreground detector
		foregroundDetector = new ForegroundDetector(this);
	}


	/**
	 * Each signal copies holdingListener into runningListener and iterates the copy, so a listener
	 * that registers or unregisters inside its callback does not alter the list being walked.
	 */
	private void syncAllListener() {
		runningListener.clear();
		runningListener.addAll(holdingListener);
	}


	private void signalOnChanged(Activity oldActivity, Activity newActivity) {
		syncAllListener();
		for (ActivityChangedListener listener : runningListener) {
			listener.onChanged(oldActivity, newActivity);
		}
	}

	private void signalOnDestroy(Activity newActivity) {
		syncAllListener();
		for (ActivityChangedListener listener : runningListener) {
			listener.onDestroy(newActivity);
		}
	}

	/**
	 * Marks LIFE_ON_PAUSE before notifying, so isForegroundRunning reads false from here until a
	 * later refresh sees an unchanged, live Activity.
	 */
	private void signalOnPaused(Activity oldActivity) {
		currentLifeCycle = ActivityLifeCycle.LIFE_ON_PAUSE;
		syncAllListener();
		for (ActivityChangedListener listener : runningListener) {
			listener.onPaused(oldActivity);
		}
	}
	
	private void signalOnForegroundChanged(boolean isForeground, Activity top) {
		syncAllListener();
		for (ActivityChangedListener listener : runningListener) {
			listener.onForegroundChanged(isForeground, top);
		}
	}

	/**
	 * A different Activity (by reference) replaces currentActivity and fires onChanged without
	 * touching currentLifeCycle; the same Activity only updates the lifecycle. Example:
	 * onActivityStarted(A) with current null fires onChanged(null, A), then onActivityResumed(A)
	 * finds A unchanged and sets LIFE_ON_RESUME.
	 */
	private void refreshCurrentActivity(Activity activity) {
		Activity old = currentActivity;
		if (old != activity) {
			setCurrentActivity(activity);
			signalOnChanged(old, activity);
		} else {
			checkActivityExist(activity);
		}
	}

	
	/**
	 * Started and resumed both go through refreshCurrentActivity, which is how the second call for
	 * the same Activity reaches checkActivityExist; stopped, created and state-save events are
	 * ignored.
	 */
	private void registerActivityCallback() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			activityCallback = new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityStopped(Activity activity) {
				}

				@Override
				public void onActivityStarted(Activity activity) {
					refreshCurrentActivity(activity);
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
				}

				@Override
				public void onActivityResumed(Activity activity) {
					refreshCurrentActivity(activity);
				}

				@Override
				public void onActivityPaused(Activity activity) {
					signalOnPaused(activity);
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					if (currentActivity == activity) {
						setCurrentActivity(null);
					}
					signalOnDestroy(activity);
				}

				@Override
				public void onActivityCreated(Activity activity, Bundle bundle) {
				}
			};

			Utils.getApp().registerActivityLifecycleCallbacks(activityCallback);
			// applicationCallbackSet is set here only on the callback path; start sets it itself
			// on the polling path.
			applicationCallbackSet = activityCallback != null;
		}
	}

	private void unregisterActivityCallback() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Check.d(activityCallback != null, "必须先调用registerCallback");
			Utils.getApp().unregisterActivityLifecycleCallbacks(activityCallback);
			activityCallback = null;
			applicationCallbackSet = false;
		}
	}
	

	/**
	 * Fallback poll: every 1000 ms it looks up the top Activity by reflection. If none is found,
	 * the last known Activity is reported as destroyed when finishing or as paused otherwise, and
	 * this repeats on every tick while nothing is found.
	 */
	private void initActivityCallbackBackward() {
		applicationCallbackTrick = new Runnable() {
			@Override
			public void run() {
				Activity activity = getTopActivityByReflection();
				if (activity != null) {
					refreshCurrentActivity(activity);
				} else if (currentActivity != null) {
					if (currentActivity.isFinishing()) {
						signalOnDestroy(currentActivity);
					} else {
						signalOnPaused(currentActivity);
					}

				}
				
				//post next
				if (applicationCallbackTrick != null)
					UIHandler.postDelayed(applicationCallbackTrick, 1000);
			}
		};
	}

	private void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	private void checkActivityExist(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			currentLifeCycle = ActivityLifeCycle.LIFE_ON_DESTROY;
		} else {
			currentLifeCycle = ActivityLifeCycle.LIFE_ON_RESUME;
		}
	}

	/**
	 * The polling branch is reached only below API 14, or when a callback object already exists
	 * while the flag is clear; the foreground poller starts in both cases.
	 */
	public void start() {
		if (!applicationCallbackSet) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && activityCallback == null) {
				this.registerActivityCallback();
			} else if (applicationCallbackTrick == null) {
				this.initActivityCallbackBackward();
				UIHandler.postDelayed(applicationCallbackTrick, 0);
				applicationCallbackSet = true;
			}
			
			//and foreground detect
			foregroundDetector.start();
		}
	}

	/**
	 * Also clears currentActivity, so a later getTop falls back to the reflection lookup.
	 */
	public void stop() {
		if (applicationCallbackSet) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				this.unregisterActivityCallback();
			} else if (applicationCallbackTrick != null) {
				UIHandler.removeCallbacks(applicationCallbackTrick);
				applicationCallbackTrick = null;
			}
			
			//and foreground detect
			foregroundDetector.stop();

			applicationCallbackSet = false;
			currentActivity = null;
		}
	}
	


	public void registerActivityChangedListener(ActivityChangedListener listener) {
		if (listener == null) {
			Check.d(false);
			return;
		}

		// Duplicates are ignored; each new listener calls start, which does nothing once detection
		// is running.
		if (!holdingListener.contains(listener)) {
			holdingListener.add(listener);
			this.start();
		}
	}

	public void unregisterActivityChangedListener(ActivityChangedListener listener) {
		if (listener == null) {
			Check.d(false);
			return;
		}

		if (holdingListener.contains(listener)) {
			holdingListener.remove(listener);

			// Detection stops only when the last listener is removed.
			if (holdingListener.isEmpty())
				this.stop();
		}
	}
	
	

	/**
	 * True only when the last lifecycle check saw a live, resumed Activity and the poller's last
	 * reading was foreground; before any such check currentLifeCycle is null, so this returns
	 * false.
	 */
	public boolean isForegroundRunning() {
		return currentLifeCycle == ActivityLifeCycle.LIFE_ON_RESUME && foregroundDetector.isForeGround();
	}
		
	public boolean isForegroundRunningExceptScreenLocked() {
		return isForegroundRunning() && !HuoApplicationHelper.isScreenLocked();
	}




	public Activity getTop() {
		ensureCurrentActivity();
		Check.d(currentActivity != null);
		return currentActivity;
	}
	
	private void ensureCurrentActivity() {
		if (currentActivity == null) {
			currentActivity = getTopActivityByReflection();
		}
	}

	
	
	/**
	 * 获取顶层activity
	 */
	public static Activity getTopActivityByReflection() {


		// An Activity held by ZenroTorManager takes priority over the reflection lookup.
		if(ZenroTorManager.getInstance().getMainActivity()!=null){
			return ZenroTorManager.getInstance().getMainActivity();
		}

		//获取栈顶的类名
		String topActivityClassName = HuoApplicationHelper.getTopComponentClassName();

		if(TextUtils.isEmpty(topActivityClassName)){
			return null;
		}

		//获取 ActivityThread, 读取其中已创建的 activity 记录
		Object activityThread = ReflectUtils.reflect("android.app.ActivityThread")
                    .method("currentActivityThread").get();
		if (activityThread == null) {
			return null;
		}
		
		// Reads the ActivityThread's record map and returns the Activity of the first record whose
		// intent names the top class; a null at any step yields null.
		Map activities = (Map) ReflectUtils.reflect(activityThread)
                .field("mActivities").get();
		if (activities == null) {
			return null;
		}
				
		//try to find the exact one matched the topActivityClassName.
		Iterator iterator = activities.values().iterator();
		while (iterator.hasNext()) {
			Object activityRecord = iterator.next();
			
			//检查类名是否与栈顶一致
			Intent intent = (Intent)ReflectUtils.reflect(activityRecord)
                    .field("intent").get();
			if (intent != null && topActivityClassName.equals(intent.getComponent().getClassName())) {
				//返回第一个匹配的activity
				return (Activity)ReflectUtils.reflect(activityRecord)
                        .field("activity").get();
			}
		}
		
		return null;
	}

	public boolean isInWhiteList(final ComponentName topComponent) {
		return false;
	}

	public interface ActivityChangedListener {
		/**
		 * 切换Activity时调用
		 */
		public void onChanged(Activity activity, Activity newActivity);
		
		/**
		 * Activity被销毁时调用
		 */
		public void onDestroy(Activity oldone);

		/**
		 * Activity被Pause时调用
		 */
		public void onPaused(Activity oldone);

		/**
		 * 处于前台还是后台时回调
		 */
		public void onForegroundChanged(boolean isForeground, Activity activity);
	}
}
