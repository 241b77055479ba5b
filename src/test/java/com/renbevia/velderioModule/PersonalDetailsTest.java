/*
 * Signs the demo user in, opens the personal details screen from the account screen and drives its
 * form against StandInServer. The form must be filled from the server profile before any edit. A
 * save with the right password must change the stored user. Two refused saves must leave
 * AccountDetailsFragment.sCanSave true so the user can try again. The steps share one form, and
 * each dismisses the previous dialog so that dialogMessage waits for a new one.
 */
package com.renbevia.velderioModule;

import com.renbevia.velderioModule.activities.AccountActivity;
import com.renbevia.velderioModule.activities.PersonalDetailsTabs;
import com.renbevia.velderioModule.fragments.AccountDetailsFragment;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Personal details: the form loads the profile (get_user) and saves it through update_user.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsTest {

    /** The form shows the profile; a save changes it on the server, a wrong password or an empty field is refused. */
    @Test
    public void formLoadsAndSavesProfile() throws Exception {
        StandInServer server = TestSupport.restart();
        AccountActivity account = TestSupport.signInDemo();
        account.findViewById(R.id.account_item_personal_details).performClick();
        PersonalDetailsTabs details = TestSupport.next(account, PersonalDetailsTabs.class);
        EditText city = (EditText) details.findViewById(R.id.data_editText_city);
        // The profile arrives asynchronously, so the city field is polled until the seed value
        // shows.
        TestSupport.waitFor(() -> city.getText().toString().equals("Yerevan"));
        Spinner country = (Spinner) details.findViewById(R.id.data_editText_country);
        // Country is a spinner, so the selected adapter item is compared rather than any text.
        assertEquals("Armenia", country.getAdapter().getItem(country.getSelectedItemPosition()));
        EditText password = (EditText) details.findViewById(R.id.passwd_editText);
        city.setText("Gyumri");
        // A save needs the current password; demo1234 is the password that signInDemo used.
        password.setText("demo1234");
        details.findViewById(R.id.acc_btn_save).performClick();
        assertEquals(details.getString(R.string.profile_updated), TestSupport.dialogMessage());
        // Reads the record on the server, not just the dialog, so the request must really have
        // carried the new city.
        assertEquals("Gyumri", server.getUser("demo").path("city").asText());

        // After this dismissal the latest dialog no longer shows, so the next dialogMessage waits
        // for the refusal dialog.
        ShadowDialog.getLatestDialog().dismiss();
        password.setText("wrong");
        details.findViewById(R.id.acc_btn_save).performClick();
        assertEquals(details.getString(R.string.result_1002), TestSupport.dialogMessage());
        // The flag must be true again after a refusal, or every later save would be blocked.
        assertTrue(AccountDetailsFragment.sCanSave);

        ShadowDialog.getLatestDialog().dismiss();
        // Keeps the last update_user request so the empty-field case can prove that nothing new
        // was sent.
        String sent = server.lastRequest("update_user");
        ((EditText) details.findViewById(R.id.data_editText_address)).setText("");
        details.findViewById(R.id.acc_btn_save).performClick();
        assertEquals(details.getString(R.string.acc_msg_fill_all), TestSupport.dialogMessage());
        assertTrue(AccountDetailsFragment.sCanSave);
        // Equal strings mean the empty address was refused on the device before any request went
        // out.
        assertEquals(sent, server.lastRequest("update_user"));
    }
}
