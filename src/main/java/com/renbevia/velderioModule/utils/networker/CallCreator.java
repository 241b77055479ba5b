package com.renbevia.velderioModule.utils.networker;

import com.renbevia.loginregistration.LoginRegistrationCallCreater;
import com.renbevia.loginregistration.entity.DepositLimits;
import com.renbevia.loginregistration.entity.RegistrationUserProfile;
import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.entities.BetBlank;
import com.renbevia.velderioModule.entities.BetEvents;
import com.renbevia.velderioModule.entities.BetItem;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.entities.TimePeriodTypes;

import java.util.List;

/**
 * The CallCreator class has all interaction calls between client and server (WebSocket)
 * that can create calls objects.
 */
public class CallCreator {
    private String password;
    private String userName;
    private String bDate;
    private String regionSportId;

    /**
     * It generates command to get live sports with their game count
     *
     * @return live sports call
     */
    public String getLiveSports() {

        return "{\"command\":\"get\",\"params\":{\"subscribe\":true,\"source\":\"betting\",\"what\":{\"sport\":[],\"game\":\"@count\"},\"where\":{\"game\":{\"type\":1}}},\"rid\":\"31\"}";
    }

    /**
     * It generates command to get all prematch sports list
     *
     * @return prematch sports list
     */
    public String getPreMatchSports() {
        if (DataController.appSettings.getCurrentTimePeriodTypes() == TimePeriodTypes.ALL) {
            return "{\"command\":\"get\",\"params\":{\"subscribe\":true,\"source\":\"betting\",\"what\":{\"sport\":[],\"game\":\"@count\"},\"where\":{\"game\":{\"type\":{\"@in\":[0,2]}}}},\"rid\":\"32\"}";
        } else {
            return "{\"command\":\"get\",\"params\":{\"subscribe\":true,\"source\":\"betting\",\"what\":{\"sport\":[],\"game\":\"@count\"},\"where\":{\"game\":{\"type\":{\"@in\":[0,2]},\"start_ts\":{\"@now\":{\"@gte\":0,\"@lt\":" + DataController.appSettings.getCurrentTimePeriodTypes().getValue() + "}}}}},\"rid\":\"32\"}";
        }
    }

    /**
     * It generates command to get region list (competitions group list )
     *
     * @param sportId sport id
     * @return regions (competitions group) list for required sport
     */
    public String getPreMatchRegionsBySportId(String... sportId) {
        String id = sportId[0];
        this.regionSportId = id;
        String message = "";
        if (DataController.appSettings.getCurrentTimePeriodTypes() == TimePeriodTypes.ALL) {
            message = "{\"command\":\"get\",\"params\":{\"subscribe\":true,\"source\":\"betting\",\"what\":{\"region\":[],\"game\":\"@count\"},\"where\":{\"game\":{\"type\":{\"@in\":[0,2]}},\"sport\":{\"id\":{\"@in\":[" + id + "]}}}},\"rid\":\"36\"}";
        } else {
            message = "{\"command\":\"get\",\"params\":{\"subscribe\":true,\"source\":\"betting\",\"what\":{\"region\":[],\"game\":\"@count\"},\"where\":{\"game\":{\"type\":{\"@in\":[0,2]},\"start_ts\":{\"@now\":{\"@gte\":0,\"@lt\":" + DataController.appSettings.getCurrentTimePeriodTypes().getValue() + "}}},\"sport\":{\"id\":{\"@in\":[" + id + "]}}}},\"rid\":\"36\"}";
        }
        return message;

    }

    /**
     * It generates call to get competition list.
     *
     * @param sportId sport id
     * @param regions list of required region id's
     * @return competition list for the required regions
     */
    public String getPreMatchCompetition(String sportId, List<String> regions) {
        String regionId = "";
        String message = "";
        for (String region : regions) {
            regionId += region + ",";
        }

        if (regionId.length() > 0) {
            regionId = regionId.substring(0, regionId.length() - 1);
        }
        if (DataController.appSettings.getCurrentTimePeriodTypes() == TimePeriodTypes.ALL) {
            message = "{\"command\":\"get\",\"params\":{\"subscribe\":true,\"source\":\"betting\",\"what\":{\"region\":[],\"competition\":[], \"game\":[\"id\",\"is_itf\"]},\"where\":{\"game\":{\"type\":{\"@in\":[0,2]}},\"sport\":{\"id\":" + sportId + "},\"region\":{\"id\":{\"@in\":[" + regionId + "]}}}},\"rid\":\"38\"}";
        } else {
            message = "{\"command\":\"get\",\"params\":{\"subscribe\":true,\"source\":\"betting\",\"what\":{\"region\":[],\"competition\":[], \"game\":[\"id\",\"is_itf\"]},\"where\":{\"game\":{\"type\":{\"@in\":[0,2]},\"start_ts\":{\"@now\":{\"@gte\":0,\"@lt\":" + DataController.appSettings.getCurrentTimePeriodTypes().getValue() + "}}},\"sport\":{\"id\":" + sportId + "},\"region\":{\"id\":{\"@in\":[" + regionId + "]}}}},\"rid\":\"38\"}";
        }
        return message;
    }

