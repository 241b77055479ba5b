/*
 * Checks the JSON that the two request builders emit by parsing it with a strict Jackson mapper
 * and matching the command, the rid and the text of value nodes against a table of expected rows.
 * The first test gives inputs that end in a quote and a backslash, so a row only matches when the
 * builder escaped them. It also captures System.out while the table is built, to check how
 * passwords are logged. The second test calls every public String-returning builder by reflection,
 * with inputs made from its parameter types, and asks only for parseable JSON that has a command
 * member.
 */
package com.renbevia.velderioModule;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.renbevia.loginregistration.LoginRegistrationCallCreater;
import com.renbevia.loginregistration.entity.RegistrationUserProfile;
import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.loginregistration.utils.Utils;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.entities.BetBlank;
import com.renbevia.velderioModule.entities.BetItem;
import com.renbevia.velderioModule.utils.networker.CallCreator;
import com.renbevia.velderioModule.utils.networker.ResponseParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.renbevia.loginregistration.LoginRegistrationCallCreater.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Request builders give strict JSON with their command, rid and inputs; logs mask passwords. */
@RunWith(RobolectricTestRunner.class)
public class CallCreatorTest {

    /**
     * A double quote followed by a backslash; appended to inputs, it is written as ~ in the
     * expected rows.
     */
    private static final String Q = "\"\\";
    /**
     * Trailing content after the root value and duplicate member names both make readTree throw,
     * so a builder that emits either one fails.
     */
    private static final ObjectMapper M = new ObjectMapper().enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)
            .enable(JsonParser.Feature.STRICT_DUPLICATE_DETECTION);

    /**
     * Adds the text of every value node under n, at any depth of objects or arrays, to into. For a
     * string node this is its unescaped content, so an input ending in Q matches only if the
     * builder escaped it correctly.
     */
    private static Set<String> values(JsonNode n, Set<String> into) {
        if (n.isValueNode()) {
            into.add(n.asText());
        }
        for (JsonNode child : n) {
            values(child, into);
        }
        return into;
    }

    /**
     * table holds pairs: a built request, then a space-separated row. The row's first two tokens
     * are the command and rid, and every other token must be among the request's value texts. For
     * example, "login 1 U~ Password~" requires command login and rid 1, plus both inputs with ~
     * turned back into Q.
     */
    private static void assertCalls(String... table) throws Exception {
        for (int r = 0; r < table.length; r += 2) {
            JsonNode n = M.readTree(table[r]);
            List<String> t = Arrays.asList(table[r + 1].replace("~", Q).split(" "));
            // The rid text is trimmed, so a rid with surrounding spaces still matches its token.
            assertEquals(table[r], t.get(0) + t.get(1), n.get("command").asText() + n.get("rid").asText().trim());
            assertTrue(table[r] + " lacks " + t, values(n, new HashSet<>()).containsAll(t.subList(2, t.size())));
        }
    }

    /** The builders the program sends and every escaping builder; MD5; masked passwords in logs. */
    @Test
    public void buildersGiveJsonWithTheirInputs() throws Exception {
        DataController.getInstance().init(RuntimeEnvironment.getApplication());
        // u, p and t end in Q to test escaping. h is asserted below to be the MD5 of abc, the text
        // the registration builders receive, and is expected among their values. a is a bare
        // member with no braces.
        String u = "U" + Q, p = "Password" + Q, t = "T" + Q, h = "9098b617171e5464c43a69093fed6963", a = "\"a\":1";
        assertEquals(h, Utils.getMd5("abc"));
        RegistrationUserProfile r = new RegistrationUserProfile();
        r.setUserName("UserName" + Q);
        r.setPassword("Password" + Q);
        r.setFirstName("FirstName" + Q);
        r.setLastName("LastName" + Q);
        r.setMiddleName("MiddleName" + Q);
        r.setGender("Gender");
        r.setCity("City" + Q);
        r.setBirthDate("BirthDate");
        r.setAddress("Address" + Q);
        r.setCountry("Country" + Q);
        r.setCountryCode("CountryCode");
        r.setProvince("Province" + Q);
        r.setEmail("Email" + Q);
        r.setContactNumber("ContactNumber" + Q);
        r.setPhoneCode("PhoneCode");
        r.setCurrencyName("CurrencyName");
        r.setPromoCode("PromoCode" + Q);
        r.setDocNumber("DocNumber" + Q);
        UserProfileGlobal g = new UserProfileGlobal();
        g.setCountryCode("C" + Q);
        g.setAddress("A" + Q);
        g.setCity("Y" + Q);
        g.setPhone("P" + Q);
        ResponseParser rp = ResponseParser.getInstance();
        // A single chain of sport, region, competition, game, market and event gives one bet item;
        // its event 6 and price 2.5 reappear in the do_bet and free-bet rows.
        List<BetItem> items = rp.convertBetItems("{\"sport\":{\"1\":{\"region\":{\"2\":{\"competition\":{\"3\":{\"game\":"
                + "{\"4\":{\"market\":{\"5\":{\"event\":{\"6\":{\"price\":2.5}}}}}}}}}}}}}");
        BetBlank b = new BetBlank(1, "S", 9, 0, false, items);
        // Tokens shared by the full registration rows (reg) and the two short ones (sh); each
        // string starts with a space so it can follow the rid.
        String reg = " UserName~ Password~ FirstName~ LastName~ MiddleName~ Gender City~ BirthDate Address~ CountryCode Email~"
                + " ContactNumber~ CurrencyName PromoCode~ DocNumber~ 1 eng en " + h;
        String sh = " 1 eng en Email~ PhoneCode ContactNumber~ Password~ CurrencyName CountryCode " + h;
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The builders run while the table array is built, so their printed output lands in log;
        // System.out is restored before any assertion.
        System.setOut(new PrintStream(log, true));
        CallCreator c = new CallCreator();
        // Each builder call is followed by its expected row; calls without a receiver are the
        // static builders imported from LoginRegistrationCallCreater.
        String[] table = {c.getLoginCall(u, p), "login 1 U~ Password~", c.getAutoLoginCall(u, p), "login 14 U~ Password~",
                c.getLoginCallWidthBirthDate(u, p, t), "login 1 U~ Password~ T~",
                c.getRestoreCall(t, u, 30), "restore_login 30 U~ T~", c.getRegistrationCall(r, "1", "eng", "en", true, "abc"), "register_user 2" + reg,
                c.getRegistrationCustomCall(r, "1", "eng", "en", true, "abc"), "register_user 69" + reg,
                getRegistrationCallOP(r, 2, "1", "eng", "en", true, "abc", true), "register_user 2" + reg + " true",
                c.getShortRegistrationCall(r, "1", "eng", "en", "abc"), "register_user 62 FirstName~ LastName~" + sh,
                c.getRegistrationCallByPhoneOrEmail(r, "1", "eng", "en", "abc"), "register_user 62 UserName~" + sh,
                c.getVerifyUserCall(t), "verify_user 63 T~", c.getUserProfileCall(), "get 3 true", c.getUserProfileSettingsCall(), "get_user 4",
                c.updateProfileCall(g, p), "update_user 5 C~ A~ Y~ P~ Password~",
                c.changePasswordCall(p, t), "update_user_password 6 Password~ T~", c.resetUserPasswordCall(u, t), "forgot_password 7 T~",
                c.getUserBalanceCall(), "get_balance 8 Casino",
                c.userLogout(), "logout 13",
                c.setSelfExclusion(a), "set_user_limits 21 1", c.setClientSelfExclusion(a), "set_client_self_exclusion 21 1",
                c.sendNewMessage(u, t), "add_user_message 25 U~ T~", c.verifyUserByPhone(u, t), "verify_user_phone 26 U~ T~",
                c.getUserPhoneVerificationCode(u), "reverify_user_phone 27 U~",
                c.getRecentBets(), "bet_history 46", c.getCashout(rp.convertBetHistory("{\"bets\":[{\"events\":[{\"id\":7}]}]}"), true), "get 70 7",
                c.getCashout(Arrays.asList(), false), "get 73", c.betCashout("7", "2.5"), "cashout 72 7 2.5",
                c.betPartishalCashout("7", "2.5", "1.5"), "cashout 72 7 2.5 1.5", c.betAutoCashOut("7", "2.5"), "set_bet_auto_cashout 111111111 7 2.5",
                c.getBetSlip("", "7,8"), "get 52 7 8", c.getBetSlipAll("7"), "get 90 7", c.placeBet(b), "do_bet 54 S 9.0 6 2.5",
                c.placeFreeBet(b, "3"), "do_bet 54 3 S 9.0 6 2.5", c.getFreeBetsForBetslip(items.get(0)), "get_freebets_for_betslip 667 6 2.5 42",
                getLoginCall(u, p, 1, 9), "login 1 U~ Password~", resetUserPasswordCall(u, t, 7, 9), "forgot_password 7 U~ T~",
                getUserProfileCallOP(t, 3), "get_user 3 T~", updateProfileCallOP(g, p, t, 5), "update_user 5 C~ A~ Y~ P~ Password~ T~",
                userLogoutByToken(t, 13), "logout 13 T~", getTransactionsHistoryOP("", t, 9), "balance_history 9 T~",
                getRegistrationCallOP(r, 2, "1", "eng", "en", true, "abc", false), "register_user 2" + reg,
                c.getMaxBet("7", true), "get_max_bet 77 7", c.getUserCurrencyData("USD"), "get 75 USD", c.getRequestSession("eng", "1"), "request_session 28 eng 1 42"};
        System.setOut(out);
        assertCalls(table);
        String printed = log.toString();
        // None of the password inputs, which all start with Password, may appear in the log, and
        // exactly five masked password members must. Splitting with limit -1 keeps trailing empty
        // pieces, so the piece count minus one is the match count.
        assertTrue(printed, !printed.contains("Password"));
        assertEquals(printed, 5, printed.split("\"password\":\"\\*\\*\\*\"", -1).length - 1);
    }

    /**
     * Every public builder of both creators gives JSON with a command. Inputs are numbers; a
     * builder that takes members ("key":value) gets them with and without the trailing comma that
     * some joins expect.
     */
    @Test
    public void everyBuilderParsesWithItsInputs() throws Exception {
        DataController.getInstance().init(RuntimeEnvironment.getApplication());
        ResponseParser rp = ResponseParser.getInstance();
        List<BetItem> items = rp.convertBetItems("{\"sport\":{\"1\":{\"region\":{\"2\":{\"competition\":{\"3\":{\"game\":"
                + "{\"4\":{\"market\":{\"5\":{\"event\":{\"6\":{\"price\":2.5}}}}}}}}}}}}}");
        // getMethods also returns inherited public members, so Object's methods are skipped below,
        // along with the two named string helpers.
        List<Method> methods = new ArrayList<>(Arrays.asList(CallCreator.class.getMethods()));
        methods.addAll(Arrays.asList(LoginRegistrationCallCreater.class.getMethods()));
        for (Method m : methods) {
            if (m.getReturnType() != String.class || m.getDeclaringClass() == Object.class
                    || Arrays.asList("removeLastChar", "findAndReplace").contains(m.getName())) {
                continue;
            }
            String failure = m + " gives no JSON";
            // Each parameter with index i is filled from one of three forms: the number 7i, the
            // member "ki":7i with a trailing comma, or the same member without it. The first form
            // whose output parses ends the loop, and the result then passes only if it has a
            // command member.
            for (String form : new String[]{"7%d", "\"k%1$d\":7%1$d,", "\"k%1$d\":7%1$d"}) {
                Type[] types = m.getGenericParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String t = types[i].getTypeName();
                    String text = String.format(form, i);
                    // Values follow the parameter's generic type name. For a (String, int)
                    // builder, the second form gives "k0":70, and 7. Lists of BetItem get the
                    // parsed items, other lists get a bet history, and any type not named here is
                    // made with its no-argument constructor.
                    args[i] = t.equals("java.lang.String") ? text : t.equals("java.lang.String[]") ? new String[]{"7" + i}
                            : t.contains("List<java.lang.String>") ? Arrays.asList("7" + i)
                            : t.contains("List<") && t.contains("BetItem") ? items
                            : t.contains("List<") ? rp.convertBetHistory("{\"bets\":[{\"id\":8,\"events\":[{\"id\":7}]}]}")
                            : t.equals("int") || t.equals("java.lang.Integer") ? 7 : t.equals("float") ? 7f
                            : t.equals("boolean") || t.equals("java.lang.Boolean") ? true
                            : t.endsWith("BetItem") ? items.get(0) : t.endsWith("BetBlank") ? new BetBlank(1, "S", 9, 0, false, items)
                            : Class.forName(t).newInstance();
                }
                // Static builders are called with no receiver; the others are called on a new
                // CallCreator.
                String out = (String) m.invoke(Modifier.isStatic(m.getModifiers()) ? null : new CallCreator(), args);
                try {
                    JsonNode node = M.readTree(out);
                    failure = node.has("command") ? null : m + " gives no command: " + out;
                    break;
                } catch (IOException e) {
                    // If none of the three forms parses, failure keeps the message for the last
                    // output.
                    failure = m + " gives no JSON: " + out;
                }
            }
            assertNull(failure, failure);
        }
    }
}
