/**
 * Keeps the player's progress in static fields: credits, reputation, experience, level, campaign
 * step, current mission, ship and station. Credit changes feed a separate progress counter, and
 * checkLevelUp raises the level by one when progress passes 1.2 times the goal, then moves the
 * goal up to that progress. reset restores the counters to new-game values and rebuilds the
 * starting ship and station from the catalog and board. repriceCargo and completeMission read
 * ship, station and mission, so those must be set first.
 */
public final class GameState {
    
    private static int credits;
    private static int reputation;
    private static long elapsedTime;
    private static int experience;
    private static int missionsCompleted;
    private static int level = 1;
    private static int progress;
    private static int progressGoal = 5000;
    private static int visitedCount;
    private static int campaignStep;
    private static boolean inCampaign = true;
    /**
     * ship, mission and station are null until set; reset fills ship and station but leaves
     * mission null.
     */
    private static Equipment ship;
    private static Action mission;
    private static Cell station;
    
    public final static Action getMission() {
        return mission;
    }
    
    public final static void setMission(Action action) {
        mission = action;
    }
    
    public final static void endCampaign() {
        inCampaign = false;
    }
    
    public final static void startCampaign() {
        inCampaign = true;
    }
    
    public final static void setInCampaign(boolean active) {
        inCampaign = active;
    }
    
    public final static boolean isInCampaign() {
        return inCampaign;
    }
    
    public final static void setCampaignStep(int step) {
        campaignStep = step;
    }
    
    public final static int getCampaignStep() {
        return campaignStep;
    }
    
    public final static void countVisit() {
        visitedCount++;
    }
    
    public final static int getVisitedCount() {
        return visitedCount;
    }
    
    /**
     * 500 visited stations (all of them) give 100. The cast in isFullyExplored truncates, so 500
     * to 504 visits all count as fully explored.
     */
    public final static float getExploredPercent() {
        return visitedCount / 500f * 100;
    }
    
    public final static boolean isFullyExplored() {
        if ((int)getExploredPercent() == 100) {
            return true;
        }
        return false;
    }
    
    public final static Equipment getShip() {
        return ship;
    }
    
    public final static void setShip(Equipment data) {
        ship = data;
    }
    
    public final static Cell getStation() {
        return station;
    }
    
    public final static void setStation(Cell cell) {
        station = cell;
    }
    
    public final static int getCredits() {
        return credits;
    }
    
    public final static void setReputation(int v) {
        reputation = v;
    }
    
    public final static void setElapsedTime(long v) {
        elapsedTime = v;
    }
    
    public final static void setExperience(int v) {
        experience = v;
    }
    
    public final static void setMissionsCompleted(int v) {
        missionsCompleted = v;
    }
    
    public final static void setLevel(int v) {
        level = v;
    }
    
    public final static void setProgress(int v) {
        progress = v;
    }
    
    public final static void setProgressGoal(int v) {
        progressGoal = v;
    }
    
    public final static void setVisitedCount(int v) {
        visitedCount = v;
    }
    
    public final static String getCreditsText() {
        return formatCredits(credits);
    }
    
    /**
     * Values of one million and up are shown as millions cut to four characters: 1234567 gives
     * 1.23M, 12345678 gives 12.3M, and 2000000 gives 2.0M because 2.0 is shorter than four
     * characters. Smaller values, negatives included, print as plain digits.
     */
    public final static String formatCredits(int s) {
        if (s >= 1000000) {
            String sc;
            if ((sc = String.valueOf(s / 1000000f)).length() >= 4) {
                return sc.substring(0, 4) + "M";
            }
            return sc + "M";
        }
        return "" + s;
    }
    
    public final static void addCredits(int s) {
        // progress is not touched here, so this only levels up if progress already exceeds the
        // threshold.
        credits += s;
        checkLevelUp();
    }
    
    public final static void addCreditsAndProgress(int s) {
        credits += s;
        progress += s;
        checkLevelUp();
    }
    
    /**
     * When no progress exists yet, the new credits become the goal. Progress then moves by the
     * change in credits.
     */
    public final static void setCreditsTo(int s) {
        if (progress == 0) {
            progressGoal = s;
        }
        // Example: credits 5000, progress 0 and s 8000 set the goal to 8000 and progress to 3000,
        // which is below 9600, so there is no level up.
        progress = progress + (s - credits);
        credits = s;
        checkLevelUp();
    }
    
    /**
     * Sets credits without touching progress or running the level check.
     */
    public final static void setCredits(int amount) {
        credits = amount;
    }
    
    private static void checkLevelUp() {
        // With goal 5000 the threshold is 6000: progress 6001 raises the level and makes 6001 the
        // new goal. One call raises at most one level.
        if (progressGoal * 1.2f < progress) {
            progressGoal = progress;
            level++;
        }
    }
    
