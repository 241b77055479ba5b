package com.renbevia.velderioModule;

import com.renbevia.velderioModule.activities.AccountActivity;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.entities.Competition;
import com.renbevia.velderioModule.entities.Region;
import com.renbevia.velderioModule.entities.SportsTypes;
import com.renbevia.velderioModule.utils.networker.CallCreator;
import com.renbevia.velderioModule.utils.networker.Update;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * Live data: subscribe replies record their ids and store their data; pushes on those ids change it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDataTest {

    private static String sports(AppData data) {
        List<String> list = new ArrayList<>();
        for (SportsTypes sport : data.getSportsTypesList()) {
            list.add(sport.getId() + ":" + sport.getName() + ":" + sport.getGameCount());
        }
        return list.toString();
    }

    /** Live sports, regions and competitions subscriptions; a count push and a removal push. */
    @Test
    public void subscriptionsRecordIdsAndPushesUpdateTheSportList() throws Exception {
        StandInServer server = TestSupport.restart();
        TestSupport.startWelcome();
        TestSupport.waitFor(() -> AppData.getSessionId() != null);
        Update.SPORT_LIST_SUID = null;
        Update.REGION_LIST_SUID = null;
        Update.PREMATCH_COMPETITION_LIST_SUID = null;
        CallCreator calls = new CallCreator();
        NetworkController network = NetworkController.getNetworkController();
        network.sendMessage(calls.getLiveSports());
        network.sendMessage(calls.getPreMatchRegionsBySportId("1"));
        network.sendMessage(calls.getPreMatchCompetition("1", Arrays.asList("10", "11")));
        TestSupport.waitFor(() -> Update.SPORT_LIST_SUID != null && Update.REGION_LIST_SUID != null
                && Update.PREMATCH_COMPETITION_LIST_SUID != null);

        AppData data = DataController.getInstance().getAppData();
        assertEquals("[1:Soccer:1, 2:Tennis:1]", sports(data));
        List<String> names = new ArrayList<>();
        for (Region region : data.getRegionTypesList()) {
            names.add(region.getName() + ":" + region.getGameCount());
        }
        for (Competition competition : data.getCompetitionList()) {
            names.add(competition.getName() + ":" + competition.getGame().keySet());
        }
        assertEquals("[England:1, Spain:1, Premier League:[2002], La Liga:[2003]]", names.toString());

        server.pushSportCount("1", 5);
        server.pushSportRemoved("2");
        TestSupport.waitFor(() -> sports(data).equals("[1:Soccer:5]"));
    }

    /** A push on the profile subscription's id changes the stored balance and the account screen. */
    @Test
    public void balancePushChangesProfileBalance() throws Exception {
        TestSupport.restart();
        Update.BALANCE_SUID = null;
        AccountActivity account = TestSupport.signInDemo();
        Update.getUpdateParser().parseData("{\"" + Update.BALANCE_SUID
                + "\":{\"profile\":{\"1001\":{\"balance\":99.5}}}}");
        assertEquals(99.5f, DataController.getInstance().getProfileData().getUserProfileGlobal().getBalance(), 0);
        assertEquals("99.5", TestSupport.text(account, R.id.balance));
    }
}
