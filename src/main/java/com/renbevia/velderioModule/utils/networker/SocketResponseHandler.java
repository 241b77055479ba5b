/*
 * Parses each JSON message from the socket, reads its integer "code" and "rid", unlocks the
 * buttons and loaders for that rid, and then branches. A nonzero code shows an error or warning
 * looked up through the validator, and can also reconnect or log the user out. A zero code may
 * still show an error taken from the "data" payload, and then passes that payload on by rid: rid 0
 * goes to the Update singleton, and other rids go to MessageReceiver. parseOnError handles
 * transport failures by type, and only while the app is in the foreground. Both methods change
 * shared static flags on WelcomeViewActivity, NetworkController and BetSlipController.
 */
package com.renbevia.velderioModule.utils.networker;

import android.content.Context;

import com.renbevia.networker.validators.ResponseCodeValidator;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.WelcomeViewActivity;
import com.renbevia.velderioModule.controllers.BetSlipController;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.utils.JSONUtils;
import com.renbevia.velderioModule.utils.LogUtils;
import com.sjl.foreground.Foreground;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketResponseHandler {

    private MessageReceiver   messageReceiver;
    private Update            updater;
    private ResponseCodeValidator validator;

    /**
     * Gets the receiver, the update parser and the validator singletons once, so each message
     * reuses the same instances.
     */
    public SocketResponseHandler(Context context) {

        messageReceiver = MessageReceiver.getInstance();
        updater         = Update.getUpdateParser();
        validator       = ResponseCodeValidator.getInstance(context);
    }

    public void parseOnMessage(String message) {

        try {
            JSONObject jobj = new JSONObject(message);

            // A missing "code" becomes -1, which is nonzero, so a message such as {"rid":3} goes
            // down the error path and looks up the text for "-1".
            int code        = jobj.optInt("code", -1);
            // A missing rid becomes -1, which is not 0 and is below 30, so on success that payload
            // goes to messageReceiver.onReceive.
            int rid         = jobj.optInt("rid", -1);
            // Kept as text alongside the int form and passed on to the velderio receiver with
            // it.
            String ridString = jobj.optString("rid", "-999");
            LogUtils.v("SocketResponseHandler", "response = " + message);

            // These run before the branch, so the UI is unlocked on both success and failure; if
            // the JSON fails to parse at construction, they are never reached.
            ViewController.getViewController().enableButtons(rid);
            ViewController.getViewController().disableLoaders(rid);
            WelcomeViewActivity.sCanSignIn = true;
            if (code != 0){
            // When no text is known for the code, msg is null and the whole dialog and logout
            // block below is skipped; only the game-view loader is stopped.
            String msg = validator.getSwarmCodeinfo(String.valueOf(code));

                ViewController.getViewController().stopLoaderGameView();

                if (msg != null && rid != 47 && rid != 67) {
                    // Codes 5, 6, 7 and 12 get no generic error message here: 5 reconnects, 12
                    // shows a warning dialog, and 6 and 7 show nothing.
                    if (code != 5 && code != 6 && code != 12 && code != 7)
                        ViewController.getViewController().showErrorMsg(msg);

                    if (code == 5) {
                        NetworkController.getNetworkController().reconnectToSocket();
                    } else if (code == 12) {
                        // When "data" is absent, the literal text "null" is what gets checked for
                        // JSON validity.
                        String data = jobj.optString("data", "null");
                        if (isJSONValid(data)) {
                            // A valid payload with a null or empty status shows no dialog at all,
                            // while an invalid payload falls back to the generic warning.
                            String status = new JSONObject(data).optString("status", null);

                            if (status != null && !status.isEmpty()) {
                                // The site check comes first, so status 2413 on site 325 opens the
                                // verification dialog instead of the activation warning.
                                if (status.equals("2413") && DataController.getInstance().getAppConfig().getMain().getSiteId() == 325) {
                                    ViewController.getViewController().showVerificationDialog();
                                } else if (status.equals("1023") || status.equals("2413")) {
                                    msg = DataController.getResources().getString(R.string.activate_profile_from_email_code_description);
                                    ViewController.getViewController().showWarningDialog(msg);
                                } else {
                                    ViewController.getViewController().showWarningDialog(msg);
                                }
                            }

                        } else {
                            ViewController.getViewController().showWarningDialog(msg);
                        }
                        WelcomeViewActivity.sCanSignIn = true;
                    }

                    // Rids 14 and 81 always start the first-time logout; rid 1 does the same and
                    // also calls checkClicking; any other rid does neither.
                    if(rid != 14 && rid != 81) {
                        if (rid == 1) {
                            DataController.getInstance().initLogOutFirstTime();
                            ViewController.getViewController().checkClicking();
                        }
                    }else{
                        DataController.getInstance().initLogOutFirstTime();
                    }
                }

            } else

            {
                String errorMsg = null;
                String data = jobj.optString("data", "null");

                // Rids 47, 76 and 77 skip payload validation, so they can never produce an
                // errorMsg.
                if (rid != 47 && rid != 76 && rid != 77) {
                    if (JSONUtils.isJSONObjectValid(data)) {
                        errorMsg = validator.validateBasaltResponseCode(data);
                        // The generic text is replaced only for rid 62 on site 325 when the
                        // validator's last error code is "1118".
                        if (rid == 62 && validator.getErrorCode().equals("1118") && DataController.getInstance().getAppConfig().getMain().getSiteId() == 325) {
                            errorMsg = DataController.getResources().getString(R.string.duplicate_email_address);
                        }
                    }
                }


                // Rid 24 never shows an error. Rid 7 swaps in a fixed text, and rid 57 clears the
                // bet-blocked flag before the message is shown.
                if (errorMsg != null && rid != 24) {
                    if (rid == 7) {
                        errorMsg = DataController.getResources().getString(R.string.invalid_email_address);
                    } else if (rid == 57) {
                        BetSlipController.sIsBetBlocked = false;
                    }

                    ViewController.getViewController().showErrorMsg(errorMsg);
                    ViewController.getViewController().stopLoaderGameView();
                }

                // rid 0 carries subscription updates
                if (rid == 0) {
                    updater.parseData(data);
                } else if (rid < 30) {
                    messageReceiver.onReceive(data, rid);
                } else {
                    messageReceiver.onReceiveVelderioResponse(data, rid, ridString);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e){
            // Shows a fixed message instead of letting the error propagate.
            ViewController.getViewController().showErrorMsg("OutOfMemoryError!!!!");
        }
    }


    /**
     * Delegates to JSONUtils, which accepts any valid JSON text.
     */
    public boolean isJSONValid(String test) {
        return JSONUtils.isJSONValid(test);
    }

    /**
     * Does nothing while the app is in the background. Type 0 reconnects, types 1 and 2 mark the
     * connection as down, and type 4 shows the unknown-exception message; any other value, such as
     * 3, is ignored.
     */
    public void parseOnError(String data, int errorType) {

        if (Foreground.get().isForeground()) {
            switch (errorType) {
                case 0:
                    NetworkController.getNetworkController().reconnectToSocket();
                    break;

                case 1:
                    NetworkController.isConnected = false;

                    // Only when the error text contains an UnknownHostException is the
                    // unknown-host toast shown; other type-1 errors pass silently.
                    if (data != null && data.contains("java.net.UnknownHostException"))
                        ViewController.getViewController().showUnknownHostToast();
                    break;

                case 2:
                    NetworkController.isConnected = false;
                    if (Foreground.get().isForeground()) {
                        ViewController.getViewController().showNoInternetToast();
                        NetworkController.getNetworkController().reconnectToSocket();
                    }
                    break;

                case 4:
                    ViewController.getViewController().showUnknownException();
                    break;
            }
        }
    }

}
