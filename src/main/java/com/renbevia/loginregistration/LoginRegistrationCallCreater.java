/*
 * Builds the text of JSON requests by string concatenation. Each request builder returns one
 * object with a "command" name, a "params" object and the caller's rid number, copied in
 * unchanged; some also put an "auth_token" or "hash" at the top level. Free text goes through
 * findAndReplace so quotes and backslashes stay inside their JSON string, while numbers, booleans,
 * profile codes and fragments such as dateS, limit or paramsString are pasted in as given, so
 * callers must pass them already well-formed. The class holds no state, and several builders print
 * a copy of the request with the password shown as ***.
 */
package com.renbevia.loginregistration;

import com.renbevia.loginregistration.entity.DepositLimits;
import com.renbevia.loginregistration.entity.RegistrationUserProfile;
import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.loginregistration.utils.Utils;

public class LoginRegistrationCallCreater {
    /*LoginRegistration*/

    public static String getLoginCall(String userName, String password, int rid, int gameId) {
        // The game_id is written as a bare JSON number after the escaped credentials; a userName
        // of ab"c comes out as "username":"ab\"c".
        return "{\"command\":\"login\",\"params\":{\"username\":\"" + (findAndReplace(userName))
                + "\",\"password\":\"" + (findAndReplace(password)) + "\",\"game_id\":" + gameId + "},\"rid\":" + rid + "}";
    }

    public static String getLoginCall(String userName, String password, int rid) {
        // The printed copy puts *** where the password goes, while the string returned below
        // carries the escaped password itself.
        System.out.println("login:" + "{\"command\":\"login\",\"params\":{\"username\":\"" + (findAndReplace(userName))
                + "\",\"password\":\"***\"},\"rid\":" + rid + "}");
        return "{\"command\":\"login\",\"params\":{\"username\":\"" + (findAndReplace(userName))
                + "\",\"password\":\"" + (findAndReplace(password)) + "\"},\"rid\":" + rid + "}";
    }

    public static String getLoginCallWithDate(String userName, String password, String date, int rid) {
        // The birth date is escaped like free text here, unlike in the registration builders,
        // where it is pasted in raw.
        return "{\"command\":\"login\",\"params\":{\"username\":\"" + (findAndReplace(userName))
                + "\",\"password\":\"" + (findAndReplace(password)) + "\",\"birth_date\":\"" + (findAndReplace(date)) + "\"},\"rid\":" + rid + "}";
    }

    public static String getRestoreLoginCall(String authToken, String userId, int rid) {
        // The user id is sent as a quoted JSON string, not a number, because it sits between
        // quotes after escaping.
        return "{\"command\":\"restore_login\",\"params\":{\"user_id\":\"" + (findAndReplace(userId))
                + "\",\"auth_token\":\"" + (findAndReplace(authToken)) + "\"},\"rid\":" + rid + "}";
    }

    public static String getRegistrationCall(RegistrationUserProfile registrationUserProfile, int rid, String siteId, String language, String langCode, Boolean notify, String key) {
        // Gender, birth date, country code, currency name, site id, language and lang code are
        // pasted in without escaping, so they must hold no quote or backslash. A null from one of
        // these prints as the text null inside quotes, while a null from an escaped getter becomes
        // "". The m_hash field is the value Utils.getMd5 returns for key and is the last user_info
        // field. The notify argument does not reach this request.
        String call = "{\"command\":\"register_user\",\"params\":{\"user_info\":{" +
                "\"username\":\"" + (findAndReplace(registrationUserProfile.getUserName())) + "\"," +
                "\"password\":\"" + (findAndReplace(registrationUserProfile.getPassword())) + "\"," +
                "\"first_name\":\"" + (findAndReplace(registrationUserProfile.getFirstName())) + "\"," +
                "\"last_name\":\"" + (findAndReplace(registrationUserProfile.getLastName())) + "\"," +
                "\"middle_name\":\"" + (findAndReplace(registrationUserProfile.getMiddleName())) + "\"," +
                "\"gender\":\"" + registrationUserProfile.getGender() + "\"," +
                "\"city\":\"" + (findAndReplace(registrationUserProfile.getCity())) + "\"," +
                "\"birth_date\":\"" + registrationUserProfile.getBirthDate() + "\"," +
                "\"address\":\"" + (findAndReplace(registrationUserProfile.getAddress())) + "\"," +
                "\"country_code\":\"" + registrationUserProfile.getCountryCode() + "\"," +
                "\"email\":\"" + (findAndReplace(registrationUserProfile.getEmail())) + "\"," +
                "\"phone\":\"" + (findAndReplace(registrationUserProfile.getContactNumber())) + "\"," +
                "\"currency_name\":\"" + registrationUserProfile.getCurrencyName() + "\"," +
                "\"site_id\":\"" + siteId + "\"," +
                "\"promo_code\":\"" + (findAndReplace(registrationUserProfile.getPromoCode())) + "\"," +
                "\"language\":\"" + language + "\"," +
                "\"lang_code\":\"" + langCode + "\"," +
                "\"doc_number\":\"" + (findAndReplace(registrationUserProfile.getDocNumber())) + "\"," +
                "\"m_hash\":\"" + (Utils.getMd5(key)) + "\"" +
                "}" +
                "}," +
                "\"rid\": " + rid + "}";
        return call;
    }

