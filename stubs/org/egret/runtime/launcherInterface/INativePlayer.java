// Stand-in for the Egret engine's launcher interface, which is not rebuilt here (see README).
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /** An interface that the app registers and the game calls with a message. */
    interface INativeInterface {
        void callback(String message);
    }
}
