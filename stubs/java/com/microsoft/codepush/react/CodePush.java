// Stand-in for CodePush (an update service for the script bundle, not reachable here): there is
// no downloaded bundle, so the bundle shipped in the assets is used.
package com.microsoft.codepush.react;

public class CodePush {

    public static String getJSBundleFile() {
        return null;
    }
}