    public static String getRegistrationCustomCall(RegistrationUserProfile registrationUserProfile, int rid, String siteId, String language, String langCode, Boolean notify, String key) {
        // The fields and order match getRegistrationCall up to m_hash. Then it adds birth_region,
        // filled from getBirthCountry, plus birth_city, the key aditional_address as spelled, zip
        // code, the security question and answer, iban and swift code, all escaped.
        String call = "{\"command\":\"register_user\",\"params\":{\"user_info\":{" +
                "\"username\":\"" + (findAndReplace(registrationUserProfile.getUserName())) + "\"," +
                "\"password\":\"" + (findAndReplace(registrationUserProfile.getPassword())) + "\"," +
                "\"first_name\":\"" + (findAndReplace(registrationUserProfile.getFirstName())) + "\"," +
                "\"last_name\":\"" + (findAndReplace(registrationUserProfile.getLastName())) + "\"," +
                "\"middle_name\":\"" + (findAndReplace(registrationUserProfile.getMiddleName())) + "\"," +
                "\"gender\":\"" + registrationUserProfile.getGender() + "\"," +
                "\"city\":\"" + (findAndReplace(registrationUserProfile.getCity())) + "\"," +
                "\"birth_date\":\"" + registrationUserProfile.getBirthDate() + "\"," +
                "\"address\":\"" + (findAndReplace(registrationUserProfile.getAddress())) + "\"," +
                "\"country_code\":\"" + registrationUserProfile.getCountryCode() + "\"," +
                "\"email\":\"" + (findAndReplace(registrationUserProfile.getEmail())) + "\"," +
                "\"phone\":\"" + (findAndReplace(registrationUserProfile.getContactNumber())) + "\"," +
                "\"currency_name\":\"" + registrationUserProfile.getCurrencyName() + "\"," +
                "\"site_id\":\"" + siteId + "\"," +
                "\"promo_code\":\"" + (findAndReplace(registrationUserProfile.getPromoCode())) + "\"," +
                "\"language\":\"" + language + "\"," +
                "\"lang_code\":\"" + langCode + "\"," +
                "\"doc_number\":\"" + (findAndReplace(registrationUserProfile.getDocNumber())) + "\"," +
                "\"m_hash\":\"" + (Utils.getMd5(key)) + "\"," +
                "\"birth_region\":\"" + (findAndReplace(registrationUserProfile.getBirthCountry())) + "\"," +
                "\"birth_city\":\"" + (findAndReplace(registrationUserProfile.getBirthCity())) + "\"," +
                "\"aditional_address\":\"" + (findAndReplace(registrationUserProfile.getAdditionalAddress())) + "\"," +
                "\"zip_code\":\"" + (findAndReplace(registrationUserProfile.getZipCode())) + "\"," +
                "\"security_question\":\"" + (findAndReplace(registrationUserProfile.getSecurityQuestion())) + "\"," +
                "\"security_answer\":\"" + (findAndReplace(registrationUserProfile.getSecurityAnswer())) + "\"," +
                "\"iban\":\"" + (findAndReplace(registrationUserProfile.getIban())) + "\"," +
                "\"swift_code\":\"" + (findAndReplace(registrationUserProfile.getSwiftCode())) + "\"" +
                "}" +
                "}," +
                "\"rid\": " + rid + "}";
        // The mask finds the password field by rebuilding its exact escaped text. A password p"w
        // appears as "password":"p\"w", so the match succeeds and the printed copy shows
        // "password":"***". A null password gives "" and the empty field is masked the same way.
        System.out.println("call: " + call.replace("\"password\":\"" + findAndReplace(registrationUserProfile.getPassword()) + "\"", "\"password\":\"***\""));
        return call;
    }

