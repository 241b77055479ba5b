package com.renbevia.networker.validators;

import android.content.Context;

import com.renbevia.velderioModule.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the server's codes into the texts the user sees. Success and codes it does not know give
 * null, so nothing is shown for them.
 */
public class ResponseCodeValidator {

    /**
     * This is one shared instance. errorCode is shared too, so each validation overwrites the last
     * code.
     */
    private static ResponseCodeValidator instance;

    private final Context context;
    private final Map<String, Integer> swarmCodes = new HashMap<>();
    private final Map<String, Integer> resultCodes = new HashMap<>();
    private String errorCode = "";

    private ResponseCodeValidator(Context context) {
        // The application context is kept so the static instance holds no activity.
        this.context = context.getApplicationContext();
        swarmCodes.put("1", R.string.swarm_code_1);
        swarmCodes.put("2", R.string.swarm_code_2);
        swarmCodes.put("5", R.string.swarm_code_5);
        swarmCodes.put("12", R.string.swarm_code_12);
        resultCodes.put("1002", R.string.result_1002);
        resultCodes.put("1118", R.string.duplicate_email_address);
        resultCodes.put("1119", R.string.duplicate_user_name);
        resultCodes.put("1800", R.string.insufficient_balance);
        resultCodes.put("1801", R.string.result_1801);
        resultCodes.put("1802", R.string.result_1802);
        resultCodes.put("2000", R.string.result_2000);
        resultCodes.put("99", R.string.result_99);
    }

    /**
     * Only the first call's context builds the instance. Context arguments on later calls are
     * ignored.
     */
    public static ResponseCodeValidator getInstance(Context context) {
        if (instance == null) {
            instance = new ResponseCodeValidator(context);
        }
        return instance;
    }

    /**
     * Text of a top-level reply code, or null.
     */
    public String getSwarmCodeinfo(String code) {
        // A code that is not in the map, including null, gives null.
        Integer resId = swarmCodes.get(code);
        return resId != null ? context.getString(resId) : null;
    }

    /**
     * Reads data.result: 0 (or no result) is success and gives null; a known error code gives its
     * text. The code read stays available through getErrorCode().
     */
    public String validateBasaltResponseCode(String data) {
        // errorCode is reset first, so a reply that fails to parse leaves "" instead of the
        // previous call's code.
        errorCode = "";
        try {
            // A missing result reads as "0", which means success. A numeric result becomes its
            // digits, e.g. 1800 gives "1800".
            errorCode = new JSONObject(data).optString("result", "0");
        } catch (JSONException e) {
            return null;
        }
        // "OK" in any letter case also counts as success.
        if (errorCode.equals("0") || errorCode.equalsIgnoreCase("OK")) {
            return null;
        }
        // An unknown code also gives null, the same as success. getErrorCode() is what tells the
        // two apart.
        Integer resId = resultCodes.get(errorCode);
        return resId != null ? context.getString(resId) : null;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