    /**
     * It generates call to get prematch games.
     *
     * @param gameIds list of required game id's
     * @return game list that contains ids
     */
    public String getPreMatchQuickBetGames(List<String> gameIds) {
        String gameId = "";
        for (String id : gameIds) {
            gameId += id + ",";
        }
        if (gameId.length() > 0) {
            gameId = gameId.substring(0, gameId.length() - 1);
        }
        return "{\"command\":\"get\",\"params\":{\"subscribe\":true,\"source\":\"betting\",\"what\":{\"game\":[[\"id\",\"start_ts\",\"team1_name\",\"team2_name\",\"type\",\"events_count\",\"extra\",\"is_blocked\",\"is_itf\",\"video_id\",\"video_id2\",\"video_id4\",\"tv_type\",\"game_number\",\"info\",\"markets_count\"]],\"region\":[],\"sport\":[],\"competition\":[],\"event\":[\"id\",\"price\",\"type\",\"name\",\"order\"],\"market\":[\"type\",\"express_id\",\"name\"]},\"where\":{\"market\":{\"type\":{\"@in\":[\"P1XP2\",\"P1P2\"]}},\"game\":{\"id\":{\"@in\":[" + gameId + "]},\"type\":{\"@in\":[0,2]} }}},\"rid\":\"40\"}";
    }

    /**
     * It generates call to get prematch game list.
     *
     * @param competitions list of required competition id's
     * @return games of the required competitions
     */
    public String getPreMatchGames(List<String> competitions) {
        String competitionId = "";
        String message = "";
        for (String competition : competitions) {
            competitionId += competition + ",";
        }

        if (competitionId.length() > 0) {
            competitionId = competitionId.substring(0, competitionId.length() - 1);
        }
        if (DataController.appSettings.getCurrentTimePeriodTypes() == TimePeriodTypes.ALL) {
            message = "{\"command\":\"get\",\"params\":{\"subscribe\":true,\"source\":\"betting\",\"what\":{\"game\":[[\"id\",\"start_ts\",\"team1_name\",\"team2_name\",\"type\",\"events_count\",\"extra\",\"is_blocked\",\"is_itf\",\"video_id\",\"video_id2\",\"video_id4\",\"tv_type\",\"game_number\",\"info\",\"markets_count\"]],\"region\":[],\"sport\":[],\"competition\":[]},\"where\":{\"competition\":{\"id\":{\"@in\":[" + competitionId + "]}},\"sport\":{\"id\":{\"@in\":[" + regionSportId + "]}},\"game\":{\"type\":{\"@in\":[0,2]}}}},\"rid\":\"49\"}";
        } else {
            message = "{\"command\":\"get\",\"params\":{\"subscribe\":true,\"source\":\"betting\",\"what\":{\"game\":[[\"id\",\"start_ts\",\"team1_name\",\"team2_name\",\"type\",\"events_count\",\"extra\",\"is_blocked\",\"is_itf\",\"video_id\",\"video_id2\",\"video_id4\",\"tv_type\",\"game_number\",\"info\",\"markets_count\"]],\"region\":[],\"sport\":[],\"competition\":[]},\"where\":{\"competition\":{\"id\":{\"@in\":[" + competitionId + "]}},\"sport\":{\"id\":{\"@in\":[" + regionSportId + "]}},\"game\":{\"type\":{\"@in\":[0,2]},\"start_ts\":{\"@now\":{\"@gte\":0,\"@lt\":" + DataController.appSettings.getCurrentTimePeriodTypes().getValue() + "}}}}},\"rid\":\"49\"}";
        }
        return message;
    }

    /**
     * It generates call to get live quick bet game list.
     *
     * @param sportId required sport id
     * @return live games of the sport
     */
    public String getLiveQuickBetList(String sportId) {
        return "{\"command\":\"get\",\"params\":{\"subscribe\":true,\"source\":\"betting\",\"what\":{\"game\":[[\"id\",\"start_ts\",\"team1_name\",\"team2_name\",\"type\",\"events_count\",\"extra\",\"is_blocked\",\"is_itf\",\"video_id\",\"video_id2\",\"video_id4\",\"tv_type\",\"game_number\",\"info\",\"markets_count\", \"is_feed_available\"]],\"region\":[],\"sport\":[],\"competition\":[],\"event\":[\"id\",\"price\",\"type\",\"name\",\"order\"],\"market\":[\"type\",\"express_id\",\"name\"]},\"where\":{\"market\":{\"type\":{\"@in\":[\"P1XP2\",\"P1P2\"]}},\"sport\":{\"id\":" + sportId + "},\"game\":{\"type\":1}}},\"rid\":\"44\"}";
    }

    /**
     * It generates call to get game information.
     *
     * @param gameId required game id
     * @return game information details
     */
    public String getActiveGame(String gameId) {
        System.out.println("CMD: {\"command\":\"get\",\"params\":{\"subscribe\":true,\"source\":\"betting\",\"what\":{\"game\":[],\"event\":[],\"market\":[],\"sport\":[],\"region\":[],\"competition\":[]},\"where\":{\"game\":{\"id\":" + gameId + ",}}},\"rid\":\"42 \"}");
        return "{\"command\":\"get\",\"params\":{\"subscribe\":true,\"source\":\"betting\",\"what\":{\"game\":[],\"event\":[],\"market\":[],\"sport\":[],\"region\":[],\"competition\":[]},\"where\":{\"game\":{\"id\":" + gameId + "}}},\"rid\":\"42 \"}";
    }

