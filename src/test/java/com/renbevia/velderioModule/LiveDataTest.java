/*
 * Feeds raw socket messages straight into a SocketResponseHandler and checks what lands in the
 * shared AppData of DataController. Three subscribe replies, told apart by their rid, must store
 * their subid in static fields of Update and fill the sport, region and competition lists. Later
 * pushes have rid 0 and carry data keyed by a stored subid, and they change the sport list in
 * place. The replies must be parsed before the pushes, because a push names only the subid and not
 * the list it changes.
 */
package com.renbevia.velderioModule;

import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.entities.Competition;
import com.renbevia.velderioModule.entities.Region;
import com.renbevia.velderioModule.entities.SportsTypes;
import com.renbevia.velderioModule.utils.networker.SocketResponseHandler;
import com.renbevia.velderioModule.utils.networker.Update;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Live data: subscribe replies record their ids and store their data; pushes on those ids change it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDataTest {

    /**
     * Renders each sport as id:name:gameCount in list order, so one string comparison checks
     * contents, counts and order together; the two-sport reply gives [1:Soccer:1, 2:Tennis:1].
     */
    private static String sports(AppData data) {
        List<String> list = new ArrayList<>();
        for (SportsTypes sport : data.getSportsTypesList()) {
            list.add(sport.getId() + ":" + sport.getName() + ":" + sport.getGameCount());
        }
        return list.toString();
    }

    /** Live sports, regions and competitions subscribe replies; a count push and a removal push on the sports id. */
    @Test
    public void subscriptionsRecordIdsAndPushesUpdateTheSportList() throws Exception {
        // Starts from a new server and the logged-out state that restart sets up, so the lists
        // hold nothing from an earlier test.
        TestSupport.restart();
        SocketResponseHandler handler = new SocketResponseHandler(TestSupport.startWelcome());
        // rid 31 is the sport-list subscribe reply: data.subid is the key that later pushes use,
        // data.data.sport maps each id to a sport, and each sport's game field becomes its game
        // count.
        handler.parseOnMessage("{\"code\":0,\"rid\":31,\"data\":{\"subid\":\"s1\",\"data\":{\"sport\":{"
                + "\"1\":{\"id\":1,\"name\":\"Soccer\",\"alias\":\"Soccer\",\"order\":1,\"game\":1},"
                + "\"2\":{\"id\":2,\"name\":\"Tennis\",\"alias\":\"Tennis\",\"order\":2,\"game\":1}}}}}");
        // rid 36 carries the region list under subid r1, with the same id-keyed shape as the
        // sports.
        handler.parseOnMessage("{\"code\":0,\"rid\":36,\"data\":{\"subid\":\"r1\",\"data\":{\"region\":{"
                + "\"10\":{\"id\":10,\"name\":\"England\",\"order\":1,\"game\":1},"
                + "\"11\":{\"id\":11,\"name\":\"Spain\",\"order\":2,\"game\":1}}}}}");
        // rid 38 nests competitions inside regions and games inside competitions; the check below
        // expects each competition to keep its games keyed by game id.
        handler.parseOnMessage("{\"code\":0,\"rid\":38,\"data\":{\"subid\":\"c1\",\"data\":{\"region\":{"
                + "\"10\":{\"id\":10,\"name\":\"England\",\"competition\":{\"100\":{\"id\":100,\"name\":\"Premier League\","
                + "\"game\":{\"2002\":{\"id\":2002,\"is_itf\":0}}}}},"
                + "\"11\":{\"id\":11,\"name\":\"Spain\",\"competition\":{\"101\":{\"id\":101,\"name\":\"La Liga\","
                + "\"game\":{\"2003\":{\"id\":2003,\"is_itf\":0}}}}}}}}}");
        // Each subscribe reply must have stored its subid in the matching static field, since the
        // pushes below name only s1.
        assertEquals("s1", Update.SPORT_LIST_SUID);
        assertEquals("r1", Update.REGION_LIST_SUID);
        assertEquals("c1", Update.PREMATCH_COMPETITION_LIST_SUID);

        AppData data = DataController.getInstance().getAppData();
        // Both sports have game 1 in the reply, so both counts are 1.
        assertEquals("[1:Soccer:1, 2:Tennis:1]", sports(data));
        List<String> names = new ArrayList<>();
        for (Region region : data.getRegionTypesList()) {
            names.add(region.getName() + ":" + region.getGameCount());
        }
        for (Competition competition : data.getCompetitionList()) {
            names.add(competition.getName() + ":" + competition.getGame().keySet());
        }
        // The regions come first only because the two loops append in that order; keySet shows the
        // game ids 2002 and 2003 that were nested under each competition.
        assertEquals("[England:1, Spain:1, Premier League:[2002], La Liga:[2003]]", names.toString());

        // A push has rid 0 and uses the subid itself as the key under data; this one raises
        // Soccer's game count from 1 to 5.
        handler.parseOnMessage("{\"code\":0,\"rid\":0,\"data\":{\"s1\":{\"sport\":{"
                + "\"1\":{\"id\":1,\"name\":\"Soccer\",\"alias\":\"Soccer\",\"order\":1,\"game\":5}}}}}");
        // A null value for sport id 2 removes Tennis, which leaves only Soccer.
        handler.parseOnMessage("{\"code\":0,\"rid\":0,\"data\":{\"s1\":{\"sport\":{\"2\":null}}}}");
        // The result is polled, not asserted at once, because the list may change only after the
        // main looper runs.
        TestSupport.waitFor(() -> sports(data).equals("[1:Soccer:5]"));
    }
}
