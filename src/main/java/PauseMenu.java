/**
 * The menu over the title screen (state 0: new game, load, options, exit) and over the station and
 * flight (state 2: continue, save, load, options, main menu, exit), with its options (1), save (3)
 * and load (4) lists. Screens pass it their debounced keys: UP/DOWN move, LEFT/RIGHT/FIRE switch
 * an option, FIRE selects, back returns; update and goBack return true when the menu closes.
 */
public final class PauseMenu
{
	/** Entry text ids per state; the options and slot rows are built in labels(). */
	private static final int[][] entryIds = { { 0, 1, 2, 3 }, { 8, 7, 9, 10 }, { 4, 5, 1, 2, 6, 3 } };

	public GameScreen canvas;
	public boolean active;
	private int state;
	/** The state that options, save and load return to: 0 or 2. */
	private int baseState;
	private int selection;
	private SaveSlot[] slots;

	public final void enterMenu(int menu)
	{
		this.baseState = menu;
		this.state = menu;
		this.selection = 0;
		this.active = true;
	}

	public final void reset()
	{
		open(this.baseState);
	}

	public final void release()
	{
		this.slots = null;
	}

	public final void reloadSaves()
	{
		this.slots = SaveManager.loadAllSlots();
	}

	public final void moveUp()
	{
		if (this.selection > 0)
			this.selection--;
	}

	public final void moveDown()
	{
		if (this.selection < labels().length - 1)
			this.selection++;
	}

	/** LEFT: switches the selected option. */
	public final void pressLeft()
	{
		if (this.state == 1)
			toggle(this.selection);
	}

	/** RIGHT: switches the selected option. */
	public final void pressRight()
	{
		if (this.state == 1)
			toggle(this.selection);
	}

	/** FIRE: runs the selected entry. True when the menu closes. */
	public final boolean select()
	{
		int entry = this.state == 0 || this.state == 2 ? entryIds[this.state][this.selection] : -1;
		switch (this.state)
		{
		case 1:
			toggle(this.selection);
			return false;
		case 3:
			SaveManager.saveSlot(this.selection);
			reloadSaves();
			open(this.baseState);
			return false;
		case 4:
			if (this.slots[this.selection] == null)
				return false;
			this.slots[this.selection].apply();
			((StageScreen) GameGlobals.screens[1]).setBaselines();
			GameGlobals.screenManager.show(GameGlobals.screens[1]);
			this.active = false;
			return true;
		}
		switch (entry)
		{
		case 0: // new game: the first briefing
			GameState.reset();
			GameGlobals.screenManager.show(GameGlobals.screens[6]);
			this.active = false;
			return true;
		case 1: // load: read afresh, as a slot's objects become the game's once applied
			reloadSaves();
			open(4);
			return false;
		case 2:
			open(1);
			return false;
		case 3:
			((GOFMIDlet) GameGlobals.screenManager.midlet).quit();
			return true;
		case 4: // continue
			this.active = false;
			return true;
		case 5:
			reloadSaves();
			open(3);
			return false;
		case 6: // main menu
			GameGlobals.screenManager.show(GameGlobals.screens[0]);
			this.active = false;
			return true;
		}
		return false;
	}

	/** Back: from a list to its menu (false); from the menu itself true, the caller closes it. */
	public final boolean goBack()
	{
		if (this.state == this.baseState)
		{
			this.selection = 0;
			return true;
		}
		open(this.baseState);
		return false;
	}

	public final void paint()
	{
		String[] rows = labels();
		int rowHeight = GameGlobals.textRenderer.getHeight() + 4;
		int width = GameGlobals.screenWidth - 20;
		int height = rows.length * rowHeight + 10;
		int top = (GameGlobals.screenHeight - height) / 2;
		HudPanels.drawPanel(10, top, width, height);
		for (int i = 0; i < rows.length; i++)
		{
			GameGlobals.textRenderer.drawText(GameGlobals.graphics, 15, top + 5 + i * rowHeight + 2, rows[i], i == this.selection ? 1 : 0);
			if (i == this.selection)
				HudPanels.drawFlash(12, top + 5 + i * rowHeight, width - 4, rowHeight);
		}
	}

	private void open(int menu)
	{
		this.state = menu;
		this.selection = 0;
	}

	private String[] labels()
	{
		if (this.state == 3 || this.state == 4)
		{
			String[] rows = new String[4];
			for (int i = 0; i < rows.length; i++)
			{
				SaveSlot slot = this.slots[i];
				rows[i] = Localization.getString(11) + " " + (i + 1) + ": "
						+ (slot == null ? Localization.getString(12) : slot.station.name + " " + slot.credits + " Cr");
			}
			return rows;
		}
		int[] ids = entryIds[this.state];
		String[] rows = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			rows[i] = Localization.getString(ids[i]);
		if (this.state == 1)
		{
			boolean[] on = { GameGlobals.musicEnabled, GameGlobals.vibrateEnabled,
					GameGlobals.autoFireEnabled, GameGlobals.invertControls };
			for (int i = 0; i < rows.length; i++)
				rows[i] += " " + Localization.getString(on[i] ? 19 : 20);
		}
		return rows;
	}

	/** Switches option i, stores the options, and starts or stops the music at once. */
	private void toggle(int i)
	{
		switch (i)
		{
		case 0:
			if (GameGlobals.musicEnabled)
				GameGlobals.soundPlayer.pause();
			GameGlobals.musicEnabled = !GameGlobals.musicEnabled;
			if (GameGlobals.musicEnabled)
				GameGlobals.soundPlayer.resume();
			break;
		case 1:
			GameGlobals.vibrateEnabled = !GameGlobals.vibrateEnabled;
			break;
		case 2:
			GameGlobals.autoFireEnabled = !GameGlobals.autoFireEnabled;
			break;
		case 3:
			GameGlobals.invertControls = !GameGlobals.invertControls;
			break;
		}
		SaveManager.saveOptions();
	}
}
