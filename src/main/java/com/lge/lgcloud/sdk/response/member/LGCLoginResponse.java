package com.lge.lgcloud.sdk.response.member;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.xml.XMLElement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LGCLoginResponse extends LGCResponse {

    private String mAccountStatus;
    private String mMbrNum;
    private String mCountryCode;
    private String mAccountType;
    private String mSessionKey;
    private int    mLgCloudTermsAgreed;
    private int    mStorageUsage;
    private boolean mClsAgrYn;
    private boolean mRntPwdLvlYn;
    private boolean mEmailIdYn;
    private boolean mAuthYn;
    private Date    mJoinDate;
    private String  mServiceName;
    private String  mServiceURL;
    private String  mEmail;
    
    public LGCLoginResponse(XMLElement xml) {
        super(xml);
        this.mAccountStatus  = xml.getAttribute("account_status");
        this.mMbrNum         = xml.getAttribute("mbrNum"); 
        this.mCountryCode    = xml.getAttribute("country_code");
        this.mAccountType    = xml.getAttribute("account_type");
        this.mSessionKey     = xml.getAttribute("session_key");        
        // -1 is the fallback passed for both int fields, so a -1 from their getters means the
        // fallback was taken.
        this.mLgCloudTermsAgreed  = LGCConvertUtils.convertToInt(xml.getAttribute("lgCloudTermsAgreed"), -1);
        this.mStorageUsage   = LGCConvertUtils.convertToInt(xml.getAttribute("storage_usage"), -1);
        // The four Yn flags fall back to false.
        this.mClsAgrYn       = LGCConvertUtils.convertToBoolean(xml.getAttribute("clsAgrYn"), false);
        this.mRntPwdLvlYn    = LGCConvertUtils.convertToBoolean(xml.getAttribute("rntPwdLvlYn"), false);
        this.mEmailIdYn      = LGCConvertUtils.convertToBoolean(xml.getAttribute("emailIdYn"), false);
        this.mAuthYn         = LGCConvertUtils.convertToBoolean(xml.getAttribute("authYn"), false);
        this.mServiceName    = xml.getAttribute("srvcNm");
        this.mServiceURL     = xml.getAttribute("srvcDefUrl");
        this.mEmail          = xml.getAttribute("email");
        try {
            // Expects fourteen digits, from year down to seconds. Locale.US keeps parsing
            // independent of the device locale. Any exception, such as a null or malformed value,
            // leaves mJoinDate null.
            this.mJoinDate       = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(xml.getAttribute("srvcJoinDtime"));
        } catch ( Exception e ) {
        	
        }
    }


    /** Gets LG Cloud's terms agreed state.
     * 
     * @return LG Cloud's terms agreed state
     */
    public int getLgCloudTermsAgreed() {
        return this.mLgCloudTermsAgreed;
    }

    /** Gets storage usage.
     * 
     * @return storage usage
     */
    public int getStorageUsage() {
        return this.mStorageUsage;
    }


    /** Gets account type.
     * 
     * @return account type
     */
    public String getAccountType() {
        return this.mAccountType;
    }


    /** Gets member number.
     * 
     * @return member number
     */
    public String getMbrNum() {
        return this.mMbrNum;
    }


    /** Gets country code.
     * 
     * @return country code
     */
    @Override
    public String getCountryCode() {
        // Overrides the base class getter with the country_code attribute read by this
        // constructor.
        return this.mCountryCode;
    }


    /** Gets account status.
     * 
     * @return account status
     */
    public String getAccountStatus() {
        return this.mAccountStatus;
    }


    /** Gets session key.
     * 
     * @return session key
     */
    public String getSessionKey() {
        return this.mSessionKey;
    }


	/** Gets cloud agreement receive state.
	 * 
	 * @return cloud agreement receive state
	 */
	public boolean isClsAgrYn() {
		return this.mClsAgrYn;
	}


	/** Gets remained passwd level status.
	 * 
	 * @return remained passwd level status
	 */
	public boolean isRntPwdLvlYn() {
		return this.mRntPwdLvlYn;
	}


	/** Gets email ID switch on.
	 * 
	 * @return email ID switch on
	 */
	public boolean isEmailIdYn() {
		return this.mEmailIdYn;
	}


	/** Gets auth state.
	 * 
	 * @return auth state
	 */
	public boolean isAuthYn() {
		return this.mAuthYn;
	}


	/** Gets service name.
	 * 
	 * @return service name
	 */
	public String getServiceName() {
		return this.mServiceName;
	}


	/** Gets service url.
	 * 
	 * @return service url
	 */
	public String getServiceUrl() {
		return this.mServiceURL;
	}


	/** Gets e-mail address.
	 * 
	 * @return e-mail address
	 */
	public String getEmail() {
		return this.mEmail;
	}


	/** Gets join date.
	 * 
	 * @return join date
	 */
	public Date getJoinDate() {
		// Null when srvcJoinDtime could not be parsed.
		return this.mJoinDate;
	}
}
