/*
 * Carries the registration form's values as plain strings, one field per input, with no
 * validation, trimming or conversion: dates, phone numbers, codes and the currency are all kept as
 * the text given. It is a mutable holder that a caller fills through the setters and reads back
 * through the getters. Every getter returns its field unchanged, and null if it was never set.
 */
package com.renbevia.loginregistration.entity;

/**
 * The data a user enters on the registration screen; LoginRegistrationCallCreater writes it into
 * register_user requests.
 */
public class RegistrationUserProfile {

    private String userName;
    /**
     * Stored exactly as passed to setPassword; this class applies no hashing or masking to it.
     */
    private String password;
    private String firstName;
    private String lastName;
    private String middleName;
    private String gender;
    private String city;
    /**
     * Text, not a date type, so whatever format the caller supplies is kept and returned as is.
     */
    private String birthDate;
    private String address;
    private String country;
    /**
     * Set independently of country; nothing here derives one from the other or checks that they
     * agree.
     */
    private String countryCode;
    private String province;
    private String email;
    private String contactNumber;
    /**
     * Kept apart from contactNumber; neither setter joins the two into one number.
     */
    private String phoneCode;
    /**
     * A currency name as text; nothing here checks it against a list of currencies.
     */
    private String currencyName;
    private String promoCode;
    private String docNumber;
    /**
     * This field and the seven after it have getters but no setter in this class, so on a new
     * instance each of them returns null.
     */
    private String birthCountry;
    private String birthCity;
    private String additionalAddress;
    private String zipCode;
    private String securityQuestion;
    private String securityAnswer;
    private String iban;
    private String swiftCode;

    /**
     * Returns null until setUserName is called.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Overwrites any earlier value; passing null clears it.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getDocNumber() {
        return docNumber;
    }

    public void setDocNumber(String docNumber) {
        this.docNumber = docNumber;
    }

    public String getBirthCountry() {
        return birthCountry;
    }

    public String getBirthCity() {
        return birthCity;
    }

    public String getAdditionalAddress() {
        return additionalAddress;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getSecurityQuestion() {
        return securityQuestion;
    }

    public String getSecurityAnswer() {
        return securityAnswer;
    }

    public String getIban() {
        return iban;
    }

    public String getSwiftCode() {
        return swiftCode;
    }
}
