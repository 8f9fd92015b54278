/*
 * Holds app-wide constants and static state shared across screens: monster type codes, in-app
 * product ids, country keys and mutable flags such as the current monster type. Its helpers read
 * the package name to choose the app name and gen mode, open the package-named private
 * preferences, send Tapstream events, and match the device name against fixed prefixes to pick the
 * camera path. logEvent calls Tapstream.getInstance(), which initTapstream prepares through
 * Tapstream.create, so initialization should come first. AlertListAdapter renders AlertListData
 * items as single rows of text.
 */
package photo.editor.monstyfacechanger.video.maker.appt;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaredrummler.android.device.DeviceName;
import com.tapstream.sdk.Config;
import com.tapstream.sdk.Event;
import com.tapstream.sdk.Tapstream;

import java.util.List;

import photo.editor.monstyfacechanger.video.maker.R;

public class ALAppController
{

    /**
     * Zombie codes are consecutive from 0, while the other types below are multiples of ten from
     * 10 to 120, so no two codes collide.
     */
    public static final int ZOMBIE0_TYPE = 0;
    public static final int ZOMBIE1_TYPE = 1;
    public static final int ZOMBIE2_TYPE = 2;


    public static final int WOLF_TYPE = 10;
    public static final int VAMPIRE_TYPE = 20;
    public static final int GHOUL_TYPE = 30;
    public static final int GHOST_TYPE = 40;
    public static final int DEVIL_TYPE = 50;
    public static final int PUPPET_TYPE = 60;
    public static final int INSECT_TYPE = 70;
    public static final int CYCLOPS_TYPE = 80;
    public static final int BRIDE_TYPE = 90;
    public static final int CLOWN_TYPE = 100;
    public static final int DEMON_TYPE = 110;
    public static final int MEDUSA_TYPE = 120;

    public static final String IAP_monsterfy_devil = "monsterfy_devil";
    public static final String IAP_monsterfy_ghoul = "monsterfy_ghoul";
    public static final String IAP_monsterfy_cyclops = "monsterfy_cyclops";
    public static final String IAP_monsterfy_insect = "monsterfy_insect";
    public static final String IAP_monsterfy_medusa = "monsterfy_medusa";

    public static final String IAP_monsterfy_clown = "monsterfy_clown";
    public static final String IAP_monsterfy_buyall = "monsterfy_buyall";

    public static final String countryUSA = "countryUSA";
    public static final String countryChina = "countryChina";
    public static final String countryJapan = "countryJapan";
    public static final String countryKorea = "countryKorea";
    public static final String countryAustralia = "countryAustralia";
    public static final String countryCanada = "countryCanada";
    public static final String countryBrazil = "countryBrazil";
    public static final String countryMexico = "countryMexico";
    public static final String countryCroatia = "countryCroatia";
    public static final String countryRussia = "countryRussia";
    public static final String countrySpain = "countrySpain";
    public static final String countrySpanishLatAm = "countrySpanishLatAm";
    public static final String countryArgentina = "countryArgentina";
    public static final String countryChile = "countryChile";
    public static final String countrySlovenia = "countrySlovenia";
    public static final String countryUK = "countryUK";
    public static final String countrySerbia = "countrySerbia";
    public static final String countryIsrael = "countryIsrael";
    public static final String countryPoland = "countryPoland";
    public static final String countryPortugal = "countryPortugal";
    public static final String countryNetherlands = "countryNetherlands";
    public static final String countryNorway = "countryNorway";
    public static final String countryBulgaria = "countryBulgaria";
    public static final String countryTaiwan = "countryTaiwan";
    public static final String countryHK = "countryHK";
    public static final String countryTurkey = "countryTurkey";
    public static final String countryDefault = "countryDefault";


    /**
     * -1 matches none of the type codes above.
     */
    public static int currentMonsterType = -1;

    public static String currentContentName = "";
    public static String currentContentType = "";

    public static int numOfHorde = 1;

    /**
     * Set once by initTapstream so that repeated calls skip Tapstream.create.
     */
    public static boolean didInitTapstream = false;
    public static boolean shouldShowInterstitial = false;
    public static boolean shouldLaunchPhotoGallery = false;
    public static boolean isImageCaptured = true;

    /**
     * Returns "Monsterfy" only on an exact package-name match; any other package gives an empty
     * string.
     */
    public static String getAppName()
    {
        String appName = "";

        String pkgName = ApptlyApplication.context().getPackageName();

        if (pkgName.equals("photo.editor.monstyfacechanger.video.maker"))
        {
            appName = "Monsterfy";
        }

        return appName;
    }

    /**
     * Uses the same package check as getAppName: 22 for this package, -1 for any other.
     */
    public static int getGenMode()
    {
        int genMode = -1;

        String pkgName = ApptlyApplication.context().getPackageName();

        if (pkgName.equals("photo.editor.monstyfacechanger.video.maker"))
        {
            genMode = 22;
        }

        return genMode;
    }

