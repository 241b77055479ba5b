/*
 * Applies subscription update payloads, which arrive as socket messages with rid 0. The payload is
 * parsed with Jackson, and its top-level fields are walked one at a time. Each field name is
 * compared against static subscription ids that are set elsewhere. A match converts the value
 * through ResponseParser, stores it in AppData and refreshes the matching view through
 * ViewController. Field names that match no id are skipped.
 */
package com.renbevia.velderioModule.utils.networker;

import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.entities.BetSlipGame;
import com.renbevia.velderioModule.entities.Sport;
import com.renbevia.velderioModule.entities.SportsTypes;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Update {

    private static final String TAG = Update.class.getSimpleName();

	/**
	 * Each id stays null until assigned, and key.equals(null) is false, so updates for an unset id
	 * are ignored. If two ids hold the same text, the first matching branch in parseData wins.
	 */
	public static String 	
				SPORT_LIST_SUID  						 = null,
				BET_SLIP_SUID    						 = null,
                BETS_CHASHOUT_RECENT_SUID                = null,
                BETS_CHASHOUT_ALL_BETS_SUID              = null,
                REGION_LIST_SUID 						 = null,
                PREMATCH_COMPETITION_LIST_SUID           = null,
                QUICKBET_GAME_LIST_SUID          		 = null,
				PREMATCH_GAME_LIST_SUID   				 = null,
				ACTIVE_GAME_SUID    					 = null,
				FAVORIT_GAMES_SUID   					 = null,
                BALANCE_SUID                             = null;

	private static Update instance = null;
	private ObjectMapper mapper;
	private ResponseParser jsonParser;
	private AppData appData;
    private ViewController viewController;

	/**
	 * Caches the AppData reference once, so DataController must already be set up before the first
	 * getUpdateParser call.
	 */
	private Update() {

		mapper      = new ObjectMapper();
		jsonParser  = ResponseParser.getInstance();
        appData     = DataController.getInstance().getAppData();
		viewController = ViewController.getViewController();
	}

	/**
	 * Creates the instance lazily on first use, and every later call returns that same object.
	 */
	public static Update getUpdateParser() {

		if (instance == null) {
			instance = new Update();
		}

		return instance;
	}

	public void parseData(String data) {

		try {

			// The whole payload is read into a tree before any field is handled, so a parse
			// failure skips every update in the message.
			Iterator<Map.Entry<String, JsonNode>> nodeIterator = mapper.readTree(data).fields();

			while (nodeIterator.hasNext()) {
				Map.Entry<String, JsonNode> entry = nodeIterator.next();
				String key = entry.getKey();

				if (key.equals(ACTIVE_GAME_SUID)) {
					Sport updatedSport = jsonParser.convertActiveGame(entry.getValue().toString());
					appData.updateActiveGame(updatedSport);
					viewController.updateActiveGameView(true);
				} else if (key.equals(QUICKBET_GAME_LIST_SUID)){
                    // The quick-bet list and the prematch game list both go through the same
                    // converter.
                    Sport updatedQuickBetList = jsonParser.convertQucikBetGame(entry.getValue().toString());
                    appData.updateQuickBetList(updatedQuickBetList);
                    viewController.updateQuickBetView(true);
                } else if (key.equals(BET_SLIP_SUID)) {
                    List<BetSlipGame> betSlipGames = jsonParser.convertBetSlipList(entry.getValue().toString());
                    appData.updateBetSlipGames(betSlipGames);
                    viewController.updateBetSlipEvents();
                } else if (key.equals(SPORT_LIST_SUID)) {
					Sport updatedSport = jsonParser.convertSportsTypes(entry.getValue().toString());
					appData.updateSportsTypesList(updatedSport.getSports());
					viewController.updateSportListView(true);
				} else if (key.equals(REGION_LIST_SUID)) {
					SportsTypes updatedRegions = jsonParser.convertRegions(entry.getValue().toString());
					appData.updateRegionTypesList(updatedRegions.getRegion());
					viewController.updateRegionListView(true);
				} else if (key.equals(PREMATCH_COMPETITION_LIST_SUID)) {
					SportsTypes updatedCompetitions = jsonParser.convertCompetition(entry.getValue().toString());
					appData.updateCompetitionList(updatedCompetitions.getRegion());
					viewController.updateCompetitionListView(true);
				} else if (key.equals(PREMATCH_GAME_LIST_SUID)){
					Sport updatedGameList = jsonParser.convertQucikBetGame(entry.getValue().toString());
                    // Competitions are moved up before the sports are stored, so the game list
                    // view sees the rearranged structure.
                    updatedGameList.moveUpAllCompetitions();
                    appData.updateGameList(updatedGameList.getSports());
					viewController.updateGameListView(true);
				} else if (key.equals(BALANCE_SUID)) {
                    // Checks the whole payload for a "balance" field rather than this entry, then
                    // takes the balance from the first profile in the converted list.
                    if(jsonParser.hasJsonFiled(data, "balance")) {
                        UserProfileGlobal userProfile = jsonParser.convertUserProfileGlobalFromProfile(entry.getValue().toString()).get(0);
                        float balance = userProfile.getBalance();
                        DataController.getInstance().getProfileData().getUserProfileGlobal().setBalance(balance);
                        ViewController.getViewController().setAccountActivityData();
                        ViewController.getViewController().setNavigationDrawerData();
                        ViewController.getViewController().setBetSlipSwipeBalance();
                        ViewController.getViewController().setInWalletActivity();
                    }
                } else if (key.equals(BETS_CHASHOUT_RECENT_SUID) || key.equals(BETS_CHASHOUT_ALL_BETS_SUID)) {
                    try {

                        // A JSONException here skips both list updates, but the three view
                        // refreshes below still run.
                        JSONObject jsonObject = new JSONObject(entry.getValue().toString());

                        // Apply the cashout update to both the all-bets and the recent-bets lists
                        appData.updateEventChashouts(appData.getAllUnsettledBetsList(),
                                jsonParser.convertEventList(jsonObject.toString()), false);
                        // The same event list is applied to the recent history with the flag set
                        // to true; the all-unsettled list above gets false.
                        appData.updateEventChashouts(appData.getRecentBetHistory(),
                                jsonParser.convertEventList(jsonObject.toString()), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    viewController.updateRecentBetsList();
                    viewController.updateAllBetsList();
                    viewController.updateBetEventActivity();
                }
			}

		} catch (IOException e) {
			// Read or convert failures are only logged; no view is refreshed for the failed
			// message.
			e.printStackTrace();
		}
	}
}
