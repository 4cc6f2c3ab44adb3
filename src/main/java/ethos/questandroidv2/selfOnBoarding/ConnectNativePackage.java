/*
 * Registers one ConnectNativeModule with React Native under the name given to the constructor, and
 * keeps the list it returned so native code can reach that module instance later. It supplies no
 * view managers.
 */
package ethos.questandroidv2.selfOnBoarding;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ConnectNativePackage implements ReactPackage {

    // Private Attributes
    private List<NativeModule> mModules;
    private String mName;

    /**
     * Null until createNativeModules has run; after another call it holds only the newest module.
     */
    public List<NativeModule> getModules() { return mModules; }

    public ConnectNativePackage(String name) {
        mName = name;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // A fresh list on each call, so a rebuilt React context replaces the module held here.
        mModules = new ArrayList<>();
        mModules.add(new ConnectNativeModule(reactApplicationContext, mName));
        return mModules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return new ArrayList<>();
    }
}
