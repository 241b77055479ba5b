/*
 * Runs a two-page sign-up screen whose fields, required checks and request type depend on the site
 * id in the app config. onCreate reads the config and builds the country and dialing-code lists,
 * then initView finds the views and sets per-site visibility, and setListeners attaches the button
 * handlers; that order matters because each step uses what the previous one set. The Next button
 * checks the first page and slides to the second. The Register button either builds a full
 * RegistrationUserProfile or hands off to shortRegistration and doCustomRegistration for sites
 * with fewer fields. onCreate and onResume register this activity with ViewController, and the
 * public methods let other code drive the loader, dialogs, tap lock and country selection.
 */
package com.renbevia.velderioModule.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.atermenji.android.iconicdroid.IconicFontDrawable;
import com.renbevia.loginregistration.entity.RegistrationUserProfile;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.controllers.containers.IntegrationNetworkController;
import com.renbevia.velderioModule.customviews.CircularProgress;
import com.renbevia.velderioModule.entities.AppConfig;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.entities.constants.NetworkConstants;
import com.renbevia.velderioModule.thirdviews.Country;
import com.renbevia.velderioModule.utils.DialogUtils;
import com.renbevia.velderioModule.utils.IconsUtils;
import com.renbevia.velderioModule.utils.RegistrationUtils;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.widget.Button;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.EditText;
import com.rey.material.widget.SnackBar;
import com.rey.material.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistrationActivity extends AppCompatActivity {

//    ============================= short registration message types ==================
    public static final int SHOW_TOAST = 1;
    public static final int SHOW_MESSAGE = 2;
    public static final int SHORT_REG_MESSAGE = 3;

//    =================================================================================

    //    ============================= site ids for less fields ==========================
    private static final int VUVUHELA_SITEID = 538;
    /**
     * Each of these ids is compared against currentSiteId, the int site id from the app config, to
     * choose field visibility, required fields, the source of the country lists and whether the
     * short or full registration request is sent.
     */
    private static final int BET2U_SITEID = 121;
    private static final int TIMBERAZO_SITEID = 367;
    private static final int STOLOTO_ID = 325;
    private static final int PRIVATBET_SITEID = 36;
    private static final int LEMANBET_ID = 21;
    private static final int VBETUK_ID = 333;
    private static final int CASTLEBET_SITEID = 65;
    private static final int BETBOROUK_SITEID = 458;
    private static final int MEGABET_SITEID = 378;
    private static final int ZIRKABET_SITEID = 128;
    private static final int PIGABET_SITEID = 702;
    private static final int GOALSPORTS_SITEID = 626;
    private static final int SIGNALBET_SITEID = 635;
    private static final int MCHEZA_TZ_SITEID = 682;
    private static final int BETMOMO_SITEID = 211;
    private static final int COLLABOBET_SITEID = 466;
    private static final int IBET_SITEID = 715;
    private static final int PARASINO_SITEID = 76;
    private static final int NAIRAPOWER_SID = 697;
    private static final int LIRABET_SID = 640;
    //    ===============================================================================
    public static String EMAIL_AUTOLOGIN = "";
    /**
     * This and EMAIL_AUTOLOGIN are public statics written only on the full registration path, just
     * before its request is sent; the short path leaves them as they were.
     */
    public static String PASSWORD_AUTOLOGIN = "";
    /**
     * Static, so the tap lock is shared by every instance of this activity and keeps its value
     * when the activity is recreated in the same process.
     */
    public static boolean sCanRegister = true;
    /**
     * A Handler built without a looper binds to the thread creating the activity, so the delayed
     * loader start from startLoad runs on that thread and stopLoad can cancel it.
     */
    private final Handler loaderHandler = new Handler();
    private View firstPageLayout;
    private View secondPageLayout;
    private EditText addressEditText;
    private EditText cityEditText;
    private EditText countryDialingCodeEditText;
    private EditText contactNumberEditText;
    private EditText promoCodeEditText;
    private EditText provinceEditText;
    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText middleNameEditText;
    private EditText birthDateEditText;
    private EditText userNameEditText;
    private EditText emailEditText;
    private EditText passwordEditText;
    private EditText passwordConfEditText;
    private Spinner currencySpinner;
    private Spinner genderSpinner;
    private Spinner countrySpinner;
    private ArrayAdapter<String> genderSpinnerAdapter;
    private ArrayAdapter<String> currencySpinnerAdapter;
    private ArrayAdapter<String> countrySpinnerAdapter;
    private Button nextButton;
    private Button registerButton;
    private Button signInButton;
    private Resources resources;
    private TextView termsText;
    private TextView calendarIcon;
    private TextView calendarIconIssued;
    private TextView plusTextView;
    private IconicFontDrawable mIconicCalendar;
    private CheckBox infoSubcribeCheckBox;
    private CheckBox termsCheckBox;
    private String country;
    private String city;
    private String contactNumber;
    private String countryDialingCode;
    private String promoCode;
    private String firstName;
    private String lastName;
    private String middleName = "";
    private String docSeries = "";
    private String docNumber = "";
    private String docIssuedBy;
    private String docIssueCode;
    private String docIssueDate;
    private String gender;
    private String userName;
    private String email;
    private String password;
    private String birthDate;
    private String siteId;
    private String confPassword;
    private String address;
    private String province;
    private String defaultLanguage;
    private String languageCode;
    private String countryCode;
    private String currency;
    private String currencySwarmName;
    /**
     * True while the first page shows; Next sets it false, and onBackPressed uses it to choose
     * between returning to the first page and leaving the screen.
     */
    private boolean isFirstPage = true;
    private boolean isSubscribed = false;
    private boolean isTermsChecked = false;
    /**
     * Both date pickers format their result through this pattern: four-digit year, two-digit month
     * and two-digit day joined by hyphens.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private CircularProgress loader;
    private SnackBar snackBar;
    private Animation firstViewStartAnimation;
    private Animation firstViewEndAnimation;
    private Animation secondViewStartAnimation;
    private Animation secondViewEndAnimation;
    private AppConfig appConfig;
    private TextView back;
    private TextView logoTitle;
    /**
     * Set when any step of the setup in onCreate throws; onResume clears it and backs out of the
     * screen through onBackPressed.
     */
    private boolean needToClose = false;
    private List<String> countryNamesList;
    /**
     * Parts of the last birth date confirmed in the picker, kept so the picker reopens on it; they
     * stay 0 until the first confirmed pick.
     */
    private int day;
    private int month;
    private int year;
    private int issueYear;
    private int issueMonth;
    private int issueDay;
    private Country countryObj;
    private int currentSiteId;
    private ViewController viewController;
    private AppConfig.MainConfig.RegistrationConfig config;
    private String regExp;
    private String regExpSeries;
    private String regExpNumber;
    private String regExpIssuedCode;
    private String agreeText;
    /**
     * These bounds are used only to choose the warning text when isValidPassword fails: a length
     * from 8 to 30 inclusive gets the general invalid-password message, any other length gets the
     * length message.
     */
    private int minPassLength = 8;
    private int maxPassLength = 30;
    private LinearLayout docNumberLayout;
    private boolean isExistDocAccitionalFields = false;
    /**
     * Expected length of a formatted issue code; the issue-code watcher puts one hyphen before the
     * fourth character, so six typed characters such as 123456 become 123-456, seven characters
     * long.
     */
    private int docIssueCodeLength = 7;
    private EditText regEditDocSeries;
    private EditText regEditDocNumber;
    private EditText regEditDocNumberSingle;
    private EditText regEditDocIssuedBy;
    private EditText regEditDocIssueDate;
    private EditText regEditDocIssueCode;

    /**
     * dialingCodes holds one code per country-spinner entry, and dialingCodeMap maps each code
     * back to its index; if a code appears twice, put keeps the later index.
     */
    private String[] dialingCodes;
    private  Map<String,Integer> dialingCodeMap = new HashMap<>();
    /**
     * Static and read through isShortRegistration(); set to false on the full path and true on the
     * short path just before the request is sent.
     */
    private static boolean isShortRegistration;
    private boolean isOperatorIntegrationEnabled;

    /**
     * Returns false for null; otherwise the whole text must match Android's built-in email address
     * pattern.
     */
    public static final boolean isValidEmail(CharSequence target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // When the config or its main section is missing, the welcome screen is started and
        // finish() is called, but finish() does not end this method, so the setup below still runs
        // inside the try; any exception there only sets needToClose.
        appConfig = DataController.getInstance().getAppConfig();
        AppConfig.MainConfig mainConfig = null;
        try {
            if (appConfig != null) {
                mainConfig = appConfig.getMain();
                if (mainConfig == null) {
                    WelcomeViewActivity.startActivity(this, true);
                    finish();
                }
            } else {
                WelcomeViewActivity.startActivity(this, true);
                finish();
            }
            // With geolocation enabled, a country lookup is requested here; the Register click and
            // updateView read the result later through getCountryDetails and both handle it still
            // being null.
            if (appConfig.getMain().getRegistrationConfig().isCountrySelectedByGeolocation()) {
                NetworkController.getNetworkController().getCountryDetailsFromGeoAPI(this);
            }
            resources = getResources();
            if (resources != null) {
                siteId = resources.getString(R.string.site_id);
                // Clearing the constants first makes the null check below always pass, so
                // NetworkConstants is rebuilt from this activity's resources on every creation
                // before defaultLanguage is read from it.
                DataController.getInstance().setNetworkConstants(null);
                if (DataController.getInstance().getNetworkConstants() == null) {
                    DataController.getInstance().setNetworkConstants(new NetworkConstants(getResources()));
                }
                defaultLanguage = DataController.getInstance().getNetworkConstants().getLanguage();
                // languageCode is the locale of the language chosen in app settings, while
                // defaultLanguage comes from NetworkConstants; both are passed with each
                // registration request.
                languageCode = LanguageTypes.getLocaleByLanguageType(DataController.appSettings.getCurrentLanguageType());
                loader = (CircularProgress) findViewById(R.id.loading_view);
                snackBar = (SnackBar) findViewById(R.id.main_sn);
                viewController = ViewController.getViewController();

                int orientation = getResources().getConfiguration().orientation;
                View logoLayout = findViewById(R.id.logo_layout);
                // The logo is hidden in landscape here and toggled again in onConfigurationChanged.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    logoLayout.setVisibility(View.GONE);
                }
                // The loader and this activity are handed to the shared ViewController; onResume
                // registers the activity again along with it as the current context.
                viewController.setRegistrationLoader(loader);

                viewController.setRegistrationActivity(this);
                config = DataController.getInstance().getAppConfig().getMain().getRegistrationConfig();
                // currentSiteId, an int from the config, drives every site check in this class,
                // while siteId above is the string resource that is sent with the requests.
                currentSiteId = DataController.getInstance().getAppConfig().getMain().getSiteId();

                // regExp must match the whole contact number on both registration paths; the
                // series, number and issue-code patterns are used by checkForAdditionalFields.
                regExp = config.getPhoneNumberPattern();
                regExpSeries = config.getDocSeriesPattern();
                regExpNumber = config.getDocNumberPattern();
                regExpIssuedCode = config.getIssuedCodePattern();
                // countryObj is needed even by sites using the bundled arrays, because the
                // Register click looks up the ISO country code through it.
                countryObj = DataController.getInstance().getCountry();
                // These sites take their country names and dialing codes from bundled arrays, and
                // the other sites take them from the Country object. The country spinner indexes
                // dialingCodes by its position, so the two arrays must line up entry for
                // entry.
                if (currentSiteId == STOLOTO_ID || currentSiteId == VBETUK_ID || currentSiteId == BETBOROUK_SITEID || currentSiteId == GOALSPORTS_SITEID || currentSiteId == VUVUHELA_SITEID) {
                    countryNamesList = Arrays.asList(resources.getStringArray(R.array.countries));
                    dialingCodes = resources.getStringArray(R.array.dialing_codes_new);
                } else {
                    countryNamesList = countryObj.getCountryNames();
                    dialingCodes = countryObj.getDialingCodes();
                }
                for (int i = 0; i < dialingCodes.length; i++) {
                    dialingCodeMap.put(dialingCodes[i], i);
                }
                // initView must run before setListeners, which attaches handlers to views that
                // initView finds, and both must run before the terms text handling below, which
                // uses termsText.
                initView();
                setListeners();

                // Next plays firstViewEndAnimation and secondViewStartAnimation; onBackPressed on
                // the second page plays firstViewStartAnimation and secondViewEndAnimation.
                firstViewStartAnimation = AnimationUtils.loadAnimation(this, R.anim.start_from_left);
                firstViewEndAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_dialog);
                secondViewStartAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_dialog);
                secondViewEndAnimation = AnimationUtils.loadAnimation(this, R.anim.end_to_right);
                back = (TextView) findViewById(R.id.back);
                IconsUtils.setIcon(back, DataController.iconsConteyner.icon_iconset_back, IconsTypeEnum.icon_iconset_back);

                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                logoTitle = (TextView) findViewById(R.id.logo_title_text);
                logoTitle.setText(DataController.getInstance().getSiteName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            needToClose = true;
        }
        // agreeText marks its link with two '!' characters. With terms enabled, they become a
        // clickable span; otherwise every '!' is removed and the text is made non-clickable. This
        // runs after setListeners, whose setOnClickListener on termsText makes the view clickable,
        // so setClickable(false) here is what turns that off.
        agreeText = getString(R.string.agree_terms_and_conditions);
        if (mainConfig != null) {
            if (mainConfig.isHaveTermsConditions() && termsText != null) {
                termsText.setClickable(true);
                setTextInTermsAndConditions();
            } else {
                if (termsText!=null){
                    termsText.setText(agreeText.replace("!", ""));
                    termsText.setClickable(false);
                }
            }
            isOperatorIntegrationEnabled = mainConfig.isOperatorIntegrationEnabled();
        }
        // For BETMOMO_SITEID, the dialing code filled in from the country spinner cannot be edited
        // by hand.
        if (mainConfig != null && countryDialingCodeEditText != null && mainConfig.getSiteId() == BETMOMO_SITEID) {
            countryDialingCodeEditText.setEnabled(false);
        }
    }

    private void setTextInTermsAndConditions() {
        //        For clickable string
        int linkStart = agreeText.indexOf("!");
        agreeText = agreeText.replaceFirst("!", "");
        int linkEnd = agreeText.indexOf("!");
        agreeText = agreeText.replaceFirst("!", "");

        SpannableString ss = new SpannableString(agreeText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                viewController.startTermsAndConditionsActivity();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link keeps the text's normal look, with no underline. setHighlightColor below
                // also removes the tap highlight.
                ds.setUnderlineText(false);
            }
        };

        ss.setSpan(clickableSpan, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(ss);
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity returns to the foreground, so ViewController always points
        // at this instance. The close that a failed onCreate requested happens here, and
        // needToClose is cleared first so it happens only once.
        ViewController.getViewController().setRegistrationActivity(this);
        ViewController.getViewController().setContext(this);
        if (needToClose) {
            needToClose = false;
            onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity handles orientation changes itself; it repeats
        // the logo rule from onCreate in both directions, hiding the logo in landscape and showing
        // it otherwise.
        final int orientation = getResources().getConfiguration().orientation;
        View logoLayout = findViewById(R.id.logo_layout);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            logoLayout.setVisibility(View.GONE);
        } else {
            logoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        //  first page of registration
        firstPageLayout = findViewById(R.id.register_first_page);
        firstNameEditText = (EditText) findViewById(R.id.reg_edit_first_name);
        lastNameEditText = (EditText) findViewById(R.id.reg_edit_last_name);
        middleNameEditText = (EditText) findViewById(R.id.reg_edit_middle_name);
        // Hidden by default; the site checks at the end of this method show it again for sites
        // outside their excluded list.
        middleNameEditText.setVisibility(View.GONE);
        birthDateEditText = (EditText) findViewById(R.id.reg_edit_birth_date);
        userNameEditText = (EditText) findViewById(R.id.reg_edit_user_name);
        emailEditText = (EditText) findViewById(R.id.reg_edit_email);
        passwordEditText = (EditText) findViewById(R.id.reg_edit_password);
        passwordConfEditText = (EditText) findViewById(R.id.reg_edit_conf_password);
        provinceEditText = (EditText) findViewById(R.id.reg_edit_province);
        genderSpinner = (Spinner) findViewById(R.id.reg_edit_gender);
        nextButton = (Button) findViewById(R.id.reg_btn_next);
        calendarIcon = (TextView) findViewById(R.id.calendar_icon);
        calendarIconIssued = (TextView) findViewById(R.id.calendar_icon_issued);
        IconsUtils.setIcon(calendarIcon, DataController.iconsConteyner.icon_iconset_date, IconsTypeEnum.icon_iconset_date);
        IconsUtils.setIcon(calendarIconIssued, DataController.iconsConteyner.icon_iconset_date, IconsTypeEnum.icon_iconset_date);
        //second page of registration
        secondPageLayout = findViewById(R.id.register_second_page);
        countrySpinner = (Spinner) findViewById(R.id.reg_edit_country);
        cityEditText = (EditText) findViewById(R.id.reg_edit_city);
        addressEditText = (EditText) findViewById(R.id.reg_edit_address);
        contactNumberEditText = (EditText) findViewById(R.id.reg_edit_contact_number);
        countryDialingCodeEditText = (EditText) findViewById(R.id.reg_edit_country_code);
        plusTextView = (TextView) findViewById(R.id.plus_text_view);
        currencySpinner = (Spinner) findViewById(R.id.reg_edit_currency);
        // These sites hide the currency spinner, but the Register click still reads its selected
        // item and the currency name at the same index.
        if (currentSiteId == SIGNALBET_SITEID || currentSiteId == GOALSPORTS_SITEID || currentSiteId == PIGABET_SITEID || currentSiteId == CASTLEBET_SITEID) {
            currencySpinner.setVisibility(View.GONE);
        } else {
            currencySpinner.setVisibility(View.VISIBLE);
        }
        promoCodeEditText = (EditText) findViewById(R.id.reg_edit_promo_code);
        System.out.println("config.isPromoCodeDisabled(): " + config.isPromoCodeDisabled());
        // The promo code field is shown unless the registration config disables it.
        promoCodeEditText.setVisibility(config.isPromoCodeDisabled() ? View.GONE : View.VISIBLE);
        infoSubcribeCheckBox = (CheckBox) findViewById(R.id.reg_edit_info_subscribe);
        termsCheckBox = (CheckBox) findViewById(R.id.reg_edit_check_terms);
        registerButton = (Button) findViewById(R.id.reg_btn_register);
        termsText = (TextView) findViewById(R.id.terms_text);

        docNumberLayout = (LinearLayout) findViewById(R.id.doc_number_layout);
        regEditDocSeries = (EditText) findViewById(R.id.reg_edit_doc_series);
        regEditDocNumber = (EditText) findViewById(R.id.reg_edit_doc_number);
        regEditDocNumberSingle = (EditText) findViewById(R.id.reg_edit_doc_number_single);
        regEditDocIssuedBy = (EditText) findViewById(R.id.reg_edit_doc_issued_by);
        regEditDocIssueDate = (EditText) findViewById(R.id.reg_edit_issued_date);
        regEditDocIssueCode = (EditText) findViewById(R.id.reg_edit_doc_issue_code);

        passwordEditText.setSingleLine();
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        passwordConfEditText.setSingleLine();
        passwordConfEditText.setTransformationMethod(new PasswordTransformationMethod());
        // STOLOTO_ID gets its own input filter plus a watcher that inserts a space before the
        // fourth character; all other sites get only the phone-number filter.
        if (currentSiteId != STOLOTO_ID) {
            contactNumberEditText.setFilters(new InputFilter[]{RegistrationUtils.PHONE_NUMBER_INPUT_FILTER});
        } else {
            contactNumberEditText.setFilters(new InputFilter[]{RegistrationUtils.CONTACT_NUMBER_INPUT_FILTER});
            contactNumberEditText.addTextChangedListener(new TextWatcher() {
                int cursorPosition = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The watcher detaches itself while rewriting the text, because setText inside
                    // afterTextChanged would trigger this callback again, and then reattaches. The
                    // arguments are a space separator at index 3 and a length limit of 11 for
                    // setting the cursor.
                    contactNumberEditText.removeTextChangedListener(this);
                    textChangesFilter(editable, cursorPosition, contactNumberEditText, " ", 3, 11);
                    contactNumberEditText.addTextChangedListener(this);


                }
            });
        }
        regEditDocSeries.setFilters(new InputFilter[]{RegistrationUtils.DOC_SERIES_INPUT_FILTER});
        regEditDocNumber.setFilters(new InputFilter[]{RegistrationUtils.DOC_NUMBER_INPUT_FILTER});
        regEditDocIssueCode.setFilters(new InputFilter[]{RegistrationUtils.DOC_ISSUED_CODE_INPUT_FILTER});
        regEditDocIssueCode.addTextChangedListener(new TextWatcher() {
            int cursorPosition = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reformats the issue code the same way as textChangesFilter, with a hyphen at
                // index 3 and no length limit. The watcher is detached while setText runs, so the
                // rewrite does not call it again.
                regEditDocIssueCode.removeTextChangedListener(this);

                regEditDocIssueCode.removeTextChangedListener(this);
                cursorPosition = regEditDocIssueCode.getSelectionStart();
                if (editable.length() > 0) {
                    String unseparated = "";
                    String formatted = "";
                    String currentText = regEditDocIssueCode.getText().toString();
                    String[] parts = currentText.split("-");
                    if (parts.length > 0) {
                        // Each hyphen removed moves the cursor one place left, and the hyphen
                        // inserted in the loop below moves it one place right, so for 123-456
                        // typed at the end the cursor lands after the last digit.
                        cursorPosition = cursorPosition - (parts.length - 1);
                        for (int i = 0; i < parts.length; i++) {
                            unseparated = unseparated + parts[i];
                        }

                    } else {
                        unseparated = currentText;
                    }


                    for (int i = 0; i < unseparated.length(); i++) {

                        if (i == 3) {
                            formatted = formatted + "-";
                            formatted = formatted + unseparated.charAt(i);
                            cursorPosition = cursorPosition + 1;
                        } else {
                            formatted = formatted + unseparated.charAt(i);
                        }


                    }
                    regEditDocIssueCode.setText(formatted);

                    // The cursor is clamped to the end of the rebuilt text.
                    if (formatted.length() > cursorPosition) {
                        regEditDocIssueCode.setSelection(cursorPosition);
                    } else {
                        regEditDocIssueCode.setSelection(formatted.length());
                    }
                }
                regEditDocIssueCode.addTextChangedListener(this);
                regEditDocIssueCode.addTextChangedListener(this);


            }
        });

        // creating gender spinner
        genderSpinnerAdapter = new ArrayAdapter<>(this, R.layout.row_spn, resources.getStringArray(R.array.gender));
        // The entries come from R.array.gender; the full Register path sends M for the first entry
        // and F for any other.
        genderSpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        genderSpinner.setAdapter(genderSpinnerAdapter);

        // creating country spinner
        countrySpinnerAdapter = new ArrayAdapter<>(this, R.layout.row_spn, countryNamesList);
        countrySpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        countrySpinner.setAdapter(countrySpinnerAdapter);
        // Each selection refills the dialing code field: VUVUHELA_SITEID reads dialingCodes by
        // position, other sites look up the code by country name through countryObj, and
        // STOLOTO_ID never changes the field here.
        countrySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                if (currentSiteId != STOLOTO_ID) {
                    if (currentSiteId != VUVUHELA_SITEID) {
                        countryDialingCodeEditText.setText("+" + countryObj.getDialingCodeByCountry(countrySpinnerAdapter.getItem(position)));
                    } else {
                        countryDialingCodeEditText.setText("+" + dialingCodes[position]);
                    }
                }
            }
        });
        // Sets the starting dialing code for the first country entry. The bundled-array sites use
        // dialingCodes[0], and the rest look it up by name, as the listener does.
        if (currentSiteId == VUVUHELA_SITEID || currentSiteId == STOLOTO_ID || currentSiteId == VBETUK_ID || currentSiteId == BETBOROUK_SITEID || currentSiteId == GOALSPORTS_SITEID) {
            countryDialingCodeEditText.setText("+" + dialingCodes[0]);
        } else {
            countryDialingCodeEditText.setText("+" + countryObj.getDialingCodeByCountry(countrySpinnerAdapter.getItem(0)));
        }
        //created currency spinner.
        currencySpinnerAdapter = new ArrayAdapter<>(this, R.layout.row_spn, DataController.getInstance().getAppConfig().getMain().getAvailableCurrenciesString());
        // The items come from getAvailableCurrenciesString, and the Register click gets the
        // currency name by the same index through getCurrencyName, so both lists must be in the
        // same order.
        currencySpinnerAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        currencySpinner.setAdapter(currencySpinnerAdapter);
        //setting listener for the birth date edit text to open date picker
        birthDateEditText.setFocusableInTouchMode(false);
        // Neither date field accepts typing; its value comes only from a picker dialog, opened by
        // its calendar icon or when the field gains focus.
        birthDateEditText.setFocusable(false);
        birthDateEditText.setInputType(InputType.TYPE_NULL);
        regEditDocIssueDate.setFocusableInTouchMode(false);
        regEditDocIssueDate.setFocusable(false);
        regEditDocIssueDate.setInputType(InputType.TYPE_NULL);
        birthDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    chooseBirthDate(v);
                }
            }
        });
        regEditDocIssueDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    chooseIssueDate(v);
                }
            }
        });
        calendarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBirthDate(v);
            }
        });
        calendarIconIssued.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseIssueDate(v);
            }
        });

        //creating sign in button
        signInButton = (Button) findViewById(R.id.sign_in_from_reg);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewController.getViewController().goToLogin();
                finish();
            }
        });
        // Per-site visibility. The chain checks the sites in order, so a site matched by an
        // earlier branch never reaches the later ones. TIMBERAZO_SITEID also preselects the
        // country whose code equals the peruDialingCode string, and that code must be in
        // dialingCodes for the map lookup to give an index.
        if (currentSiteId == TIMBERAZO_SITEID) {
            middleNameEditText.setVisibility(View.GONE);
            regEditDocNumberSingle.setVisibility(View.GONE);
            String peruDialingCode = DataController.getResources().getString(R.string.peruDialingCode);
            countrySpinner.setSelection(dialingCodeMap.get(peruDialingCode));
        } else if (currentSiteId == PRIVATBET_SITEID) {
            middleNameEditText.setVisibility(View.GONE);
        } else if (currentSiteId == BET2U_SITEID){
            userNameEditText.setVisibility(View.GONE);
        }
        else if (currentSiteId != BET2U_SITEID && currentSiteId != STOLOTO_ID && currentSiteId != LEMANBET_ID && currentSiteId != VUVUHELA_SITEID && currentSiteId != SIGNALBET_SITEID
                && currentSiteId != GOALSPORTS_SITEID && currentSiteId != PIGABET_SITEID && currentSiteId != CASTLEBET_SITEID) {
            middleNameEditText.setVisibility(View.VISIBLE);
            regEditDocNumberSingle.setVisibility(View.VISIBLE);
        }
        // This check runs after the if/else chain above, so its decision on regEditDocNumberSingle
        // overrides the chain's.
        if (currentSiteId != BETMOMO_SITEID && currentSiteId != ZIRKABET_SITEID && currentSiteId != MEGABET_SITEID && currentSiteId != VUVUHELA_SITEID
                && currentSiteId != PIGABET_SITEID && currentSiteId != GOALSPORTS_SITEID && currentSiteId != IBET_SITEID
                && currentSiteId != PARASINO_SITEID && currentSiteId != PRIVATBET_SITEID && currentSiteId != COLLABOBET_SITEID && currentSiteId != SIGNALBET_SITEID
                && currentSiteId != MCHEZA_TZ_SITEID && currentSiteId != CASTLEBET_SITEID && currentSiteId != NAIRAPOWER_SID) {
            regEditDocNumberSingle.setVisibility(View.VISIBLE);
        } else {
            regEditDocNumberSingle.setVisibility(View.GONE);
        }

        // For LEMANBET_ID the dialing code field starts empty, and the underline under the '+'
        // label switches between two layer drawables as the field gains and loses focus;
        // View.setBackground needs API 16, hence the version checks.
        if (currentSiteId == LEMANBET_ID) {
            final LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.under_line);
            final LayerDrawable layerDrawableSelected = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.under_line_selected);
            countryDialingCodeEditText.setText("");
            countryDialingCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            plusTextView.setBackground(layerDrawableSelected);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            plusTextView.setBackground(layerDrawable);
                        }
                    }

                }
            });
        }
    }

    // inserts the separator at position separatorIndex and restores the cursor
    private void textChangesFilter(Editable editable, int cursorPosition, EditText editText, String separator, int separatorIndex, int maxLength) {
        // Removes every separator and rebuilds the text with one separator before the character at
        // separatorIndex. Example with a space, 3 and 11: after typing 1234 the cursor is at 4 and
        // there is one part; the loop gives "123 4" and moves the cursor to 5, and since 5 is not
        // greater than 5 the selection goes to the end, position 5.
        int cursorPos = editText.getSelectionStart();
        if (editable.length() > 0) {

            String unseparated = "";
            String formatted = "";
            String currentText = editText.getText().toString();
            // split takes a regex and drops trailing empty strings, so text made only of
            // separators gives no parts and is handled by the else branch as it stands.
            String[] parts = currentText.split(separator);
            if (parts.length > 0) {
                cursorPos = cursorPos - (parts.length - 1);
                for (int index = 0; index < parts.length; index++) {
                    unseparated = unseparated + parts[index];
                }

            } else {
                unseparated = currentText;
            }


            for (int i = 0; i < unseparated.length(); i++) {

                if (i == separatorIndex) {
                    formatted = formatted + separator;
                    formatted = formatted + unseparated.charAt(i);
                    cursorPos = cursorPos + 1;
                } else {
                    formatted = formatted + unseparated.charAt(i);
                }
            }
            editText.setText(formatted);
            // The selection is set only while the trimmed result is at most maxLength; for longer
            // text the cursor stays wherever setText left it.
            if (formatted.trim().length() <= maxLength) {

                if (formatted.trim().length() > cursorPos) {
                    editText.setSelection(cursorPos);
                } else {
                    editText.setSelection(formatted.length());
                }
            }


        }
    }

    //setting listener to first page next and sign in buttons
    private void setListeners() {
        // Tapping anywhere on the terms text opens the terms screen, in addition to the clickable
        // span set up in setTextInTermsAndConditions.
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewController.startTermsAndConditionsActivity();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the first page into fields that the Register click and shortRegistration
                // later send; the user name is also stored in DataController before any check
                // runs.
                firstName = firstNameEditText.getText().toString();
                lastName = lastNameEditText.getText().toString();
                middleName = middleNameEditText.getText().toString();
                birthDate = birthDateEditText.getText().toString();
                int genderSelectedIndex = genderSpinner.getSelectedItemPosition();
                gender = genderSpinnerAdapter.getItem(genderSelectedIndex);
                userName = userNameEditText.getText().toString();
                DataController.getInstance().setRegUserName(userName);
                email = emailEditText.getText().toString();
                password = passwordEditText.getText().toString();
                confPassword = passwordConfEditText.getText().toString();

                // The checks run in order and only the first failure is reported: every field
                // filled (user name after trimming), no space in the user name, email format,
                // password rules, then equal passwords. The second page slides in only when all of
                // them pass.
                if (!birthDate.isEmpty() && !firstName.isEmpty() && !lastName.isEmpty() && !userName.trim().isEmpty() && !email.isEmpty() && !password.isEmpty() && !confPassword.isEmpty() && !gender.isEmpty()) {
                    if (checkForUserName(userName)) {
                        if (isValidEmail(email)) {
                            if (DataController.getInstance().isValidPassword(password)) {
                                if (password.equals(confPassword)) {
                                    isFirstPage = false;
                                    firstPageLayout.setVisibility(View.GONE);
                                    firstPageLayout.startAnimation(firstViewEndAnimation);
                                    secondPageLayout.setVisibility(View.VISIBLE);
                                    secondPageLayout.startAnimation(secondViewStartAnimation);
                                } else {
                                    DialogUtils.showErrorDialog(RegistrationActivity.this,
                                            resources.getString(R.string.msg_change_password_not_match),false);
                                }
                            } else if(password.length() >= minPassLength && password.length() <= maxPassLength){
                                // isValidPassword failed. Example: a 12-character password is
                                // within the bounds and gets invalid_reg_password, while a
                                // 5-character one gets invalid_reg_password_length.
                                DialogUtils.showWarningDialog(getSupportFragmentManager(),
                                        resources.getString(R.string.invalid_reg_password),false);
                            }else {
                                DialogUtils.showWarningDialog(getSupportFragmentManager(),
                                        resources.getString(R.string.invalid_reg_password_length),false);
                            }

                        } else {
                            DialogUtils.showErrorDialog(RegistrationActivity.this, resources.getString(R.string.msg_invalid_email_forgot_password_view), false);
                        }
                    } else {
                        DialogUtils.showErrorDialog(RegistrationActivity.this, resources.getString(R.string.msg_invalid_user_name), false);
                    }
                } else {
                    DialogUtils.showWarningDialog(getSupportFragmentManager(), resources.getString(R.string.reg_msg_check_all_fields),false);
                }
            }
        });

        // implementation for the registration button.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sCanRegister is static and becomes false when a request is sent.
                // Further taps do nothing until enableRegistrationButton(true) is called.
                if (NetworkController.isConnected(true, getContext()) && sCanRegister) {
                    // The spinner position is read first because the fallback branch below uses
                    // it.
                    int countrySelectedIndex = countrySpinner.getSelectedItemPosition();
                    // Until the geolocation answer is in, the country comes from the spinner.
                    if (DataController.getInstance().getAppConfig().getMain().getRegistrationConfig().isCountrySelectedByGeolocation()
                            && DataController.getInstance().getCountryDetails() != null) {
                        country = DataController.getInstance().getCountryDetails().getCountryName();
                        countryDialingCode = DataController.getInstance().getCountryDetails().getCountryCode();
                    } else {
                        country = countrySpinnerAdapter.getItem(countrySelectedIndex);
                        countryDialingCode = countryDialingCodeEditText.getText().toString();
                    }
                    city = cityEditText.getText().toString();
                    address = addressEditText.getText().toString();
                    email = emailEditText.getText().toString();
                    contactNumber = contactNumberEditText.getText().toString();
                    countryDialingCode = countryDialingCodeEditText.getText().toString();

                    int currencySelectedIndex = currencySpinner.getSelectedItemPosition();
                    currency = currencySpinnerAdapter.getItem(currencySelectedIndex);
                    // currencySwarmName is the config's currency name at the spinner's index, not
                    // the displayed item text; the full and short profiles both send this name.
                    currencySwarmName = DataController.getInstance().getAppConfig().getMain().getCurrencyName(currencySelectedIndex);

                    // A non-empty click label from DataController takes the place of the typed
                    // promo code, with the adjust_android_app string appended.
                    if (!DataController.getInstance().getAdjustClickLabel().isEmpty()) {
                        promoCode = DataController.getInstance().getAdjustClickLabel() + getString(R.string.adjust_android_app);
                    } else {
                        promoCode = promoCodeEditText.getText().toString();
                    }
                    docSeries = regEditDocSeries.getText().toString();
                    // The document number comes from the two-part layout when it is visible,
                    // otherwise from the single field; the full path sends docSeries followed by
                    // it as one string.
                    docNumber = docNumberLayout.getVisibility() == View.VISIBLE ? regEditDocNumber.getText().toString() : regEditDocNumberSingle.getText().toString();
                    docIssuedBy = regEditDocIssuedBy.getText().toString();
                    docIssueDate = regEditDocIssueDate.getText().toString();
                    docIssueCode = regEditDocIssueCode.getText().toString();
                    province = provinceEditText.getText().toString();
                    // countryCode is the ISO code found by country name through countryObj and is
                    // used by both request paths.
                    countryCode = countryObj.getISOCodeByName(country);


                    // These sites take the short path. shortRegistration checks its own field
                    // sets, but it relies on values read above, including currencySwarmName,
                    // countryCode and countryDialingCode.
                    if (currentSiteId == STOLOTO_ID || currentSiteId == LEMANBET_ID || currentSiteId == PRIVATBET_SITEID || currentSiteId == VUVUHELA_SITEID || currentSiteId == CASTLEBET_SITEID
                            || currentSiteId == PIGABET_SITEID || currentSiteId == GOALSPORTS_SITEID || currentSiteId == SIGNALBET_SITEID) {
                        shortRegistration();
                    } else {

                        // A hidden city or address field passes, and isDocNumberValid waives the
                        // document number for a fixed list of sites.
                        if (!country.isEmpty() && isCityValid() &&
                                isAddressValid() && !contactNumber.isEmpty() && !currency.isEmpty() &&
                                !countryDialingCode.isEmpty() && isDocNumberValid()) {
                            // String.matches needs the whole contact number, as typed, to fit the
                            // config pattern.
                            if (contactNumber.matches(regExp)) {
                                // The terms checkbox must be ticked; the warning shown otherwise
                                // uses the reg_check_age_message text.
                                if (termsCheckBox.isChecked()) {
                                    EMAIL_AUTOLOGIN = email;
                                    PASSWORD_AUTOLOGIN = password;
                                    RegistrationUserProfile rup = new RegistrationUserProfile();

                                    rup.setUserName(userName);
                                    rup.setAddress(address);
                                    rup.setBirthDate(birthDate);
                                    rup.setLastName(lastName);
                                    rup.setMiddleName(middleName);
                                    rup.setEmail(email);
                                    // Gender is sent as M only when the selection equals the first
                                    // R.array.gender entry; every other entry is sent as F.
                                    if (gender.equals(resources.getStringArray(R.array.gender)[0])) {
                                        rup.setGender("M");
                                    } else {
                                        rup.setGender("F");
                                    }
                                    rup.setPassword(password);
                                    rup.setCountry(country);
                                    rup.setCountryCode(countryCode);
                                    rup.setCity(city);
                                    // For LIRABET_SID the contact number is sent with 00 in front;
                                    // every other site sends it as typed.
                                    if (currentSiteId == LIRABET_SID) {
                                        rup.setContactNumber("00".concat(contactNumber));
                                    } else {
                                        rup.setContactNumber(contactNumber);
                                    }
                                    rup.setFirstName(firstName);
                                    rup.setPromoCode(promoCode);
                                    rup.setCurrencyName(currencySwarmName);
                                    rup.setProvince(province);
                                    rup.setDocNumber(docSeries + docNumber);
                                    // The tap lock, the delayed loader and the isShortRegistration
                                    // flag are all set before the request goes out. Integration
                                    // mode sends through IntegrationNetworkController, otherwise
                                    // NetworkController is used, both with the same arguments.
                                    enableRegistrationButton(false);
                                    startLoad();
                                    isShortRegistration = false;

                                    if (isOperatorIntegrationEnabled) {
                                        IntegrationNetworkController.getNetworkController().registration
                                                (rup, siteId, defaultLanguage, languageCode, infoSubcribeCheckBox.isChecked(), getRegistrationKey());
                                    } else {
                                        NetworkController.getNetworkController().registration
                                                (rup, siteId, defaultLanguage, languageCode, infoSubcribeCheckBox.isChecked(), getRegistrationKey());
                                    }
                                } else {
                                    DialogUtils.showWarningDialog(getSupportFragmentManager(), resources.getString(R.string.reg_check_age_message),false);
                                }
                            } else {
                                DialogUtils.showWarningDialog(getSupportFragmentManager(), resources.getString(R.string.invalid_phone_number),false);
                            }
                        } else {
                            DialogUtils.showWarningDialog(getSupportFragmentManager(), resources.getString(R.string.reg_msg_check_all_fields),false);
                        }
                    }
                }
            }
        });
    }

    /**
     * isAddressValid and isCityValid pass any hidden field; a visible field needs a non-empty
     * value, read by the Register click beforehand.
     */
    private boolean isAddressValid(){
        return addressEditText.getVisibility() != View.VISIBLE || !address.isEmpty();
    }

    private boolean isCityValid(){
        return cityEditText.getVisibility() != View.VISIBLE || !city.isEmpty();
    }

    private boolean isTextEmpty(String text){
        return text.isEmpty();
    }

    /**
     * True for the listed sites whatever was entered, and for any other site only when docNumber
     * is non-empty, so docNumber must be read before this is called.
     */
    private boolean isDocNumberValid() {
        return (currentSiteId == TIMBERAZO_SITEID || currentSiteId == ZIRKABET_SITEID || currentSiteId == MEGABET_SITEID || currentSiteId == IBET_SITEID || currentSiteId == PARASINO_SITEID ||
                currentSiteId == BETMOMO_SITEID || currentSiteId == MCHEZA_TZ_SITEID || currentSiteId == NAIRAPOWER_SID || !docNumber.isEmpty());
    }

    /**
     * Rejects only the space character; tabs and other whitespace pass. Empty names are caught by
     * the caller's earlier emptiness check.
     */
    private boolean checkForUserName(String userName) {
        boolean result = true;
        if (userName.contains(" ")) {
            result = false;
        }
        return result;
    }

    // short registration for sites with fewer fields
    private void shortRegistration() {
        // Rereads the first-page fields and the phone and promo code fields, then applies the
        // current site's own set of required fields before handing off to doCustomRegistration; a
        // site not named in the chain below does nothing.
        email = emailEditText.getText().toString();
        contactNumber = contactNumberEditText.getText().toString();
        promoCode = promoCodeEditText.getText().toString();
        password = passwordEditText.getText().toString();
        confPassword = passwordConfEditText.getText().toString();
        firstName = firstNameEditText.getText().toString();
        lastName = lastNameEditText.getText().toString();
        birthDate = birthDateEditText.getText().toString();
        userName = userNameEditText.getText().toString();
        // Required fields by site: STOLOTO_ID needs email, phone and both passwords, plus a valid
        // email format; LEMANBET_ID and CASTLEBET_SITEID need phone and passwords;
        // PRIVATBET_SITEID, GOALSPORTS_SITEID and VUVUHELA_SITEID need email and passwords;
        // PIGABET_SITEID and SIGNALBET_SITEID also need first name, last name and phone. LEMANBET,
        // VUVUHELA, CASTLEBET and PIGABET pass true to doCustomRegistration; the others pass
        // false.
        if (currentSiteId == STOLOTO_ID) {
            if (!email.equals("") && !contactNumber.equals("") && !password.equals("") && !confPassword.equals("")) {
                if (isValidEmail(email)) {
                    doCustomRegistration(false);
                } else {
                    DialogUtils.showErrorDialog(RegistrationActivity.this, resources.getString(R.string.msg_invalid_email_forgot_password_view), false);
                }
            } else {
                DialogUtils.showWarningDialog(getSupportFragmentManager(), resources.getString(R.string.reg_msg_check_all_fields),false);
            }
        } else if (currentSiteId == LEMANBET_ID) {
            if (!password.equals("") && !confPassword.equals("") && !contactNumber.equals("")) {
                doCustomRegistration(true);
            } else {
                DialogUtils.showWarningDialog(getSupportFragmentManager(), resources.getString(R.string.reg_msg_check_all_fields),false);
            }
        } else if (currentSiteId == PRIVATBET_SITEID || currentSiteId == GOALSPORTS_SITEID) {
            if (!email.equals("") && !password.equals("") && !confPassword.equals("")) {
                doCustomRegistration(false);
            } else {
                DialogUtils.showWarningDialog(getSupportFragmentManager(), resources.getString(R.string.reg_msg_check_all_fields),false);
            }
        } else if (currentSiteId == VUVUHELA_SITEID) {
            if (!email.equals("") && !password.equals("") && !confPassword.equals("")) {
                doCustomRegistration(true);
            } else {
                DialogUtils.showWarningDialog(getSupportFragmentManager(), resources.getString(R.string.reg_msg_check_all_fields),false);
            }
        } else if (currentSiteId == CASTLEBET_SITEID) {
            if (!contactNumber.isEmpty() && !password.equals("") && !confPassword.equals("")) {
                doCustomRegistration(true);
            } else {
                DialogUtils.showWarningDialog(getSupportFragmentManager(), resources.getString(R.string.reg_msg_check_all_fields),false);
            }
        } else if (currentSiteId == PIGABET_SITEID) {
            if (!contactNumber.isEmpty() && !firstName.isEmpty() && !lastName.isEmpty() && !email.equals("") && !password.equals("") && !confPassword.equals("")) {
                doCustomRegistration(true);
            } else {
                DialogUtils.showWarningDialog(getSupportFragmentManager(), resources.getString(R.string.reg_msg_check_all_fields),false);
            }
        } else if (currentSiteId == SIGNALBET_SITEID) {
            if (!email.isEmpty() && !password.isEmpty() && !confPassword.isEmpty() && !firstName.isEmpty() && !lastName.isEmpty() && !contactNumber.isEmpty()) {
                doCustomRegistration(false);
            } else {
                DialogUtils.showWarningDialog(getSupportFragmentManager(), resources.getString(R.string.reg_msg_check_all_fields),false);
            }
        }
    }

    /**
     * Checks, in order, the phone pattern, the password rules, that the passwords match and the
     * terms checkbox, and reports only the first failure. When all pass, it sends a short
     * registration and passes isByPhoneNumber through unchanged.
     */
    private void doCustomRegistration(boolean isByPhoneNumber) {
        if (contactNumber.matches(regExp)) {
            if (DataController.getInstance().isValidPassword(password)){
                if (password.equals(confPassword)) {
                    if (termsCheckBox.isChecked()) {
                        RegistrationUserProfile regProfile = new RegistrationUserProfile();
                        regProfile.setFirstName(firstName);
                        regProfile.setLastName(lastName);
                        regProfile.setPromoCode(promoCode);
                        regProfile.setEmail(email);
                        regProfile.setPhoneCode(countryDialingCode);
                        // The contact number and default user name are the dialing code without
                        // '+' joined to the number with all whitespace removed. Example: +44 and
                        // "123 4567" give 441234567. The site checks below can replace the user
                        // name.
                        regProfile.setContactNumber(countryDialingCode.replace("+", "").concat(contactNumber.replaceAll("\\s", "")));
                        regProfile.setUserName(countryDialingCode.replace("+", "").concat(contactNumber.replaceAll("\\s", "")));
                        if (currentSiteId == VUVUHELA_SITEID || currentSiteId == PIGABET_SITEID || currentSiteId == CASTLEBET_SITEID || currentSiteId == CASTLEBET_SITEID){
                            regProfile.setUserName(contactNumber);
                        }

                        if (currentSiteId == BET2U_SITEID){
                            regProfile.setUserName(email);
                        }

                        regProfile.setPassword(password);
                        // currencySwarmName and countryCode hold the values the Register click
                        // computed before it called shortRegistration.
                        regProfile.setCurrencyName(currencySwarmName);
                        regProfile.setCountryCode(countryCode);

                        enableRegistrationButton(false);
                        startLoad();
                        isShortRegistration = true;
                        NetworkController.getNetworkController().shortRegistration(regProfile, siteId,
                                defaultLanguage, languageCode, getRegistrationKey(), isByPhoneNumber);
                    } else {
                        DialogUtils.showWarningDialog(getSupportFragmentManager(), resources.getString(R.string.reg_check_age_message),false);
                    }
                } else {
                    DialogUtils.showErrorDialog(RegistrationActivity.this, resources.getString(R.string.msg_change_password_not_match),false);
                }
            } else if(password.length() >= minPassLength && password.length() <= maxPassLength){
                DialogUtils.showWarningDialog(getSupportFragmentManager(),
                        resources.getString(R.string.invalid_reg_password),false);
            }else {
                DialogUtils.showWarningDialog(getSupportFragmentManager(),
                        resources.getString(R.string.invalid_reg_password_length),false);
            }
        } else {
            DialogUtils.showWarningDialog(getSupportFragmentManager(), resources.getString(R.string.invalid_phone_number),false);
        }
    }

    /**
     * Returns true for every site but STOLOTO_ID; for STOLOTO_ID an empty middle name also shows
     * the fill-all-fields warning.
     */
    private boolean checkForMiddleName() {
        boolean result = false;
        if (currentSiteId != STOLOTO_ID) {
            result = true;
        } else if (middleName.isEmpty()) {
            DialogUtils.showWarningDialog(getSupportFragmentManager(), resources.getString(R.string.fill_all_fields),false);
        }
        return result;
    }

    /**
     * Applies only when the document series field is visible, and records that in
     * isExistDocAccitionalFields. All five document values must then be filled, and the series,
     * number and issue code must pass their checks in that order; the first failure shows its
     * warning and returns false. The values must already have been read from the fields.
     */
    private boolean checkForAdditionalFields() {
        boolean result = true;
        if (regEditDocSeries.getVisibility() != View.VISIBLE) {
            isExistDocAccitionalFields = false;
        } else {
            isExistDocAccitionalFields = true;
            if (!docSeries.isEmpty() && !docNumber.isEmpty() &&
                    !docIssuedBy.isEmpty() && !docIssueDate.isEmpty() &&
                    !docIssueCode.isEmpty()) {
                if (docSeries.matches(regExpSeries)) {
                    if (docNumber.matches(regExpNumber)) {
                        if (docIssueCode.length() != docIssueCodeLength) {
                            DialogUtils.showWarningDialog(getSupportFragmentManager(),
                                    resources.getString(R.string.invalid_issued_code_format),false);
                            result = false;
                        }
                    } else {
                        DialogUtils.showWarningDialog(getSupportFragmentManager(),
                                resources.getString(R.string.invalid_doc_number_format),false);
                        result = false;
                    }
                } else {
                    DialogUtils.showWarningDialog(getSupportFragmentManager(),
                            resources.getString(R.string.invalid_doc_series_format),false);
                    result = false;
                }

            } else {
                DialogUtils.showWarningDialog(getSupportFragmentManager(),
                        resources.getString(R.string.fill_all_fields),false);
                result = false;
            }
        }
        return result;
    }

    public void startLoad() {
        // The loader starts 500 ms after this call; if stopLoad runs first, the pending start is
        // removed and the loader never appears.
        loaderHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loader.start();
            }
        }, 500);
    }

    public void stopLoad() {
        // removeCallbacksAndMessages(null) drops every pending runnable on this handler, which
        // here can only be the delayed start; end is called only on a loader that is running.
        loaderHandler.removeCallbacksAndMessages(null);
        if (loader.isStarted()) {
            loader.end();
        }
    }

    public void enableRegistrationButton(boolean enable) {
        // Only sets the static tap lock that the Register click reads; the button itself keeps its
        // look. Both request paths pass false just before sending.
        sCanRegister = enable;
    }



    public void chooseBirthDate(View v) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder() {
            @Override
            protected Dialog onBuild(Context context, int styleId) {
                Calendar cal = Calendar.getInstance();
                // The latest date the picker allows is today minus the configured minimum age, so
                // with a minimum of 18 it stops 18 years before today. The earliest date is the
                // fixed value passed first to dateRange.
                cal.add(Calendar.YEAR, -DataController.getInstance().getAppConfig().getMain().getRegistrationConfig().getMinimumAllowedAge());
                Date date = cal.getTime();
                dateRange(-1420084800000L, date.getTime());
                // A previous pick is reused when day and year are non-zero (month 0 is January).
                // Otherwise the picker opens on the latest allowed date.
                if (day != 0 && year != 0) {
                    date(day, month, year);
                } else {
                    date(date.getTime());
                }
                return super.onBuild(context, R.style.DatePickerStyle);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // Writes the picked date in the format field's pattern and keeps its parts so the
                // picker reopens on it; focus moves to the gender spinner whichever button is
                // pressed.
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                String date = dialog.getFormattedDate(format);
                birthDateEditText.setText(date);
                day = dialog.getDay();
                month = dialog.getMonth();
                year = dialog.getYear();
                genderSpinner.setFocusable(true);
                genderSpinner.requestFocus();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                genderSpinner.setFocusable(true);
                genderSpinner.requestFocus();
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.positiveAction(resources.getString(R.string.reg_date_dialog_ok))
                .negativeAction(resources.getString(R.string.reg_date_dialog_cancel));

        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Unlike the birth-date picker, this sets no date range and does not remember the previous
     * pick; OK writes the formatted date into the issue-date field, and cancel changes nothing.
     */
    public void chooseIssueDate(View v) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder() {
            @Override
            protected Dialog onBuild(Context context, int styleId) {
                return super.onBuild(context, R.style.DatePickerStyle);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
                String date = dialog.getFormattedDate(format);
                regEditDocIssueDate.setText(date);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.positiveAction(resources.getString(R.string.reg_date_dialog_ok))
                .negativeAction(resources.getString(R.string.reg_date_dialog_cancel));
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onBackPressed() {

        // On the first page, leaving goes through ViewController to the welcome screen and closes
        // this activity; on the second page, it returns to the first with the reverse animations,
        // and the entered values stay in their fields.
        if (isFirstPage) {
            ViewController.getViewController().goToWelcomeActivity();
            ViewController.getViewController().finishRegistrationActivity();
        } else {
            isFirstPage = true;
            firstPageLayout.setVisibility(View.VISIBLE);
            firstPageLayout.startAnimation(firstViewStartAnimation);
            secondPageLayout.setVisibility(View.GONE);
            secondPageLayout.startAnimation(secondViewEndAnimation);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void showError(final String text) {
        // Can be called from any thread, because the error dialog is always posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showErrorDialog(RegistrationActivity.this, text,false);
            }
        });
    }

    /**
     * Runs the dialog on the UI thread, so callers on other threads can use it. Message types
     * other than SHOW_MESSAGE and SHORT_REG_MESSAGE are ignored.
     */
    public void performAction(int messageType, final String message) {
        switch (messageType) {
            case SHOW_MESSAGE:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showSuccessDialog(getSupportFragmentManager(), message,false);
                    }
                });
                break;
            case SHORT_REG_MESSAGE:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // STOLOTO_ID gets the verification message with the success string as its
                        // title; the other sites get the success dialog, both with true as the
                        // third argument, unlike SHOW_MESSAGE.
                        if (currentSiteId == STOLOTO_ID) {
                            DialogUtils.showVerifyMessage(getSupportFragmentManager(), message, true, resources.getString(R.string.success));
                        } else {
                            DialogUtils.showSuccessDialog(getSupportFragmentManager(), message,true);
                        }
                    }
                });
                break;
        }
    }

    public Context getContext() {
        return this;
    }

    public String getRegistrationKey(){
        String key;
        // Without operator integration, the key joins fixed text around AppData's current session
        // id; with integration it is a fixed string. Both registration paths send it.
        if(!isOperatorIntegrationEnabled)key="SESSION"+ AppData.getSessionId()+"KEY"+"YOUR_REGISTRATION_KEY";
        else key="YOUR_INTEGRATION_REGISTRATION_KEY";
        return key;
    }

    public static boolean isShortRegistration() {
        return isShortRegistration;
    }

    public void updateView(){
        // Selects the spinner entry whose country matches the ISO code from the geolocation
        // details; before those details exist, an empty code is looked up.
        String isoCode = "";
        if (DataController.getInstance().getCountryDetails()!=null){
            isoCode = DataController.getInstance().getCountryDetails().getCountryCode();
        }
        countrySpinner.setSelection(countryObj.getCountryPositionByCountryCode(isoCode));
    }

}