    /**
     * It generates call to get favorite games information.
     *
     * @param favGameId required games id list
     * @return games information
     */
    public String getFavoriteGames(String[] favGameId) {
        String favID = "";
        for (String s : favGameId) {
            favID += s + ",";
        }

        if (favID.length() > 0) {
            favID = favID.substring(0, favID.length() - 1); // remove last comma
        }

        return "{\"command\":\"get\",\"params\":{\"subscribe\":true,\"source\":\"betting\",\"what\":{\"game\":[[\"id\",\"start_ts\",\"team1_name\",\"team2_name\",\"type\",\"events_count\",\"extra\",\"is_blocked\",\"video_id\",\"video_id2\",\"video_id4\",\"tv_type\",\"is_itf\",\"game_number\",\"info\",\"markets_count\",\"is_feed_available\"]],\"region\":[],\"sport\":[],\"competition\":[]},\"where\":{\"game\":{\"id\":{\"@in\":[" + favID + "]}}}},\"rid\":\"55\"}";

    }

    /**
     * It generates call to get favorite games count.
     *
     * @param favGameId required game id
     * @return games count information
     */
    public String getFavoriteGamesCount(String[] favGameId) {
        String favID = "";
        for (String s : favGameId) {
            favID += s + ",";
        }

        if (favID.length() > 0) {
            favID = favID.substring(0, favID.length() - 1); // remove last comma
        }

        return "{\"command\":\"get\",\"params\":{\"source\":\"betting\",\"what\":{\"game\":[[\"id\",\"start_ts\",\"team1_name\",\"team2_name\",\"type\",\"events_count\",\"extra\",\"is_blocked\",\"video_id\",\"video_id2\",\"video_id4\",\"tv_type\",\"game_number\",\"info\",\"markets_count\",\"is_feed_available\"]],\"region\":[],\"sport\":[],\"competition\":[]},\"where\":{\"game\":{\"id\":{\"@in\":[" + favID + "]}}}},\"rid\":\"58\"}";
    }

    /**
     * It generates call to get favorite games count.
     *
     * @param favGameId required game id
     * @return games count information
     */
    public String getFavoriteGamesCount(List<String> favGameId) {
        String favID = "";
        for (String s : favGameId) {
            favID += s + ",";
        }

        if (favID.length() > 0) {
            favID = favID.substring(0, favID.length() - 1); // remove last comma
        }

        return "{\"command\":\"get\",\"params\":{\"source\":\"betting\",\"what\":{\"game\":[[\"id\",\"start_ts\",\"team1_name\",\"team2_name\",\"type\",\"events_count\",\"extra\",\"is_blocked\",\"video_id\",\"video_id2\",\"video_id4\",\"tv_type\",\"game_number\",\"info\",\"markets_count\",\"is_feed_available\"]],\"region\":[],\"sport\":[],\"competition\":[]},\"where\":{\"game\":{\"id\":{\"@in\":[" + favID + "]}}}},\"rid\":\"58\"}";
    }

    /**
     * It generates command to get Recent bets list
     *
     * @return recent bets list
     */
    public String getRecentBets() {
        return "{\"command\":\"bet_history\",\"params\":{\"where\":{\"with_pool_bets\":false,\"outcome\":0, \"is_date_ts\": 1}},\"rid\":\"46\"}";
    }

    /**
     * It generates command to get recent bets by date and type
     *
     * @return recent bets list
     */
    public String getRecentBetsByFilter(String dateS, String betType) {

        String conditions = removeLastChar(dateS + betType);

        return "{\"command\":\"bet_history\",\"params\":{\"where\":{\"with_pool_bets\":false," + (conditions.equals("") ? "" : conditions + ",") + "\"outcome\":0,\"is_date_ts\": 1}},\"rid\":\"46\"}";
    }

    /**
     * It generates command to get bet history
     *
     * @param dateS day of bets
     * @return bet history call
     */
    public String getBetHistory(String dateS, String outcomeS, String poolBets) {
        String conditions = removeLastChar(dateS + outcomeS + poolBets);

        return conditions.equals("") ? "{\"command\":\"bet_history\",\"params\":{\"where\":{" + conditions + "\"is_date_ts\": 1}},\"rid\":\"50\"}" : "{\"command\":\"bet_history\",\"params\":{\"where\":{" + conditions + ",\"is_date_ts\": 1}},\"rid\":\"50\"}";
    }

    private String removeLastChar(String str) {
        if (str.length() > 0 && str.charAt(str.length() - 1) == ',') {
            str = str.substring(0, str.length() - 1);
        }

        return str;
    }

    /**
     * It generates command get game video url.
     *
     * @return video url call
     */
    public String getVideoUrl(String videoId, String provider) {

        if (provider.equals("") || videoId.equals("")) {
            System.out.println("VideoURL: " + "{\"command\":\"video_url\",\"params\":{\"video_id\":\"" + videoId + "\",\"use_hls\":true},\"rid\":\"47\"}");
            return "{\"command\":\"video_url\",\"params\":{\"video_id\":\"" + videoId + "\",\"use_hls\":true},\"rid\":\"47\"}";
        }

        return "{\"command\":\"video_url\",\"params\":{\"video_id\":" + videoId + ",\"provider\":" + provider + ",\"use_hls\":true},\"rid\":\"47\"}";
    }

    /**
     * It generates call to get search competitions list.
     *
     * @param text used for create query
     */
    public String searchCompetitionsCall(String text, String language) {
        return "{\"command\":\"get\",\"params\":{\"source\":\"betting\",\"what\":{\"competition\":[],\"region\":[],\"game\":[\"type\",\"start_ts\",\"team1_name\",\"team2_name\",\"id\",\"markets_count\", \"info\", \"is_feed_available\",\"video_id\",\"video_id2\",\"video_id4\",\"tv_type\",\"is_itf\"],\"sport\":[]},\"where\":{\"competition\":{\"name\":{\"@like\":{\"" + language + "\":\"" + LoginRegistrationCallCreater.findAndReplace(text) + "\"}}},\"game\":{\"@limit\":10,\"type\":{\"@in\":[0,1,2]}}}},\"rid\":\"34\"}";
    }


