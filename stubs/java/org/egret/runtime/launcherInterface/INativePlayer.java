// Stand-in of the game engine's native player interface: holds the message handler type.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