    public static String getRegistrationCallOP(RegistrationUserProfile registrationUserProfile, int rid, String siteId, String language, String langCode, Boolean notify, String key, boolean isOpReg) {
        // The shared part stops after doc_number with user_info still open, so the branch below
        // must append the closing braces and the rid.
        String call = "{\"command\":\"register_user\",\"params\":{\"user_info\":{" +
                "\"username\":\"" + (findAndReplace(registrationUserProfile.getUserName())) + "\"," +
                "\"password\":\"" + (findAndReplace(registrationUserProfile.getPassword())) + "\"," +
                "\"first_name\":\"" + (findAndReplace(registrationUserProfile.getFirstName())) + "\"," +
                "\"last_name\":\"" + (findAndReplace(registrationUserProfile.getLastName())) + "\"," +
                "\"middle_name\":\"" + (findAndReplace(registrationUserProfile.getMiddleName())) + "\"," +
                "\"gender\":\"" + registrationUserProfile.getGender() + "\"," +
                "\"city\":\"" + (findAndReplace(registrationUserProfile.getCity())) + "\"," +
                "\"birth_date\":\"" + registrationUserProfile.getBirthDate() + "\"," +
                "\"address\":\"" + (findAndReplace(registrationUserProfile.getAddress())) + "\"," +
                "\"country_code\":\"" + registrationUserProfile.getCountryCode() + "\"," +
                "\"email\":\"" + (findAndReplace(registrationUserProfile.getEmail())) + "\"," +
                "\"phone\":\"" + (findAndReplace(registrationUserProfile.getContactNumber())) + "\"," +
                "\"currency_name\":\"" + registrationUserProfile.getCurrencyName() + "\"," +
                "\"site_id\":\"" + siteId + "\"," +
                "\"promo_code\":\"" + (findAndReplace(registrationUserProfile.getPromoCode())) + "\"," +
                "\"language\":\"" + language + "\"," +
                "\"lang_code\":\"" + langCode + "\"," +
                "\"doc_number\":\"" + (findAndReplace(registrationUserProfile.getDocNumber())) + "\"";
        // With isOpReg false, the tail puts m_hash inside user_info and closes the object, which
        // gives the same string as getRegistrationCall for the same arguments.
        if (!isOpReg) {
            call = call + ",\"m_hash\":\"" + (Utils.getMd5(key)) + "\"" +
                    "}" +
                    "}," +
                    "\"rid\": " + rid + "}";
        } else {
            // With isOpReg true, the request adds the security question and answer and
            // notify_via_email inside user_info. The Boolean notify prints as true, false or null
            // inside quotes. The hash then moves out of user_info to the top level beside rid,
            // under the key hash rather than m_hash.
            call = call + "," +
                    "\"security_question\":\"" + (findAndReplace(registrationUserProfile.getSecurityQuestion())) + "\"," +
                    "\"security_answer\":\"" + (findAndReplace(registrationUserProfile.getSecurityAnswer())) + "\"," +
                    "\"notify_via_email\":\"" + notify + "\"" +
                    "}" +
                    "}," +
                    "\"hash\":\"" + Utils.getMd5(key) + "\"," +
                    "\"rid\": " + rid + "}";
        }
        return call;
    }