    /**
     * It generates call to get search games list.
     *
     * @param text used for create query
     */
    public String searchGameCall(String text, String language) {
        return "{\"command\":\"get\",\"params\":{\"source\":\"betting\",\"what\":{\"competition\":[],\"region\":[],\"game\":[\"type\",\"start_ts\",\"team1_name\",\"team2_name\",\"id\",\"markets_count\",\"info\",\"is_feed_available\",\"video_id\",\"video_id2\",\"video_id4\",\"tv_type\",\"is_itf\"],\"sport\":[]},\"where\":{\"game\":{\"@limit\":10,\"@or\":[{\"team1_name\":{\"@like\":{\"" + language + "\":\"" + LoginRegistrationCallCreater.findAndReplace(text) + "\"}}},{\"team2_name\":{\"@like\":{\"" + language + "\":\"" + LoginRegistrationCallCreater.findAndReplace(text) + "\"}}}],\"type\":{\"@in\":[0,1,2]}}}},\"rid\":\"35\"}";
    }


    /**
     * It generates call to get bet slip (ticket)
     *
     * @param gamesArray  not used
     * @param eventsArray used for create query
     */
    public String getBetSlip(String gamesArray, String eventsArray) {
        System.out.println("getBetSlip call");
        return "{\"command\":\"get\",\"params\":" +
                "{\"source\":\"betting\"," +
                "\"what\":{\"game\":[\"is_blocked\"]," +
                "\"event\":[\"id\",\"price\",\"type\",\"name\",\"base\",\"base1\",\"base2\"]}," +
                "\"where\":{\"event\":{\"id\":{\"@in\":[" + eventsArray + "]}}}," +
                "\"subscribe\":true}," +
                "\"rid\":\"52\"}";
    }

    /**
     * It generates call to get full bet slip data for the given events.
     * @param eventsArray used every bet string id (eventId)
     * @return json call that will generated in response
     */
    public String getBetSlipAll(String eventsArray){
        return "{\"command\":\"get\",\"params\":{\"source\":\"betting\",\"what\":{\"game\":[\"team1_name\",\"team2_name\",\"is_blocked\"],\"market\":[\"name\"],\"competition\":[\"name\"],\"region\":[\"alias\"],\"sport\":[\"alias\"],\"event\":[\"id\",\"price\",\"type\",\"name\",\"base\",\"base1\",\"base2\"]},\"where\":{\"event\":{\"id\":{\"@in\":[" + eventsArray + "]}}},\"subscribe\":false},\"rid\":\"90\"}";
    }



    /**
     * It generates call to get cashout
     *
     * @param bets used for create query
     */
    public String getCashout(List<Bets> bets, boolean isFromRecent) {
        String eventArray = "";
        boolean isServerSpring = DataController.getInstance().getAppConfig().getMain().isServerSpring();
        for (Bets bet : bets) {
            for (BetEvents ev : bet.getEvents()) {
                eventArray += isServerSpring ? ev.getSelectionId() + "," : ev.getId() + ",";
            }
        }
        if (!eventArray.equals("")) {
            eventArray = eventArray.substring(0, eventArray.length() - 1);
        }
        return isFromRecent ? "{\"command\":\"get\",\"params\":{\"source\":\"betting\",\"what\":{\"event\":[\"id\",\"price\"]},\"where\":{\"event\":{\"id\":{\"@in\":[" + eventArray + "]}}},\"subscribe\":true},\"rid\":\"70\"}" : "{\"command\":\"get\",\"params\":{\"source\":\"betting\",\"what\":{\"event\":[\"id\",\"price\"]},\"where\":{\"event\":{\"id\":{\"@in\":[" + eventArray + "]}}},\"subscribe\":true},\"rid\":\"73\"}";
    }

    /**
     * It generates call to place system bet
     *
     * @param blank     used for create query
     * @param systemBet system bet size
     */
    public String placeBetSystem(BetBlank blank, int systemBet) {
        return "{\"command\":\"do_bet\",\"params\":{\"type\":" + blank.getType() + ",\"source\":\"" + blank.getSource() + "\",\"amount\":" + blank.getAmount() + ",\"mode\":" + blank.getMode() + ",\"each_way\":" + blank.isEachWay() + ",\"bets\":[" + blank.getBetsString() + "],\"sys_bet\": " + systemBet + "},\"rid\":\"54\"}";
    }

    /**
     * It generates call to place a bet blank to server
     *
     * @param blank bet blank object
     * @return do bet call
     */
    public String placeBet(BetBlank blank) {
        return "{\"command\":\"do_bet\",\"params\":{\"type\":" + blank.getType() + ",\"source\":\"" + blank.getSource() + "\",\"amount\":" + blank.getAmount() + ",\"mode\":" + blank.getMode() + ",\"each_way\":" + blank.isEachWay() + ",\"bets\":[" + blank.getBetsString() + "]},\"rid\":\"54\"}";
    }

    /**
     * It generates call to place a bet by free bet blank to server
     *
     * @param blank   bet blank object
     * @param bonusId selected free bet by user
     * @return do bet call
     */

    public String placeFreeBet(BetBlank blank, String bonusId) {
        return "{\"command\":\"do_bet\",\"params\":{\"type\":" + blank.getType() + ",\"source\":\"" + blank.getSource() + "\",\"amount\":" + blank.getAmount() + ",\"mode\":" + blank.getMode() + ",\"each_way\":" + blank.isEachWay() + ",\"bonus_id\":" + bonusId + ",\"bets\":[" + blank.getBetsString() + "]},\"rid\":\"54\"}";
    }

