// Stand-in for Google Play services' leaderboard score.
package com.google.android.gms.games.leaderboard;

/**
 * Three values only; the real LeaderboardScore interface exposes more.
 */
public final class LeaderboardScore
{
	private final long mRank;
	private final long mRawScore;
	private final String mScoreHolderDisplayName;

	LeaderboardScore(long rank, long rawScore, String scoreHolderDisplayName)
	{
		mRank = rank;
		mRawScore = rawScore;
		mScoreHolderDisplayName = scoreHolderDisplayName;
	}

	public long getRank()
	{
		return mRank;
	}

	public long getRawScore()
	{
		return mRawScore;
	}

	public String getScoreHolderDisplayName()
	{
		return mScoreHolderDisplayName;
	}
}
