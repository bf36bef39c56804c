/*
 * Chooses the user type for requests: the given value, or new or old from LaunchRecord.
 */
package unnamed;

import android.text.TextUtils;

public class UserType {
    /**
     * 请求参数中的用户类型:没有设置时按启动记录为new或old
     */
    public static String resolve(String userType) {
        // TextUtils.isEmpty treats null and "" alike.
        if (!TextUtils.isEmpty(userType)) {
            return userType;
        }
        return LaunchRecord.getInstance().isNewUser() ? "new" : "old";
    }
}
