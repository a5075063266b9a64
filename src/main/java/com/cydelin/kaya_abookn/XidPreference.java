/*
 * Wraps one private SharedPreferences file for the app. Typed put and getValue pairs store single
 * values, put_main_value and get_main_value save and restore a login profile, and the cookie
 * methods keep the name, value, domain and path of one cookie. get_main_value and the cookie
 * loaders write their results into static fields of Xidstory_main instead of returning them.
 * add_cookie builds a second cookie whose value encrypts the time, user id, site name and user
 * type, and it reads those from Xidstory_main, so get_main_value has to have filled them first.
 */
package com.cydelin.kaya_abookn;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.PersistentCookieStore;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

public class XidPreference {
    /**
     * Every method opens this one file in MODE_PRIVATE, so keys written by different methods share
     * one namespace.
     */
    private final String PREF_NAME = "com.cydelin.kaya_abookn";
    public static final String PREF_MAIN_VALUE_ID = "PREF_MAIN_VALUE_ID";
    public static final String PREF_MAIN_VALUE_PASS = "PREF_MAIN_VALUE_PASS";
    public static final String PREF_MAIN_VALUE_NAME = "PREF_MAIN_VALUE_NAME";
    public static final String PREF_MAIN_VALUE_REID = "PREF_MAIN_VALUE_REID";
    public static final String PREF_MAIN_VALUE_SGUBUN = "PREF_MAIN_VALUE_SGUBUN";
    public static final String PREF_MAIN_VALUE_DEPTNAME = "PREF_MAIN_VALUE_DEPTNAME";
    public static final String PREF_MAIN_VALUE_MACID = "PREF_MAIN_VALUE_MACID";
    public static final String PREF_MAIN_VALUE_MACNAME = "PREF_MAIN_VALUE_MACNAME";
    public static final String PREF_MAIN_VALUE_HYEAR = "PREF_MAIN_VALUE_HYEAR";
    public static final String PREF_MAIN_VALUE_HSEMESTER = "PREF_MAIN_VALUE_HSEMESTER";

    public static final String PREF_USER_AGREEMENT_COOKIE_NAME = "PREF_USER_AGREEMENT_COOKIE_NAME";
    public static final String PREF_USER_AGREEMENT_COOKIE_VALUE = "PREF_USER_AGREEMENT_COOKIE_VALUE";
    public static final String PREF_USER_AGREEMENT_COOKIE_DOMAIN = "PREF_USER_AGREEMENT_COOKIE_DOMAIN";
    public static final String PREF_USER_AGREEMENT_COOKIE_PATH = "PREF_USER_AGREEMENT_COOKIE_PATH";

    /**
     * Static, so every instance uses the context passed to whichever XidPreference was constructed
     * last.
     */
    static Context mContext;

    public XidPreference(Context context){
        mContext = context;
    }

