package com.renbevia.velderioModule;

import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.renbevia.velderioModule.activities.AccountActivity;
import com.renbevia.velderioModule.activities.FaqAndRulesActivity;
import com.renbevia.velderioModule.activities.WalletActivity;
import com.renbevia.velderioModule.activities.WelcomeViewActivity;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.entities.AppConfig;
import com.renbevia.velderioModule.entities.CmsItemTypes;
import com.renbevia.velderioModule.utils.networker.Update;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The account screen: the signed-in user's figures, live balance, menu rows, config and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Profile, bonus and a balance push show; rows open their screens; logout ends the session. */
    @Test
    public void accountScreenShowsUserOpensRowsAndLogsOut() throws Exception {
        StandInServer server = TestSupport.restart();
        AccountActivity account = TestSupport.signInDemo();
        assertEquals("demo", TestSupport.text(account, R.id.user_name));
        assertEquals("ID: 1001", TestSupport.text(account, R.id.user_id));
        assertEquals("250.0", TestSupport.text(account, R.id.balance));
        assertEquals("USD", TestSupport.text(account, R.id.user_currency));
        assertEquals(account.getString(R.string.acc_menu_title), account.getSupportActionBar().getTitle());
        // The bonus figure is waited for rather than asserted at once, because it fills in after
        // the screen already shows the profile.
        TestSupport.waitFor(() -> TestSupport.text(account, R.id.bonus_value).equals("Bonus: 3.0"));

        // Hands the update parser a push under the balance subscription id for profile 1001, the
        // id the screen shows, which moves the balance field from 250.0 to 99.5.
        Update.getUpdateParser().parseData("{\"" + Update.BALANCE_SUID + "\":{\"profile\":{\"1001\":{\"balance\":99.5}}}}");
        TestSupport.waitFor(() -> TestSupport.text(account, R.id.balance).equals("99.5"));

        account.findViewById(R.id.account_item_wallet).performClick();
        // TestSupport.next is given the class expected to start next from the account screen; for
        // the FAQ row, its result's intent is read for the extras the row sends.
        TestSupport.next(account, WalletActivity.class);
        account.findViewById(R.id.account_item_faq).performClick();
        Intent faq = TestSupport.next(account, FaqAndRulesActivity.class).getIntent();
        assertEquals(CmsItemTypes.FAQ, faq.getSerializableExtra("ITEM_TYPE"));
        assertTrue(faq.getBooleanExtra("IS_FIRST_TIME", false));
        assertEquals("FAQ", faq.getStringExtra("ITEM_TITLE"));

        account.findViewById(R.id.logout_btn).performClick();
        TestSupport.waitFor(() -> !DataController.getInstance().isSignIn());
        // The logout request carries rid 13, the same rid CallCreatorTest expects from userLogout.
        assertTrue(server.lastRequest("logout").contains("\"rid\":13"));
        TestSupport.next(account, WelcomeViewActivity.class);
    }

    /** A section the config turns off stays hidden while the rest of its block shows. */
    @Test
    public void configHidesSection() throws Exception {
        TestSupport.restart();
        TestSupport.signInDemo();
        AppConfig.MainConfig main = DataController.getInstance().getAppConfig().getMain();
        ObjectMapper mapper = new ObjectMapper();
        // readerForUpdating writes only the two named flags into the existing MainConfig object
        // and leaves its other fields as they were loaded.
        mapper.readerForUpdating(main).readValue("{\"have_faq\":false,\"have_messages\":false}");
        try {
            // The screen is built after the flags change, so it reads them while it sets up.
            AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
            assertEquals(View.GONE, account.findViewById(R.id.faq_rel_layout).getVisibility());
            assertEquals(View.GONE, account.findViewById(R.id.account_messages_main_layout).getVisibility());
            assertEquals(View.VISIBLE, account.findViewById(R.id.rules_rel_layout).getVisibility());
            assertFalse(account.isFinishing());
        } finally {
            // Both flags go back to true even when an assertion above fails, since the object
            // belongs to the DataController singleton and not to this test.
            mapper.readerForUpdating(main).readValue("{\"have_faq\":true,\"have_messages\":true}");
        }
    }
}
