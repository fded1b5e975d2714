/*
 * Keeps app settings in one private SharedPreferences file named "PushPreferences", reached
 * through a lazily created singleton. Push settings take a caller-supplied suffix, so each source
 * keeps its own on/off flag, mute deadline and priority, and reading a muted source after its
 * deadline turns it back on. The other groups are an ad timestamp, a developer pass with a
 * deadline and a wrong-attempt flag, first-run flags per sport id, a one-shot first-read flag, the
 * selected tab and a set of level strings. Every write ends with apply(), so later reads in the
 * same process already see the new value.
 */
package playing11.dreamguru.fantasy_team_prediction_news_tips.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SessionUtils {
    private static final String IS_PUSH = "is_push";
    private static final String IS_DEV = "is_dev";
    private static final String IS_WRONG_ATTEMPT = "wrong_attempt";
    private static final String MUTE_TIME = "mute_time";
    private SharedPreferences sharedPref;


    private static final String PUSH_PREFERENCES = "PushPreferences";
    /**
     * Created on the first getInstance call and kept for the life of the process, together with
     * the Context it was given.
     */
    private static SessionUtils appInstance;
    private        Context      mContext;
    /**
     * Scratch editor shared by all writers; each method replaces it with a fresh edit() before
     * writing, so no state is meant to carry over between calls.
     */
    private static SharedPreferences.Editor editor;

    private SessionUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first caller's Context is stored; the context passed to any later call is ignored.
     */
    public static SessionUtils getInstance(Context context) {
        if (appInstance == null)
            appInstance = new SessionUtils(context);
        return appInstance;
    }

    /**
     * Keys are the base name plus the suffix, so from "news" writes "is_pushnews" and
     * "mute_timenews". Turning push on clears the deadline to 0, while turning it off stores
     * muteTime as an absolute epoch-millisecond time, because getPushStatus compares it with
     * System.currentTimeMillis().
     */
    public void setPushStatus(boolean isPush, long muteTime, String from) {
        editor = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_PUSH + from, isPush);
        if (isPush)
            editor.putLong(MUTE_TIME + from, 0);
        else
            editor.putLong(MUTE_TIME + from, muteTime);
        editor.apply();
    }

    public boolean getPushStatus(String from) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE);
        // A source with no stored flag counts as enabled.
        if (sharedPref.getBoolean(IS_PUSH + from, true))
            return true;
        else {
            // While the stored deadline is still in the future the source stays muted, e.g. muting
            // until now plus 3600000 returns false for one hour.
            if (sharedPref.getLong(MUTE_TIME + from, 0) > System.currentTimeMillis())
                return false;
            else {
                // The deadline has passed, so the flags are reset to push-on.
                editor = sharedPref.edit();
                editor.putBoolean(IS_PUSH + from, true);
                editor.putLong(MUTE_TIME + from, 0);
                editor.apply();
                return true;
            }
        }

    }

    private static final String AD_TIME = "ad_time";

    public void setAdStatus(long adTime) {
        editor = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putLong(AD_TIME, adTime).apply();
    }

    /**
     * True once the stored time has been reached; with nothing stored the default 0 makes it true
     * right away.
     */
    public boolean getAdStatus() {
        return mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).getLong(AD_TIME, 0) <= System.currentTimeMillis();
    }


    private static final String PUSH_PRIORITY = "push_priority";

    public void setPriority(int priority, String from) {
        editor = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putInt(PUSH_PRIORITY + from, priority);
        editor.apply();
    }

    public int getPriority(String from) {
        try {
            // Priority 4 is used when no value is stored, and the catch also returns 4, for
            // example when the key holds a value that is not an int.
            return mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).getInt(PUSH_PRIORITY + from, 4);
        } catch (Exception e) {
            e.printStackTrace();
            return 4;
        }
    }

    private static final String DEV_PASS     = "dev_pass";
    private static final String DEV_DEADLINE = "dev_deadline";
    private static final String DEV_ID       = "dev_id";

    /**
     * Saving a new pass also resets the dev flag, the dev id and the wrong-attempt flag, and
     * starts a new window whose end comes from AppUtils.getDelayTimeMilliseconds(10).
     */
    public void setDev(String devPass) {
        editor = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString(DEV_PASS, devPass);
        editor.putBoolean(IS_DEV, false);
        editor.putString(DEV_ID, "");
        editor.putLong(DEV_DEADLINE, AppUtils.getDelayTimeMilliseconds(10));
        editor.putBoolean(IS_WRONG_ATTEMPT, false);
        editor.apply();
    }

    public boolean isAllowDev() {
        SharedPreferences preferences  = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE);
        String            devPass      = preferences.getString(DEV_PASS, "").trim();
        // A missing deadline defaults to the moment of reading, and currentMills is taken
        // afterwards, so the comparison below is false and dev access is refused.
        long              devDeadline  = preferences.getLong(DEV_DEADLINE, System.currentTimeMillis());
        long              currentMills = System.currentTimeMillis();
        // Because of trim(), a pass made only of whitespace counts as absent.
        return currentMills < devDeadline && devPass.length() > 0;
    }

    private static final String LNG_VALUE = "lng_value";

    public boolean isLanguageSeen() {
        return mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).getBoolean(LNG_VALUE, false);
    }

    public void setLanguageSeen(boolean isLanguageSeen) {
        try {
            editor = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putBoolean(LNG_VALUE, isLanguageSeen);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public boolean isDev() {
        return mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).getBoolean(IS_DEV, false);
    }

    public String getDevId() {
        return mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).getString(DEV_ID, "");
    }

    /**
     * devPass must be non-null and is compared exactly, without trimming. On a match the id is
     * recorded and the dev flag is set. On a mismatch the wrong-attempt flag is set, and it stays
     * set until the next setDev call.
     */
    public boolean isDev(String id, String devPass) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE);
        String            savedPass  = sharedPref.getString(DEV_PASS, "");
        if (devPass.equals(savedPass)) {
            editor = sharedPref.edit();
            editor.putString(DEV_ID, id);
            editor.putBoolean(IS_DEV, true);
            editor.apply();
            return true;
        } else {
            editor = sharedPref.edit();
            editor.putBoolean(IS_WRONG_ATTEMPT, true);
            editor.apply();
            return false;
        }
    }

    public boolean isWrongAttempt() {
        SharedPreferences sharedPref = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(IS_WRONG_ATTEMPT, false);
    }


    private static final String FIRST_RUN = "first_run";

    /**
     * Keys look like "first_run_3" for sport id 3. A sport never marked defaults to true, but a
     * read failure returns false.
     */
    public boolean isFirstRun(int sportId) {
        try {
            return mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).getBoolean(FIRST_RUN + "_" + sportId, true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setFirstRun(boolean isFirstRun, int sportId) {
        try {
            editor = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putBoolean(FIRST_RUN + "_" + sportId, isFirstRun);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static final String FIRST_READ = "first_read";

    /**
     * One-shot check: the first call returns true and stores false, so every later call returns
     * false until setFirstRead(true) re-arms it.
     */
    public boolean isFirstRead() {
        try {
            SharedPreferences sharedPref = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE);
            boolean           isFirstRead = sharedPref.getBoolean(FIRST_READ, true);
            if (isFirstRead) {
                editor = sharedPref.edit();
                editor.putBoolean(FIRST_READ, false);
                editor.apply();
                return true;
            } else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public void setFirstRead(boolean isFirstRead) {
        try {
            editor = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putBoolean(FIRST_READ, isFirstRead);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static final String TAB_VALUE = "tab_value";

    public String getTabValue() {
        try {
            // "All" is the tab used when none has been saved or the read fails.
            return mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).getString(TAB_VALUE, "All");
        } catch (Exception e) {
            e.printStackTrace();
            return "All";
        }
    }

    public void setTabValue(String tabValue) {
        try {
            editor = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putString(TAB_VALUE, tabValue);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String LEVEL_VALUE = "level_value";

    public void setLevel(List<String> value) {
        try {
            // Converting to a HashSet drops duplicates and list order. A null list throws inside
            // the try, and nothing is written.
            Set<String> data = new HashSet<>(value);
            editor = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putStringSet(LEVEL_VALUE, data);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns a new mutable list, empty when nothing is stored. Its order follows the set's
     * iteration and not the order passed to setLevel.
     */
    public List<String> getLevel() {
        List<String> levels = new ArrayList<>();
        try {
            Set<String> data = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).getStringSet(LEVEL_VALUE, new HashSet<String>());
            if (data != null && data.size() > 0) {
                levels.addAll(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return levels;
    }
}
