/*
 * Holds the address of the online ad configuration endpoint as a constant.
 */
package unnamed;

/**
 * 接口地址
 */
public class ApiUrl {
    public static final String CONFIG = "https://adconfig.example/api/config";
}
