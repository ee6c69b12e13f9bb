// Stand-in for Google Play services' buffer of achievements.
package com.google.android.gms.games.achievement;

import java.util.List;

public final class AchievementBuffer
{
	private final List<Achievement> mAchievements;

	AchievementBuffer(List<Achievement> achievements)
	{
		mAchievements = achievements;
	}

	public int getCount()
	{
		return mAchievements.size();
	}

	public Achievement get(int i)
	{
		return mAchievements.get(i);
	}

	public void close()
	{
	}
}