    public static String getRegistrationShortCall(RegistrationUserProfile registrationUserProfile, int rid, String siteId, String language, String langCode, String key) {
        // The short form sends ignore_username as the string "1" and no username at all. Phone
        // code, currency and country code are pasted raw, and the key-derived m_hash closes
        // user_info as in the full form.
        String call = "{\"command\":\"register_user\"," +
                "\"params\":{\"user_info\":{" +
                "\"site_id\":\"" + siteId + "\"," +
                "\"language\":\"" + language + "\"," +
                "\"lang_code\":\"" + langCode + "\"," +
                "\"ignore_username\":\"1\"," +
                "\"first_name\":\"" + (findAndReplace(registrationUserProfile.getFirstName())) + "\"," +
                "\"last_name\":\"" + (findAndReplace(registrationUserProfile.getLastName())) + "\"," +
                "\"email\":\"" + (findAndReplace(registrationUserProfile.getEmail())) + "\"," +
                "\"phone_code\":\"" + (registrationUserProfile.getPhoneCode()) + "\"," +
                "\"phone\":\"" + (findAndReplace(registrationUserProfile.getContactNumber())) + "\"," +
                "\"password\":\"" + (findAndReplace(registrationUserProfile.getPassword())) + "\"," +
                "\"currency_name\":\"" + registrationUserProfile.getCurrencyName() + "\"," +
                "\"country_code\":\"" + registrationUserProfile.getCountryCode() + "\"," +
                "\"m_hash\":\"" + (Utils.getMd5(key)) + "\"" +
                "}" +
                "}," +
                "\"rid\": " + rid + "}";
        // This masks the printed copy the same way as getRegistrationCustomCall, by matching the
        // escaped password field exactly.
        System.out.println("REGCALL: " + call.replace("\"password\":\"" + findAndReplace(registrationUserProfile.getPassword()) + "\"", "\"password\":\"***\""));
        return call;
    }

    public static String getRegistrationCallByPhoneOrEmail(RegistrationUserProfile registrationUserProfile, int rid, String siteId, String language, String langCode, String key) {
        // The field set is like getRegistrationShortCall, but without first and last name or
        // ignore_username and with the escaped username added.
        String call = "{\"command\":\"register_user\"," +
                "\"params\":{\"user_info\":{" +
                "\"site_id\":\"" + siteId + "\"," +
                "\"language\":\"" + language + "\"," +
                "\"lang_code\":\"" + langCode + "\"," +
                "\"email\":\"" + (findAndReplace(registrationUserProfile.getEmail())) + "\"," +
                "\"phone_code\":\"" + (registrationUserProfile.getPhoneCode()) + "\"," +
                "\"phone\":\"" + (findAndReplace(registrationUserProfile.getContactNumber())) + "\"," +
                "\"password\":\"" + (findAndReplace(registrationUserProfile.getPassword())) + "\"," +
                "\"username\":\"" + (findAndReplace(registrationUserProfile.getUserName())) + "\"," +
                "\"currency_name\":\"" + registrationUserProfile.getCurrencyName() + "\"," +
                "\"country_code\":\"" + registrationUserProfile.getCountryCode() + "\"," +
                "\"m_hash\":\"" + (Utils.getMd5(key)) + "\"" +
                "}" +
                "}," +
                "\"rid\": " + rid + "}";
        // The password is masked in the printed copy by exact match on its escaped field, as in
        // the other registration builders.
        System.out.println("regCALL: " + call.replace("\"password\":\"" + findAndReplace(registrationUserProfile.getPassword()) + "\"", "\"password\":\"***\""));
        return call;
    }

    public static String getVerifyUserCall(String verificationCode, int rId) {
        // The verification code is escaped and quoted, so a code with leading zeros keeps them.
        return "{\"command\": \"verify_user\"," +
                "\"params\":{\"verification_code\":\"" + (findAndReplace(verificationCode)) +
                "\"},\"rid\":" + rId +
                "}";
    }

    /*UserProfile*/

    public static String getUserProfileCall(boolean isSubscribe, int rId) {
        // The boolean is written bare as true or false. The space before the comma is whitespace
        // that JSON ignores, and an empty profile array under what asks for the profile branch of
        // the user source.
        return "{\"command\":\"get\",\"params\":{\"subscribe\":" + isSubscribe +
                " ,\"source\":\"user\",\"what\":{\"profile\":[]}}" +
                ",\"rid\":" + rId + "}";
    }

    public static String getUserProfileCallOP(String authToken, int rId) {
        // The hash input is only the command name joined to a constant suffix, so the hash is the
        // same for every get_user request, whatever the token or rid.
        String hashString = "get_user" + "<hash_secret>";
        // The auth token and hash sit at the top level beside command, not inside params, which
        // stays empty.
        return "{\"command\":\"get_user\",\"hash\":\"" + Utils.getMd5(hashString) + "\", \"auth_token\":\"" + (findAndReplace(authToken))
                + "\", \"params\":{}" +
                ",\"rid\":" + rId + "}";
    }

    public static String getUserProfileSettingsCall(int rId) {
        // This is the same get_user command with no token or hash, for a caller whose session
        // already identifies the user.
        return "{\"command\":\"get_user\",\"params\":{}" +
                ",\"rid\":" + rId + "}";
    }

