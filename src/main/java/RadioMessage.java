/**
 * Holds one scripted radio message and decides in checkTrigger when it fires, by a mode fixed at
 * construction. The modes cover elapsed time, route progress, the deaths, presence or damage of
 * listed units, empty enemy or ally counts, another message having fired, a Condition objective,
 * and the caller's cleared flag. A fired message reports true only on that call and stays fired
 * until reset. Firing makes it the dispatcher's current message, so dispatcher must be set first.
 */
public final class RadioMessage {
	
	public Dialogue dispatcher;
	public int messageId;
	public int speaker;
	private int mode;
	private int threshold;
	private int[] targets;
	private Condition objective;
	public boolean triggered;
	public boolean active;
	private int lastValue;
	
	public RadioMessage(int messageId, int speaker, int mode, int threshold) {
		this.messageId = messageId;
		this.speaker = speaker;
		this.mode = mode;
		this.threshold = threshold;
		// The threshold doubles as a one-entry slot list for the unit modes.
		this.targets = new int[]{threshold};
		this.triggered = false;
		this.active = false;
	}
	
	public RadioMessage(int messageId, int speaker, int mode, int[] targets) {
		this.messageId = messageId;
		this.speaker = speaker;
		this.mode = mode;
		this.threshold = targets[0];
		this.targets = targets;
		// threshold is taken from the first slot, so the array needs at least one entry.
		this.triggered = false;
	}
	
	public RadioMessage(int messageId, int speaker, Condition objective) {
		if (objective == null) {
			System.out.println("ERROR! objective == null (RadioMessage constructor)");
			// A null objective ends the program instead of building the message.
			System.exit(0);
		}
		this.messageId = messageId;
		this.speaker = speaker;
		this.objective = objective;
		this.mode = 11;
		this.triggered = false;
	}
	
	public final void reset() {
		this.triggered = false;
		this.active = false;
		this.lastValue = 0;
	}
	
	public final void activate() {
		this.active = true;
	}
	
	public final boolean checkTrigger(long time, ShipController ship, boolean cleared) {
		if (this.triggered) {
			return false;
		}
		boolean trigger = false;
		switch (mode) {
			case 7:
				trigger = cleared;
				break;
			case 5:
				trigger = time >= threshold;
				break;
			case 0:
				if (ship.route != null) {
					// Fires only when the index moves up from exactly the threshold: with
					// threshold 3, a call that sees 3 followed by one that sees 4 fires, but going
					// straight from 2 to 4 never does.
					trigger = ship.route.currentIndex > this.lastValue && this.lastValue == this.threshold;
					this.lastValue = ship.route.currentIndex;
				}
				break;
			case 1:
				Unit[] enemies = ship.unit.targets;
				for (int i = 0; i < this.targets.length; i++) {
					if (enemies[this.targets[i]].isDead()) {
						trigger = true;
						break;
					}
				}
				break;
			case 2:
				Unit[] allies = ship.unit.allies;
				for (int i = 0; i < this.targets.length; i++) {
					if (allies[this.targets[i]].isDead()) {
						trigger = true;
						break;
					}
				}
				break;
			case 3:
				trigger = ship.stage.enemiesLeft <= 0;
				break;
			case 4:
				trigger = ship.stage.alliesLeft <= 0;
				break;
			case 8:
				Unit[] enemyUnits = ship.unit.targets;
				for (int i = 0; i < this.targets.length; i++) {
					if (enemyUnits[this.targets[i]].active) {
						trigger = true;
						break;
					}
				}
				break;
			case 10:
				Unit[] bossUnits = ship.unit.allies;
				for (int i = 0; i < this.targets.length; i++) {
					if (bossUnits[this.targets[i]].active) {
						trigger = true;
						break;
					}
				}
				break;
			case 6:
				// Here threshold is another message's id in the dispatcher.
				trigger = this.dispatcher.getMessage(this.threshold).triggered;
				break;
			case 11:
				trigger = this.objective.evaluate((int)time);
				break;
			case 9:
				trigger = true;
				Unit[] allEnemies = ship.unit.targets;
				for (int i = 0; i < this.targets.length; i++) {
					if (!allEnemies[this.targets[i]].isDead()) {
						trigger = false;
						break;
					}
				}
				break;
			case 12:
				trigger = false;
				Unit[] targetUnits = ship.unit.targets;
				for (int i = 0; i < this.targets.length; i++) {
					// Below half of maximum hull, with integer halving: maxHull 101 gives 50, so
					// hull 49 fires and hull 50 does not.
					if (targetUnits[this.targets[i]].hull < (targetUnits[this.targets[i]].maxHull / 2)) {
						trigger = true;
						break;
					}
				}
				break;
		}
		// An unknown mode leaves trigger false.
		this.triggered = trigger;
		if (triggered) {
			this.dispatcher.current = this;
		}
		return trigger;
	}

}
