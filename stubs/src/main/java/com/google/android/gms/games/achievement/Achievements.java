// Stand-in for Google Play services' achievements (not served): it keeps, in memory, the
// achievements unlocked, and loads them with their state.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class Achievements
{
	public interface LoadAchievementsResult
	{
		Status getStatus();

		AchievementBuffer getAchievements();
	}

	private final Set<String> mUnlocked = new LinkedHashSet<String>();

	public void unlock(GoogleApiClient client, String id)
	{
		mUnlocked.add(id);
	}

	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload)
	{
		// Lists only the ids unlocked in this process, all unlocked, and ignores forceReload; Play
		// services returns every achievement, locked ones too.
		final List<Achievement> achievements = new ArrayList<Achievement>();
		for (String id : mUnlocked)
			achievements.add(new Achievement(id, Achievement.STATE_UNLOCKED));
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult()
		{
			public Status getStatus()
			{
				return new Status(GamesStatusCodes.STATUS_OK);
			}

			public AchievementBuffer getAchievements()
			{
				return new AchievementBuffer(achievements);
			}
		});
	}
}
