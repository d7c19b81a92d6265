// Stand-in for the Android support library's PermissionChecker, under the obfuscated name that
// AppUtils calls; no registry serves it under this name.
package android.support.a.b;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class d {
	/** The permission is granted but its app op is not allowed. */
	public static final int PERMISSION_DENIED_APP_OP = -2;

	/**
	 * The self check for apps targeting below 23: a granted permission still counts as denied
	 * when the app op behind it is not allowed for this app.
	 */
	public static int a(Context context, String permission) {
		if (a.a(context, permission) == PackageManager.PERMISSION_DENIED) {
			return PackageManager.PERMISSION_DENIED;
		}
		String op = AppOpsManager.permissionToOp(permission);
		if (op == null) {
			return PackageManager.PERMISSION_GRANTED;
		}
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		if (appOps.unsafeCheckOpNoThrow(op, Process.myUid(), context.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
			return PERMISSION_DENIED_APP_OP;
		}
		return PackageManager.PERMISSION_GRANTED;
	}
}
