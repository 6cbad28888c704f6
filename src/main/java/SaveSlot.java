/**
 * One saved game as SaveManager.loadSlot reads it from "GOF_0".."GOF_3"; apply puts it back.
 */
public final class SaveSlot
{
	public boolean[][][] revealed = new boolean[4][25][5];
	public int score;
	public int bonus;
	public long elapsedTime;
	public int enemyCount;
	public int stage;
	public int multiplier;
	public int combo;
	public int maxCombo;
	public int clearCount;
	public int timer;
	public boolean active;
	public Equipment stageData;
	public Cell player;
	public boolean firstGameFlag;
	public boolean secondGameFlag;
	public boolean thirdGameFlag;
	public boolean fourthGameFlag;
	public boolean fifthGameFlag;
	public boolean sixthGameFlag;

	/** Sets GameState, Board and the help flags to what SaveManager.saveSlot wrote. */
	public final void apply()
	{
		Board.setMap(revealed);
		Board.recount();
		GameState.setCredits(score);
		GameState.setReputation(bonus);
		GameState.setElapsedTime(elapsedTime);
		GameState.setExperience(enemyCount);
		GameState.setMissionsCompleted(stage);
		GameState.setLevel(multiplier);
		GameState.setProgress(combo);
		GameState.setProgressGoal(maxCombo);
		GameState.setVisitedCount(clearCount);
		GameState.setCampaignStep(timer);
		GameState.setInCampaign(active);
		GameState.setShip(stageData);
		GameState.setStation(player);
		GameState.setMission(Action.NONE);
		GameGlobals.introShown = firstGameFlag;
		GameGlobals.hintShown0 = secondGameFlag;
		GameGlobals.hintShown1 = thirdGameFlag;
		GameGlobals.hintShown2 = fourthGameFlag;
		GameGlobals.missionHelpShown = fifthGameFlag;
		GameGlobals.galaxyMapHelpShown = sixthGameFlag;
	}
}
