/*
 * Jackson maps the server's profile JSON onto the nine @JsonProperty fields. Unknown keys are
 * skipped, and absent keys leave the numbers at 0 and the strings null. The three @JsonIgnore
 * fields are never read from or written to JSON; only their setters fill them, so they can be null
 * while the parsed fields are set.
 */
package com.renbevia.loginregistration.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The signed-in user's profile as the server sends it, plus what the app adds: the casino
 * balance (get_balance), the currency details and the country name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileGlobal {

    @JsonProperty("id")
    private long id;
    @JsonProperty("unique_id")
    private long uniqueId;
    @JsonProperty("username")
    private String username;
    /**
     * Filled from the JSON balance key and replaceable through setBalance; it is separate from
     * casinoBalance, which holds the get_balance reply.
     */
    @JsonProperty("balance")
    private float balance;
    /**
     * Only the currency's name; its rounding and minimum stake live in currencyObject.
     */
    @JsonProperty("currency_name")
    private String currencyName;
    @JsonProperty("country_code")
    private String countryCode;
    @JsonProperty("city")
    private String city;
    @JsonProperty("address")
    private String address;
    @JsonProperty("phone")
    private String phone;

    /**
     * Not in the JSON. Only setCountryName fills it, so it stays null even when countryCode is
     * set.
     */
    @JsonIgnore
    private String countryName;
    @JsonIgnore
    private UserCasinoBalance casinoBalance;
    @JsonIgnore
    private UserCurrency currencyObject;

    /**
     * id, uniqueId and username have no setters, so after parsing this class offers no way to
     * change them.
     */
    public long getId() {
        return id;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public String getUsername() {
        return username;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The casino balance and bonus (get_balance), or null until they arrive.
     */
    public UserCasinoBalance getCasinoBalance() {
        return casinoBalance;
    }

    public void setCasinoBalance(UserCasinoBalance casinoBalance) {
        this.casinoBalance = casinoBalance;
    }

    /**
     * The details of the user's currency, or null until they arrive.
     */
    public UserCurrency getCurrencyObject() {
        return currencyObject;
    }

    public void setCurrencyObject(UserCurrency currencyObject) {
        this.currencyObject = currencyObject;
    }
}
