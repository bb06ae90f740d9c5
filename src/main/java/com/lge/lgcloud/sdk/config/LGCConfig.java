/*
 * Builds one process-wide configuration from the app's manifest meta-data and answers where API
 * requests and web pages should go. getInstance creates the object once; the constructor reads the
 * keys and the server name, maps that name to three regional API hosts from LGCConstSet.URLSet,
 * and lets an optional ServerUrl entry replace all three. getServerUrl then picks one host by the
 * session's country through COUNTRY_REGION_TABLE, while getMobileWebHost and getConfirmWebsite
 * build web page addresses from the same server name. The static tables are filled once at class
 * load and only read afterwards.
 */
package com.lge.lgcloud.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lge.lgcloud.sdk.constSet.LGCConstSet;
import com.lge.lgcloud.sdk.session.LGCSession;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class LGCConfig {


    /**
     * Lock guarding the lazy creation of INSTANCE, so concurrent first calls to getInstance
     * construct only one object.
     */
    private static final Object LOOK_OBJECT = new Object();

    /**
     * Created by the first successful getInstance call; only that call's Context has its manifest
     * read, and contexts passed later are ignored.
     */
    private static LGCConfig INSTANCE;

    private String mSecretKey;
    private String mApplicationKey;
    /**
     * Regional API hosts, each ending in the API version and a slash; getServerUrl returns AIC for
     * NA and unlisted countries, EIC for EU, and KIC for AS.
     */
    private String mAICHostUrl;
    private String mEICHostUrl;
    private String mKICHostUrl;
    /**
     * Canonical name taken from LGCConstSet.Server, or null when the manifest value matches none
     * of the four names.
     */
    private String mServer;
    /**
     * Raw ServerUrl meta-data; when non-null it overrides both the three API hosts and the web
     * host.
     */
    private String mServerUrl;

    private static final int REGION_NA = 1;
    private static final int REGION_EU = 2;
    private static final int REGION_AS = 3;

    /**
     * Maps upper-case two-letter country codes to one of the three region numbers; getServerUrl
     * switches on the number and isSupportCountry checks the keys.
     */
    private static final HashMap<String, Integer> COUNTRY_REGION_TABLE = new HashMap<String, Integer>();
    static {
        //NA
        COUNTRY_REGION_TABLE.put("AR", REGION_NA);
        COUNTRY_REGION_TABLE.put("CO", REGION_NA);
        COUNTRY_REGION_TABLE.put("EC", REGION_NA);
        COUNTRY_REGION_TABLE.put("GT", REGION_NA);
        COUNTRY_REGION_TABLE.put("PA", REGION_NA);
        COUNTRY_REGION_TABLE.put("PE", REGION_NA);
        COUNTRY_REGION_TABLE.put("US", REGION_NA);
        COUNTRY_REGION_TABLE.put("CA", REGION_NA);
        COUNTRY_REGION_TABLE.put("MX", REGION_NA);
        COUNTRY_REGION_TABLE.put("BR", REGION_NA);
        COUNTRY_REGION_TABLE.put("CL", REGION_NA);

        //EU
        COUNTRY_REGION_TABLE.put("RU", REGION_EU);
        COUNTRY_REGION_TABLE.put("CZ", REGION_EU);
        COUNTRY_REGION_TABLE.put("DE", REGION_EU);
        COUNTRY_REGION_TABLE.put("ES", REGION_EU);
        COUNTRY_REGION_TABLE.put("BA", REGION_EU);
        COUNTRY_REGION_TABLE.put("IT", REGION_EU);
        COUNTRY_REGION_TABLE.put("EE", REGION_EU);
        COUNTRY_REGION_TABLE.put("LV", REGION_EU);
        COUNTRY_REGION_TABLE.put("LT", REGION_EU);
        COUNTRY_REGION_TABLE.put("HU", REGION_EU);
        COUNTRY_REGION_TABLE.put("BG", REGION_EU);
        COUNTRY_REGION_TABLE.put("RS", REGION_EU);
        COUNTRY_REGION_TABLE.put("AL", REGION_EU);
        COUNTRY_REGION_TABLE.put("PT", REGION_EU);
        COUNTRY_REGION_TABLE.put("RO", REGION_EU);
        COUNTRY_REGION_TABLE.put("SE", REGION_EU);
        COUNTRY_REGION_TABLE.put("FI", REGION_EU);
        COUNTRY_REGION_TABLE.put("DK", REGION_EU);
        COUNTRY_REGION_TABLE.put("NO", REGION_EU);
        COUNTRY_REGION_TABLE.put("GB", REGION_EU);
        COUNTRY_REGION_TABLE.put("FR", REGION_EU);
        COUNTRY_REGION_TABLE.put("AT", REGION_EU);
        COUNTRY_REGION_TABLE.put("CH", REGION_EU);
        COUNTRY_REGION_TABLE.put("SI", REGION_EU);
        COUNTRY_REGION_TABLE.put("HR", REGION_EU);
        COUNTRY_REGION_TABLE.put("MK", REGION_EU);
        COUNTRY_REGION_TABLE.put("BE", REGION_EU);
        COUNTRY_REGION_TABLE.put("NL", REGION_EU);
        COUNTRY_REGION_TABLE.put("SA", REGION_EU);
        COUNTRY_REGION_TABLE.put("TR", REGION_EU);
        COUNTRY_REGION_TABLE.put("AE", REGION_EU);
        COUNTRY_REGION_TABLE.put("IL", REGION_EU);
        COUNTRY_REGION_TABLE.put("ZA", REGION_EU);
        COUNTRY_REGION_TABLE.put("KZ", REGION_EU);
        COUNTRY_REGION_TABLE.put("UA", REGION_EU);
        COUNTRY_REGION_TABLE.put("GR", REGION_EU);
        COUNTRY_REGION_TABLE.put("PL", REGION_EU);

        //AS
        COUNTRY_REGION_TABLE.put("AU", REGION_AS);
        COUNTRY_REGION_TABLE.put("NZ", REGION_AS);
        COUNTRY_REGION_TABLE.put("SG", REGION_AS);
        COUNTRY_REGION_TABLE.put("TH", REGION_AS);
        COUNTRY_REGION_TABLE.put("HK", REGION_AS);
        COUNTRY_REGION_TABLE.put("JP", REGION_AS);
        COUNTRY_REGION_TABLE.put("KR", REGION_AS);
        COUNTRY_REGION_TABLE.put("VN", REGION_AS);
    };

    private static final Set<String> SUPPORT_COUNTRY_SET;
    static {
        // keySet is a view backed by the map, so this set holds exactly the table's keys; lookups
        // are case-sensitive, so "US" is supported and "us" is not.
        SUPPORT_COUNTRY_SET = COUNTRY_REGION_TABLE.keySet();
    }


    /**
     * Maps upper-case two-letter codes to three-letter codes; some keys are country codes (AR, CO,
     * EC, GT, PA, PE) that map to SPA, and both NO and NB map to NOR.
     */
    private static final HashMap<String, String> LANGUAGE_TABLE = new HashMap<String, String>();
    static {
        LANGUAGE_TABLE.put("BS", "BOS");        // Bosnian
        LANGUAGE_TABLE.put("BG", "BUL");        // Bulgarian
        LANGUAGE_TABLE.put("CS", "CZE");        // Czech
        LANGUAGE_TABLE.put("DA", "DAN");        // Danish
        LANGUAGE_TABLE.put("NL", "DUT");        // Dutch
        LANGUAGE_TABLE.put("EN", "ENG");        // English
        LANGUAGE_TABLE.put("ET", "EST");        // Estonian
        LANGUAGE_TABLE.put("FI", "FIN");        // Finnish
        LANGUAGE_TABLE.put("FR", "FRE");        // French
        LANGUAGE_TABLE.put("DE", "GER");        // German
        LANGUAGE_TABLE.put("HU", "HUN");        // Hungarian
        LANGUAGE_TABLE.put("IT", "ITA");        // Italian
        LANGUAGE_TABLE.put("JA", "JPN");        // Japanese
        LANGUAGE_TABLE.put("KO", "KOR");        // Korean
        LANGUAGE_TABLE.put("LV", "LAV");        // Latvian
        LANGUAGE_TABLE.put("LT", "LIT");        // Lithuanian
        LANGUAGE_TABLE.put("NO", "NOR");        // Norwegian
        LANGUAGE_TABLE.put("NB", "NOR");        // Norwegian
        LANGUAGE_TABLE.put("MK", "MAC");        // Macedonian
        LANGUAGE_TABLE.put("PT", "POR");        // Portuguese
        LANGUAGE_TABLE.put("RO", "RUM");        // Romanian
        LANGUAGE_TABLE.put("RU", "RUS");        // Russian
        LANGUAGE_TABLE.put("SR", "SCC");        // Serbian
        LANGUAGE_TABLE.put("AL", "ALB");        // Albanian
        LANGUAGE_TABLE.put("HR", "SCR");        // Croatian
        LANGUAGE_TABLE.put("ES", "SPA");        // Spanish
        LANGUAGE_TABLE.put("SV", "SWE");        // Swedish
        LANGUAGE_TABLE.put("TH", "THA");        // Thai
        LANGUAGE_TABLE.put("BP", "PT2");        // Portuguese_2
        LANGUAGE_TABLE.put("VI", "VIE");        // Vietnamese
        LANGUAGE_TABLE.put("AR", "SPA");        // Spanish
        LANGUAGE_TABLE.put("CO", "SPA");        // Spanish
        LANGUAGE_TABLE.put("EC", "SPA");        // Spanish
        LANGUAGE_TABLE.put("GT", "SPA");        // Spanish
        LANGUAGE_TABLE.put("PA", "SPA");        // Spanish
        LANGUAGE_TABLE.put("PE", "SPA");        // Spanish
    };

    /**
     * If the constructor throws IllegalStateException, INSTANCE stays null and the next call tries
     * again with the context it is given.
     */
    public static LGCConfig getInstance(Context context) {
        synchronized (LOOK_OBJECT) {
            if (INSTANCE == null) {
                INSTANCE = new LGCConfig(context);
            }
        }

        return INSTANCE;
    }

    private LGCConfig(Context context) {
        ApplicationInfo ai = null;

        try {
            // GET_META_DATA is needed for ai.metaData to be filled; without the flag the bundle is
            // null and the check below throws.
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Package not found: " + context.getPackageName(), e);
        }
        if (ai.metaData == null) {
            throw new IllegalStateException("No meta-data in manifest for " + context.getPackageName());
        }

        // Bundle.getString returns null for a missing key, so an absent SecretKey or
        // ApplicationKey makes the getter return null instead of failing here.
        mSecretKey = ai.metaData.getString("com.lge.lgcloud.sdk.SecretKey");
        mApplicationKey = ai.metaData.getString("com.lge.lgcloud.sdk.ApplicationKey");
        String server = ai.metaData.getString("com.lge.lgcloud.sdk.Server");

        // Matching ignores case but stores the constant, so "qa" in the manifest becomes "QA"; an
        // unknown or missing Server value leaves mServer and all three hosts null unless ServerUrl
        // is set below.
        if (LGCConstSet.Server.OP.equalsIgnoreCase(server)) {
            mServer = LGCConstSet.Server.OP;
            mAICHostUrl = LGCConstSet.URLSet.HOST_OP_AIC;
            mEICHostUrl = LGCConstSet.URLSet.HOST_OP_EIC;
            mKICHostUrl = LGCConstSet.URLSet.HOST_OP_KIC;
        } else if (LGCConstSet.Server.QA.equalsIgnoreCase(server)) {
            mServer = LGCConstSet.Server.QA;
            mAICHostUrl = LGCConstSet.URLSet.HOST_QA_AIC;
            mEICHostUrl = LGCConstSet.URLSet.HOST_QA_EIC;
            mKICHostUrl = LGCConstSet.URLSet.HOST_QA_KIC;
        } else if (LGCConstSet.Server.ST.equalsIgnoreCase(server)) {
            mServer = LGCConstSet.Server.ST;
            mAICHostUrl = LGCConstSet.URLSet.HOST_ST_AIC;
            mEICHostUrl = LGCConstSet.URLSet.HOST_ST_EIC;
            mKICHostUrl = LGCConstSet.URLSet.HOST_ST_KIC;
        } else if (LGCConstSet.Server.DV.equalsIgnoreCase(server)) {
            mServer = LGCConstSet.Server.DV;
            mAICHostUrl = LGCConstSet.URLSet.HOST_DV_AIC;
            mEICHostUrl = LGCConstSet.URLSet.HOST_DV_EIC;
            mKICHostUrl = LGCConstSet.URLSet.HOST_DV_KIC;
        }
        // An optional ServerUrl (e.g. http://127.0.0.1:18080/) serves all three regions and the web pages.
        mServerUrl = ai.metaData.getString("com.lge.lgcloud.sdk.ServerUrl");
        if (mServerUrl != null) {
            mAICHostUrl = mEICHostUrl = mKICHostUrl = mServerUrl + LGCConstSet.CommonSet.API_VERSION + "/";
        }
    }

    public String getSecretKey() {
        return mSecretKey;
    }

    public String getApplicationKey() {
        return mApplicationKey;
    }

    public String getServer() {
        return mServer;
    }

    /**
     * With ServerUrl set, returns it with every trailing slash removed by the regex, e.g. base//
     * becomes base, and the country code plays no part.
     */
    public String getMobileWebHost(Context context , String countryCode) {
        if (mServerUrl != null) {
            return mServerUrl.replaceAll("/+$", "");
        }
        String urlForm = null;
        // Otherwise the server name selects a template whose %s receives the country code.
        if (LGCConstSet.Server.OP.equalsIgnoreCase(mServer)) {
            urlForm = "https://%s.sync.example";
        } else if (LGCConstSet.Server.QA.equalsIgnoreCase(mServer)) {
            urlForm = "https://qa-%s.sync.example";
        } else if (LGCConstSet.Server.ST.equalsIgnoreCase(mServer)) {
            urlForm = "https://st-%s.sync.example";
        } else if (LGCConstSet.Server.DV.equalsIgnoreCase(mServer)) {
            urlForm = "https://dv-%s.sync.example";
        }

        // The whole formatted result is lower-cased, so country "US" with the QA template gives a
        // host beginning with qa-us.
        return String.format(Locale.ENGLISH, urlForm, countryCode).toLowerCase();
    }

    /**
     * Because getMobileWebHost strips trailing slashes from ServerUrl and the templates end
     * without one, the result has a single slash before confirm_email.
     */
    public String getConfirmWebsite(Context context , String countryCode) {
        String homeUrl = getMobileWebHost(context, countryCode);

        return homeUrl + "/confirm_email";
    }

    public String getServerUrl(Context context) {
        String serverUrl = null;

        // The region is chosen from the session's country code on every call rather than cached
        // here.
        LGCSession session = LGCSession.getInstance();
        String sessionCountry = session.getCountryCode(context);
        // HashMap.get returns null both for a country missing from the table and for a null
        // country, sending both to the else branch.
        Integer region = COUNTRY_REGION_TABLE.get(sessionCountry);

        if (region != null) {
            switch (region) {
                case REGION_NA:
                    serverUrl = mAICHostUrl;
                    break;
                case REGION_EU:
                    serverUrl = mEICHostUrl;
                    break;
                default:
                    serverUrl = mKICHostUrl;
                    break;
            }
        } else {
            // Unlisted countries fall back to the AIC host, e.g. "IN" is not in the table and gets
            // the same host as "US".
            serverUrl = mAICHostUrl;
        }


        return serverUrl;
    }

    /**
     * Upper-cases the input before lookup, so "ko" and "KO" both give "KOR"; a code not in the
     * table gives null, and a null argument throws NullPointerException.
     */
    public static String getLanguageCode(String language) {
        return LANGUAGE_TABLE.get(language.toUpperCase());
    }

    /**
     * Exact, case-sensitive membership test on the region table's keys; a null code returns false
     * because the table has no null key.
     */
    public boolean isSupportCountry(String countryCode) {
        return SUPPORT_COUNTRY_SET.contains(countryCode);
    }

}
