// Stand-in for Google Play services' achievement.
package com.google.android.gms.games.achievement;

/**
 * ID and state only; real interface has more.
 */
public final class Achievement
{
	public static final int STATE_UNLOCKED = 0;

	private final String mAchievementId;
	private final int mState;

	Achievement(String achievementId, int state)
	{
		mAchievementId = achievementId;
		mState = state;
	}

	public String getAchievementId()
	{
		return mAchievementId;
	}

	public int getState()
	{
		return mState;
	}
}
