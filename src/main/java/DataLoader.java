/*
 * Loads game data from text resources under /data/txt into arrays of names, stations, items and
 * ships. Each loader reads a whole resource into the static resourceBytes, decodes it byte by
 * byte, skips tabs and line breaks, and splits records on ';' and fields on ','. Characters build
 * up in the static tokenBuffer. Both statics are cleared in each loader's finally block, so one
 * loader must return before another starts. Loaders for a slice of a file first skip a computed
 * number of ';', while loaders of variable size count every ';' first to size their array.
 */
import java.io.InputStream;

public final class DataLoader {
	/**
	 * Both buffers hold the current resource only between loadResource and the loader's finally
	 * block; they are null otherwise.
	 */
	private static InputStream resourceStream;
	private static byte[] resourceBytes;
	private static StringBuffer tokenBuffer;
	/**
	 * Set lazily to the Class object of java.lang.Class and used only to call getResourceAsStream;
	 * paths beginning with '/' resolve from the resource root.
	 */
	public static Class cachedClass;

	private DataLoader() {
	}

	// Text resources are stored with every byte shifted up by one; readers subtract 1 per byte.
	private static void loadResource(String path) throws Exception {
		resourceStream = (cachedClass == null ? (cachedClass = classForName("java.lang.Class")) : cachedClass)
				.getResourceAsStream(path);
		// The array is sized from available() before reading; an empty resource gives a
		// zero-length array, so the loaders find no tokens.
		resourceBytes = new byte[resourceStream.available()];
		resourceStream.read(resourceBytes, 0, resourceStream.available());
		resourceStream.close();
	}

	/**
	 * Replaces the buffer with a new 30-character one rather than clearing it; called after every
	 * finished token.
	 */
	private static void resetTokenBuffer() {
		tokenBuffer = new StringBuffer(30);
	}

	/**
	 * Returns the five stations of one system in index order. Each loadStation call reloads and
	 * rescans stations.txt, and a station that fails to parse is null in its slot.
	 */
	public static final Cell[] loadStationRow(int quadrant, int system) {
		Cell[] stations = new Cell[5];

		for (int i = 0; i < 5; ++i) {
			stations[i] = loadStation(quadrant, system, i);
		}

		return stations;
	}

	/**
	 * The result always has length 4: missing names stay null, and a fifth ';' throws inside the
	 * try, returning the four already stored.
	 */
	public static final String[] loadQuadrantNames() {
		String[] names = new String[4];

		try {
			int index = 0;
			loadResource("/data/txt/quadrants.txt");
			resetTokenBuffer();

			for (int i = 0; i < resourceBytes.length; ++i) {
				char c;
				switch (c = (char) (resourceBytes[i] - 1)) {
					case '\t':
					case '\n':
					case '\r':
						break;
					default:
						// A ';' ends a name; any text after the last ';' is never stored.
						if (c == ';') {
							names[index++] = tokenBuffer.toString();
							resetTokenBuffer();
						} else {
							tokenBuffer.append(c);
						}
				}
			}
		} catch (Exception e) {
			System.out.println("Error loading quadrant names!");
			return names;
		} finally {
			if (tokenBuffer != null) {
				tokenBuffer = null;
			}

			resourceBytes = null;
		}

		return names;
	}

	/**
	 * Each quadrant owns 25 consecutive names, so quadrant 2 skips 50 separators and then collects
	 * the next 25.
	 */
	public static final String[] loadSystemNames(int quadrant) {
		String[] names = new String[25];

		try {
			int index = 0;
			loadResource("/data/txt/systems.txt");
			resetTokenBuffer();
			int target = quadrant * 25;
			int start = 0;
			int count = 0;

			int i;
			char c;
			// For quadrant 0 the target is 0, the loop never runs and start stays 0; while
			// skipping, only ';' is examined.
			for (i = 0; i < resourceBytes.length && count < target; ++i) {
				if ((c = (char) (resourceBytes[i] - 1)) == ';') {
					++count;
					if (count >= target) {
						start = i + 1;
					}
				}
			}

			for (i = start; i < resourceBytes.length; ++i) {
				switch (c = (char) (resourceBytes[i] - 1)) {
					case '\t':
					case '\n':
					case '\r':
						break;
					default:
						if (c == ';') {
							names[index++] = tokenBuffer.toString();
							resetTokenBuffer();
						} else {
							tokenBuffer.append(c);
						}
				}

				// Stops once 25 names are stored, so names belonging to later quadrants are not
				// read.
				if (index >= 25) {
					break;
				}
			}
		} catch (Exception e) {
			System.out.println((new StringBuffer())
					.append("Error loading systems for quadrant").append(quadrant).append("!").toString());
			return names;
		} finally {
			if (tokenBuffer != null) {
				tokenBuffer = null;
			}

			resourceBytes = null;
		}

		return names;
	}

