// Stand-in for the Facebook SDK's com.facebook.CallbackManager: the object a share dialog registers
// its callback with. The app hands it no activity results, so it holds nothing.
package com.facebook;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
