package unnamed;

/**
 * 接口地址
 */
public class cq {
    public static final String r = "https://adconfig.example/api/config";
}
