// Stand-in for Umeng share's Config: the share library's switches.
package com.umeng.socialize;

public class Config {

    public static boolean IsToastTip = true;

    private Config() {
    }
}