    public static String updateProfileCall(UserProfileGlobal profile, String password, int rId) {
        // Only country, address, city and phone go into user_info, along with the password passed
        // separately. Here the country code is escaped, unlike in the registration builders.
        return "{\"command\":\"update_user\",\"params\":{" +
                "\"user_info\":{" +
                "\"country_code\":\"" + (findAndReplace(profile.getCountryCode())) + "\"," +
                "\"address\":\"" + (findAndReplace(profile.getAddress())) + "\"," +
                "\"city\":\"" + (findAndReplace(profile.getCity())) + "\"," +
                "\"phone\":\"" + (findAndReplace(profile.getPhone())) + "\"," +
                "\"password\":\"" + (findAndReplace(password)) + "\"" +
                "}" +
                "}," +
                "\"rid\":" + rId + "}";
    }

    public static String updateProfileCallOP(UserProfileGlobal profile, String password, String authToken, int rId) {
        // The fields match updateProfileCall, with the escaped auth token added at the top level
        // between command and params.
        return "{\"command\":\"update_user\",\"auth_token\":\"" + (findAndReplace(authToken)) + "\"," + "\"params\":{" +
                "\"user_info\":{" +
                "\"country_code\":\"" + (findAndReplace(profile.getCountryCode())) + "\"," +
                "\"address\":\"" + (findAndReplace(profile.getAddress())) + "\"," +
                "\"city\":\"" + (findAndReplace(profile.getCity())) + "\"," +
                "\"phone\":\"" + (findAndReplace(profile.getPhone())) + "\"," +
                "\"password\":\"" + (findAndReplace(password)) + "\"" +
                "}" +
                "}," +
                "\"rid\":" + rId + "}";
    }

    public static String changePasswordCall(String currentPass, String newPass, int rId) {
        // Both the current and new passwords are escaped, so quotes in either one stay inside
        // their strings.
        return "{\"command\":\"update_user_password\",\"params\":{" +
                "\"password\":\"" + (findAndReplace(currentPass)) + "\"," +
                "\"new_password\":\"" + (findAndReplace(newPass)) + "\"" +
                "}," +
                "\"rid\":" + rId + "}";
    }

    public static String resetUserPasswordCall(String userName, String userEmail, int rId, int gameId) {
        // The params carry the escaped username and email, and the game id does not appear in the
        // request.
        return "{\"command\":\"forgot_password\",\"params\":{" +
                "\"username\":\"" + (findAndReplace(userName)) + "\"," +
                "\"email\":\"" + (findAndReplace(userEmail)) + "\"" +
                "},\"rid\":" + rId + "}";
    }

    public static String resetUserPasswordCall(String userName, String userEmail, int rId) {
        // The params carry only the escaped email.
        return "{\"command\":\"forgot_password\",\"params\":{" +
                "\"email\":\"" + (findAndReplace(userEmail)) + "\"" +
                "},\"rid\":" + rId + "}";
    }

    public static String getUserBalanceCall(int rId) {
        // This matches getUserBalanceCallMain and getUserBalancePokerCall except for the product
        // string, which here is Casino.
        return "{\"command\":\"get_balance\",\"params\":{" +
                "\"product\":\"Casino\"" +
                "}," +
                "\"rid\":" + rId + "}";
    }

    public static String getUserBalanceCallMain(int rId) {
        // The product string here is Sport.
        return "{\"command\":\"get_balance\",\"params\":{" +
                "\"product\":\"Sport\"" +
                "}," +
                "\"rid\":" + rId + "}";
    }

    public static String userLogout(int rId) {
        // This logout request carries no token, so it relies on the session alone.
        return "{\"command\":\"logout\",\"params\":{}" +
                ",\"rid\":" + rId + "}";
    }

    public static String userLogoutByToken(String authToken, int rId) {
        // The escaped token goes at the top level, and params is an empty object.
        return "{\"command\":\"logout\",\"auth_token\":\"" + (findAndReplace(authToken)) + "\",\"params\":{}" +
                ",\"rid\":" + rId + "}";
    }

    public static String getTransactionsHistory(String dateS, int rId) {
        // dateS is inserted between the braces of where, so it must be a list of "key":value pairs
        // with no outer braces. For example, a dateS of "x":1 yields "where":{"x":1}.
        return "{\"command\":\"balance_history\",\"params\":{\"where\":{" + dateS + "}}" +
                ",\"rid\":" + rId + "}";
    }