    public void put (String key,String value){
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key,value);
        // commit writes synchronously and blocks the calling thread until the value is on disk;
        // every write method here does the same.
        editor.commit();
    }

    public void put (String key,boolean value){
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key,value);
        editor.commit();
    }

    public void put (String key,int value){
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key,value);
        editor.commit();
    }

    public String getValue(String key,String dftValue){
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try{
            // getString throws ClassCastException when the key holds another type, such as a value
            // saved by put(key, int); the catch turns that into dftValue.
            return pref.getString(key,dftValue);
        }catch(Exception e){
            return dftValue;
        }
    }

    public int getValue(String key,int dftValue){
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try{
            // Same fallback: a key stored as a string or boolean yields dftValue rather than an
            // exception.
            return pref.getInt(key,dftValue);
        }catch(Exception e){
            return dftValue;
        }
    }

    public boolean getValue(String key,boolean dftValue){
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try{
            return pref.getBoolean(key,dftValue);
        }catch(Exception e){
            return dftValue;
        }
    }
    /**
     * All eight values go through one editor and one commit, so they are saved together. The
     * user-type flag is stored as a string, and get_main_value parses it back to an int.
     */
    public void put_main_value(String xidid,String xidpass,String xidname,String did,String xidstrdgubun,
                             String xiddeptnm,String mac_id,String mac_name){
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_MAIN_VALUE_ID, xidid);
        editor.putString(PREF_MAIN_VALUE_PASS, xidpass);
        editor.putString(PREF_MAIN_VALUE_NAME, xidname);
        editor.putString(PREF_MAIN_VALUE_REID, did);
        editor.putString(PREF_MAIN_VALUE_SGUBUN, xidstrdgubun);
        editor.putString(PREF_MAIN_VALUE_DEPTNAME, xiddeptnm);
        editor.putString(PREF_MAIN_VALUE_MACID, mac_id);
        editor.putString(PREF_MAIN_VALUE_MACNAME, mac_name);
        editor.commit();
    }
    public void get_main_value(){
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            Xidstory_main.xidid = pref.getString(PREF_MAIN_VALUE_ID, "");
            Xidstory_main.xidpass = pref.getString(PREF_MAIN_VALUE_PASS, "");
            Xidstory_main.xidname = pref.getString(PREF_MAIN_VALUE_NAME, "");
            Xidstory_main.did = pref.getString(PREF_MAIN_VALUE_REID, "");
            // When nothing was saved, parseInt("") throws NumberFormatException, which skips the
            // last three assignments; the fields above already hold their new values and the ones
            // below keep what they had.
            Xidstory_main.studentgubun = Integer.parseInt(pref.getString(PREF_MAIN_VALUE_SGUBUN, ""));
            Xidstory_main.xiddeptnm = pref.getString(PREF_MAIN_VALUE_DEPTNAME, "");
            Xidstory_main.mac_id = pref.getString(PREF_MAIN_VALUE_MACID, "");
            Xidstory_main.mac_name = pref.getString(PREF_MAIN_VALUE_MACNAME, "");
        }catch(Exception e){
//입력한값이 없을경우
        }
    }
    /**
     * Overwrites the single stored cookie, so only one is kept at a time.
     */
    public void put_cookie(String name,String value,String domain,String path){
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_USER_AGREEMENT_COOKIE_NAME, name);
        editor.putString(PREF_USER_AGREEMENT_COOKIE_VALUE, value);
        editor.putString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, domain);
        editor.putString(PREF_USER_AGREEMENT_COOKIE_PATH, path);
        editor.commit();
    }
    public void get_cookie(){
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            // Rebuilds the saved cookie as version 0 and adds it to a new PersistentCookieStore
            // assigned to Xidstory_main.myCookieStoremain. Missing keys read as empty strings, and
            // an exception thrown before the assignment leaves that field unchanged.
            final BasicClientCookie userAgreementcookie = new BasicClientCookie(pref.getString(PREF_USER_AGREEMENT_COOKIE_NAME, ""), pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE, ""));
            userAgreementcookie.setValue(pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE, ""));
            userAgreementcookie.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, ""));
            userAgreementcookie.setVersion(0);
            userAgreementcookie.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH, ""));
            Xidstory_main.myCookieStoremain = new PersistentCookieStore(mContext);
            Xidstory_main.myCookieStoremain.addCookie(userAgreementcookie);

        }catch(Exception e){

        }

    }
    public void add_cookie(){
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {


            final BasicClientCookie userAgreementcookie = new BasicClientCookie(pref.getString(PREF_USER_AGREEMENT_COOKIE_NAME, ""), pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE, ""));
            userAgreementcookie.setValue(pref.getString(PREF_USER_AGREEMENT_COOKIE_VALUE, ""));
            userAgreementcookie.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, ""));
            userAgreementcookie.setVersion(0);
            userAgreementcookie.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH, ""));
            // A fresh store goes to tempCookieStoremain, and only the client-type cookie built
            // below is added to it.
            Xidstory_main.tempCookieStoremain = new PersistentCookieStore(mContext);

            long st = System.currentTimeMillis();
            Date date = new Date(st);
            // The pattern gives 14 digits, and the loop builds their mirror image: a stamp ending
            // in 1530 yields one beginning 0351.
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
            String strTime = sdfNow.format(date);

            //역순으로 뒤집기.
            String reversedTime = "";
            for(int ii = strTime.length(); ii>0; ii--){
                reversedTime = reversedTime + strTime.substring(ii-1,ii);
            }
            String userType = "";
            // Only studentgubun 1 maps to STUDENT; every other value gets the second label.
            if(Xidstory_main.studentgubun == 1){
                userType = "STUDENT";
            }else{
                userType = "PROFFESOR";
            }

            // The plaintext is the reversed time, user id, site name, user type and time, joined
            // by commas; its encrypted form becomes the value of the xidstory_client_type cookie.
            String key = reversedTime + "," + Xidstory_main.xidid +","+Xidstory_main.sitename+","+ userType+","+strTime;
            kisa cipher = new kisa();
            String resultStr = cipher.sencrypt(key);
            final BasicClientCookie cookie = new BasicClientCookie("xidstory_client_type", resultStr);

            cookie.setValue(resultStr);
            cookie.setDomain(pref.getString(PREF_USER_AGREEMENT_COOKIE_DOMAIN, ""));
            cookie.setVersion(0);
            // The domain and path come from the saved cookie, so the new cookie is scoped to the
            // same site.
            cookie.setPath(pref.getString(PREF_USER_AGREEMENT_COOKIE_PATH, ""));
            Xidstory_main.tempCookieStoremain.addCookie(cookie);
        }catch(Exception e){

        }

    }
}
