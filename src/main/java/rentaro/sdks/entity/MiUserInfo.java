/*
 * Bundles a uid and session with the device model, and prints all three in toString.
 */
package rentaro.sdks.entity;

import android.os.Build;

public class MiUserInfo {
	
	private String uid;
	private String session;
	private String deviceName;
	
	public MiUserInfo(String uid,String session)	{
		this.uid = uid;
		this.session = session;
		// The device name always comes from Build.MODEL and cannot be set by callers.
		this.deviceName = Build.MODEL;
	}
	
	@Override
	public String toString() {
		return "MiUserInfo{uid="+uid+",session="+session+",deviceName="+deviceName+"}";
	}
}
