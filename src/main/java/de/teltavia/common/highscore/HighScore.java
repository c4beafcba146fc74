/*
 * Ranked score table stored as five parallel arrays (name, score, status, date, level), together
 * with a game id, version and type. addLocalScore inserts entries in descending score order and
 * marks them new-local. toHttpString sends only those new-local entries as form parameters, with a
 * SHA-1 hash over their values and a secret. fromText and toText map the whole object to and from
 * JSON through libGDX Json. Each entry's status decides how name() shows it. size() reports zero
 * until all five arrays exist, which keeps the loops in clear, copy and print from running on a
 * bare object.
 */
package de.teltavia.common.highscore;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.SerializationException;

import de.teltavia.common.util.Signature;
import de.teltavia.common.util.StringUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class HighScore {

    /**
     * Status codes are stored per entry. New int arrays hold 0, so fresh slots count as not
     * verified.
     */
    public static final int STATUS_NOT_VERIFIED = 0;
    public static final int STATUS_VERIFIED = 1;
    public static final int STATUS_NEW_LOCAL = 2;
    public static final int STATUS_INTERNET_US = 3;

    /**
     * Index i in names, scores, status, date and levels describes one entry, and all five arrays
     * share one length.
     */
    private String[] names;

    /**
     * gameCnt and gold hold the last values passed to addLocalScore and are sent as "cnt" and
     * "gd".
     */
    private int gameCnt;
    private int gold;

    public void clear() {
        // An object without arrays returns here, which also leaves its message untouched.
        if (size() < 1) {
            return;
        }
        message = null;
        for (int i=0; i<size(); i++) {
            names[i] = null;
            scores[i] = 0;
            status[i] = STATUS_NOT_VERIFIED;
            date[i] = 0;
            levels[i] = 0;
        }
    }

    /**
     * The arrays stay null here until Json.fromJson fills the fields, so size() is 0 in the
     * meantime.
     */
    public HighScore() {
    }

    /**
     * All five arrays get the same length. Every slot starts empty, with score 0 and
     * STATUS_NOT_VERIFIED.
     */
    public HighScore(int game, String version, int size, int highscoreType) {
        this();
        names = new String[size];
        scores = new int[size];
        status = new int[size];
        date = new long[size];
        levels = new int[size];
        this.game = game;
        this.version = version;
        this.highscoreType = highscoreType;
    }

    /**
     * The signature leaves out date, message, gameCnt and gold, so tables that differ only in
     * those fields sign the same.
     */
    public String signature() {
        Signature s = new Signature();
        s.update(names);
        s.update(scores);
        s.update(status);
        s.update(levels);
        s.update(game);
        s.update(this.version);
        s.update(highscoreType);
        return s.asString();
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String version() {
        return version;
    }

    public int type() {
        return highscoreType;
    }

    /**
     * Two null versions match; a single null version does not match.
     */
    public boolean versionMatch(HighScore compareTo) {
        String version1 = compareTo.version;
        if (version1 == null && version == null) {
            return true;
        }
        if (version1 == null || version == null) {
            return false;
        }
        return version.equals(version1);
    }

    /**
     * Only the size, the game and each entry's name, score, status and level are compared;
     * version, type and dates are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof HighScore)) {
            return false;
        }
        HighScore compareTo = (HighScore) obj;
        if (size() != compareTo.size()) {
            return false;
        }
        if (game != compareTo.game) {
            return false;
        }

        // Names are compared null-safely: two nulls match, and a null never matches a set name.
        for (int i=0; i<size(); i++) {
            if (names[i] == null && compareTo.names[i] != null) {
                return false;
            }
            if (names[i] != null && compareTo.names[i] == null) {
                return false;
            }
            if (names[i] != null && compareTo.names[i] != null) {
                if (!names[i].equals(compareTo.names[i])) return false;
            }
            if (scores[i] != compareTo.scores[i]) {
                return false;
            }
            if (status[i] != compareTo.status[i]) {
                return false;
            }
            if (levels[i] != compareTo.levels[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The copy gets new arrays of the same size, so changing its entries leaves this object
     * unchanged.
     */
    public HighScore copy() {
        HighScore scoreCopy = new HighScore(game(), version(), size(), type());
        for (int i=0; i<size(); i++) {
            if (names != null) {
                scoreCopy.names[i] = names[i];
            }
            if (scores != null) {
                scoreCopy.scores[i] = scores[i];
            }
            if (status != null) {
                scoreCopy.status[i] = status[i];
            }
            if (date != null) {
                scoreCopy.date[i] = date[i];
            }
            if (levels != null) {
                scoreCopy.levels[i] = levels[i];
            }
        }
        scoreCopy.message = message;
        scoreCopy.gameCnt = gameCnt;
        scoreCopy.gold = gold;
        return scoreCopy;
    }

    /**
     * Growing pads the end with empty slots, and shrinking drops the lowest-ranked tail; going
     * from 5 to 3 keeps entries 0 to 2.
     */
    public void resize(int newSize) {
        if (newSize == size()) {
            return;
        }
        String[] newNames = new String[newSize];
        int[] newScores = new int[newSize];
        int[] newStatus = new int[newSize];
        long[] newDate = new long[newSize];
        int[] newLevels = new int[newSize];
        for (int i=0; i<newSize; i++) {
            if (i < size()) {
                newNames[i] = names[i];
                newScores[i] = scores[i];
                newStatus[i] = status[i];
                newDate[i] = date[i];
                newLevels[i] = levels[i];
            }
        }
        names = newNames;
        scores = newScores;
        status = newStatus;
        date = newDate;
        levels = newLevels;
    }

    public void print() {
        System.out.println("" +
                type() + ": Score valid=" + message + " game " + game + " size " + size() + " v " + version);
        for (int i=0; i<size(); i++) {
            if (names != null && scores != null && date != null) {
                System.out.println("Scoreline " + i + ": " + names[i] + " => " + scores[i] + " : " + status[i] +
                        " : " + date[i] + " (" + levels[i] + ")");
            }
            else {
                System.out.println("Scoreline " + i + ": " + names + " => " + scores + " : " + status + " : " + date +
                        " " + levels);
            }
        }
    }

    private String message = null;

    public String message() {
        return message;
    }

    public int game() {
        return game;
    }

    private int[] scores;
    private int[] status;
    private long[] date;
    private int[] levels;
    private int game = -1;
    private String version = null;
    private int highscoreType = -1;

    /**
     * A null value becomes an empty string, so every key is still sent.
     */
    private void put(Map<String,String> map, String id, String value) {
        if (value == null) {
            map.put(id, "");
        }
        else {
            map.put(id, value);
        }
    }

    /**
     * The digest covers uuid, version, game, cnt, gold, then each sent entry's name, score, date
     * and level, then the entry count and finally the secret, in exactly that order. uuid,
     * version, secret and the names of the sent entries must be non-null, because their bytes are
     * hashed directly.
     */
    public String toHttpString(String secret, String uuid) {
        try {
            Map<String, String> parameter = new HashMap<String, String>();
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.reset();
            put(parameter, "uuid", uuid);
            md.update(uuid.getBytes());
            put(parameter, "v", version);
            md.update(version.getBytes());
            String val = "" + game;
            put(parameter, "game", "" + game);
            md.update(val.getBytes());
            val = "" + gameCnt;
            put(parameter, "cnt", "" + gameCnt);
            md.update(val.getBytes());
            val = "" + gold;
            put(parameter, "gd", "" + gold);
            md.update(val.getBytes());

            // cnt renumbers the sent entries from 0. With statuses [NEW_LOCAL, VERIFIED,
            // NEW_LOCAL], index 0 becomes n_0, index 2 becomes n_1, and size is 2.
            int cnt = 0;
            for (int i=0; i<size(); i++) {
                if (status[i] == STATUS_NEW_LOCAL) { // only new local scores are transmitted
                    String scoreText = "" + scores[i];
                    String dateText = "" + date[i];
                    String levelText = "" + levels[i];
                    put(parameter, "n_" + cnt, names[i]);
                    put(parameter, "s_" + cnt, scoreText);
                    put(parameter, "d_" + cnt, dateText);
                    put(parameter, "l_" + cnt, levelText);
                    md.update(names[i].getBytes());
                    md.update(scoreText.getBytes());
                    md.update(dateText.getBytes());
                    md.update(levelText.getBytes());
                    cnt++;
                }
            }
            val = "" + cnt;
            put(parameter, "size", "" + cnt);
            md.update(val.getBytes());
            md.update(secret.getBytes());
            put(parameter, "hash", StringUtil.bytesToHex(md.digest()));
            return HttpParametersUtils.convertHttpParameters(parameter);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Whatever type the JSON holds, the type is forced to STATUS_INTERNET_US. Text that does not
     * parse is logged and gives null.
     */
    public static HighScore fromText(String text) {
        Json json = new Json();
        try {
            HighScore hs = json.fromJson(HighScore.class, text);
            hs.highscoreType = STATUS_INTERNET_US; // override from JSON
            return hs;
        } catch (SerializationException e) {
            Gdx.app.log("HighScore", "SerializationException with data '" + text + "' e=" + e);
            return null;
        }
    }

    /**
     * Json writes the private fields too, so the text holds every entry, the message and the
     * counters.
     */
    public String toText() {
        Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);
        String text = json.prettyPrint(this);
        return text;
    }

    public int status(int idx) {
        return status[idx];
    }

    public int level(int idx) {
        return levels[idx];
    }

    /**
     * How a name shows depends on status: an empty slot shows dots, an unverified net entry shows
     * "User_" plus six characters taken from its date, and the other known statuses show the
     * stored name.
     */
    public String name(int idx) {
        if (names[idx] == null) {
            return ".....";
        }
        else if (status[idx] == STATUS_NEW_LOCAL) {
            // local score
            return names[idx];
        }
        else if (status[idx] == STATUS_NOT_VERIFIED) {
            // unverified from the net
            return "User_" + StringUtil.right("          " + date[idx], 6);
        }
        else if (status[idx] == STATUS_VERIFIED) {
            // verified from the net
            return names[idx];
        }
        else if (status[idx] == STATUS_INTERNET_US) {
            // read back from the net
            return names[idx];
        }
        else {
            // Any status code not listed above falls through to here.
            return "N/A";
        }
    }

    public int score(int idx) {
        return scores[idx];
    }

    /**
     * True when the score is strictly higher than at least one entry. Empty slots hold 0, so any
     * positive score counts while the table has room.
     */
    public boolean isScore(int score) {
        for (int i=0; i<scores.length; i++) {
            if (score > scores[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * The new entry goes into the first slot with a lower score, and that slot and all below it
     * move down one place, so the last entry drops out. With scores [90,70,50], adding 80 gives
     * i=1 and the result [90,80,70]. gameCnt and gold are updated even when the score does not
     * qualify.
     */
    public boolean addLocalScore(String name, int score, int level, int gameCnt, int gold) {
        this.gameCnt = gameCnt;
        this.gold = gold;
        for (int i=0; i<scores.length; i++) {
            if (score > scores[i]) {
                // A hit on the last slot just overwrites that slot, with nothing to shift.
                if (i < scores.length-1) {
                    System.arraycopy(names, i, names, i+1, (names.length-1) - i);
                    System.arraycopy(scores, i, scores, i+1, (scores.length-1) - i);
                    System.arraycopy(status, i, status, i+1, (status.length-1) - i);
                    System.arraycopy(date, i, date, i+1, (date.length-1) - i);
                    System.arraycopy(levels, i, levels, i+1, (levels.length-1) - i);
                }
                scores[i] = score;
                names[i] = name;
                levels[i] = level;
                status[i] = STATUS_NEW_LOCAL;
                date[i] = System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

    /**
     * The size is 0 unless all five arrays are set.
     */
    public int size() {
        if (names == null || scores == null || status == null ||
            date == null || levels == null) return 0;
        return names.length;
    }
}
