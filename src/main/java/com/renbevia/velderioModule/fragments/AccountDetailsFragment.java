/*
 * Shows the signed-in user's country, city, address and phone number and sends any edits to the
 * server together with the current password. onCreate registers this fragment with ViewController
 * and onDestroy clears it, so the update result comes back through the ViewUpdater callbacks
 * showError and showToast. onCreateView builds the widgets and the country adapter. setData must
 * run after it, because it reads the spinner and adapter, and it also loads mUserProfile, which
 * the save button writes into. The static sCanSave flag is cleared when a request is sent, and
 * save clicks do nothing until it is true again.
 */
package com.renbevia.velderioModule.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.ViewUpdater;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.thirdviews.Country;
import com.renbevia.velderioModule.utils.DialogUtils;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;

import java.util.List;

public class AccountDetailsFragment extends Fragment implements ViewUpdater {


    /**
     * Site ids compared with the app config in onCreateView to lock the fields that the matching
     * site does not let the user edit on this page.
     */
    private static final int BETMOMO_SITEID = 211;
    private static final int SUPERWIN_SITEID = 463;
    /**
     * Static, so it is shared by every instance of this fragment and outlives any one of them.
     */
    public static boolean sCanSave = true;

    private View shadowView;

    private EditText cityEditText;
    private EditText addressEditText;
    private EditText currentPasswordEditText;
    private EditText contactNumberEditText;

    private Spinner countrySpinner;

    /**
     * Display name of the chosen country. An empty value counts as missing in the save check.
     */
    private String selectedCountry = "";

    private Country countryObj;
    private List<String> countryNamesList;

    private ArrayAdapter<String> countrySpinnerAdapter;

    private UserProfileGlobal mUserProfile;

    /**
     * True when the loaded profile has no country code, so a failed save check shows the country
     * message instead of the generic fill-all message.
     */
    private boolean countryNotSet;

