/*
 * Base fragment for the screens that extend it: it creates an interstitial helper once the view
 * exists and offers connectivity, time zone and stored sub-category lookups.
 */
package com.cyrivex.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyrivex.utils.Constant;
import com.cyrivex.utils.Interstitial;
import com.cyrivex.utils.Utils;

import java.util.TimeZone;

public class BaseFragment extends Fragment {
    public Interstitial interstitial;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here rather than in onCreate, so interstitial is null until the view exists;
        // subclasses use it from click handlers, which only run afterwards.
        interstitial = new Interstitial(getActivity());
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network gives false; a network that is still connecting already counts as
        // online.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Returns the device's default zone ID, in the region/city form such as "Asia/Kolkata".
        return tz.getID();
    }

    public String getSubCat(Context context) {
        String subCatId = null;
        // An empty or absent stored value yields null rather than an empty string, so callers must
        // check for null.
        if (!TextUtils.isEmpty(Utils.getFromUserDefaults(context, Constant.SUB_CAT))) {
            subCatId = Utils.getFromUserDefaults(context, Constant.SUB_CAT);
        }
        return subCatId;
    }

}
