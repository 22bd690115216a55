/*
 * Holds entries for other apps to promote, each with a package name and icon and text resource
 * ids, in one static list that is created lazily and shared process-wide. addInternalAds asks the
 * PackageManager for a launch intent and appends an entry only when none exists, so apps already
 * installed on the device are left out.
 */
package cyritro.com.learngenericmodule.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * Container for Interal Ads
 */
public class InternalAds {

    public static final String PACKAGE_NAME_COLORS = "cyritro.com.learnColors";
    public static final String PACKAGE_NAME_ANIMALS = "cyritro.com.learnAnimalSounds";
    public static final String PACKAGE_NAME_INSTRUMENTS = "cyritro.com.learnMusicInstrument";



    public static final String LOG_TAG = "InternalAds";

    public String packageName;
    public int icon;
    public int text;

    public InternalAds(String packageName, int icon, int text) {
        this.packageName = packageName;
        this.icon = icon;
        this.text = text;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Entries are appended only by addInternalAds; nothing in this class removes them.
     */
    public static ArrayList<InternalAds> internalAdsList;

    static public ArrayList<InternalAds> getInternalAds(){
        if (internalAdsList==null){
            internalAdsList = new ArrayList<>();
        }
        return internalAdsList;
    }

    public static void addInternalAds( PackageManager pManager, String packageName, int icon, int text){
        Intent anotherApp = pManager.getLaunchIntentForPackage(packageName);
        // We only add it if the package is not found (app installed)
        if (anotherApp == null) {
            InternalAds app = new InternalAds(packageName, icon, text);
            // No duplicate check is made, so adding the same package twice yields two entries.
            getInternalAds().add(app);
        }else{
            // The app installed, we ignore it
            Log.d(LOG_TAG, "This app is already installed, ignore it: " + packageName);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means an instance of a subclass never equals an InternalAds
        // instance.
        if (o == null || getClass() != o.getClass()) return false;

        InternalAds that = (InternalAds) o;

        // Equality and hashCode use packageName and icon only, so two entries that differ only in
        // text are equal.
        if (icon != that.icon) return false;
        return packageName.equals(that.packageName);

    }

    @Override
    public int hashCode() {
        int result = packageName.hashCode();
        result = 31 * result + icon;
        return result;
    }

    @Override
    public String toString() {
        return "InternalAds{" +
                "packageName='" + packageName + '\'' +
                ", icon=" + icon +
                '}';
    }
}
