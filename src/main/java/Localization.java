/*
 * Keeps one shared table of 556 localized strings and the index arrays that map items, ships,
 * ranks, races and mission texts to positions in it. loadLanguage picks a resource by language
 * code and reads the table in order with readUTF. On any failure it fills every entry with an
 * error marker instead, and getString then looks entries up by index. The table is static, so a
 * load through any instance replaces the text for every caller, and until the first load every
 * entry is null.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public final class Localization {
    /**
     * Sized at 556 entries by the static block; loadLanguage writes every entry, either with text
     * it read or with the error marker.
     */
    private static String[] strings;
    private static int language;
    public static final int[][] itemTextIds;
    public static final int[][] shipTextIds;
    public static final int[] itemTypeNameIds;
    public static final int[] shipTypeNameIds;
    public static final int[] rankNameIds;
    public static final int[] raceNameIds;
    public static final int[] missionTypeNameIds;
    public static final int[] missionTypeTextIds;
    public static final int[] escortIntroIds;
    public static final int[] primaryObjectiveIds;
    public static final int[] secondaryObjectiveIds;
    public static final int[] missionBriefingIds;
    public static final int[] missionHintIds;
    public static final int[] intelSecuredIds;
    public static final int[] intelFollowUpIds;

    /**
     * Reads exactly strings.length UTF entries, so extra data in the resource is ignored. A
     * resource that ends early throws EOFException, and the catch then replaces even the entries
     * already read.
     */
    public final void loadLanguage(int lang) {
        language = lang;
        InputStream stream = null;
        try {
            // Codes 0 to 8 choose a resource; any other code leaves stream null, which makes the
            // first readUTF fail.
            switch (language) {
                case 0:
                    stream = getClass().getResourceAsStream("/data/de.lang");
                    break;
                case 1:
                    stream = getClass().getResourceAsStream("/data/gb.lang");
                    break;
                case 2:
                    stream = getClass().getResourceAsStream("/data/es.lang");
                    break;
                case 3:
                    stream = getClass().getResourceAsStream("/data/fr.lang");
                    break;
                case 4:
                    stream = getClass().getResourceAsStream("/data/it.lang");
                    break;
                case 5:
                    stream = getClass().getResourceAsStream("/data/cz.lang");
                    break;
                case 6:
                    stream = getClass().getResourceAsStream("/data/ru.lang");
                    break;
                case 7:
                    stream = getClass().getResourceAsStream("/data/pl.lang");
                    break;
                case 8:
                    stream = getClass().getResourceAsStream("/data/pt.lang");
                    break;
            }
            DataInputStream in = new DataInputStream(stream);
            for (int idx = 0; idx < strings.length; idx++) {
                strings[idx] = in.readUTF();
            }
            in.close();
        } catch (Exception ex) {
            for (int idx = 0; idx < strings.length; idx++) {
                strings[idx] = "<ERROR|LANG>";
            }
            // The file a failed read left open is closed too (stream is null for an unknown lang).
            try {
                stream.close();
            } catch (Exception closeEx) {
            }
        }
    }

    /**
     * Valid indexes run from 0 to 555; anything else throws ArrayIndexOutOfBoundsException, and
     * before loadLanguage has run the result is null.
     */
    public static String getString(int index) {
        return strings[index];
    }

    static {
        // Only sizes the table and copies GameGlobals.languageId; no file is read here.
        strings = new String[556];
        language = GameGlobals.languageId;
        // Consecutive index pairs from 126 to 181, 28 in all; for example itemTextIds[2] is {130,
        // 131}.
        itemTextIds = new int[][]{
                {126, 127}, {128, 129}, {130, 131}, {132, 133},
                {134, 135}, {136, 137}, {138, 139}, {140, 141},
                {142, 143}, {144, 145}, {146, 147}, {148, 149},
                {150, 151}, {152, 153}, {154, 155}, {156, 157},
                {158, 159}, {160, 161}, {162, 163}, {164, 165},
                {166, 167}, {168, 169}, {170, 171}, {172, 173},
                {174, 175}, {176, 177}, {178, 179}, {180, 181}
        };
        // Ten consecutive pairs from 35 to 54; for example shipTextIds[3] is {41, 42}.
        shipTextIds = new int[][]{
                {35, 36}, {37, 38}, {39, 40}, {41, 42}, {43, 44},
                {45, 46}, {47, 48}, {49, 50}, {51, 52}, {53, 54}
        };
        // Seven item type names at 55 to 61, followed directly by four ship type names at 62 to
        // 65.
        itemTypeNameIds = new int[]{55, 56, 57, 58, 59, 60, 61};
        shipTypeNameIds = new int[]{62, 63, 64, 65};
        rankNameIds = new int[]{419, 420, 421, 422, 423, 424, 425, 426, 427};
        raceNameIds = new int[]{407, 408, 409, 410, 411, 412, 413, 414, 415, 416};
        // Type names run from 455 to 466 and texts from 467 to 478, so missionTypeTextIds[i] is
        // missionTypeNameIds[i] plus 12; for example type 3 uses 458 and 470.
        missionTypeNameIds = new int[]{455, 456, 457, 458, 459, 460, 461, 462, 463, 464, 465, 466};
        missionTypeTextIds = new int[]{467, 468, 469, 470, 471, 472, 473, 474, 475, 476, 477, 478};
        escortIntroIds = new int[]{490, 491, 492, 493, 494};
        primaryObjectiveIds = new int[]{480, 481, 482, 483, 484};
        secondaryObjectiveIds = new int[]{485, 486, 487, 488, 489};
        // Entries 7 and 8 are 510 and 509, so this table does not follow ascending index order
        // there.
        missionBriefingIds = new int[]{502, 503, 504, 505, 506, 507, 508, 510, 509, 511, 512, 513};
        missionHintIds = new int[]{514, 515, 516, 517, 518};
        intelSecuredIds = new int[]{529, 530, 531, 532, 533};
        // Follow-up texts take 519 to 528, and the secured texts above take 529 to 533.
        intelFollowUpIds = new int[]{519, 520, 521, 522, 523, 524, 525, 526, 527, 528};
    }
}