    public static String getCasinoTransactionsHistory(String dateS, int rId) {
        // This is the same request as getTransactionsHistory with product Casino added beside
        // where inside params.
        return "{\"command\":\"balance_history\",\"params\":{\"where\":{" + dateS + "},\"product\":\"Casino\"}" +
                ",\"rid\":" + rId + "}";
    }

    public static String getTransactionsHistoryOP(String dateS, String authToken, int rId) {
        // As in getUserProfileCallOP, the hash is built from the command name and a constant
        // suffix, so it does not depend on dateS or the token.
        String hashString = "balance_history" + "<hash_secret>";
        return "{\"command\":\"balance_history\",\"hash\":\"" + Utils.getMd5(hashString) + "\", \"auth_token\":\"" + (findAndReplace(authToken)) + "\",\"params\":{\"where\":{" + dateS + "}}" +
                ",\"rid\":" + rId + "}";
    }

    public static String initBalanceTransfer(float amount, String from, String to, int rId) {
        // The float amount is written through Java string conversion, so 10.5f prints as 10.5, 10f
        // as 10.0 and 1.0E7f as 1.0E7, all valid JSON numbers. The from and to values are quoted
        // but not escaped.
        return "{\"command\":\"transfer\",\"params\":{" +
                "\"from_product\":\"" + from + "\"," +
                "\"to_product\":\"" + to + "\"," +
                "\"amount\":" + amount +
                "}," +
                "\"rid\":" + rId + "}";
    }


