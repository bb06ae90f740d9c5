package com.lge.lgcloud.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Maps the mobile country code (MCC) read from the SIM to a country code, using a fixed table.
 */
public class LGCCountryUtils {

    /**
     * Each row is {MCC, country code, calling prefix}. Several MCCs share one country: India,
     * Japan, the United Kingdom, the United Arab Emirates and the United States. A few country
     * codes have three letters, so callers should not assume two-letter values. Lookups stop at
     * the first row whose MCC matches, so a repeated MCC would hide every later row with the same
     * value.
     */
    public static final String[][] MCC_TO_CALLING = {
            {"412", "AF", "+93"}, // AFGHANISTAN
            {"276", "AL", "+355"}, // ALBANIA
            {"603", "DZ", "+213"}, // ALGERIA
            {"544", "AS", "+1684"}, // AMERICAN_SAMOA
            {"213", "AD", "+376"}, // ANDORRA
            {"631", "AO", "+244"}, // ANGOLA
            {"365", "AI", "+1264"}, // ANGUILLA
            {"344", "AG", "+1268"}, // ANTIGUA_AND_BARBUDA
            {"722", "AR", "+54"}, // ARGENTINA
            {"283", "AM", "+374"}, // ARMENIA
            {"363", "AW", "+297"}, // ARUBA
            {"505", "AU", "+61"}, // AUSTRALIA
            {"232", "AT", "+43"}, // AUSTRIA
            {"400", "AZ", "+994"}, // AZERBAIJAN
            {"364", "BS", "+1242"}, // BAHAMAS
            {"426", "BH", "+973"}, // BAHRAIN
            {"470", "BD", "+880"}, // BANGLADESH
            {"342", "BB", "+1246"}, // BARBADOS
            {"257", "BY", "+375"}, // BELARUS
            {"206", "BE", "+32"}, // BELGIUM
            {"702", "BZ", "+501"}, // BELIZE
            {"616", "BJ", "+229"}, // BENIN
            {"350", "BM", "+1441"}, // BERMUDA
            {"402", "BT", "+975"}, // BHUTAN
            {"736", "BO", "+591"}, // BOLIVIA
            {"218", "BA", "+387"}, // BOSNIA_AND_HERZEGOVINA
            {"652", "BW", "+267"}, // BOTSWANA
            {"724", "BR", "+55"}, // BRAZIL
            {"348", "BVI", "+1284"}, // BRITISH_VIRGIN_ISLANDS
            {"528", "BN", "+673"}, // BRUNEI
            {"284", "BG", "+359"}, // BULGARIA
            {"613", "BF", "+226"}, // BURKINA_FASO
            {"642", "BI", "+257"}, // BURUNDI
            {"456", "KH", "+855"}, // CAMBODIA
            {"624", "CM", "+237"}, // CAMEROON
            {"302", "CA", "+1"}, // CANADA
            {"625", "CV", "+238"}, // CAPE_VERDE
            {"346", "KY", "+1345"}, // CAYMAN_ISLANDS
            {"623", "CF", "+236"}, // CENTRAL_AFRICAN_REPUBLIC
            {"622", "TD", "+235"}, // CHAD
            {"730", "CL", "+56"}, // CHILE
            {"460", "CN", "+86"}, // CHINA
            {"732", "CO", "+57"}, // COLOMBIA
            {"654", "KM", "+269"}, // COMOROS
            {"548", "CK", "+682"}, // COOK_ISLANDS
            {"712", "CR", "+506"}, // COSTA_RICA
            {"612", "CI", "+225"}, // COTE_DIVOIRE
            {"219", "HR", "+385"}, // CROATIA
            {"368", "CU", "+53"}, // CUBA
            {"280", "CY", "+357"}, // CYPRUS
            {"230", "CZ", "+420"}, // CZECH_REPUBLIC
            {"630", "CD", "+243"}, // DEMOCRATIC_REPUBLIC_OF_THE_CONGO
            {"238", "DK", "+45"}, // DENMARK
            {"638", "DJ", "+253"}, // DJIBOUTI
            {"366", "DM", "+1767"}, // DOMINICA
            {"370", "DO", "+1809"}, // DOMINICAN_REPUBLIC
            {"740", "EC", "+593"}, // ECUADOR
            {"602", "EG", "+20"}, // EGYPT
            {"706", "SV", "+503"}, // EL_SALVADOR
            {"627", "GQ", "+240"}, // EQUATORIAL_GUINEA
            {"657", "ER", "+291"}, // ERITREA
            {"248", "EE", "+372"}, // ESTONIA
            {"636", "ET", "+251"}, // ETHIOPIA
            {"750", "FK", "+500"}, // FALKLAND_ISLANDS
            {"288", "FO", "+298"}, // FAROE_ISLANDS
            {"542", "FJ", "+679"}, // FIJI
            {"244", "FI", "+358"}, // FINLAND
            {"208", "FR", "+33"}, // FRANCE
            {"742", "GF", "+594"}, // FRENCH_GUIANA
            {"547", "PF", "+689"}, // FRENCH_POLYNESIA
            {"628", "GA", "+241"}, // GABON
            {"607", "GM", "+220"}, // GAMBIA
            {"282", "GE", "+995"}, // GEORGIA
            {"262", "DE", "+49"}, // GERMANY
            {"620", "GH", "+233"}, // GHANA
            {"266", "GI", "+350"}, // GIBRALTAR
            {"202", "GR", "+30"}, // GREECE
            {"290", "GL", "+299"}, // GREENLAND
            {"352", "GD", "+1473"}, // GRENADA
            {"535", "GU", "+1671"}, // GUAM
            {"704", "GT", "+502"}, // GUATEMALA
            {"611", "GN", "+224"}, // GUINEA
            {"632", "GW", "+245"}, // GUINEA-BISSAU
            {"738", "GY", "+592"}, // GUYANA
            {"372", "HT", "+509"}, // HAITI
            {"708", "HN", "+504"}, // HONDURAS
            {"454", "HK", "+852"}, // HONG_KONG
            {"216", "HU", "+36"}, // HUNGARY
            {"274", "IS", "+354"}, // ICELAND
            {"404", "IN", "+91"}, // INDIA
            {"405", "IN", "+91"}, // INDIA
            {"510", "ID", "+62"}, // INDONESIA
            {"432", "IR", "+98"}, // IRAN
            {"418", "IQ", "+964"}, // IRAQ
            {"272", "IE", "+353"}, // IRELAND
            {"425", "IL", "+972"}, // ISRAEL
            {"222", "IT", "+39"}, // ITALY
            {"338", "JM", "+1876"}, // JAMAICA
            {"440", "JP", "+81"}, // JAPAN
            {"441", "JP", "+81"}, // JAPAN
            {"416", "JO", "+962"}, // JORDAN
            {"401", "KZ", "+7"}, // KAZAKHSTAN
            {"639", "KE", "+254"}, // KENYA
            {"545", "KI", "+686"}, // KIRIBATI
            {"467", "KP", "+850"}, // NORTH_KOREA
            {"450", "KR", "+82"}, // SOUTH_KOREA
            {"419", "KW", "+965"}, // KUWAIT
            {"437", "KG", "+996"}, // KYRGYZSTAN
            {"457", "LA", "+856"}, // LAOS
            {"247", "LV", "+371"}, // LATVIA
            {"415", "LB", "+961"}, // LEBANON
            {"651", "LS", "+266"}, // LESOTHO
            {"618", "LR", "+231"}, // LIBERIA
            {"606", "LY", "+218"}, // LIBYA
            {"295", "LI", "+423"}, // LIECHTENSTEIN
            {"246", "LT", "+370"}, // LITHUANIA
            {"270", "LU", "+352"}, // LUXEMBOURG
            {"455", "MO", "+853"}, // MACAO
            {"294", "MK", "+389"}, // MACEDONIA
            {"646", "MG", "+261"}, // MADAGASCAR
            {"650", "MW", "+265"}, // MALAWI
            {"502", "MY", "+60"}, // MALAYSIA
            {"472", "MV", "+960"}, // MALDIVES
            {"610", "ML", "+223"}, // MALI
            {"278", "MT", "+356"}, // MALTA
            {"551", "MH", "+692"}, // MARSHALL_ISLANDS
            {"340", "MQ", "+596"}, // MARTINIQUE
            {"609", "MR", "+222"}, // MAURITANIA
            {"617", "MU", "+230"}, // MAURITIUS
            {"334", "MX", "+52"}, // MEXICO
            {"550", "FM", "+691"}, // MICRONESIA
            {"259", "MD", "+373"}, // MOLDOVA
            {"212", "MC", "+377"}, // MONACO
            {"428", "MN", "+976"}, // MONGOLIA
            {"297", "ME", "+382"}, // MONTENEGRO
            {"354", "MS", "+1664"}, // MONTSERRAT
            {"604", "MA", "+212"}, // MOROCCO
            {"643", "MZ", "+258"}, // MOZAMBIQUE
            {"414", "MM", "+95"}, // MYANMAR
            {"649", "NA", "+264"}, // NAMIBIA
            {"536", "NR", "+674"}, // NAURU
            {"429", "NP", "+977"}, // NEPAL
            {"204", "NL", "+31"}, // NETHERLANDS
            {"362", "NLA", "+599"}, // NETHERLANDS_ANTILLES
            {"546", "NC", "+687"}, // NEW_CALEDONIA
            {"530", "NZ", "+64"}, // NEW_ZEALAND
            {"710", "NI", "+505"}, // NICARAGUA
            {"614", "NE", "+227"}, // NIGER
            {"621", "NG", "+234"}, // NIGERIA
            {"534", "MP", "+1670"}, // NORTHERN_MARIANA_ISLANDS
            {"242", "NO", "+47"}, // NORWAY
            {"422", "OM", "+968"}, // OMAN
            {"410", "PK", "+92"}, // PAKISTAN
            {"552", "PW", "+680"}, // PALAU
            {"423", "PS", "+970"}, // PALESTINIAN
            {"714", "PA", "+507"}, // PANAMA
            {"537", "PG", "+675"}, // PAPUA_NEW_GUINEA
            {"744", "PY", "+595"}, // PARAGUAY
            {"716", "PE", "+51"}, // PERU
            {"515", "PH", "+63"}, // PHILIPPINES
            {"260", "PL", "+48"}, // POLAND
            {"268", "PT", "+351"}, // PORTUGAL
            {"330", "PR", "+1787"}, // PUERTO_RICO
            {"427", "QA", "+974"}, // QATAR
            {"629", "CG", "+242"}, // REPUBLIC_OF_THE_CONGO
            {"647", "RE", "+262"}, // REUNION
            {"226", "RO", "+40"}, // ROMANIA
            {"250", "RU", "+7"}, // RUSSIA
            {"635", "RW", "+250"}, // RWANDA
            {"356", "KN", "+1869"}, // SAINT_KITTS_AND_NEVIS
            {"358", "LC", "+1758"}, // SAINT_LUCIA
            {"308", "PM", "+508"}, // SAINT_PIERRE_AND_MIQUELON
            {"360", "VC", "+1784"}, // SAINT_VINCENT_AND_THE_GRENADINES
            {"549", "WS", "+685"}, // SAMOA
            {"292", "SM", "+378"}, // SAN_MARINO
            {"626", "ST", "+239"}, // SAO_TOME_AND_PRINCIPE
            {"420", "SA", "+966"}, // SAUDI_ARABIA
            {"608", "SN", "+221"}, // SENEGAL
            {"220", "RS", "+381"}, // SERBIA
            {"633", "SC", "+248"}, // SEYCHELLES
            {"619", "SL", "+232"}, // SIERRA_LEONE
            {"525", "SG", "+65"}, // SINGAPORE
            {"231", "SK", "+421"}, // SLOVAKIA
            {"293", "SI", "+386"}, // SLOVENIA
            {"540", "SB", "+677"}, // SOLOMON_ISLANDS
            {"637", "SO", "+252"}, // SOMALIA
            {"655", "ZA", "+27"}, // SOUTH_AFRICA
            {"214", "ES", "+34"}, // SPAIN
            {"413", "LK", "+94"}, // SRI_LANKA
            {"634", "SD", "+249"}, // SUDAN
            {"746", "SR", "+597"}, // SURINAME
            {"653", "SZ", "+268"}, // SWAZILAND
            {"240", "SE", "+46"}, // SWEDEN
            {"228", "CH", "+41"}, // SWITZERLAND
            {"417", "SY", "+963"}, // SYRIA
            {"466", "TW", "+886"}, // TAIWAN
            {"436", "TJ", "+992"}, // TAJIKISTAN
            {"640", "TZ", "+255"}, // TANZANIA
            {"520", "TH", "+66"}, // THAILAND
            {"514", "TL", "+670"}, // TIMOR_LESTE
            {"615", "TG", "+228"}, // TOGO
            {"539", "TO", "+676"}, // TONGA
            {"374", "TT", "+1868"}, // TRINIDAD_AND_TOBAGO
            {"605", "TN", "+216"}, // TUNISIA
            {"286", "TR", "+90"}, // TURKEY
            {"438", "TM", "+993"}, // TURKMENISTAN
            {"376", "TC", "+1649"}, // TURKS_AND_CAICOS_ISLANDS
            {"641", "UG", "+256"}, // UGANDA
            {"234", "GB", "+44"}, // UNITED_KINGDOM
            {"235", "GB", "+44"}, // UNITED_KINGDOM
            {"255", "UA", "+380"}, // UKRAINE
            {"424", "AE", "+971"}, // UNITED_ARAB_EMIRATES
            {"430", "AE", "+971"}, // UNITED_ARAB_EMIRATES
            {"431", "AE", "+971"}, // UNITED_ARAB_EMIRATES
            {"310", "US", "+1"}, // UNITED_STATES
            {"316", "US", "+1"}, // UNITED_STATES
            {"311", "US", "+1"}, // UNITED_STATES
            {"748", "UY", "+598"}, // URUGUAY
            {"332", "VI", "+1340"}, // US_VIRGIN_ISLANDS
            {"434", "UZ", "+998"}, // UZBEKISTAN
            {"541", "VU", "+678"}, // VANUATU
            {"225", "VA", "+379"}, // VATICAN_CITY
            {"734", "VE", "+58"}, // VENEZUELA
            {"452", "VN", "+84"}, // VIETNAM
            {"543", "WF", "+681"}, // WALLIS_AND_FUTUNA
            {"421", "YE", "+967"}, // YEMEN
            {"645", "ZM", "+260"}, // ZAMBIA
            {"648", "ZW", "+263"} // ZIMBABWE
    };

