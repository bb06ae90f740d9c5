package com.lge.lgcloud.sdk.response.member;

import com.lge.lgcloud.sdk.response.LGCResponse;
import com.lge.lgcloud.sdk.utils.LGCConvertUtils;
import com.lge.lgcloud.sdk.utils.Trace;
import com.lge.lgcloud.sdk.xml.XMLElement;

public class LGCProfileResponse extends LGCResponse {
    
    private String mAccountType;
    private String mTranscodeFormat;
    private String mAccountState;
    private String mMblPhn;
    private String mMbrNickNm;
    private String mLclLastNm; 
    private String mSex;
    private String mJoinChnl;
    private String mWirePhn;
    private String mEngLastNm;
    private String mCntryCode;
    private String mZipCode;
    private String mEmailAddr;
    private String mMbrNum;
    private String mMbrSts;
    private String mEngFirstNm;
    private String mLclFirstNm;
    private String mAddrDetail;
    private String mAddrBase;
    private String mMbrId;
    private int    mLgCloudTermsAgreed;
    private long   mAvailableSize;
    private long   mDiskUsage;
    private long   mLastLogin;
    private long   mPwdChgDtime;
    private long   mRegDtime;
    private long   mModDtime;
    private long   mBirthDay;
    private boolean mMarryYn;
    private boolean mEmailRecvAgrYn;
    private boolean mAuthYn;
    private boolean mEmailIdYn;
    private boolean mMbrBadYn;
    private boolean mSmsRecvAgrYn;

    public LGCProfileResponse(XMLElement xml) {
        super(xml);
        
        // Only the first child element carries the profile. With no child, every field keeps its
        // Java default: null strings, false flags and 0 for all numbers. These differ from the -1
        // fallbacks used below.
        if(xml.getChildSize() > 0){
            XMLElement xmlChild = xml.getChild(0);
            
            // One try covers all assignments in order. If one throws, fields assigned earlier keep
            // their values and later ones keep Java defaults. The error is only logged through
            // Trace.Error, so reordering these lines changes which fields survive a failure.
            try {
                // -1 is the fallback passed for the terms state and both sizes, unlike the 0 they
                // hold when there is no child element.
                this.mLgCloudTermsAgreed   = LGCConvertUtils.convertToInt(xmlChild.getAttribute("lgCloudTermsAgreed"), -1);
                this.mAvailableSize        = LGCConvertUtils.convertToLong(xmlChild.getAttribute("available_size"), -1);
                this.mDiskUsage            = LGCConvertUtils.convertToLong(xmlChild.getAttribute("disk_usage"), -1);
                // last_login uses a date-only pattern with dots between year, month and day. The
                // other timestamps, birthDay included, use fourteen digits from year down to
                // seconds.
                this.mLastLogin            = LGCConvertUtils.parseDate(xmlChild.getAttribute("last_login"),"yyyy.MM.dd");
                this.mPwdChgDtime          = LGCConvertUtils.parseDate(xmlChild.getAttribute("pwdChgDtime"), "yyyyMMddHHmmss");
                this.mModDtime             = LGCConvertUtils.parseDate(xmlChild.getAttribute("modDtime"), "yyyyMMddHHmmss");
                this.mBirthDay             = LGCConvertUtils.parseDate(xmlChild.getAttribute("birthDay"), "yyyyMMddHHmmss");
                this.mRegDtime             = LGCConvertUtils.parseDate(xmlChild.getAttribute("regDtime"), "yyyyMMddHHmmss");
                // All six Yn flags fall back to false.
                this.mMarryYn              = LGCConvertUtils.convertToBoolean(xmlChild.getAttribute("marryYn"), false);
                this.mEmailRecvAgrYn       = LGCConvertUtils.convertToBoolean(xmlChild.getAttribute("emailRecvAgrYn"), false);
                this.mAuthYn               = LGCConvertUtils.convertToBoolean(xmlChild.getAttribute("authYn"), false);
                this.mEmailIdYn            = LGCConvertUtils.convertToBoolean(xmlChild.getAttribute("emailIdYn"), false);
                this.mMbrBadYn             = LGCConvertUtils.convertToBoolean(xmlChild.getAttribute("mbrBadYn"), false);
                this.mSmsRecvAgrYn         = LGCConvertUtils.convertToBoolean(xmlChild.getAttribute("smsRecvAgrYn"), false);
                this.mAccountType          = xmlChild.getAttribute("account_type");
                this.mTranscodeFormat      = xmlChild.getAttribute("transcode_format");
                this.mAccountState         = xmlChild.getAttribute("account_status");
                this.mMblPhn               = xmlChild.getAttribute("mblPhn");
                this.mMbrNickNm            = xmlChild.getAttribute("mbrNickNm");
                this.mLclLastNm            = xmlChild.getAttribute("lclLastNm");
                this.mSex                  = xmlChild.getAttribute("sex");
                this.mJoinChnl             = xmlChild.getAttribute("joinChnl");
                this.mWirePhn              = xmlChild.getAttribute("wirePhn");
                this.mEngLastNm            = xmlChild.getAttribute("engLastNm");
                this.mCntryCode            = xmlChild.getAttribute("cntryCode");
                this.mZipCode              = xmlChild.getAttribute("zipCode");
                this.mEmailAddr            = xmlChild.getAttribute("emailAddr");
                this.mMbrNum               = xmlChild.getAttribute("mbrNum");
                this.mMbrSts               = xmlChild.getAttribute("mbrSts");
                this.mEngFirstNm           = xmlChild.getAttribute("engFirstNm");
                this.mLclFirstNm           = xmlChild.getAttribute("lclFirstNm");
                this.mAddrDetail           = xmlChild.getAttribute("addrDetail");
                this.mAddrBase             = xmlChild.getAttribute("addrBase");
                this.mMbrId                = xmlChild.getAttribute("mbrId");
            } catch (Exception e) {
                Trace.Error(e.toString());
            }
        }
    }
    

