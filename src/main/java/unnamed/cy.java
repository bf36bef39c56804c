package unnamed;

import android.text.TextUtils;

public class cy {
    /**
     * 请求参数中的用户类型:没有设置时按启动记录为new或old
     */
    public static String c(String userType) {
        if (!TextUtils.isEmpty(userType)) {
            return userType;
        }
        return cn.a().isNewUser() ? "new" : "old";
    }
}