    /**
     * Returns "" in four cases: the telephony service is missing, no subscriber ID is available,
     * the ID is shorter than three digits, or its MCC is not in the table. Example: an ID starting
     * with "450" yields "KR", and one starting with "310" yields "US".
     */
    public static String getContryCodeByUSIM(Context context) {
        String strMCC = "";
        String strCurrentCountryCode = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm != null){
            // getSubscriberId returns null when no SIM identity is available. It also needs the
            // phone-state permission; without it the platform throws instead of returning.
            String strIMSI = tm.getSubscriberId();
            if(strIMSI != null){
                // The first three digits of an IMSI are the MCC. Shorter IDs leave the MCC empty.
                if(strIMSI.length() >= 3)
                    strMCC = strIMSI.substring(0,3);
            }
        }

        // An empty MCC skips the table scan and keeps the empty result.
        if(strMCC != null && !strMCC.equals("")){
            strCurrentCountryCode = getConturyCodeByMCC(strMCC);
        }

        return strCurrentCountryCode;
    }

    /**
     * Scans the table row by row and returns column 1, the country code, not the calling prefix.
     * Returns "" when no row matches, which includes a null argument, since equals with null is
     * false.
     */
    public static String getConturyCodeByMCC(String strMCC) {
        String countryCode = "";
        for (int index = 0; index < MCC_TO_CALLING.length; index++) {
            if (MCC_TO_CALLING[index][0].equals(strMCC)) {
                countryCode = MCC_TO_CALLING[index][1];
                break;
            }
        }
        return countryCode;
    }
}
