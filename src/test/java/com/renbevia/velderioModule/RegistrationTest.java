/*
 * Drives the registration screen, opened from the welcome screen, through both of its pages
 * against StandInServer. Helpers open the screen, type into fields and fill page one, including a
 * raw tap on the birth-date field that opens the date picker. The tests cover a full registration
 * followed by an automatic sign-in, a repeat with the same user name, a refused password
 * confirmation, and a country chosen by geolocation. Each test calls restart first, which resets
 * sCanRegister and gives the server only its seed users.
 */
package com.renbevia.velderioModule;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.renbevia.velderioModule.activities.AccountActivity;
import com.renbevia.velderioModule.activities.RegistrationActivity;
import com.renbevia.velderioModule.activities.WelcomeViewActivity;
import com.renbevia.velderioModule.controllers.DataController;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Registration: both pages against the stand-in, the duplicate user name, the page-one password match and the country by geolocation.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Register on the welcome screen only records an intent under Robolectric, so next builds
     * RegistrationActivity from that intent.
     */
    private static RegistrationActivity open() {
        WelcomeViewActivity welcome = TestSupport.startWelcome();
        welcome.findViewById(R.id.welcome_register).performClick();
        return TestSupport.next(welcome, RegistrationActivity.class);
    }

    /**
     * All fields filled this way are material EditText widgets, so the cast fails at once if an id
     * points elsewhere.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the birth-date field, chooses 17 May 1990 in the picker that opens and confirms it. */
    private static void pickBirthDate(RegistrationActivity reg) {
        // The field is tapped with a raw down and up pair, not performClick, and the picker is
        // expected to open from that touch.
        View field = reg.findViewById(R.id.reg_edit_birth_date);
        long now = SystemClock.uptimeMillis();
        // The touch lands at x 5 and 5 px above the bottom edge, which stays inside the field's
        // bounds.
        int y = field.getHeight() - 5;
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, y, 0));
        // The picker shows only after the looper runs, so the test waits until the latest dialog
        // is a DatePickerDialog that is showing.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // date takes day, month, year; Calendar.MAY is month index 4, and the field is then
        // expected to read 1990-05-17 with the month written as 05.
        picker.date(17, Calendar.MAY, 1990);
        picker.findViewById(Dialog.ACTION_POSITIVE).performClick();
        // The field is read only after the picker closes, once the chosen date has been written
        // into it.
        TestSupport.waitFor(() -> !picker.isShowing());
        assertEquals("1990-05-17", ((EditText) field).getText().toString());
    }

    /**
     * user serves both as the user name and as the start of the e-mail; confirmation is typed
     * after the fixed password secret123, so a caller can make the two differ.
     */
    private static void firstPage(RegistrationActivity reg, String user, String confirmation) {
        type(reg, R.id.reg_edit_first_name, "Anna");
        type(reg, R.id.reg_edit_last_name, "Petrosyan");
        pickBirthDate(reg);
        type(reg, R.id.reg_edit_user_name, user);
        type(reg, R.id.reg_edit_email, user + "@example.com");
        type(reg, R.id.reg_edit_password, "secret123");
        type(reg, R.id.reg_edit_conf_password, confirmation);
        ((Spinner) reg.findViewById(R.id.reg_edit_gender)).setSelection(1);
        // Next is pressed last, so page one's checks see every field filled.
        reg.findViewById(R.id.reg_btn_next).performClick();
    }

    /** A new user picks the birth date, fills both pages, is stored, sees the success message and reaches the account screen; the same name again is refused. */
    @Test
    public void registersNewUserAndRefusesTakenName() throws Exception {
        TestSupport.restart();
        RegistrationActivity reg = open();
        // The confirmation matches here, so Next must hide page one and show page two.
        firstPage(reg, "newuser", "secret123");
        assertEquals(View.VISIBLE, reg.findViewById(R.id.register_second_page).getVisibility());
        assertEquals(View.GONE, reg.findViewById(R.id.register_first_page).getVisibility());
        type(reg, R.id.reg_edit_city, "Yerevan");
        type(reg, R.id.reg_edit_address, "Abovyan 1");
        type(reg, R.id.reg_edit_contact_number, "91 234567");
        type(reg, R.id.reg_edit_doc_number_single, "AB123456");
        ((CheckBox) reg.findViewById(R.id.reg_edit_check_terms)).setChecked(true);
        // The terms box must be checked before this press for the registration to go through.
        reg.findViewById(R.id.reg_btn_register).performClick();
        // The server's store is polled because the register request is answered asynchronously.
        TestSupport.waitFor(() -> TestSupport.server.getUser("newuser") != null);
        assertEquals(reg.getString(R.string.registration_success), TestSupport.dialogMessage());
        // After success the program signs the new user in by itself; the test waits for the
        // signed-in state and a loaded profile.
        TestSupport.waitFor(() -> DataController.getInstance().isSignIn()
                && DataController.getInstance().getProfileData().getUserProfileGlobal() != null);
        // EMAIL_AUTOLOGIN must hold the e-mail that firstPage built from the user name.
        assertEquals("newuser@example.com", RegistrationActivity.EMAIL_AUTOLOGIN);
        AccountActivity account = TestSupport.next(reg, AccountActivity.class);
        // The account screen shows the name only once the profile is in, so the text is polled.
        TestSupport.waitFor(() -> TestSupport.text(account, R.id.user_name).equals("newuser"));

        // Pressing Register again on the same filled form sends the same user name a second time.
        reg.findViewById(R.id.reg_btn_register).performClick();
        // The flag drops to false at once while the request is out, and comes back true when the
        // refusal arrives.
        assertFalse(RegistrationActivity.sCanRegister);
        TestSupport.waitFor(() -> RegistrationActivity.sCanRegister);
        assertEquals(reg.getString(R.string.duplicate_user_name), TestSupport.dialogMessage());
    }

    /** A confirmation that differs from the password is refused on page one and nothing is sent. */
    @Test
    public void mismatchedConfirmationStaysOnFirstPage() throws Exception {
        TestSupport.restart();
        RegistrationActivity reg = open();
        // The confirmation differs from secret123 only in its last digit.
        firstPage(reg, "other", "secret124");
        assertEquals(reg.getString(R.string.msg_change_password_not_match), TestSupport.dialogMessage());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.register_first_page).getVisibility());
        assertEquals(View.GONE, reg.findViewById(R.id.register_second_page).getVisibility());
        // No stored user proves that page one refused the form before any request.
        assertNull(TestSupport.server.getUser("other"));
    }

    /** With country_by_geolocation on, the country spinner ends on the stand-in's country. */
    @Test
    public void countryComesFromGeolocation() throws Exception {
        TestSupport.restart();
        WelcomeViewActivity welcome = TestSupport.startWelcome();
        ObjectMapper mapper = new ObjectMapper();
        // This is the live registration config held by the DataController singleton.
        Object config = DataController.getInstance().getAppConfig().getMain().getRegistrationConfig();
        // readerForUpdating writes the JSON field into the existing object in place, switching
        // geolocation on without building a new config.
        mapper.readerForUpdating(config).readValue("{\"country_by_geolocation\":true}");
        // The setting is switched back off in finally because the config lives in the shared
        // DataController and would otherwise carry over to later tests in the same run.
        try {
            welcome.findViewById(R.id.welcome_register).performClick();
            RegistrationActivity reg = TestSupport.next(welcome, RegistrationActivity.class);
            Spinner country = (Spinner) reg.findViewById(R.id.reg_edit_country);
            // The country is set only after the geolocation answer arrives, so the spinner
            // selection is polled.
            TestSupport.waitFor(() -> "Armenia".equals(country.getAdapter().getItem(country.getSelectedItemPosition())));
        } finally {
            mapper.readerForUpdating(config).readValue("{\"country_by_geolocation\":false}");
        }
    }
}