    /**
     * It generates call to get Free bets list.
     *
     * @return bonus details call
     */
    public String freeBetHistory() {

        return "{\"command\":\"get_bonus_details\",\"params\":{\"free_bonuses\":true},\"rid\":\"68\"}";
    }

    /**
     * It generates call to claim a bonus
     *
     * @param bonus_id bonus id that will be claimed
     * @return claim bonus call
     */
    public String claimBonus(int bonus_id) {
        return "{\"command\":\"claim_bonus\",\"params\":{\"bonus_id\":" + bonus_id + "},\"rid\":\"91\"}";
    }

    /**
     * It generates call to cancel a bonus
     *
     * @param bonus_id bonus id that will be cancelled
     * @return cancel bonus call
     */
    public String cancelBonus(int bonus_id) {
        return "{\"command\":\"cancel_bonus\",\"params\":{\"bonus_id\":" + bonus_id + "},\"rid\":\"92\"}";
    }

    /**
     * Create call to make cashout a bet
     *
     * @param betId Bet Id num to cashout
     * @param price Current bet price
     * @return cashout call
     */
    public String betCashout(String betId, String price) {
        return "{\"command\":\"cashout\",\"params\":{\"bet_id\":" + betId + ",\"price\":" + price + "},\"rid\":\"72\"}";
    }

    /**
     * Create call to make setting min amount for auto cashout
     *
     * @param betId      Bet Id num to cashout
     * @param minAmmount min amount to set
     * @return auto cashout call
     */
    public String betAutoCashOut(String betId, String minAmmount) {
        return "{\"command\":\"set_bet_auto_cashout\",\"params\":{\"bet_id\":" + betId + ",\"min_amount\":" + minAmmount + "},\"rid\":\"111111111\"}";
    }

    /**
     * Create call to make partial cashout a bet
     *
     * @param betId          Bet Id num to cashout
     * @param possibleAmount Current bet price
     * @param partial_price  choose from user
     * @return cashout call
     */
    public String betPartishalCashout(String betId, String possibleAmount, String partial_price) {
        return "{\"command\":\"cashout\",\"params\":{\"bet_id\":" + betId + ",\"price\":" + possibleAmount + ",\"partial_price\":" + partial_price + "},\"rid\":\"72\"}";
    }

    /**
     * It generates call to get all free bets information for selected bets
     *
     * @param eventsArray selected bets
     * @return free bets for betslip call
     */
    public String getFreeBetsForBetslip(List<BetItem> eventsArray) {
        int type = 1;
        if (eventsArray.size() > 1) {
            type = 2;
        }
        String eventIds = " ";
        boolean isLive = true;
        for (BetItem item : eventsArray) {
            eventIds += "{\"event_id\":" + item.getBetId() + ",\"price\":" + item.getCurrentPrice() + "},";
            if (!item.isLive()) {
                isLive = false;
            }
        }
        eventIds = eventIds.substring(0, eventIds.length() - 1); //remove comma

        return "{\"command\":\"get_freebets_for_betslip\",\"params\":{\"type\": " + type + ",\"source\":\"" + DataController.getInstance().getAppConfig().getMain().getSource() + "\",\"is_offer\":0,\"mode\":0,\"each_way\":false,\"bets\":[" + eventIds + "],\"is_live\":" + isLive + "},\"rid\":\"67\"}";
    }

    /**
     * It generates call to get free bets information for selected bets
     *
     * @param item selected bet
     * @return free bet for betslip call
     */
    public String getFreeBetsForBetslip(BetItem item) {
        int type = 1;
        boolean isLive = item.isLive();
        String eventId = "{\"event_id\":" + item.getBetId() + ",\"price\":" + item.getCurrentPrice() + "}";
        return "{\"command\":\"get_freebets_for_betslip\",\"params\":{\"type\": " + type + ",\"source\":\"" + DataController.getInstance().getAppConfig().getMain().getSource() + "\",\"is_offer\":0,\"mode\":0,\"each_way\":false,\"bets\":[" + eventId + "],\"is_live\":" + isLive + "},\"rid\":\"" + item.getBetId() + "67\"}";

    }

// -------------------- LogIn/LogOut Calls -----------------------------------------------------------------

    /**
     * It generates call to make login action as json object
     *
     * @param userName UserName as String
     * @param password Password as String
     * @return LoginCall as json object
     */
    public String getLoginCall(String userName, String password) {
        this.userName = userName;
        this.password = password;
        return LoginRegistrationCallCreater.getLoginCall(userName, password, 1);
    }

    /**
     * It generates call to make login action as json object
     *
     * @param userName UserName as String
     * @param password Password as String
     * @param date     birth date
     * @return LoginCall as json object
     */
    public String getLoginCallWidthBirthDate(String userName, String password, String date) {
        this.userName = userName;
        this.password = password;
        this.bDate = date;
        return LoginRegistrationCallCreater.getLoginCallWithDate(userName, password, date, 1);
    }

    /**
     * It generates call to restore login action as json object
     *
     * @param authToken Authorization Token as String
     * @param userId    User ID for restore as String
     * @return LoginCall as json object
     */
    public String getRestoreCall(String authToken, String userId, int rid) {
        return LoginRegistrationCallCreater.getRestoreLoginCall(authToken, userId, rid);
    }

