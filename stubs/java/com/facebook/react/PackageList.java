// Stand-in for the package list that React Native's build generates (autolinking): this app
// links no third-party React Native packages, so the list starts empty.
package com.facebook.react;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class PackageList {

    public PackageList(Application application) {
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