    public static String removeLastChar(String str) {
        // Only one trailing comma is removed, so "a,b," becomes "a,b" and "a,," becomes "a,". An
        // empty string is returned unchanged, and a null argument throws NullPointerException at
        // length().
        if (str.length() > 0 && str.charAt(str.length() - 1) == ',') {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    public static String getUserBalancePokerCall(int userBalancePokerRid) {
        return "{\"command\":\"get_balance\",\"params\":{" +
                "\"product\":\"Poker\"" +
                "}," +
                "\"rid\":" + userBalancePokerRid + "}";
    }

    //DepositLimiits
    public static String getDepositLimiitsCall(int rId) {
        // Here rid comes before params, which is fine because JSON object keys have no fixed
        // order.
        return "{\"command\" : \"user_limits\"," + "\"rid\":" + rId + "," + "\"params\":{\"type\" : \"deposit\"}}";
    }

    public static String setDepositLimitsCall(DepositLimits depositlimits, int rId) {
        // The four getter results are written unquoted by string conversion, so they must print as
        // JSON numbers. The single deposit limit is included here, unlike in setUserLimitsCall.
        return "{" +
                "\"command\": \"set_user_limits\","
                + "\"rid\":" + rId + ","
                + "\"params\": " +
                "{" +
                "\"type\": \"deposit\", " +
                "\"limits\": " +
                "{" +
                "\"single\": " + depositlimits.getMaxSingleDeposit()
                + ",\"daily\":" + depositlimits.getMaxDayDeposit() + " "
                + ", \"weekly\":" + depositlimits.getMaxWeekDeposit()
                + ",\"monthly\":" + depositlimits.getMaxMonthDeposit()
                + "}"
                + "}"
                + "}";
    }

    public static String setUserLimitsCall(DepositLimits depositlimits, int rId) {
        // The day, week and month limits become three objects that each have period "1", with
        // period_type "2", "3" and "4" in that order. The single limit is left out.
        String limitsArray = "{\"period\":\"1\",\"deposit_limit\":" + depositlimits.getMaxDayDeposit() + ",\"period_type\":\"2\"}," +
                "{\"period\":\"1\",\"deposit_limit\":" + depositlimits.getMaxWeekDeposit() + ",\"period_type\":\"3\"}," +
                "{\"period\":\"1\",\"deposit_limit\":" + depositlimits.getMaxMonthDeposit() + ",\"period_type\":\"4\"}";
        // The three objects are wrapped in square brackets, so limits is a JSON array here, not an
        // object as in setDepositLimitsCall.
        return "{\"command\":\"set_user_limits\",\"rid\":" + rId + ",\"params\": {\"type\": \"deposit\", \"limits\":[" + limitsArray + "]}}";
    }

    public static String setClientSelfExclusion(int rId, String paramsString) {
        // paramsString is placed between the braces of params, so it must be key:value pairs
        // without outer braces.
        return "{" +
                "\"command\":\"set_client_self_exclusion\"," +
                "\"params\": " +
                "{" + paramsString + "},"
                + "\"rid\":" + rId
                + "}";
    }

    public static String setClientTimeOut(int rId, String paramsString) {
        // This produces exactly the same set_client_self_exclusion request as
        // setClientSelfExclusion for the same arguments.
        return "{" +
                "\"command\":\"set_client_self_exclusion\"," +
                "\"params\": " +
                "{" + paramsString + "},"
                + "\"rid\":" + rId
                + "}";
    }

    public static String setSelfExclusion(String limit, int rId) {
        // The limit fragment goes inside the braces of limits, beside the fixed type
        // self-exclusion.
        return "{" +
                "\"command\":\"set_user_limits\"," +
                "\"params\":{\"type\":\"self-exclusion\",\"limits\":{" + limit + "}}," +
                "\"rid\":" + rId +
                "}";
    }

    public static String getUserCasinoData(int gameId, int rId) {
        // The game id is written as a bare number inside params.
        return "{\"command\": \"casino_auth\","
                + " \"params\": "
                + "{"
                + "\"game_id\": " + gameId
                + "},"
                + "\"rid\":" + rId
                + "}";
    }

    public static String getInboxMessages(int rId) {
        // This differs from getSentMessages only in where.type, which is 0 here and 1 there.
        return "{\"command\":\"user_messages\",\"params\":{\"where\":{\"type\":0}},\"rid\":" + rId + "}";
    }

    public static String getSentMessages(int rId) {
        return "{\"command\":\"user_messages\",\"params\":{\"where\":{\"type\":1}},\"rid\":" + rId + "}";
    }

    public static String readNewMessage(String messageId, int rId) {
        // messageId is written unquoted and unescaped, so it must be a numeric literal for the request
        // to parse.
        return "{\"command\":\"read_user_message\",\"params\":{\"message_id\":" + messageId + "},\"rid\":" + rId + "}";
    }

    public static String sendNewMessage(String subject, String body, int rId) {
        // The subject and body are both escaped, so user text with quotes keeps the request valid.
        return "{\"command\":\"add_user_message\",\"params\":{\"subject\":\"" + (findAndReplace(subject)) + "\",\"body\":\"" + (findAndReplace(body)) + "\"},\"rid\":" + rId + "}";
    }

    public static String verifyUserByPhone(String userName, String verificationCode, int verifyUserPhoneRid) {
        // The username and code are both escaped and quoted.
        return "{\"command\":\"verify_user_phone\",\"params\":{" +
                "\"username\":\"" + (findAndReplace(userName)) + "\"," +
                "\"code\":\"" + (findAndReplace(verificationCode)) + "\"" +
                "}," +
                "\"rid\":" + verifyUserPhoneRid + "}";
    }

    public static String getUserPhoneVerificationCode(String userName, int verifyUserPhoneRid) {
        // This sends only the escaped username, with no code.
        return "{\"command\":\"reverify_user_phone\",\"params\":{" +
                "\"username\":\"" + (findAndReplace(userName)) + "\"" +
                "}," +
                "\"rid\":" + verifyUserPhoneRid + "}";
    }


    // Escapes backslashes and quotes so the value can sit inside a JSON string; null becomes "".
    public static String findAndReplace(String findString) {
        String replaceString = "";
        if (findString != null) {
            // Backslashes must be doubled before quotes are escaped. For a"b\ this order gives
            // a\"b\\; reversing it would double the backslash just added before the quote and give
            // a\\"b\\, which ends the JSON string early.
            replaceString = findString.replace("\\", "\\\\").replace("\"", "\\\"");
        }
        return replaceString;
    }

    public static String sendSkypeInfo(String login, String date, int rId) {
        // The subject and the body are each joined first and escaped as a whole, so quotes in
        // login or date are escaped too. The body starts with a space and puts <br> between the
        // login part and the date part.
        return "{\"command\":\"add_user_message\",\"params\":{\"subject\":\"" + (findAndReplace("Verification via Skype(" + login + ")")) + "\",\"body\":\" " + (findAndReplace("Skype Login: " + login + "<br> Call Date: " + date)) + "\"},\"rid\":" + rId + "}";
    }
}
