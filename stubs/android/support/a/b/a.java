// Stand-in for the Android support library's ContextCompat, under the obfuscated name that
// AppUtils calls; no registry serves it under this name.
package android.support.a.b;

import android.content.Context;
import android.os.Process;

public class a {
	/**
	 * Whether this process holds the permission: PERMISSION_GRANTED or PERMISSION_DENIED.
	 */
	public static int a(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