    /**
     * No separator is added, so the name is the package name immediately followed by "amazon.iap".
     */
    public static String getAmazonSharedPreferenceName()
    {
        return ApptlyApplication.context().getPackageName() + "amazon.iap";
    }

    /**
     * The preference file is named after the package and opened in private mode, so every call
     * reaches the same store.
     */
    public static SharedPreferences getSharedPreference(){
        return ApptlyApplication.context().getSharedPreferences(ApptlyApplication.context().getPackageName() ,Context.MODE_PRIVATE);
    }

    /**
     * Builds a lowercased, underscore-joined event name, replacing only spaces. For example,
     * ("Main Menu", "Tap Share", "Wolf", 3) gives "android_monsterfy_main_menu_tap_share_wolf_3",
     * while an empty label and a value of -1 give "android_monsterfy_main_menu_tap_share". label
     * must not be null, since its length is read.
     */
    public static void logEvent(String category, String action, String label, int value)
    {
        String event = "";
        event = "android_monsterfy_";

        event += category.replace(" ", "_") + "_";
        event += action.replace(" ", "_") ;
        if (label.length() > 0)
        {
            event += "_" + label.replace(" ", "_");
        }

        // Zero is still appended; only negative values leave the number off.
        if (value >= 0 )
        {

            String valueStr = String.valueOf(value);

            event += "_" + valueStr;

        }

        Tapstream.getInstance().fireEvent(new Event(event.toLowerCase(), false));
    }


    public static void initTapstream(Application application)
    {
        if (!didInitTapstream)
        {

            Config config = new Config("YOUR_TAPSTREAM_ACCOUNT", "YOUR_TAPSTREAM_SECRET");

            Tapstream.create(application, config);

            didInitTapstream = true;

        }

    }

    /**
     * Case-sensitive prefix match against DeviceName.getDeviceName(), so "HTC One M8" matches "HTC
     * One" but "htc one" does not; any single listed prefix is enough to return true.
     */
    public static  boolean shouldLaunchDeviceCamera()
    {
        final String deviceName = DeviceName.getDeviceName();

        if (deviceName.startsWith("ryu") ||
            deviceName.startsWith("LG G3") ||
            deviceName.startsWith("SC-03G") ||
            deviceName.startsWith("SM-T70") ||
            deviceName.startsWith("Xperia Z2") ||
            deviceName.startsWith("GRA_") ||
            deviceName.startsWith("GRA-") ||
            deviceName.startsWith("R7") ||
            deviceName.startsWith("HTC One") ||
            deviceName.startsWith("Galaxy S4 Mini") ||
            deviceName.startsWith("Galaxy S7 Edge") ||
            deviceName.startsWith("B1-770"))
        {
            return true;
        }

        return false;
    }



    /**
     * Uses the same prefix matching as shouldLaunchDeviceCamera. Variants such as "Hip" and "HIP",
     * and "HS-" and "HS_", are listed separately because startsWith compares characters exactly.
     */
    public static boolean shouldNotUseCamera2()
    {
        final String deviceName = DeviceName.getDeviceName();

        if (deviceName.startsWith("Galaxy S5") ||
            deviceName.startsWith("RCT6203W46L") ||
            deviceName.startsWith("HS_9DTB39") ||
            deviceName.startsWith("W109G") ||
            deviceName.startsWith("suntory") ||
            deviceName.startsWith("W909G") ||
            deviceName.startsWith("t801e") ||
            deviceName.startsWith("HS-") ||
            deviceName.startsWith("HS_") ||
            deviceName.startsWith("Hip") ||
            deviceName.startsWith("HIP") ||
            deviceName.startsWith("RCA")
                )
        {
            return true;
        }

        return false;
    }

    public static boolean saveBitmapToFile(Bitmap bmp)
    {

        boolean isSuccess = false;

       return isSuccess;


    }

    public static class AlertListData
    {
        private String textData_;

        public void setTextData(String textData)
        {
            textData_ = textData;
        }

        public String getTextData()
        {
            return textData_;
        }


    }

    /**
     * Shows each AlertListData as the text of one row.
     */
    public static class AlertListAdapter extends ArrayAdapter<AlertListData>
    {
        private LayoutInflater layoutInflater_;

        public AlertListAdapter(Context context, int layoutId, List<AlertListData> alertListData)
        {
            // getView inflates R.layout.text_list_view itself, so layoutId only reaches the
            // ArrayAdapter superclass.
            super(context, layoutId, alertListData);

            layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            AlertListData alertListData = getItem(position);

            // A row is inflated only when the list has no recycled view to offer; a recycled one
            // keeps its views, and only its text is updated below.
            if (convertView == null)
            {

                convertView = layoutInflater_.inflate(R.layout.text_list_view, null);

            }


            // The inflated layout must contain a TextView with id text, or setText below fails on
            // null.
            TextView textData = convertView.findViewById(R.id.text);

            textData.setText(alertListData.getTextData());

            return convertView;
        }
    }

}