    /**
     * It generates call to make auto login action as json object
     *
     * @param userName UserName as String
     * @param password Password as String
     * @return LoginCall as json object
     */
    public String getAutoLoginCall(String userName, String password) {
        this.userName = userName;
        this.password = password;
        return LoginRegistrationCallCreater.getLoginCall(userName, password, 14);
    }

    /**
     * It generates call to make update login action as json object
     *
     * @return LoginCall as json object
     */
    public String getUpdateLoginCall() {
        return LoginRegistrationCallCreater.getLoginCall(userName, password, 29);
    }

    /**
     * It generates call to make update login action as json object
     *
     * @return LoginCall as json object
     */
    public String getUpdateLoginCallWithBDate() {
        return LoginRegistrationCallCreater.getLoginCallWithDate(userName, password, this.bDate, 29);
    }


    /**
     * It generates call to take registration action
     *
     * @param registrationUserProfile RegistrationUserProfile model object with user data
     * @return RegistrationCallPlain as json object
     */
    public String getRegistrationCall(RegistrationUserProfile registrationUserProfile, String siteID, String language, String langCode, Boolean notify, String registrationKey) {
        return LoginRegistrationCallCreater.getRegistrationCall(registrationUserProfile, 2, siteID, language, langCode, notify, registrationKey);
    }

    /**
     * It generates registration call with custom fields
     *
     * @param registrationUserProfile - user register fields
     * @param siteID                  - site id
     * @param language                - language (id ,en ..)
     * @param langCode                - language code   (en-us,id-id..)
     * @param notify                  -  notify user
     * @param registrationKey         -  registration key
     * @return registration call - this call send register data to server
     */
    public String getRegistrationCustomCall(RegistrationUserProfile registrationUserProfile, String siteID, String language, String langCode, Boolean notify, String registrationKey) {
        return LoginRegistrationCallCreater.getRegistrationCustomCall(registrationUserProfile, 69, siteID, language, langCode, notify, registrationKey);
    }

    /**
     * It generates short registration call
     *
     * @param registrationUserProfile - user register fields
     * @param siteID                  - site id
     * @param language                - language (id ,en ..)
     * @param langCode                - language code   (en-us,id-id..)
     * @param registrationKey         -  registration key
     * @return registration call - this call send register data to server
     */
    public String getShortRegistrationCall(RegistrationUserProfile registrationUserProfile, String siteID, String language, String langCode, String registrationKey) {
        return LoginRegistrationCallCreater.getRegistrationShortCall(registrationUserProfile, 62, siteID, language, langCode, registrationKey);
    }

    /**
     * It generates registration call by phone or email
     *
     * @param registrationUserProfile - user register fields
     * @param siteID                  - site id
     * @param language                - language (id ,en ..)
     * @param langCode                - language code   (en-us,id-id..)
     * @param registrationKey         -  registration key
     * @return registration call - this call send register data to server
     */
    public String getRegistrationCallByPhoneOrEmail(RegistrationUserProfile registrationUserProfile, String siteID, String language, String langCode, String registrationKey) {
        return LoginRegistrationCallCreater.getRegistrationCallByPhoneOrEmail(registrationUserProfile, 62, siteID, language, langCode, registrationKey);
    }

    /**
     * It generates call to take verifying country/phone number to activate account
     *
     * @param verificationCode String verification code as sms during registration
     * @return VerifyUserCall as json object
     */
    public String getVerifyUserCall(String verificationCode) {
        return LoginRegistrationCallCreater.getVerifyUserCall(verificationCode, 63);
    }


// -------------------- Account Info Calls -----------------------------------------------------------------

    /**
     * It generates call to make get UserProfile action
     *
     * @return UserProfileCall as json object
     */
    public String getUserProfileCall() {
        return LoginRegistrationCallCreater.getUserProfileCall(true, 3);
    }

    public String getUserCasinoData() {
        return "{\"command\": \"casino_auth\", \"params\": {\"game_id\": 116},\"rid\":15}";
    }

    /**
     * It generates call to get UserProfile Settings
     *
     * @return UserProfileSettingsCall as json object
     */
    public String getUserProfileSettingsCall() {
        return LoginRegistrationCallCreater.getUserProfileSettingsCall(4);
    }

    /**
     * It generates call to get UserProfile Settings
     *
     * @return UserProfileSettingsCall as json object with  authToken
     */
    public String getUserProfileSettingsCallOP(String authToken) {
        return LoginRegistrationCallCreater.getUserProfileCallOP(authToken, 4);
    }

    /**
     * It generates call to update UserProfile Settings
     *
     * @param profile  UserProfileGlobal object as UserProfileGlobal object
     * @param password user password
     * @return UpdateProfileSettingsCall as json object
     */
    public String updateProfileCall(UserProfileGlobal profile, String password) {
        return LoginRegistrationCallCreater.updateProfileCall(profile, password, 5);
    }

    public String updateProfileCallOP(UserProfileGlobal profile, String password, String authToken) {
        return LoginRegistrationCallCreater.updateProfileCallOP(profile,password,authToken,5);
    }

    /**
     * It generates call to make change current users password
     *
     * @param currentPass Current password as String
     * @param newPass     New password as String
     * @return ChangePasswordCall as json object
     */
    public String changePasswordCall(String currentPass, String newPass) {
        return LoginRegistrationCallCreater.changePasswordCall(currentPass, newPass, 6);
    }

    /**
     * It generates call to reset users password
     *
     * @param userName  users user name as String
     * @param userEmail users email as String
     * @return ResetUserPasswordCall as json object
     */
    public String resetUserPasswordCall(String userName, String userEmail) {
        return LoginRegistrationCallCreater.resetUserPasswordCall(userName, userEmail, 7);
    }

