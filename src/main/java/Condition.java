/**
 * Tests one mission objective against a battle stage by one of eight numbered types, and can also
 * require a chain of sub-conditions to hold. evaluate first combines the sub-conditions and then
 * checks its own type; types 3 and 7 ignore the sub-condition result, and an unknown type is
 * always false.
 */
public final class Condition {
    
    // types:
    // 0 - all enemies destroyed
    // 1 - specific enemy destroyed (param = slot)
    // 2 - goal reached (endpoint)
    // 3 - time based (param = time)
    // 4 - radio message done (param = message index)
    // 5 - all allies destroyed
    // 6 - specific ally destroyed (param = slot)
    // 7 - first n enemies destroyed (param = n)
    
    private int type;
    private int param;
    private BattleStage stage;
    /**
     * Stays null until the first addSubCondition, which evaluate treats as no extra requirement.
     */
    private Condition[] subConditions;
    public String label;
    
    public Condition(int type, int param, BattleStage stage) {
        this.type = type;
        this.param = param;
        this.stage = stage;
    }
    
    /**
     * Copies into an array one longer on every call and returns this, so calls can be chained
     * while an objective is built.
     */
    public final Condition addSubCondition(Condition sub) {
        if (subConditions == null) {
            subConditions = new Condition[]{sub};
            return this;
        }
        Condition[] newSubs = new Condition[subConditions.length + 1];
        for (int i = 0; i < subConditions.length; i++) {
            newSubs[i] = subConditions[i];
        }
        newSubs[newSubs.length - 1] = sub;
        subConditions = newSubs;
        return this;
    }
    
    public final boolean evaluate(int time) {
        boolean subsHold = true;
        if (subConditions != null) {
            for (int i = 0; i < subConditions.length; i++) {
                // The && short-circuits, so once one sub-condition fails the rest are not
                // evaluated for this call.
                subsHold = subsHold && subConditions[i].evaluate(time);
            }
        }
        switch (type) {
            case 0:
                if (subsHold && stage.enemiesLeft == 0) {
                    return true;
                }
                return false;
            case 1:
                if (subsHold && stage.enemies[param].isDestroyed()) {
                    return true;
                }
                return false;
            case 2:
                if (subsHold && stage.route.getLast().active) {
                    return true;
                }
                return false;
            case 3:
                // The test is strictly greater: with param 5000 the condition holds from time
                // 5001.
                if (time > param) {
                    return true;
                }
                return false;
            case 4:
                if (subsHold && stage.messages[param].active) {
                    return true;
                }
                return false;
            case 5:
                if (subsHold && stage.alliesLeft == 0) {
                    return true;
                }
                return false;
            case 6:
                if (subsHold && stage.allies[param].isDestroyed()) {
                    return true;
                }
                return false;
            case 7:
                Actor[] enemies = stage.enemies;
                int destroyed = 0;
                // Looks only at enemy slots 0 to param-1. With param 3 and slots 0 and 2
                // destroyed, the count is 2 and the result is false; param 0 is true at once.
                for (int i = 0; i < param; i++) {
                    if (enemies[i].isDestroyed()) {
                        destroyed++;
                    }
                }
                if (destroyed == param) {
                    return true;
                }
                return false;
        }
        return false;
    }
    
    public final boolean isTimeBased() {
        if (type == 3) {
            return true;
        }
        return false;
    }
}
