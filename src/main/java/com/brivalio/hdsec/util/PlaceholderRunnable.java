/*
 * A Runnable whose run method does nothing.
 */
package com.brivalio.hdsec.util;

class PlaceholderRunnable implements Runnable {
    @Override
    public void run() {

    }
}