    /** Gets LG Cloud terms agreed state.
     * 
     * @return LG Cloud terms agreed state
     */
    public int getLgCloudTermsAgreed() {
        return mLgCloudTermsAgreed;
    }

    /** Gets available size.
     * 
     * @return available size
     */
    public long getAvailableSize() {
        // -1 when convertToLong took its fallback, 0 when the response had no child element.
        return mAvailableSize;
    }

    /** Gets disk usage.
     * 
     * @return disk usage
     */
    public long getDiskUsage() {
        return mDiskUsage;
    }

    /** Gets last login date.
     * 
     * @return last login date
     */
    public long getLastLogin() {
        // Value as returned by LGCConvertUtils.parseDate for the yyyy.MM.dd pattern; 0 when there
        // was no child element.
        return mLastLogin;
    }

    /** Gets password change time.
     * 
     * @return password change time
     */
    public long getPwdChgDtime() {
        return mPwdChgDtime;
    }

    /** Gets registered time.
     * 
     * @return registered time
     */
    public long getRegDtime() {
        return mRegDtime;
    }

    /** Gets modified time. 
     * 
     * @return modified time
     */
    public long getModDtime() {
        return mModDtime;
    }

    /** Gets birth day.
     * 
     * @return birth day
     */
    public long getBirthDay() {
        // Parsed with the full yyyyMMddHHmmss pattern, not a date-only one.
        return mBirthDay;
    }

    /** Gets marry state.
     * 
     * @return true if user is married. otherwise false.
     */
    public boolean isMarryYn() {
        return mMarryYn;
    }

    /** Gets email receive agreement state.
     * 
     * @return true if agreed. otherwise false.
     */
    public boolean isEmailRecvAgrYn() {
        return mEmailRecvAgrYn;
    }

    /** Gets auth state.
     * 
     * @return true if user is authenticated. otherwise false.
     */
    public boolean isAuthYn() {
        return mAuthYn;
    }

    /** Gets email id state.
     * 
     * @return true if email id is switched on, otherwise false.
     */
    public boolean isEmailIdYn() {
        return mEmailIdYn;
    }

    /** Gets bad member state.
     * 
     * @return true if member is bad. otherwise false. 
     */
    public boolean isMbrBadYn() {
        return mMbrBadYn;
    }

    /** Gets sms receive agreement state.
     * 
     * @return true if agreed. otherwise false.
     */
    public boolean isSmsRecvAgrYn() {
        return mSmsRecvAgrYn;
    }

    /** Gets account type.
     * 
     * @return account type
     */
    public String getAccountType() {
        return mAccountType;
    }

    /** Gets transcode format
     * 
     * @return transcode format
     */
    public String getTranscodeFormat() {
        return mTranscodeFormat;
    }

    /** Gets account state.
     * 
     * @return account state
     */
    public String getAccountState() {
        return mAccountState;
    }

    /** Gets mobile phone number.
     * 
     * @return mobile phone number
     */
    public String getMblPhn() {
        return mMblPhn;
    }

    /** Gets member nick name.
     * 
     * @return member nick name
     */
    public String getMbrNickNm() {
        return mMbrNickNm;
    }

    /** Gets last name in local.
     * 
     * @return last name in local
     */
    public String getLclLastNm() {
        return mLclLastNm;
    }

    /** Gets sex state.
     * 
     * @return sex state
     */
    public String getSex() {
        return mSex;
    }

    /** Gets join channel.
     * 
     * @return join channel
     */
    public String getJoinChnl() {
        return mJoinChnl;
    }

    /** Gets wire phone number.
     * 
     * @return wire phone number
     */
    public String getWirePhn() {
        return mWirePhn;
    }

    /** Gets last name in english.
     * 
     * @return last name in english
     */
    public String getEngLastNm() {
        return mEngLastNm;
    }

    /** Gets country code.
     * 
     * @return country code
     */
    public String getCntryCode() {
        return mCntryCode;
    }

    /** Gets zip code.
     * 
     * @return zip code
     */
    public String getZipCode() {
        return mZipCode;
    }

    /** Gets e-mail address.
     * 
     * @return e-mail address
     */
    public String getEmailAddr() {
        return mEmailAddr;
    }

    /** Gets member number
     * 
     * @return member number
     */
    public String getMbrNum() {
        return mMbrNum;
    }

    /** Gets member state
     * 
     * @return member state
     */
    public String getMbrSts() {
        return mMbrSts;
    }

    /** Gets first name in english.
     * 
     * @return first name in english
     */
    public String getEngFirstNm() {
        return mEngFirstNm;
    }

    /** Gets first name in local.
     * 
     * @return first name in local
     */
    public String getLclFirstNm() {
        return mLclFirstNm;
    }

    /** Gets address detail.
     * 
     * @return address detail
     */
    public String getAddrDetail() {
        return mAddrDetail;
    }

    /** Gets address base.
     * 
     * @return address base
     */
    public String getAddrBase() {
        return mAddrBase;
    }

    /** Gets the member Id.
     * 
     * @return member id
     */
    public String getMbrId() {
        return mMbrId;
    }

}
