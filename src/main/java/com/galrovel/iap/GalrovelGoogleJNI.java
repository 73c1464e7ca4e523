/*
 * Static entry points that forward achievement, leaderboard, watch and score requests to the
 * popStarA instance in main, logging achievement indexes and submitted scores under the google
 * tag.
 */
package com.galrovel.iap;

import android.util.Log;

import com.talrivo.popstar.popStarA;

public class GalrovelGoogleJNI {
	/**
	 * Must be assigned before any forwarding method runs, since each one uses it without a null
	 * check.
	 */
	public static popStarA main;

	public static final String TAG = "google";
	
	
	public static void unlockAchievement(int index){
		main.unlockAchievement(index);
		Log.d(TAG,"GalrovelGoogleJNI-1 index:"+index);
		
	}
	public static void onShowAchievementsRequested(){
		main.onShowAchievementsRequested();
		
	}
	public static void onShowLeaderboardRequested(){
		main.onShowLeaderboardRequested();
	}
	public static void onShowWatch() {
		main.onShowWatch();
	}
	public static void setAnalytics(String gameVersion,String gameState)
	{
	}
	
	public static void submitScroe(int score){
		main.submitScore(score);
		Log.d(TAG,"GalrovelGoogleJNI-3 score:"+score);
	}
	
}
