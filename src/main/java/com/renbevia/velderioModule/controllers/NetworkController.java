/*
 * Keeps one WebSocket session to the betting server and sends each request as the JSON frame
 * CallCreator builds, passed through sendMessage. Frames sent before the socket is open wait in a
 * list. onOpen empties that list only after it has asked for a session and, for a signed-in user,
 * renewed the login. Socket callbacks run off the main thread, so every message and failure is
 * posted to the main looper before SocketResponseHandler sees it. connect must run before any
 * reply arrives, because it creates that handler. Callbacks from a socket that has since been
 * replaced are dropped.
 */
package com.renbevia.velderioModule.controllers;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.renbevia.loginregistration.entity.RegistrationUserProfile;
import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.velderioModule.entities.BetBlank;
import com.renbevia.velderioModule.entities.BetItem;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.utils.DialogUtils;
import com.renbevia.velderioModule.utils.networker.CallCreator;
import com.renbevia.velderioModule.utils.networker.SocketResponseHandler;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's one WebSocket to the betting server. Requests are the JSON that CallCreator
 * builds; every frame and failure is handed to SocketResponseHandler on the main thread.
 */
public class NetworkController {

    /**
     * Set on the socket's thread when it opens, and cleared on close, on error or on reconnect;
     * isConnected(Context) also needs the device to have a network.
     */
    public static boolean isConnected = false;

    private static NetworkController networkController;

    /**
     * Posts work to the main thread, where responseHandler and the screens are used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CallCreator callCreator = new CallCreator();
    /**
     * Holds frames sent while no socket is open, in the order they were sent. Every access locks
     * on the list itself, because sendMessage and flushPending can run on different threads.
     */
    private final List<String> pending = new ArrayList<>();
    private SocketResponseHandler responseHandler;
    private WebSocketClient client;
    private Context context;

    private NetworkController() {
    }

    public static NetworkController getNetworkController() {
        if (networkController == null) {
            networkController = new NetworkController();
        }
        return networkController;
    }

    /**
     * True when the device has a network and the socket is open.
     */
    public static boolean isConnected(Context context) {
        return hasNetwork(context) && isConnected;
    }

