/**
 * One saved game as SaveManager.loadSlot reads it from "GOF_0".."GOF_3"; apply puts it back.
 */
public final class SaveSlot
{
	/**
	 * Indexed like Cell: quadrant 0..3, system 0..24, station index 0..4.
	 */
	public boolean[][][] revealed = new boolean[4][25][5];
	public int credits;
	public int reputation;
	public long elapsedTime;
	public int experience;
	public int missionsCompleted;
	public int level;
	public int progress;
	public int progressGoal;
	public int visitedCount;
	public int campaignStep;
	public boolean inCampaign;
	public Equipment ship;
	public Cell station;
	public boolean introShown;
	public boolean hintShown0;
	public boolean hintShown1;
	public boolean hintShown2;
	public boolean missionHelpShown;
	public boolean galaxyMapHelpShown;

	/** Sets GameState, Board and the help flags to what SaveManager.saveSlot wrote. */
	public final void apply()
	{
		Board.setExplored(revealed);
		// Called after setExplored so that it works on the restored map, not the one of the game
		// being replaced.
		Board.recount();
		GameState.setCredits(credits);
		GameState.setReputation(reputation);
		GameState.setElapsedTime(elapsedTime);
		GameState.setExperience(experience);
		GameState.setMissionsCompleted(missionsCompleted);
		GameState.setLevel(level);
		GameState.setProgress(progress);
		GameState.setProgressGoal(progressGoal);
		GameState.setVisitedCount(visitedCount);
		GameState.setCampaignStep(campaignStep);
		GameState.setInCampaign(inCampaign);
		GameState.setShip(ship);
		GameState.setStation(station);
		// No mission is stored in a slot, so a loaded game always starts with Action.NONE, as if
		// the player had just travelled.
		GameState.setMission(Action.NONE);
		// The help flags are global, so loading a slot also restores which hints and help screens
		// have been shown.
		GameGlobals.introShown = introShown;
		GameGlobals.hintShown0 = hintShown0;
		GameGlobals.hintShown1 = hintShown1;
		GameGlobals.hintShown2 = hintShown2;
		GameGlobals.missionHelpShown = missionHelpShown;
		GameGlobals.galaxyMapHelpShown = galaxyMapHelpShown;
	}
}