	/**
	 * Builds a Cell from one ';'-terminated record; the quadrant, system and index arguments go to
	 * the Cell unchanged and are not read from the file.
	 */
	public static final Cell loadStation(int quadrant, int system, int index) {
		Cell station = null;

		try {
			loadResource("/data/txt/stations.txt");
			resetTokenBuffer();
			int activeField = 0;
			String name = "";
			int region = 0;
			int tier = 0;
			int treasury = 0;
			int difficulty = 0;
			int model = 0;
			int amount = 0;
			int power = 0;
			boolean unlocked = false;
			// Set when the record's ';' is reached; it ends the parsing loop so exactly one record
			// is read.
			boolean loaded = false;
			// Each quadrant has 125 records and each system 5. Quadrant 1, system 3, index 2 gives
			// 142, so parsing starts after the 142nd ';'.
			int record = quadrant * 125 + system * 5 + index;
			int start = 0;
			int count = 0;

			int i;
			char c;
			// A record of 0 skips this loop and parsing starts at byte 0.
			for (i = 0; i < resourceBytes.length && count < record; ++i) {
				if ((c = (char) (resourceBytes[i] - 1)) == ';') {
					++count;
					if (count >= record) {
						start = i + 1;
					}
				}
			}

			for (i = start; i < resourceBytes.length && !loaded; ++i) {
				switch (c = (char) (resourceBytes[i] - 1)) {
					case '\t':
					case '\n':
					case '\r':
						break;
					default:
						// Comma-separated fields come in the order name, region, tier, treasury,
						// difficulty, model, amount, power. Treasury is stored in thousands, so
						// "12" becomes 12000. Commas past the eighth field are ignored.
						if (c == ',') {
							// A ',' stores the finished token in the field numbered by
							// activeField. After eight commas activeField is 8, leaving the ninth
							// token for the ';' branch.
							switch (activeField) {
								case 0:
									name = tokenBuffer.toString();
									break;
								case 1:
									// A non-numeric or empty field makes parseInt throw, and the
									// catch returns null because no Cell has been built yet.
									region = Integer.parseInt(tokenBuffer.toString());
									break;
								case 2:
									tier = Integer.parseInt(tokenBuffer.toString());
									break;
								case 3:
									treasury = 1000 * Integer.parseInt(tokenBuffer.toString());
									break;
								case 4:
									difficulty = Integer.parseInt(tokenBuffer.toString());
									break;
								case 5:
									model = Integer.parseInt(tokenBuffer.toString());
									break;
								case 6:
									amount = Integer.parseInt(tokenBuffer.toString());
									break;
								case 7:
									power = Integer.parseInt(tokenBuffer.toString());
							}

							resetTokenBuffer();
							++activeField;
						} else if (c == ';') {
							// The unlocked flag is read only when exactly eight commas came before
							// the ';', and only the value 1 counts as true.
							if (activeField == 8) {
								unlocked = Integer.parseInt(tokenBuffer.toString()) == 1;
							}

							// A record with fewer fields still yields a Cell; fields that were
							// never reached keep their initial values and unlocked stays false.
							station = new Cell(name, region, tier, treasury, difficulty, model, amount, power,
									unlocked, quadrant, system, index);
							loaded = true;
							resetTokenBuffer();
							activeField = 0;
						} else {
							tokenBuffer.append(c);
						}
				}
			}
		} catch (Exception e) {
			System.out.println("Error loading the station!");
			return station;
		} finally {
			if (tokenBuffer != null) {
				tokenBuffer = null;
			}

			resourceBytes = null;
		}

		return station;
	}