    /**
     * It generates call to get users balance value
     *
     * @return getBalanceCall as json object
     */
    public String getUserBalanceCall() {
        return LoginRegistrationCallCreater.getUserBalanceCall(8);
    }

    /**
     * It generates call to get users poker balance value
     *
     * @return getBalanceCall as json object
     */
    public String getUserBalancePokerCall() {
        return LoginRegistrationCallCreater.getUserBalancePokerCall(17);
    }

    public String getUserBalanceCallMain() {
        return LoginRegistrationCallCreater.getUserBalanceCall(16);
    }

    /**
     * It generates call to make User Logout action
     *
     * @return LogoutCall as json object
     */
    public String userLogout() {
        return LoginRegistrationCallCreater.userLogout(13);
    }

    /**
     * It generates call to make User Logout action
     *
     * @return LogoutCall as json object
     */
    public String userLogoutByTocken(String authToken) {
        return LoginRegistrationCallCreater.userLogoutByToken(authToken, 13);
    }

    /**
     * It generates call to get users Transactions list
     *
     * @param dataS additional where conditions
     * @return TransactionHistoryCall as json object
     */
    public String getTransactionHistoryCall(String dataS) {
        return LoginRegistrationCallCreater.getTransactionsHistory(dataS, 9);
    }

    /**
     * It generates call to get users casino Transactions list
     *
     * @param dataS additional where conditions
     * @return TransactionHistoryCall as json object
     */
    public String getCasinoTransactionHistoryCall(String dataS) {
        return LoginRegistrationCallCreater.getCasinoTransactionsHistory(dataS, 11);
    }

    /**
     * It generates call to get users Transactions list with auth token
     *
     * @param dataS      - additional where conditions
     * @param authToken- token from server get in login  call.
     * @return TransactionHistoryCall as json object
     */

    public String getTransactionHistoryCallOP(String dataS, String authToken) {
        return LoginRegistrationCallCreater.getTransactionsHistoryOP(dataS, authToken, 11);
    }

    /**
     * It generates call to transfer users balance
     *
     * @param amount amount for transfer
     * @param from   from
     * @param to     to
     * @return initBalanceTransfer as json object
     */
    public String getBalanceTransferCall(float amount, String from, String to) {
        return LoginRegistrationCallCreater.initBalanceTransfer(amount, from, to, 12);
    }

// -------------------- Users Limits -----------------------------------------------------------------

    /**
     * It generates call to get DepositLimits
     *
     * @return getDepositLimiitsCall as json object
     */
    public String getDepositLimitsCall() {
        return LoginRegistrationCallCreater.getDepositLimiitsCall(19);
    }

    /**
     * It generates call to set DepositLimits
     *
     * @param depositlimits depositlimits as DepositLimits object
     * @return setDepositLimitsCall as json object
     */
    public String setDepositLimitsCall(DepositLimits depositlimits) {
        return LoginRegistrationCallCreater.setDepositLimitsCall(depositlimits, 20);
    }

    /**
     * It generates call to set SelfExclusion
     *
     * @param limit timePeriod as String
     * @return setSelfExclusion as json object
     */
    public String setSelfExclusion(String limit) {
        return LoginRegistrationCallCreater.setSelfExclusion(limit, 21);
    }

    public String setClientSelfExclusion(String limit) {
        return LoginRegistrationCallCreater.setClientSelfExclusion(21, limit);
    }

    public String setClientTimeOut(String limit) {
        return LoginRegistrationCallCreater.setClientTimeOut(87, limit);
    }

    /**
     * It generates call to set DepositLimits
     *
     * @param depositlimits depositlimits as DepositLimits object
     * @return setDepositLimitsCall as json object
     */
    public String setClientDepositLimits(DepositLimits depositlimits) {
        return LoginRegistrationCallCreater.setUserLimitsCall(depositlimits, 20);
    }

// -------------------- Users Messages -----------------------------------------------------------------

    /**
     * It generates call to get inbox messages
     *
     * @return getInboxMessages as json object
     */
    public String getInboxMessages() {
        return LoginRegistrationCallCreater.getInboxMessages(22);
    }

    /**
     * It generates call to get sent messages
     *
     * @return getSentMessages as json object
     */
    public String getSentMessages() {
        return LoginRegistrationCallCreater.getSentMessages(23);
    }

    /**
     * It generates call to read a message
     *
     * @param mId message id
     * @return readNewMessage as json object
     */
    public String readNewMessage(String mId) {
        return LoginRegistrationCallCreater.readNewMessage(mId, 24);
    }

    /**
     * It generates call to send a new message
     *
     * @param subject - messages subject
     * @param body    -          messages body as text
     * @return sendNewMessage as json object
     */
    public String sendNewMessage(String subject, String body) {
        return LoginRegistrationCallCreater.sendNewMessage(subject, body, 25);
    }

    /**
     * It generates call to verify user by phone
     *
     * @param userName         - user name as String
     * @param verificationCode - verification code as String
     * @return verifyUserByPhone as json object
     */

    public String verifyUserByPhone(String userName, String verificationCode) {

        return LoginRegistrationCallCreater.verifyUserByPhone(userName, verificationCode, 26);
    }

    public String getUserPhoneVerificationCode(String userName) {

        return LoginRegistrationCallCreater.getUserPhoneVerificationCode(userName, 27);
    }

