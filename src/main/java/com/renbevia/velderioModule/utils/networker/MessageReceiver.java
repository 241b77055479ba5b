/*
 * Dispatches server replies by request id. onReceive handles account requests and
 * onReceiveVelderioResponse handles betting ones. Each parses the text, stops unless the result
 * means success, and then runs one switch case. A case stores data in DataController or AppData,
 * records subscription ids in Update's static fields, and calls ViewController, NetworkController
 * or BetSlipController to refresh screens or send follow-up requests. An IOException from
 * ResponseParser is caught at the entry point. When it occurs, the rest of that case is skipped,
 * but the steps already done stay.
 */
package com.renbevia.velderioModule.utils.networker;

import com.renbevia.loginregistration.entity.UserCasinoBalance;
import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.activities.RegistrationActivity;
import com.renbevia.velderioModule.controllers.BetSlipController;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.entities.BetItem;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.entities.Sport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the successful replies of the requests: stores what they carry and tells the screens.
 * Error texts were already shown by SocketResponseHandler, so a reply whose result is not 0 only
 * ends here without effect.
 */
public class MessageReceiver {

    private static MessageReceiver instance;

    private final ResponseParser parser = ResponseParser.getInstance();

    private MessageReceiver() {
    }

    /**
     * Created on the first call; every later call returns the same receiver.
     */
    public static MessageReceiver getInstance() {
        if (instance == null) {
            instance = new MessageReceiver();
        }
        return instance;
    }

    /**
     * A missing result defaults to "0" and so counts as success, and "OK" matches in any case. For
     * example, {"sid":"a"} passes, while {"result":"12"} fails.
     */
    private static boolean isSuccess(JSONObject data) {
        String result = data.optString("result", "0");
        return result.equals("0") || result.equalsIgnoreCase("OK");
    }

