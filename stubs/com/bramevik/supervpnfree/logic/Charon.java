// Stand-in for the VPN protocol daemon and the VPN servers, which can't be had here: it takes the server address,
// the credentials and the tunnel, and answers connected (null) or the failure.
package com.bramevik.supervpnfree.logic;

import android.os.ParcelFileDescriptor;

class Charon {

    static String initiate(String server, String username, String password, ParcelFileDescriptor tunnel) {
        if (server == null || server.isEmpty()) {
            return "no server address";
        }
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return "authentication failed: no credentials";
        }
        if (!tunnel.getFileDescriptor().valid()) {
            return "tunnel closed";
        }
        return null;
    }
}