    public String placeQuickBet(BetBlank blank) {
        return "{\"command\":\"do_bet\",\"params\":{\"type\":" + blank.getType() + ",\"source\":\"" + blank.getSource() +
                "\",\"amount\":" + blank.getAmount() + ",\"mode\":" + blank.getMode() + ",\"each_way\":" + blank.isEachWay() + ",\"bets\":[" +
                blank.getBetsString() + "]},\"rid\":\"57\"}";
    }

    /**
     * It generates call to get bet shops for cash in
     *
     * @return Json call to get bet shops
     */
    public String getBetShops() {
        return "{\"command\":\"get_bet_shops\",\"params\":{},\"rid\":\"59\"}";
    }

    /**
     * It generates call to withdraw amount to bet shop office.
     *
     * @param officeId office id as String
     * @param amount   amount for transfer as String
     * @return Json withdraw call
     */
    public String withdrawToBranch(String officeId, String amount) {
        return "{\"command\":\"withdraw\",\"params\":{\"amount\":" + amount + ",\"service\":\"cash\",\"payee\":{\"forProduct\":\"sport\",\"office_id\":" + officeId + "}},\"rid\":\"60\"}";
    }

    /**
     * It generates call to get payment services.
     *
     * @return Json call for payment services.
     */
    public String getUserStatus() {
        return "{\"command\":\"payment_services\",\"params\":{},\"rid\":\"61\"}";
    }

    /**
     * It generates call to get user profile for the active step.
     *
     * @return Json call to get user profile.
     */
    public String getUserActiveStep() {

        System.out.println("Get step: " + "{\"command\":\"get\",\"params\":{\"source\":\"user\",\"what\":{\"profile\":[]}},\"rid\":64}");
        return "{\"command\":\"get\",\"params\":{\"source\":\"user\",\"what\":{\"profile\":[]}},\"rid\":64}";
    }


    /**
     * It generates call to get  Over 18 info.
     *
     * @return Json call to get  Over 18 info.
     */
    public String getUserOver18() {
        return "{\"command\":\"verify_user_age\",\"params\":{},\"rid\":65}";
    }

    /**
     * @return Skype info call as json object
     */
    public String sendSkypeInfo(String login, String dateToDisplay) {
        return LoginRegistrationCallCreater.sendSkypeInfo(login, dateToDisplay, 66);
    }

    public String getUserCurrencyData(String currencyName) {

        return "{\"command\":\"get\",\"params\":{\"source\":\"config.currency\",\"what\":{\"currency\":[]},\"where\":{\"currency\":{\"name\":\"" + currencyName + "\"}}},\"rid\":\"75\"}";
    }

    public String getPartnerConfig() {

        return "{\"command\":\"get\",\"params\":{\"source\":\"partner.config\",\"what\":{\"partner\":[]},\"subscribe\":true},\"rid\":\"93\"}";
    }

    /**
     * It generates call to get max Bet price
     *
     * @param eventsArray  used for create query
     * @param isSingleBet  selects the request id
     */
    public String getMaxBet(String eventsArray, boolean isSingleBet) {
        return isSingleBet ? "{\"command\":\"get_max_bet\",\"params\":{\"events\":[" + eventsArray + "]},\"rid\":\"77\"}" : "{\"command\":\"get_max_bet\",\"params\":{\"events\":[" + eventsArray + "]},\"rid\":\"76\"}";
    }

    public String availableVideoProviders() {
        return "{\"command\":\"get_enabled_video_providers\",\"rid\":78}";
    }

    public String getRequestSession(String language, String siteId) {
        return "{\"command\":\"request_session\",\"params\":{\"language\":\"" + language + "\",\"site_id\":\"" + siteId + "\", \"tree_mode\":\"list\", \"source\":\"" + DataController.getInstance().getAppConfig().getMain().getSource() + "\"}, \"rid\": 28}";

    }


    /**
     * It generates call to make auto login action as json object
     *
     * @param userName UserName as String
     * @param password Password as String
     * @param bDate    User birth Date as String
     * @return LoginCall as json object
     */
    public String getAutoLoginCallWithBDate(String userName, String password, String bDate) {
        this.userName = userName;
        this.password = password;
        this.bDate = bDate;
        return LoginRegistrationCallCreater.getLoginCallWithDate(userName, password, this.bDate, 14);
    }

    /**
     * It generates call to transfer balance to another user
     *
     * @param userName receiving user name
     * @param amount   Amount as String
     * @return transfer call as json object
     */
    public String getBuddyToBuddyTransfer(String userName, String amount) {

        return "{\"command\":\"buddy_to_buddy_transfer\",\"params\":{\"to_user\":\"" + userName + "\",\"amount\":\"" + amount + "\"},\"rid\":84}";
    }

    public String getWithdrawStatus() {
        return "{\"command\":\"get_withdrawals\",\"params\":{},\"rid\":85}";
    }

    public String getWithdrawCancel(String withdrawStatusRequesId) {
        return "{\"command\":\"withdraw_cancel\",\"params\":{\"id\":\"" + withdrawStatusRequesId + "\"},\"rid\":86}";
    }

    /**
     * @param eventsArray  - IDs of bets
     * @param isUpdateForRecents used call for update for recent bets screen(true)
     * @return json call for getting bet cash out amount of selected bets
     */
    public String calculateCashoutAmount(String eventsArray, boolean isUpdateForRecents) {
        return isUpdateForRecents ? "{\"command\":\"calculate_cashout_amount\",\"params\":{\"bet_ids\":[" + eventsArray + "]},\"rid\":88}" : "{\"command\":\"calculate_cashout_amount\",\"params\":{\"bet_ids\":[" + eventsArray + "]},\"rid\":89}";
    }
}