    private static JSONObject toJson(String data) {
        try {
            // Text that is not a JSON object becomes an empty object. It has no result, so it
            // passes isSuccess, and its optString lookups return empty strings.
            return new JSONObject(data);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Account and session replies (rid below 30).
     */
    public void onReceive(String data, int rid) {
        try {
            // A parser failure aborts only the current case; anything it already stored or
            // requested stays done.
            receive(data, rid);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void receive(String data, int rid) throws IOException {
        // This object serves the result check and simple fields. Cases 4 and 8 hand the raw text
        // to the parser instead.
        JSONObject json = toJson(data);
        if (!isSuccess(json)) {
            return;
        }
        DataController dataController = DataController.getInstance();
        ViewController viewController = ViewController.getViewController();
        NetworkController network = NetworkController.getNetworkController();
        switch (rid) {
            case 28:
                AppData.setSessionId(json.optString("sid"));
                break;
            case 1:
            case 14:
            case 29:
                // The ids are stored first, and then profile, balance and recent bets are
                // requested. Only rid 1 and 14 also tell the screens about the sign-in.
                dataController.setSignIn(json.optString("user_id"), json.optString("auth_token"));
                network.getUserProfile();
                network.getUserBalanceCall();
                network.getRecentBets();
                if (rid != 29) {
                    viewController.onSignedIn();
                }
                break;
            case 3:
                // The subscription id becomes null when the reply has none. A missing data object
                // is parsed as "{}", which gives no profiles, so nothing is stored.
                Update.BALANCE_SUID = json.optString("subid", null);
                JSONObject tree = json.optJSONObject("data");
                List<UserProfileGlobal> profiles = parser.convertUserProfileGlobalFromProfile(tree != null ? tree.toString() : "{}");
                if (!profiles.isEmpty()) {
                    // Only the first profile is kept. After it is stored, currency data is
                    // requested for the currency name that DataController reports.
                    storeProfile(profiles.get(0));
                    network.getUserCurrencyData(dataController.getCurrencyName());
                }
                break;
            case 4:
                storeProfile(parser.convertUserProfile(data));
                viewController.setPersonalDetailsData();
                break;
            case 5:
                viewController.onProfileUpdated();
                network.getUserProfileSettings();
                break;
            case 8:
                UserCasinoBalance casinoBalance = parser.convertCasinoBalance(data);
                // The balance is attached only when a profile is stored, but the screen gets the
                // raw reply text either way.
                UserProfileGlobal profile = dataController.getProfileData().getUserProfileGlobal();
                if (profile != null) {
                    profile.setCasinoBalance(casinoBalance);
                }
                viewController.setAccountCasinoBalance(data);
                break;
            case 13:
                viewController.onLogout();
                break;
            case 2:
                viewController.showRegistrationMessage(RegistrationActivity.SHOW_MESSAGE,
                        DataController.getResources().getString(R.string.registration_success));
                // After a successful registration, the user is signed in with the credentials held
                // in RegistrationActivity's static fields.
                network.autoLogin(RegistrationActivity.EMAIL_AUTOLOGIN, RegistrationActivity.PASSWORD_AUTOLOGIN);
                break;
            case 21:
                viewController.onSelfExclusionSet();
                break;
        }
    }

    /**
     * Keeps the signed-in user's profile; fields the new object lacks are taken from the stored one.
     */
    private void storeProfile(UserProfileGlobal profile) {
        // Non-null fields of the new profile win. For example, a pushed profile with no casino
        // balance keeps the stored balance. With nothing stored, the new profile is kept as it is.
        // The account, drawer and bet-slip balance views are refreshed after every store.
        UserProfileGlobal stored = DataController.getInstance().getProfileData().getUserProfileGlobal();
        if (stored != null) {
            if (profile.getCasinoBalance() == null) {
                profile.setCasinoBalance(stored.getCasinoBalance());
            }
            if (profile.getCurrencyObject() == null) {
                profile.setCurrencyObject(stored.getCurrencyObject());
            }
        }
        DataController.getInstance().getProfileData().setUserProfileGlobal(profile);
        ViewController.getViewController().setAccountActivityData();
        ViewController.getViewController().setNavigationDrawerData();
        ViewController.getViewController().setBetSlipSwipeBalance();
    }

    /**
     * Betting replies (rid 30 and above). Subscribe replies record their subscription id for
     * Update and store their first data.
     */
    public void onReceiveVelderioResponse(String data, int rid, String ridString) {
        try {
            // A free-bet reply is recognised by a request id string that ends in "67" and is
            // longer than two characters; the rest of the string is the bet id. For example,
            // "1234567" gives bet "12345", while "67" alone goes to receiveVelderio.
            if (ridString.length() > 2 && ridString.endsWith("67")) {
                receiveFreeBets(data, ridString.substring(0, ridString.length() - 2));
            } else {
                receiveVelderio(data, rid);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Free bets offered for one bet of the slip: amount and bonus id of each.
     */
    private void receiveFreeBets(String data, String betId) {
        // This path has no result check. It does nothing when the bet has left the slip or details
        // is missing or empty.
        BetItem item = BetSlipController.getBetSlip().findBet(betId);
        JSONArray details = toJson(data).optJSONArray("details");
        if (item != null && details != null && details.length() > 0) {
            Map<String, String> freeBets = new LinkedHashMap<>();
            for (int i = 0; i < details.length(); i++) {
                JSONObject bonus = details.optJSONObject(i);
                // The map is keyed by amount, so of two bonuses with the same amount only the
                // later id is kept. LinkedHashMap keeps the server's order.
                freeBets.put(bonus.optString("amount"), bonus.optString("id"));
            }
            item.setFreeBets(freeBets);
            BetSlipController.getBetSlip().updatebetSlipViews();
        }
    }

    private void receiveVelderio(String data, int rid) throws IOException {
        JSONObject json = toJson(data);
        if (!isSuccess(json)) {
            return;
        }
        DataController dataController = DataController.getInstance();
        AppData appData = dataController.getAppData();
        ViewController viewController = ViewController.getViewController();
        // A reply without subid stores null in the matching Update field, replacing any earlier
        // id.
        String subId = json.optString("subid", null);
        JSONObject inner = json.optJSONObject("data");
        // An empty object stands in for a missing data field, so the parser always receives an
        // object.
        String tree = inner != null ? inner.toString() : "{}";
        switch (rid) {
            case 31:
            case 32:
                Update.SPORT_LIST_SUID = subId;
                appData.updateSportsTypesList(parser.convertSportsTypes(tree).getSports());
                viewController.updateSportListView(true);
                break;
            case 36:
                Update.REGION_LIST_SUID = subId;
                appData.updateRegionTypesList(parser.convertRegions(tree).getRegion());
                viewController.updateRegionListView(true);
                break;
            case 38:
                Update.PREMATCH_COMPETITION_LIST_SUID = subId;
                appData.updateCompetitionList(parser.convertCompetition(tree).getRegion());
                viewController.updateCompetitionListView(true);
                break;
            case 40:
            case 44:
                Update.QUICKBET_GAME_LIST_SUID = subId;
                appData.updateQuickBetList(parser.convertQucikBetGame(tree));
                viewController.updateQuickBetView(true);
                break;
            case 42:
                Update.ACTIVE_GAME_SUID = subId;
                appData.updateActiveGame(parser.convertActiveGame(tree));
                viewController.updateActiveGameView(true);
                break;
            case 49:
                Update.PREMATCH_GAME_LIST_SUID = subId;
                Sport games = parser.convertQucikBetGame(tree);
                games.moveUpAllCompetitions();
                appData.updateGameList(games.getSports());
                viewController.updateGameListView(true);
                break;
            case 55:
                Update.FAVORIT_GAMES_SUID = subId;
                break;
            case 52:
                Update.BET_SLIP_SUID = subId;
                break;
            case 90:
                List<BetItem> items = parser.convertBetItems(tree);
                BetSlipController.getBetSlip().addBetItems(items);
                break;
            case 46:
                // History is parsed from the whole reply, not from its data tree. A non-empty
                // history triggers a cash-out request for those bets.
                List<Bets> bets = parser.convertBetHistory(data);
                appData.setRecentBetHistory(bets);
                if (!bets.isEmpty()) {
                    NetworkController.getNetworkController().getCashout(bets, true);
                }
                viewController.updateRecentBetsList();
                break;
            case 70:
            case 73:
                // Rid 70 serves the recent bet history and 73 serves all unsettled bets. The same
                // choice selects the list to update and is passed on as the final flag.
                if (rid == 70) {
                    Update.BETS_CHASHOUT_RECENT_SUID = subId;
                } else {
                    Update.BETS_CHASHOUT_ALL_BETS_SUID = subId;
                }
                appData.updateEventChashouts(rid == 70 ? appData.getRecentBetHistory() : appData.getAllUnsettledBetsList(),
                        parser.convertEventList(tree), rid == 70);
                viewController.updateRecentBetsList();
                break;
            case 62:
                viewController.showRegistrationMessage(RegistrationActivity.SHORT_REG_MESSAGE,
                        DataController.getResources().getString(R.string.registration_success));
                break;
            case 72:
                JSONObject details = json.optJSONObject("details");
                // The price comes from details, or is empty without it. Recent bets are then
                // fetched again so the list shows the cashed-out bet.
                viewController.onCashOutDone(details != null ? details.optString("price") : "");
                NetworkController.getNetworkController().getRecentBets();
                break;
            case 54:
                viewController.onBetPlaced();
                // Recent bets are fetched again so the new bet appears in the list.
                NetworkController.getNetworkController().getRecentBets();
                break;
            case 75:
                // The currency is dropped when no profile is stored yet.
                UserProfileGlobal profile = dataController.getProfileData().getUserProfileGlobal();
                if (profile != null) {
                    profile.setCurrencyObject(parser.convertCurrency(tree));
                }
                break;
            case 77:
                // The reply carries no bet id, so the maximum goes to whichever bet AppData marks
                // as selected when the reply arrives.
                BetItem item = BetSlipController.getBetSlip().findBet(appData.getSelectedSingleBetId());
                JSONObject max = json.optJSONObject("details");
                if (item != null && max != null) {
                    item.setMaxBetValue(max.optString("amount"));
                    BetSlipController.getBetSlip().updatebetSlipViews();
                }
                break;
            case 111111111:
                // Shows a dialog whose message is the success string.
                viewController.showSuccessDialog(DataController.getResources().getString(R.string.success));
                break;
        }
    }
}
