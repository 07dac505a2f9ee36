/*
 * Records named startup timestamps in a static map and logs the durations between them. Callers
 * mark points with beginTimeCalculate, and launcherLogClick derives pre-main, launch, first-render
 * and total durations from the four point keys. setIsDirtyData(true) wipes those points and blocks
 * further marking, so a disturbed launch is not measured.
 */
package com.renmera.litta.util;

import com.renmera.sdk.common.utils.LogUtils;

import java.util.HashMap;

/**   
 * @Description: 计算各处时间戳
 */
public class LaunchTimeUtils {

	private static HashMap<String, Long> sCalTimeMap = new HashMap<String, Long>();
	private static boolean isDirtyData = false;

	public static boolean isIsDirtyData() {
		return isDirtyData;
	}

	/**
	 * The points are cleared before the flag is assigned, because clearStartTimeCalculate returns
	 * early once isDirtyData is already true.
	 */
	public static void setIsDirtyData(boolean isDirtyData) {
		LogUtils.e("mainactivity","设置数据不可用  LaunchTimeUtils"+isDirtyData);
		if (isDirtyData) {
			clearStartTimeCalculate();
		}
		LaunchTimeUtils.isDirtyData = isDirtyData;
	}

	public final static String LK_PREMAIN_POINTKEY = "LKPreMainPointKey";
	public final static String LK_LAUNCHBE_FOREPOINTKEY = "LKLaunchBeforePointKey";
	public final static String LK_LAUNCH_AFTERPOINTKEY = "LKLaunchAfterPointKey";
	public final static String LK_FIRST_VIEW_DID_RENDERPOINTKEY = "LKFirstViewDidRenderPointKey";

	public final static String LK_PRE_MAIN_DURATIONKEY = "LKPreMainDurationKey";
	public final static String LK_LAUNCH_DURATIONKEY = "LKLaunchDurationKey";
	public final static String LK_FIRST_VIEW_RENDER_DURATIONKEY = "LKFirstViewRenderDurationKey";
	public final static String LK_LAUNCH_TOTAL_DURATIONKEY = "LKLaunchTotalDurationKey";


	
	public static void beginTimeCalculate(String key) {
		if(isDirtyData){
			return;
		}
		long time = System.currentTimeMillis();

		// Only the first mark per key is kept; repeated calls leave the original timestamp until
		// the key is cleared.
		if (!sCalTimeMap.containsKey(key)) {
			sCalTimeMap.put(key, time);
		}
	}

	public static Long getTime(String key) {
		if (sCalTimeMap.containsKey(key)) {
			return sCalTimeMap.get(key);
		}
		// An unmarked key reads as 0, so a duration with one missing point equals the raw epoch
		// time or its negative.
		return Long.valueOf(0);
	}

	public static void clearTimeCalculate(String key) {
		sCalTimeMap.remove(key);
	}
	public static void clearStartTimeCalculate() {
		if(isDirtyData){
			return;
		}
		clearTimeCalculate(LK_PREMAIN_POINTKEY);
		clearTimeCalculate(LK_LAUNCHBE_FOREPOINTKEY);
		clearTimeCalculate(LK_LAUNCH_AFTERPOINTKEY);
		clearTimeCalculate(LK_FIRST_VIEW_DID_RENDERPOINTKEY);
	}

	public static void launcherLogClick() {
		HashMap<String, String> params = new HashMap<>();

		// Each duration is the later point minus the earlier, e.g. a pre-main mark of 1000 and a
		// before-launch mark of 1250 give 250 ms; the total spans pre-main to first render.
		params.put(LaunchTimeUtils.LK_PRE_MAIN_DURATIONKEY,
				"" + (getTime(LaunchTimeUtils.LK_LAUNCHBE_FOREPOINTKEY) - getTime(LaunchTimeUtils.LK_PREMAIN_POINTKEY)));

		params.put(LaunchTimeUtils.LK_LAUNCH_DURATIONKEY,
				"" + (getTime(LaunchTimeUtils.LK_LAUNCH_AFTERPOINTKEY) - getTime(LaunchTimeUtils.LK_LAUNCHBE_FOREPOINTKEY)));

		params.put(LaunchTimeUtils.LK_FIRST_VIEW_RENDER_DURATIONKEY,
				"" + (getTime(LaunchTimeUtils.LK_FIRST_VIEW_DID_RENDERPOINTKEY) - getTime(LaunchTimeUtils.LK_LAUNCH_AFTERPOINTKEY)));

		params.put(LaunchTimeUtils.LK_LAUNCH_TOTAL_DURATIONKEY,
				"" + (getTime(LaunchTimeUtils.LK_FIRST_VIEW_DID_RENDERPOINTKEY) - getTime(LaunchTimeUtils.LK_PREMAIN_POINTKEY)));

		LogUtils.e("mainactivity", "LaunchTimeUtils" + params.toString() + " \n" + getTime(LK_LAUNCHBE_FOREPOINTKEY) + " \n " +getTime(LK_PREMAIN_POINTKEY));
	}
}
