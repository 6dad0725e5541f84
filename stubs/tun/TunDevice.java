// Stand-in for the TUN device, which can't be had here: a Robolectric shadow of VpnService.Builder.establish()
// that hands back a working file descriptor (a temporary file). available = false stands for a device whose TUN
// can't be built.
package tun;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

@Implements(VpnService.Builder.class)
public class TunDevice {

    public static boolean available = true;

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        if (!available) {
            return null;
        }
        // A plain temporary file, so reads and writes on it carry no packets.
        File file = File.createTempFile("tun", null);
        file.deleteOnExit();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