    private static boolean hasNetwork(Context context) {
        // A missing connectivity service counts as no network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Same as isConnected(Context); when showMessage is set and there is no connection, the user
     * is told so.
     */
    public static boolean isConnected(boolean showMessage, Context context) {
        boolean connected = isConnected(context);
        // The dialog needs an Activity, so a plain or application context gets only the boolean
        // result.
        if (!connected && showMessage && context instanceof Activity) {
            DialogUtils.showNoInternetMsg((Activity) context);
        }
        return connected;
    }

    /**
     * Opens the socket to the address that the network constants name.
     */
    public void connect(Context context) {
        // The application context is kept so the controller does not hold on to any one screen.
        this.context = context.getApplicationContext();
        responseHandler = new SocketResponseHandler(this.context);
        reconnectToSocket();
    }

    /**
     * Drops the current socket, opens a new one and asks for a new session once it is open.
     */
    public void reconnectToSocket() {
        // The old socket is closed first. Once openSocket has replaced client, the old socket's
        // onClose and onError find they are no longer current and return without reporting.
        if (client != null) {
            client.close();
        }
        isConnected = false;
        openSocket();
    }

    private void openSocket() {
        // The address comes from the network constants that DataController.init creates; before
        // they are set, this line throws a NullPointerException.
        String url = DataController.getInstance().getNetworkConstants().getSocketUrl();
        client = new WebSocketClient(URI.create(url)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                isConnected = true;
                // The session request is sent first, ahead of the login renewal and the queued
                // frames, so each of those reaches the server inside the new session.
                send(callCreator.getRequestSession(DataController.getInstance().getNetworkConstants().getLanguage(),
                        DataController.getInstance().getNetworkConstants().getSiteId()));
                // a new session does not know the user: sign in again (rid 29)
                if (DataController.getInstance().isSignIn()) {
                    send(callCreator.getUpdateLoginCall());
                }
                // Frames queued while the socket was closed go out on this socket, in the order
                // they were queued.
                flushPending(this);
            }

            @Override
            public void onMessage(final String message) {
                // The library calls this on its own thread; parsing is moved to the main thread so
                // the handlers can touch views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        responseHandler.parseOnMessage(message);
                    }
                });
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // A callback from a socket that has since been replaced is ignored, so it cannot
                // mark the new socket as disconnected.
                if (this != client) {
                    return;
                }
                isConnected = false;
                // Only a close started by the server is reported, as error type 0; a close started
                // on this side is silent.
                if (remote) {
                    postError(this, reason, 0);
                }
            }

            @Override
            public void onError(Exception ex) {
                if (this != client) {
                    return;
                }
                isConnected = false;
                // An unknown host is error type 1; any failure other than an unknown host or a
                // refused connection is type 4.
                if (ex instanceof UnknownHostException) {
                    postError(this, ex.toString(), 1);
                } else if (ex instanceof ConnectException) {
                    // refused with a network: the server is away, try again; without one: tell the user
                    postError(this, ex.toString(), hasNetwork(context) ? 0 : 2);
                } else {
                    postError(this, ex.toString(), 4);
                }
            }
        };
        client.connect();
    }

    /**
     * Delivers a failure to responseHandler on the main thread: type 4 at once, any other type
     * after 2000 ms. If a newer socket has taken over during that wait, the error is dropped.
     */
    private void postError(final WebSocketClient failed, final String data, final int errorType) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // a socket opened since then has taken over
                if (failed == client) {
                    responseHandler.parseOnError(data, errorType);
                }
            }
        }, errorType == 4 ? 0 : 2000);
    }

    private void flushPending(WebSocketClient socket) {
        List<String> messages;
        // The queue is copied and cleared under the lock and then sent outside it, so sendMessage
        // is not held up while the sends run.
        synchronized (pending) {
            messages = new ArrayList<>(pending);
            pending.clear();
        }
        for (String message : messages) {
            socket.send(message);
        }
    }

    /**
     * Sends a request, or keeps it until the socket is open.
     */
    public void sendMessage(String message) {
        synchronized (pending) {
            // While no socket exists or it is not yet open, the frame is queued for onOpen. For
            // example, three calls made before the connection finishes go out in the same order,
            // right after the session request.
            if (client == null || !client.isOpen()) {
                pending.add(message);
                return;
            }
        }
        client.send(message);
    }

    /**
     * Each request method here only builds its frame with CallCreator and hands it to sendMessage;
     * replies come back through responseHandler, not as return values.
     */
    public void login(String userName, String password) {
        sendMessage(callCreator.getLoginCall(userName, password));
    }

    public void autoLogin(String userName, String password) {
        sendMessage(callCreator.getAutoLoginCall(userName, password));
    }

    public void logout() {
        sendMessage(callCreator.userLogout());
    }

    public void getUserProfile() {
        sendMessage(callCreator.getUserProfileCall());
    }

    public void getUserProfileSettings() {
        sendMessage(callCreator.getUserProfileSettingsCall());
    }

    public void getUserBalanceCall() {
        sendMessage(callCreator.getUserBalanceCall());
    }

    public void getUserCurrencyData(String currencyName) {
        sendMessage(callCreator.getUserCurrencyData(currencyName));
    }

    public void getRecentBets() {
        sendMessage(callCreator.getRecentBets());
    }

    public void getCashout(List<Bets> bets, boolean isFromRecent) {
        sendMessage(callCreator.getCashout(bets, isFromRecent));
    }

    public void getBetCashout(String betId, String price) {
        sendMessage(callCreator.betCashout(betId, price));
    }

    public void getPartialCashOut(String betId, String possibleAmount, String partialPrice) {
        sendMessage(callCreator.betPartishalCashout(betId, possibleAmount, partialPrice));
    }

    public void getBetAutoCashOut(String betId, String minAmount) {
        sendMessage(callCreator.betAutoCashOut(betId, minAmount));
    }

    public void updateProfile(UserProfileGlobal profile, String password) {
        sendMessage(callCreator.updateProfileCall(profile, password));
    }

    public void registration(RegistrationUserProfile profile, String siteId, String language, String langCode, boolean notify, String registrationKey) {
        sendMessage(callCreator.getRegistrationCall(profile, siteId, language, langCode, notify, registrationKey));
    }

    /**
     * Registration of the sites with short forms: by phone number the user name is left to the
     * server, otherwise the form's user name is sent with the email.
     */
    public void shortRegistration(RegistrationUserProfile profile, String siteId, String language, String langCode, String registrationKey, boolean isByPhoneNumber) {
        if (isByPhoneNumber) {
            sendMessage(callCreator.getShortRegistrationCall(profile, siteId, language, langCode, registrationKey));
        } else {
            sendMessage(callCreator.getRegistrationCallByPhoneOrEmail(profile, siteId, language, langCode, registrationKey));
        }
    }

    public void setSelfExclusion(String limit) {
        sendMessage(callCreator.setSelfExclusion(limit));
    }

    public void setClientSelfExclusion(String limit) {
        sendMessage(callCreator.setClientSelfExclusion(limit));
    }

    /**
     * Full data of the given events for the bet slip (comma-separated event ids).
     */
    public void getBetSlipAll(String eventIds) {
        sendMessage(callCreator.getBetSlipAll(eventIds));
    }

    public void getBetSlip(String eventIds) {
        // Built by CallCreator.getBetSlip with a null first argument, while getBetSlipAll uses its
        // own call.
        sendMessage(callCreator.getBetSlip(null, eventIds));
    }

    public void placeBet(BetBlank blank) {
        sendMessage(callCreator.placeBet(blank));
    }

    public void placeFreeBet(BetBlank blank, String bonusId) {
        sendMessage(callCreator.placeFreeBet(blank, bonusId));
    }

    /**
     * Free bets the user may use on this bet; the reply's rid is the bet id followed by 67.
     */
    public void getFreeBetsForBetslip(BetItem item) {
        sendMessage(callCreator.getFreeBetsForBetslip(item));
    }

    public void getMaxBet(String eventIds) {
        sendMessage(callCreator.getMaxBet(eventIds, true));
    }

    /**
     * Asks the geolocation service for the caller's country, stores it and lets the registration
     * screen select it.
     */
    public void getCountryDetailsFromGeoAPI(Context context) {
        final String address = DataController.getInstance().getNetworkConstants().getGeoApiUrl();
        // Runs on its own thread, because Android does not allow network I/O on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    StringBuilder body = new StringBuilder();
                    String line;
                    // Lines are joined without separators, which a JSON body does not need.
                    while ((line = reader.readLine()) != null) {
                        body.append(line);
                    }
                    reader.close();
                    JSONObject json = new JSONObject(body.toString());
                    // optString gives an empty string for a missing key, so a reply without these
                    // fields still stores a CountryDetails.
                    DataController.getInstance().setCountryDetails(new DataController.CountryDetails(
                            json.optString("country_name"), json.optString("country_code")));
                    // The screen update is posted to the main thread, since the registration
                    // screen's views may only be touched there.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewController.getViewController().updateRegistrationCountry();
                        }
                    });
                } catch (Exception e) {
                    // Any failure, from opening the connection to parsing the JSON, is only
                    // printed; the stored country stays as it was and the screen is not told.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