	/**
	 * The first pass counts ';' to size the array exactly; the second fills the integer fields of
	 * each record and builds a PartStats at its ';'.
	 */
	public static final PartStats[] loadItems() {
		try {
			loadResource("/data/txt/items.txt");
			resetTokenBuffer();
			int count = 0;

			int i;
			char c;
			for (i = 0; i < resourceBytes.length; ++i) {
				switch (c = (char) (resourceBytes[i] - 1)) {
					case ';':
						++count;
				}
			}

			PartStats[] items = new PartStats[count];
			int index = 0;
			int number = 0;
			// Reused for every record; a twelfth field overflows it, and the catch then makes the
			// method return null.
			int[] fields = new int[11];

			for (i = 0; i < resourceBytes.length; ++i) {
				char c1;
				switch (c1 = (char) (resourceBytes[i] - 1)) {
					case '\t':
					case '\n':
					case '\r':
						break;
					default:
						if (c1 == ',') {
							// Every field must be a decimal integer, since empty or other text
							// fails parseInt.
							fields[number] = Integer.parseInt(tokenBuffer.toString());
							++number;
							resetTokenBuffer();
						} else if (c1 == ';') {
							fields[number] = Integer.parseInt(tokenBuffer.toString());
							items[index++] = new PartStats(fields[0], fields[1], fields[2],
									fields[3], fields[4], fields[5], fields[6], fields[7],
									fields[8], fields[9], fields[10]);
							resetTokenBuffer();
							number = 0;
						} else {
							tokenBuffer.append(c1);
						}
				}
			}

			return items;
		} catch (Exception e) {
			// Any parse or index error discards every item, and the method returns null.
			System.out.println("Error loading equipment!");
		} finally {
			if (tokenBuffer != null) {
				tokenBuffer = null;
			}

			resourceBytes = null;
		}

		return null;
	}

	/**
	 * Same two-pass scheme as loadItems, with twelve integer fields per record.
	 */
	public static final Equipment[] loadShips() {
		try {
			loadResource("/data/txt/ships.txt");
			resetTokenBuffer();
			int count = 0;

			char c;
			int i;
			for (i = 0; i < resourceBytes.length; ++i) {
				switch (c = (char) (resourceBytes[i] - 1)) {
					case ';':
						++count;
				}
			}

			Equipment[] ships = new Equipment[count];
			int index = 0;
			int number = 0;
			int[] fields = new int[12];

			for (i = 0; i < resourceBytes.length; ++i) {
				char c1;
				switch (c1 = (char) (resourceBytes[i] - 1)) {
					case '\t':
					case '\n':
					case '\r':
						break;
					default:
						if (c1 == ',') {
							fields[number] = Integer.parseInt(tokenBuffer.toString());
							resetTokenBuffer();
							++number;
						} else if (c1 == ';') {
							fields[number] = Integer.parseInt(tokenBuffer.toString());
							// Fields 7 to 11 become the five-slot array, and the first seven go to
							// Equipment directly.
							int[] slots = new int[]{
									fields[7],
									fields[8],
									fields[9],
									fields[10],
									fields[11]};
							ships[index++] = new Equipment(fields[0],
									fields[1], fields[2], fields[3], fields[4],
									fields[5], fields[6], slots);
							resetTokenBuffer();
							number = 0;
						} else {
							tokenBuffer.append(c1);
						}
				}
			}

			return ships;
		} catch (Exception e) {
			// As in loadItems, any failure returns null rather than a partial array.
			System.out.println("Error loading ships!");
		} finally {
			if (tokenBuffer != null) {
				tokenBuffer = null;
			}

			resourceBytes = null;
		}

		return null;
	}

	public static final String[] loadNames(int region, boolean male) {
		// The path is built as /data/txt/names_<code>_m.txt or _f.txt from
		// GameGlobals.raceNames[region], so region must index that array.
		String resource = (new StringBuffer()).append("/data/txt/names_")
				.append(GameGlobals.raceNames[region]).append("_").append(male ? "m" : "f")
				.append(".txt").toString();
		// Stays null if the resource cannot be opened or read, so callers get null rather than an
		// empty array.
		String[] names = null;

		try {
			loadResource(resource);
			resetTokenBuffer();
			int total = 0;

			char c;
			int i;
			for (i = 0; i < resourceBytes.length; ++i) {
				switch (c = (char) (resourceBytes[i] - 1)) {
					case ';':
						++total;
				}
			}

			// Sized by the first pass so each ';' fills exactly one slot; text after the last ';'
			// is dropped.
			names = new String[total];
			int index = 0;

			for (i = 0; i < resourceBytes.length; ++i) {
				switch (c = (char) (resourceBytes[i] - 1)) {
					case '\t':
					case '\n':
					case '\r':
						break;
					case ';':
						names[index++] = tokenBuffer.toString();
						resetTokenBuffer();
						break;
					default:
						tokenBuffer.append(c);
				}
			}
		} catch (Exception e) {
			System.out.println("Error loading names!");
			return names;
		} finally {
			if (tokenBuffer != null) {
				tokenBuffer = null;
			}

			resourceBytes = null;
		}

		return names;
	}

	/**
	 * Wraps Class.forName, turning the checked ClassNotFoundException into an unchecked
	 * NoClassDefFoundError with the same message.
	 */
	public static final Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
