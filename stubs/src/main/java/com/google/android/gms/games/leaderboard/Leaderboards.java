// Stand-in for Google Play services' leaderboards (not served): it keeps, in memory, the local
// player's best score on each board, and answers the top scores from them.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Leaderboards
{
	public interface LoadScoresResult
	{
		Status getStatus();

		LeaderboardScoreBuffer getScores();
	}

	private static final String LOCAL_PLAYER = "Player";
	private final Map<String, Long> mBest = new HashMap<String, Long>();

	public Intent getAllLeaderboardsIntent(GoogleApiClient client)
	{
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score)
	{
		// Always keeps the larger score; Play services keeps the better one by the board's sort
		// order.
		mBest.merge(leaderboardId, score, Math::max);
	}

	public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults)
	{
		final List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
		// span and leaderboardCollection are ignored, and only the local player is listed.
		if (mBest.containsKey(leaderboardId) && maxResults > 0)
			scores.add(new LeaderboardScore(1, mBest.get(leaderboardId), LOCAL_PLAYER));
		return new PendingResult<LoadScoresResult>(new LoadScoresResult()
		{
			public Status getStatus()
			{
				return new Status(GamesStatusCodes.STATUS_OK);
			}

			public LeaderboardScoreBuffer getScores()
			{
				return new LeaderboardScoreBuffer(scores);
			}
		});
	}
}
