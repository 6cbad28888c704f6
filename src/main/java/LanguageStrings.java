/*
 * Keeps one shared table of 555 text strings read from a per-language resource file, plus fixed
 * index arrays that group entries of that table for lookup through getString. loadLanguage must
 * run before getString returns text; until then every entry is null, and after a failed load every
 * entry is an error marker.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public final class LanguageStrings {
    /**
     * Static, so all instances share one table; its length fixes how many entries each language
     * file must supply.
     */
    private static String[] strings = new String[555]; //Array with language strings
    /**
     * Only a starting value; loadLanguage overwrites it before choosing the file, even when the
     * load then fails.
     */
    private static int language = Game.defaultLanguage;	//Default language (0=DE, 1=EN)

    //Groups of strings:
    public static final int[][] itemTextIds = {
        {125, 126}, {127, 128}, {129, 130}, {131, 132}, {133, 134}, {135, 136},
        {137, 138}, {139, 140}, {141, 142}, {143, 144}, {145, 146}, {147, 148},
        {149, 150}, {151, 152}, {153, 154}, {155, 156}, {157, 158}, {159, 160},
        {161, 162}, {163, 164}, {165, 166}, {167, 168}, {169, 170}, {171, 172},
        {173, 174}, {175, 176}, {177, 178}, {179, 180}
    };
    
    /**
     * Each row holds two consecutive table indices, like the rows of itemTextIds.
     */
    public static final int[][] shipTextIds = {
        {34, 35}, {36, 37}, {38, 39}, {40, 41}, {42, 43},
        {44, 45}, {46, 47}, {48, 49}, {50, 51}, {52, 53}
    };
    
    public static final int[] itemTypeNameIds = {54, 55, 56, 57, 58, 59, 60};                       //7
    public static final int[] shipTypeNameIds = {61, 62, 63, 64};                                   //4

    public static final int[] rankNameIds = {418, 419, 420, 421, 422, 423, 424, 425, 426};      //9
    public static final int[] raceNameIds = {406, 407, 408, 409, 410, 411, 412, 413, 414, 415}; //10
    public static final int[] missionTypeNameIds = {454, 455, 456, 457, 458, 459, 460, 461, 462, 463, 464, 465}; //12
    public static final int[] missionTypeTextIds = {466, 467, 468, 469, 470, 471, 472, 473, 474, 475, 476, 477}; //12

    public static final int[] escortIntroIds = {489, 490, 491, 492, 493};                          //5
    public static final int[] primaryObjectiveIds = {479, 480, 481, 482, 483};                          //5
    public static final int[] secondaryObjectiveIds = {484, 485, 486, 487, 488};                          //5

    public static final int[] missionBriefingIds = {501, 502, 503, 504, 505, 506, 507, 509, 508, 510, 511, 512};//12
    public static final int[] missionHintIds = {513, 514, 515, 516, 517};                          //5
    public static final int[] intelSecuredIds = {528, 529, 530, 531, 532};                          //5
    public static final int[] intelFollowUpIds = {518, 519, 520, 521, 522, 523, 524, 525, 526, 527}; //10

    /**
     * Writes static state from an instance method, so a call on any instance replaces the strings
     * for every caller of getString.
     */
    public final void loadLanguage(int lang) {
        // Store the selected language
        language = lang;

        InputStream fis = null;
        try {
            // Open the language file based on the current setting
            switch (language) {
                // Codes 0 to 8 pick a file; any other code leaves fis null, so the first readUTF
                // throws into the catch below.
                case 0:
                    fis = getClass().getResourceAsStream("/data/de.lang");
                    break;
                case 1:
                    fis = getClass().getResourceAsStream("/data/gb.lang");
                    break;
                case 2:
                    fis = getClass().getResourceAsStream("/data/es.lang");
                    break;
                case 3:
                    fis = getClass().getResourceAsStream("/data/fr.lang");
                    break;
                case 4:
                    fis = getClass().getResourceAsStream("/data/it.lang");
                    break;
                case 5:
                    fis = getClass().getResourceAsStream("/data/cz.lang");
                    break;
                case 6:
                    fis = getClass().getResourceAsStream("/data/ru.lang");
                    break;
                case 7:
                    fis = getClass().getResourceAsStream("/data/pl.lang");
                    break;
                case 8:
                    fis = getClass().getResourceAsStream("/data/pt.lang");
                    break;
            }

            // Wrap stream for reading UTF-8 strings
            DataInputStream dis = new DataInputStream(fis);

            // Read all strings sequentially
            for (int i = 0; i < strings.length; ++i) {
                // Each entry is a two-byte length followed by modified UTF-8, read in file order;
                // a file with fewer than 555 entries ends in an EOFException.
                strings[i] = dis.readUTF();
            }

            // Close input stream
            dis.close();

        } catch (Exception e) {
            // Fill with error markers if loading fails
            for (int i = 0; i < strings.length; ++i) {
                // Overwrites entries already read as well, so a partly read file never leaves a
                // mixed table.
                strings[i] = "<ERROR|LANG>";
            }
            // Close the file a failed read left open (fis is null for an unknown language).
            try {
                fis.close();
            } catch (Exception closeError) {
            }
        }
    }

    /**
     * Valid indices run from 0 to 554; any index outside that range raises
     * ArrayIndexOutOfBoundsException.
     */
    public final String getString(int index) {
        return strings[index];
    }


}