    public static AccountDetailsFragment newInstance() {
        return new AccountDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets ViewController reach this instance, for example to call setData or the ViewUpdater
        // callbacks. onDestroy clears the reference again.
        ViewController.getViewController().setAccountDetailsFragment(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewController.getViewController().setAccountDetailsFragment(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_details_account, container, false);

        shadowView = rootView.findViewById(R.id.shadow);

        // The shadow is hidden only for the FAS language type.
        shadowView.setVisibility(DataController.appSettings.getCurrentLanguageType() == LanguageTypes.FAS ? View.GONE : View.VISIBLE);

        countrySpinner = (Spinner) rootView.findViewById(R.id.data_editText_country);
        cityEditText = (EditText) rootView.findViewById(R.id.data_editText_city);
        addressEditText = (EditText) rootView.findViewById(R.id.data_editText_address);
        contactNumberEditText = (EditText) rootView.findViewById(R.id.data_editText_contact_number);
        currentPasswordEditText = (EditText) rootView.findViewById(R.id.passwd_editText);

        // With no app config loaded, every field stays editable.
        if (DataController.getInstance().getAppConfig() != null) {
            if (DataController.getInstance().getAppConfig().getMain().getSiteId() == BETMOMO_SITEID) {
                contactNumberEditText.setEnabled(false);
                contactNumberEditText.setFocusable(false);
            } else if (DataController.getInstance().getAppConfig().getMain().getSiteId() == SUPERWIN_SITEID) {
                countrySpinner.setEnabled(false);
                countrySpinner.setFocusable(false);
                cityEditText.setEnabled(false);
                cityEditText.setFocusable(false);
                addressEditText.setEnabled(false);
                addressEditText.setFocusable(false);
            }
        }

        // The Country object is created lazily for the current language's locale and stored in
        // DataController, so setData, which reads it from there, gets the same list of names the
        // adapter shows.
        countryObj = DataController.getInstance().getCountry();
        if (countryObj == null) {
            DataController.getInstance().setCountry(new Country(LanguageTypes.getLocaleByLanguageType(DataController.appSettings.getCurrentLanguageType())));
            countryObj = DataController.getInstance().getCountry();
        }
        countryNamesList = countryObj.getCountryNames();

        countrySpinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.personal_data_spinner_row, countryNamesList);
        countrySpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        countrySpinner.setAdapter(countrySpinnerAdapter);

        rootView.findViewById(R.id.acc_btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // After one request has been sent, further clicks are ignored while the flag is
                // false.
                if (sCanSave) {

                    String city = cityEditText.getText().toString();
                    String address = addressEditText.getText().toString();
                    String contactNumber = contactNumberEditText.getText().toString();
                    String currentPassword = currentPasswordEditText.getText().toString();

                    // Values are not trimmed here, so a field holding only spaces counts as
                    // filled.
                    if (selectedCountry.isEmpty() || city.isEmpty() || address.isEmpty() || contactNumber.isEmpty() || currentPassword.isEmpty()) {

                        if (countryNotSet) {
                            DialogUtils.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.acc_msg_country_not_set), false);
                        } else {
                            DialogUtils.showErrorDialog(getActivity(), getActivity().getResources().getString(R.string.acc_msg_fill_all), false);
                        }
                    } else {
                        // The profile object is changed in place before the connection check, so
                        // the edits stay in mUserProfile even when the device is offline and
                        // nothing is sent.
                        mUserProfile.setCountryCode(countryObj.getISOCodeByName(selectedCountry));
                        mUserProfile.setCountryName(selectedCountry);
                        mUserProfile.setCity(city);
                        mUserProfile.setAddress(address);
                        mUserProfile.setPhone(contactNumber);
                        if (NetworkController.isConnected(getContext())) {
                            // Cleared before the call so that a quick second click cannot send a
                            // duplicate update.
                            sCanSave = false;
                            NetworkController.getNetworkController().updateProfile(mUserProfile, currentPassword);
                        } else {
                            DialogUtils.showNoInternetMsg(getActivity());
                        }
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Fills the form from the profile held in DataController. It does nothing when that profile is
     * null.
     */
    public void setData() {
        mUserProfile = DataController.getInstance().getProfileData().getUserProfileGlobal();

        if (mUserProfile != null) {
            String countryCode = mUserProfile.getCountryCode();

            // A code such as " " passes the isEmpty test but fails the trimmed-length test, so it
            // is treated as no country.
            if (countryCode != null && !countryCode.isEmpty() && countryCode.trim().length() > 0) {
                selectedCountry = DataController.getInstance().getCountry().getCountryByISOCode(countryCode);
                // getPosition returns -1 when the name is not in the adapter. The spinner is then
                // disabled, but selectedCountry keeps the name, so a save still sends it.
                int position = countrySpinnerAdapter.getPosition(selectedCountry);
                if (position != -1) {
                    countrySpinner.setSelection(position);
                } else {
                    countrySpinner.setEnabled(false);
                }
                countryNotSet = false;
            } else {
                selectedCountry = "";
                countryNotSet = true;
            }

            // Any pick replaces selectedCountry with the adapter's name at that index and clears
            // countryNotSet, so the country message no longer appears.
            countrySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(Spinner spinner, View view, int position, long id) {
                    selectedCountry = countrySpinnerAdapter.getItem(position);
                    countryNotSet = false;

                }
            });

            cityEditText.setText(mUserProfile.getCity());
            addressEditText.setText(mUserProfile.getAddress());
            contactNumberEditText.setText(mUserProfile.getPhone());
        }
    }

    @Override
    public void notifyViewUpdate(boolean withError) {

    }

    @Override
    public void showError(final String text) {
        // Posted to the UI thread so the dialog is shown there, whichever thread calls this
        // method.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showErrorDialog(getActivity(), text, false);
            }
        });
    }

    @Override
    public void showToast(final String text) {
        // Despite its name, this shows a success dialog through the activity's fragment manager.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showSuccessDialog(getActivity().getSupportFragmentManager(), text, false);
            }
        });
    }

    @Override
    public void performAction(int action, String json) {

    }

}
