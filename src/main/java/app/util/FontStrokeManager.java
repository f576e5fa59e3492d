/*
 * Serves per-character stroke data from one JSON asset. The first lookup reads and parses the
 * whole file under the instance lock, and later lookups reuse the parsed object. getStrokeData
 * then takes the character's entry and returns its two arrays, re-serialised as JSON text, in a
 * FontStrokeDataBean.
 */
package app.util;

import android.content.Context;

import app.bean.FontStrokeDataBean;

import com.selrivia.zjsyy.application.DemoApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Stroke order data of single Chinese characters, read once from the app's asset
 * {@link #ASSET_FILE}: a JSON object keyed by character, each value holding "strokes" (the outline
 * of every stroke as an SVG path) and "medians" (the centre line of every stroke as a list of
 * [x, y] points), in the 1024 x 1024 coordinates of Make Me a Hanzi (y grows upwards, baseline
 * at 900). The file holds the characters of the app's word and literacy data, taken from the npm
 * package hanzi-writer-data (Arphic Public License, text in hanzi/ARPHICPL.TXT beside it).
 */
public class FontStrokeManager {

    public static final String ASSET_FILE = "hanzi/strokes.json";

    private static FontStrokeManager instance;

    /**
     * Stays null after a failed load, so each later lookup tries to read the asset again.
     */
    private JSONObject data;

    public static synchronized FontStrokeManager getInstance() {
        if (instance == null) {
            instance = new FontStrokeManager();
        }
        return instance;
    }

    /**
     * Returns the strokes and medians of the character as JSON array texts, or null when the
     * character is not in the data.
     */
    public FontStrokeDataBean getStrokeData(String hanzi) {
        JSONObject all = getData();
        if (all == null || hanzi == null) {
            return null;
        }
        // The string is used as given, with no trimming or splitting, so it must match one key of
        // the file exactly.
        JSONObject character = all.optJSONObject(hanzi);
        if (character == null) {
            return null;
        }
        JSONArray strokes = character.optJSONArray("strokes");
        JSONArray medians = character.optJSONArray("medians");
        // An entry that lacks either array counts as missing and gives null.
        if (strokes == null || medians == null) {
            return null;
        }
        return new FontStrokeDataBean(hanzi, strokes.toString(), medians.toString());
    }

    private synchronized JSONObject getData() {
        if (data == null) {
            Context context = DemoApplication.getInstance();
            try (InputStream in = context.getAssets().open(ASSET_FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Decoding waits until the whole file is in memory, so a multi-byte character
                // split between two reads stays intact.
                data = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}
