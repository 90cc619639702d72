/*
 * Caches the app channel and version name in one shared instance that is filled on the first
 * getInstance call.
 */
package rentaro.sdks.entity;

import android.content.Context;
import android.content.pm.PackageManager;

import rentaro.utils.AppUtils;

public class PackageInfo {
    private static PackageInfo Instance;
    public static PackageInfo getInstance(Context context)
    {
        // Both values are read only once; later calls return the cached values and ignore their
        // context argument.
        if(Instance==null)
        {
            Instance=new PackageInfo();
            Instance.channel= AppUtils.getAppChannel(context);
            try {

                // getPackageInfo returns the framework's package info type, used inline because
                // the simple name PackageInfo means this class here.
                Instance.versionName= context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

            } catch (PackageManager.NameNotFoundException e) {
                // If the package cannot be found, the version becomes an empty string instead of
                // null.
                Instance.versionName="";
            }
        }

        return Instance;
    }
    private String channel;
    private String versionName;

    public String getChannel() {
        return channel;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
