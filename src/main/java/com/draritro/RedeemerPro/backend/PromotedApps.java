/*
 * Gives typed read access to Parse objects of class PromotedApps. The class is registered in
 * mainApp before Parse is initialised, so fetched records come back as this subclass. Each getter
 * reads one lowercase server key. The names are close to AppSalesMaster's fields but not
 * identical, for example applikecount versus appLikesCount and isdeleteit versus appIsDeleteIt.
 * There are no setters, so records are only read through this class.
 */
package com.draritro.RedeemerPro.backend;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * A record of the server's PromotedApps class, as the update job reads it.
 */
@ParseClassName("PromotedApps")
public class PromotedApps extends ParseObject {

    /**
     * getInt yields 0 when the key is missing or not a number.
     */
    public int getOrderid() { return getInt("orderid"); }
    /**
     * getString returns null for a missing or non-string value, and so does every other text
     * getter here.
     */
    public String getAppuid() { return getString("appuid"); }
    public String getAppname() { return getString("appname"); }
    public String getAppdescription() { return getString("appdescription"); }
    public String getAppdomain() { return getString("appdomain"); }
    public String getAppcategory() { return getString("appcategory"); }
    public String getApphighlight() { return getString("apphighlight"); }
    public String getApphighlighttext() { return getString("apphighlighttext"); }
    public String getAppiconurl() { return getString("appiconurl"); }
    public String getAppimage1() { return getString("appimage1"); }
    public String getAppimage2() { return getString("appimage2"); }
    public String getAppimage3() { return getString("appimage3"); }
    public String getAppimage4() { return getString("appimage4"); }
    public String getAppimage5() { return getString("appimage5"); }
    public String getIsdeleteit() { return getString("isdeleteit"); }
    public String getIslive() { return getString("islive"); }
    public String getIspromocodeapp() { return getString("ispromocodeapp"); }
    public String getIspublished() { return getString("ispublished"); }
    public String getMessagetext() { return getString("messagetext"); }
    /**
     * The two time fields also read 0 when missing, so a caller cannot tell an absent value from
     * zero.
     */
    public long getOffertill() { return getLong("offertill"); }
    public long getCreatedon() { return getLong("createdon"); }
    public String getApplikecount() { return getString("applikecount"); }
    public String getAppstarcount() { return getString("appstarcount"); }
    public String getAppdownloadcount() { return getString("appdownloadcount"); }
    public String getApptype() { return getString("apptype"); }
}