    public final static boolean wouldLevelUp(int newCredits) {
        // Computes the progress setCreditsTo would reach, tests it against the current goal, and
        // changes no state.
        if (progressGoal * 1.2f < progress + (newCredits - credits)) {
            return true;
        }
        return false;
    }
    
    public final static int getReputation() {
        return reputation;
    }
    
    public final static int getProgress() {
        return progress;
    }
    
    public final static int getProgressGoal() {
        return progressGoal;
    }
    
    public final static void adjustReputation(int amount) {
        reputation = reputation + amount;
        // Keeps reputation within -10 to 10 after each adjustment.
        if (reputation > 10) {
            reputation = 10;
            return;
        }
        if (reputation < -10) {
            reputation = -10;
        }
    }
    
    public final static int getExperience() {
        return experience;
    }
    
    public final static void addExperience(int amount) {
        experience += amount;
    }
    
    /**
     * Experience bands: below 30 is level 0, 30 to 79 is level 1, and so on.
     */
    private static final int[] thresholds = new int[]{30,  80, 160, 300, 500, 900, 1500, 2200};
    
    public final static int getExperienceLevel() {
        // Returns the index of the first threshold not yet reached.
        for (int i = 0; i < thresholds.length; i++) {
            if (experience < thresholds[i]) {
                return i;
            }
        }
        // Experience at or above the last threshold, 2200, shares index 7 with the band from 1500
        // to 2199.
        return thresholds.length - 1;
    }
    
    /**
     * Needs a mission to be set. Moving the campaign step past 12 ends the campaign. A client of
     * race 1 costs reputation, race 0 adds it, and other races leave it unchanged.
     */
    public final static void completeMission() {
        missionsCompleted++;
        // The step becomes the mission's level plus one, rather than the current step plus one.
        setCampaignStep(mission.level + 1);
        if (getCampaignStep() > 12) {
            inCampaign = false;
        }
        if (mission.faction == 1) {
            adjustReputation(-1);
        } else if (mission.faction == 0) {
            adjustReputation(+1);
        }
    }
    
    public final static int getMissionsCompleted() {
        return missionsCompleted;
    }
    
    public final static int getLevel() {
        return level;
    }
    
    public final static void addElapsedTime(long t) {
        elapsedTime += t;
    }
    
    public final static long getElapsedTime() {
        return elapsedTime;
    }
    
    /**
     * Example with min 10, max 30 and power 3: price mode 0 gives 16, price mode 2 gives 24,
     * and any other mode gives 20. Does nothing without cargo.
     */
    public final static void repriceCargo() {
        
        PartStats[] items;
        // Reads ship.cargo, so a ship must be set; a null cargo list leaves prices as they are.
        if ((items = ship.cargo) == null) {
            return;
        }
        
        // One factor from the current station is used for every cargo item.
        int power = station.priceFactor;
        
        int value;
        for (int i = 0; i < items.length; i++) {
            int minValue = items[i].minPrice;
            int maxValue = items[i].maxPrice;

            // interpolate between min and max according to the balance setting
            if (items[i].priceMode == 2) {
                // Mode 2 falls toward the minimum as the factor rises, while mode 0 rises toward
                // the maximum.
                value = minValue + (int)((10 - power) / 10f * (maxValue - minValue));
            } else if (items[i].priceMode == 0) {
                value = minValue + (int)(power / 10f * (maxValue - minValue));
            } else {
                // The midpoint uses integer division, so min 10 and max 15 give 12.
                value = minValue + (maxValue - minValue) / 2;                
            }
            
            items[i].price = value;
            
        }
        
    }
    
    public final static void reset() {
        // elapsedTime is not part of this reset and keeps its value.
        credits = 5000;
        reputation = 0;
        experience = 0;
        missionsCompleted = 0;
        level = 1;
        progress = 0;
        progressGoal = 5000;
        visitedCount = 0;
        campaignStep = 0;
        inCampaign = true;
        GameGlobals.resetFlags();
        startCampaign();
        setCampaignStep(0);
        
        setMission(null);
        // The ship is a copy of catalog ship 0 at half price. The station is cell 0,0,0.
        setShip(Catalog.getShips()[0].copy());
        getShip().halve();
        setStation(Board.getStation(0, 0, 0));
        
        PartStats[] parts = new PartStats[1];
        // withQuantityAndPrice works on a copy, so the catalog item keeps its price when this copy
        // is halved.
        parts[0] = Catalog.getParts()[0].withQuantityAndPrice(1, Catalog.getParts()[0].maxPrice);
        parts[0].halvePrice();
        // Adds the one-part array to the new ship.
        getShip().addAll(parts);
        
    }
    
}
