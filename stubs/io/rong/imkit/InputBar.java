// Stand-in for RongCloud IMKit's io.rong.imkit.InputBar: the layouts the kit's input bar can take.
package io.rong.imkit;

public class InputBar {

    public enum Style {
        /** voice/input toggle, input, emoticon and plugin ("+") buttons */
        STYLE_SWITCH_CONTAINER_EXTENSION,
        /** input and plugin ("+") button only */
        STYLE_EXTENSION_CONTAINER,
        /** input only */
        STYLE_CONTAINER
    }
}
